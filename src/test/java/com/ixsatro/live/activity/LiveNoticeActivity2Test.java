/*
 * Covers applying to become an anchor. The notice screen, reached by going live, opens the
 * application form, which is filled in. The form gets its SMS code back from the fake backend, and
 * two photos are picked through the shadow content resolver. After submit, a freshly built notice
 * screen must show the under-review status.
 */
package com.ixsatro.live.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.tools.streaming.activity.ApplyAnchorActivity2;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.LiveAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

public class LiveNoticeActivity2Test extends LiveAppTest {

    /** A user who is no anchor applies from "开播" with his details, SMS code and ID photos, then sees the application under review. */
    @Test
    public void appliesToBecomeAnAnchor() throws Exception {
        login("zhibo_xinshou");
        LiveNoticeActivity2 notice = Robolectric.buildActivity(LiveNoticeActivity2.class, startLiveFromMe()).setup().get();
        waitUntil(() -> true);
        notice.findViewById(R.id.btn_apply_anchor).performClick();
        ApplyAnchorActivity2 form = Robolectric.buildActivity(ApplyAnchorActivity2.class, shadowOf(notice).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_apply_name)).setText("王小新");
        ((EditText) form.findViewById(R.id.et_apply_qq)).setText("10092");
        ((EditText) form.findViewById(R.id.et_apply_mobile)).setText("13800000092");
        ((EditText) form.findViewById(R.id.et_apply_id_card)).setText("110101199001010092");
        form.findViewById(R.id.btn_apply_send_code).performClick();
        // The code is read back from the fake server, so the form gets exactly the value the
        // server will check.
        waitUntil(() -> api.lastSmsCode("13800000092") != null);
        ((EditText) form.findViewById(R.id.et_apply_code)).setText(api.lastSmsCode("13800000092"));
        // Each photo view id also serves as the number in its media URI, so the two picks get
        // distinct URIs.
        for (int id : new int[]{R.id.iv_apply_photo1, R.id.iv_apply_photo2}) {
            form.findViewById(id).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_from_photo).performClick();
            Uri photo = Uri.parse("content://media/external/images/media/" + id);
            // The content resolver returns three bytes for that URI, which is what the form reads
            // as the image.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
            // receiveResult answers the picker intent started from the dialog with RESULT_OK and
            // the photo URI, as a gallery would.
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        }
        form.findViewById(R.id.btn_apply_submit).performClick();
        // The form finishes itself once the submission goes through.
        waitUntil(form::isFinishing);

        // A new notice screen from a new intent shows the status loaded again rather than the
        // first screen's state.
        LiveNoticeActivity2 again = Robolectric.buildActivity(LiveNoticeActivity2.class, startLiveFromMe()).setup().get();
        waitUntil(() -> "良师申请审核中".equals(((TextView) again.findViewById(R.id.tv_apply_status)).getText().toString()));
    }
}
