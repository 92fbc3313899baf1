/*
 * Records the screen through the floating toolbar service. The test binds the service, confirms
 * the dialog on the rec screen, and clicks the toolbar's start view. It grants capture to the
 * projection activity that click opens. A second click on the same view stops recording and must
 * bring the success dialog, with the label back to its start text.
 */
package com.ixsatro.tools.rec.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dordero.core.zaldato.DsV2RecToolBar;
import com.ds.luyoutools.GetMediaProjectionActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RecActivityTest extends VideoAppTest {

    /** Record the screen from the floating toolbar after granting capture; stopping offers to share. */
    @Test
    public void recordsTheScreenFromTheFloatingToolbar() {
        DsV2RecToolBar toolbar = bindService(DsV2RecToolBar.class);
        RecActivity rec = Robolectric.buildActivity(RecActivity.class).setup().get();
        rec.findViewById(R.id.shupingBt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // deliver(toolbar) runs inside each wait so the service's queued messages are handled
        // first; && reads the window only after it returns true.
        waitUntil(() -> deliver(toolbar) && toolbar.getWindow(DsV2RecToolBar.REC_WINDOWS_ID) != null);
        View floating = text(toolbar.getWindow(DsV2RecToolBar.REC_WINDOWS_ID), "开始录屏");
        floating.performClick();
        deliver(toolbar);
        // next() builds the capture activity the click started, and grantCapture answers it as
        // granted.
        grantCapture(next(GetMediaProjectionActivity.class));
        waitUntil(() -> deliver(toolbar) && rec.findViewById(R.id.stopBt).getVisibility() == View.VISIBLE);

        // The same floating view both starts and stops recording.
        floating.performClick();
        waitUntil(() -> deliver(toolbar) && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "录制成功") != null);
        assertEquals("开始录屏", ((android.widget.TextView) floating).getText().toString());
    }
}
