/*
 * MD5 helpers: strMD5 digests bytes in memory and hexes them through MD5Utils, returning null if
 * the platform has no MD5; getFileMD5 leaves the file work wholly to MD5Utils.
 */
package com.seldaro.common;

import com.KuPlays.common.utils.MD5Utils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String strMD5(byte[] bytes) {
        try {
            return MD5Utils.toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String getFileMD5(File file) {
        return MD5Utils.getFileMd5(file);
    }
}
