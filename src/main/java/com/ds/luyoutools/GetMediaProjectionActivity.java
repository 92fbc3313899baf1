/*
 * Launches the system screen-capture consent dialog as soon as it is created. onActivityResult
 * turns the answer into a MediaProjection, or null when refused, and stores it in
 * LuyouDataCacheStatic. It then reports success or failure to the service class passed in the
 * "class" extra and finishes. The projection is stored before the service is notified, so it is
 * already in place when that call runs.
 */
package com.ds.luyoutools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * 透明界面：向系统申请录屏权限，结果交回启动它的录屏服务（extra "class"）
 */
public class GetMediaProjectionActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaProjection projection = null;
        // A refused dialog or null data leaves projection null, and storing that also clears any
        // earlier cached projection.
        if (resultCode == RESULT_OK && data != null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(resultCode, data);
        }
        LuyouDataCacheStatic.setMediaProjection(projection);
        // The extra holds the service Class to notify; it is null if the starter did not supply
        // it.
        Class cls = (Class) getIntent().getSerializableExtra("class");
        LuYouV2Service.setMediaProjectionResult(this, cls, projection != null);
        finish();
    }
}
