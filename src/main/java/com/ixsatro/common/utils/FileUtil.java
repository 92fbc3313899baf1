/*
 * File helpers over an inherited FileUtils base: a time-based file name and zipping of files and
 * whole directory trees. zipFile opens one ZipOutputStream and hands each top-level item to the
 * recursive addEntry, which walks directories and copies file bytes into entries named by their
 * relative path.
 */
package com.ixsatro.common.utils;

import com.KuPlays.common.utils.FileUtils;
import com.KuPlays.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil extends FileUtils {

    public static String getTimeFileName(long time, String pattern) {
        return DateUtil.getDateFormat(time, pattern);
    }

    /** 把文件和目录（含子目录）打成 zip；失败返回 null */
    public static File zipFile(String zipPath, List<File> files) {
        File zip = new File(zipPath);
        // zipPath must contain a parent directory. A bare file name has no parent and throws
        // NullPointerException, which the IOException catch below does not handle.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File f : files) {
                // Entry names start at each item's own name, so a folder a holding b.txt and
                // sub/c.txt gives a/b.txt and a/sub/c.txt. Two top-level items with the same name
                // collide, and the resulting ZipException, an IOException, makes the method return
                // null.
                addEntry(out, f, f.getName());
            }
            // The stream is closed before the return completes, so a failure while closing still
            // lands in the catch.
            return zip;
        } catch (IOException e) {
            LogUtils.e("zipFile " + e);
            // Deletes the partial archive so that a failed call leaves no file at zipPath.
            zip.delete();
            return null;
        }
    }

    private static void addEntry(ZipOutputStream out, File f, String name) throws IOException {
        File[] children = f.listFiles();
        // listFiles is non-null only for readable directories. Empty directories add no entry, and
        // paths that are neither a directory nor a file are skipped.
        if (children != null) {
            for (File c : children) {
                addEntry(out, c, name + "/" + c.getName());
            }
        } else if (f.isFile()) {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(f)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            out.closeEntry();
        }
    }
}
