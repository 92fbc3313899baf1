package com.ixsatro.dashen.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.KuPlays.common.utils.LogUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * File and JSON helpers of OpenJoyView.
 */
public class OpenJoyTool {
    private static final int MAX_SIDE = 1280;

    /**
     * Writes the image at path to newPath as a JPEG, scaled down by a power of two until its
     * longer side is at most MAX_SIDE px.
     */
    public static File compressFile(String path, String newPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        File file = new File(newPath);
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                LogUtils.e("compressFile " + e);
            }
        }
        return file;
    }

    public static void delFile(String path) {
        new File(path).delete();
    }

    public static JSONObject map2json(Map<String, Object> map) {
        return new JSONObject(map);
    }
}
