/*
 * File helpers built around one fixed error-log directory: they check it for logs, delete logs by
 * size, and empty it, using a recursive delete that other classes also call.
 */
package com.KuPlays.common.utils;

import java.io.File;

public class FileUtils {
    /** 错误日志目录，与 GameShowService.ERR_PATH 相同 */
    private static final String ERR_PATH = "/sdcard/ixsatro/.error/";

    public static boolean createDir(String path) {
        File dir = new File(path);
        // Returns true if the directory already exists or mkdirs creates it, and false if a
        // regular file occupies the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** 是否有错误日志 */
    public static boolean checkErrorFiles() {
        String[] names = new File(ERR_PATH).list();
        // A missing directory makes list return null, which is reported as "no logs".
        return names != null && names.length > 0;
    }

    /** 删除不大于 minSize 字节的错误日志 */
    public static void filterErrorFiles(int minSize) {
        File[] files = new File(ERR_PATH).listFiles();
        if (files != null) {
            for (File f : files) {
                // A file of exactly minSize bytes is deleted too; subdirectories are left alone.
                if (f.isFile() && f.length() <= minSize) {
                    f.delete();
                }
            }
        }
    }

    public static void removeFile(String path) {
        File f = new File(path);
        // The path is emptied first because File.delete cannot remove a non-empty directory. For a
        // plain file, listFiles returns null and only the delete runs.
        cleanAllFiles(f);
        f.delete();
    }

    public static void cleanAllErrorFile() {
        cleanAllFiles(new File(ERR_PATH));
    }

    /** 删除目录下的全部文件（目录本身保留） */
    public static void cleanAllFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Depth-first: each child's contents are deleted before the child itself.
                cleanAllFiles(f);
                f.delete();
            }
        }
    }
}
