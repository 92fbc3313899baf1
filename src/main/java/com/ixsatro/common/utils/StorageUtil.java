/*
 * Returns the usable and total byte sizes of the volume holding the external storage directory,
 * read through File's space queries.
 */
package com.ixsatro.common.utils;

import android.os.Environment;

public class StorageUtil {

    public static long getAvailableExternalMemorySize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    public static long getTotalExternalMemorySize() {
        return Environment.getExternalStorageDirectory().getTotalSpace();
    }
}
