/*
 * Encrypts a string with a string key and returns the ciphertext as one Base64 line.
 */
package com.ixsatro.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the key's UTF-8 bytes; the result is Base64 (NO_WRAP).
 */
public class AES {

    public static String encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 byte length must be 16, 24 or 32, or init throws. Characters outside
            // ASCII take more than one byte each.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // Padding always adds 1 to 16 bytes. For example, a 5-byte text gives 16 bytes, which
            // is 24 Base64 characters, and a 16-byte text gives 32 bytes, which is 44 characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, including a null key or text, reaches the caller as an unchecked
            // IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }
}
