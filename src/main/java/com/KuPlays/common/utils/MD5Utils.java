/*
 * Computes MD5 digests of strings (as UTF-8 bytes) and of files, rendered as lowercase hex by the
 * shared toHex. Any failure returns null instead of throwing.
 */
package com.KuPlays.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Utils {

    /** 32 位小写 MD5 */
    public static String getMD5String(String s) {
        try {
            // A null s throws inside the try block and so returns null; an empty string is hashed
            // normally.
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // Streams the file in 8 KB chunks, so the whole file is never held in memory.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            LogUtils.e("getFileMd5 " + e);
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes negative bytes print as two digits, so -1 becomes "ff"
            // rather than "ffffffff". A 16-byte digest gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
