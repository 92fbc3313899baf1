// Stand-in for Umeng share (com.umeng.socialize.media.UMImage): a thumb; nothing is shared here.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String path) {
    }

    public UMImage(Context context, int resId) {
    }
}
