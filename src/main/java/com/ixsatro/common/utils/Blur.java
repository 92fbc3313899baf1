/*
 * Blurs a bitmap with a box filter done as two one-dimensional passes. fastblur copies the source
 * into a mutable ARGB_8888 bitmap, so the source is not changed. blurRows averages each row and
 * writes the result transposed. Calling it twice, first on rows and then on the former columns,
 * puts pixels back in their original layout.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {

    /** 盒式模糊（横、纵两遍） */
    public static Bitmap fastblur(Context context, Bitmap src, int radius) {
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Two int buffers of w*h each are needed because a pass reads one array while writing the
        // other in transposed order.
        int[] pix = new int[w * h], tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blurRows(pix, tmp, w, h, radius);
        // Swapping w and h makes the second pass blur the original columns and transpose back. For
        // example, with w=3 and h=2, pixel (2,1) goes from pix[5] to tmp[5] and returns to pix[5].
        blurRows(tmp, pix, h, w, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 对每行做均值模糊，结果转置写入 out */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts the pixels actually summed.
                // With r=2 it covers 3 pixels at x=0 and 5 in the middle. The radius must be at
                // least 0: a negative radius leaves n at 0, and the division throws
                // ArithmeticException.
                for (int i = Math.max(0, x - r); i <= Math.min(w - 1, x + r); i++, n++) {
                    int c = in[y * w + i];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would turn an
                    // opaque alpha negative.
                    a += c >>> 24;
                    red += c >> 16 & 0xff;
                    g += c >> 8 & 0xff;
                    b += c & 0xff;
                }
                // Integer division truncates each channel average, and the channels are packed
                // back in ARGB order.
                out[x * h + y] = a / n << 24 | red / n << 16 | g / n << 8 | b / n;
            }
        }
    }
}
