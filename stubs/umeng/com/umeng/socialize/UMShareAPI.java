// Stand-in for Umeng third-party login (com.umeng.socialize.UMShareAPI): no platform app is
// installed here, so nothing is authorised and every login answers onError ("not done").
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, 1, new IllegalStateException("not authorised: " + platform));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, 2, new IllegalStateException("2008: " + platform + " app is not installed"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
