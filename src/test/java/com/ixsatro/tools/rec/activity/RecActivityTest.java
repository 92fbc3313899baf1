package com.ixsatro.tools.rec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.view.View;

import com.dordero.core.zaldato.DsV2RecToolBar;
import com.ds.luyoutools.GetMediaProjectionActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RecActivityTest extends VideoAppTest {

    /** The system's side of a granted screen capture. */
    private static class Projection extends IMediaProjection.Stub {
        public void start(IMediaProjectionCallback c) {}
        public void stop() {}
        public boolean canProjectAudio() { return false; }
        public boolean canProjectVideo() { return true; }
        public boolean canProjectSecureVideo() { return false; }
        public int applyVirtualDisplayFlags(int flags) { return flags; }
        public void registerCallback(IMediaProjectionCallback c) {}
        public void unregisterCallback(IMediaProjectionCallback c) {}
        public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        public int getTaskId() { return -1; }
        public void setLaunchCookie(ActivityOptions.LaunchCookie c) {}
        public void setTaskId(int id) {}
        public boolean isValid() { return true; }
        public void notifyVirtualDisplayCreated(int id) {}
    }

    /** Hands the commands started for the toolbar service to it, as the system would. */
    private static boolean deliver(DsV2RecToolBar toolbar) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (DsV2RecToolBar.class.getName().equals(i.getComponent().getClassName())) toolbar.onStartCommand(i, 0, 1);
        return true;
    }

    /** E6: record the screen from the floating toolbar after granting capture; stopping offers to share. */
    @Test
    public void recordsTheScreenFromTheFloatingToolbar() {
        DsV2RecToolBar toolbar = bindService(DsV2RecToolBar.class);
        RecActivity rec = Robolectric.buildActivity(RecActivity.class).setup().get();
        rec.findViewById(R.id.shupingBt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        run(() -> deliver(toolbar) && toolbar.getWindow(DsV2RecToolBar.REC_WINDOWS_ID) != null);
        View floating = text(toolbar.getWindow(DsV2RecToolBar.REC_WINDOWS_ID), "开始录屏");
        floating.performClick();
        deliver(toolbar);
        GetMediaProjectionActivity consent = next(rec, GetMediaProjectionActivity.class);
        Bundle grant = new Bundle();
        grant.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection());
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtras(grant));
        run(() -> deliver(toolbar) && rec.findViewById(R.id.stopBt).getVisibility() == View.VISIBLE);

        floating.performClick();
        run(() -> deliver(toolbar) && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "录制成功") != null);
        assertEquals("开始录屏", ((android.widget.TextView) floating).getText().toString());
    }
}
