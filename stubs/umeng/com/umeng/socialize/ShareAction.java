// Stand-in for Umeng share (com.umeng.socialize.ShareAction): open() shows no share board (no
// platform app is installed here) and answers onError ("not done") for the first listed platform.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mPlatforms = platforms;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        if (mListener != null) {
            SHARE_MEDIA platform = mPlatforms.length > 0 ? mPlatforms[0] : null;
            mListener.onError(platform, new IllegalStateException("2008: " + platform + " app is not installed"));
        }
    }
}
