/*
 * Turns text into UTF-8 bytes, then into single-line Base64; null text throws.
 */
package com.seldaro.common;

import android.util.Base64;

public class CyptoUtils {

    /** UTF-8 文本的 Base64（NO_WRAP） */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
