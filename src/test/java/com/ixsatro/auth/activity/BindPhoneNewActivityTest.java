/*
 * Changes the bound phone from 13800000052 to 13700000052 from the profile page.
 * BindPhoneNewActivity is started for a result, and the SMS code is read back from api. After
 * confirming, the controller's user holds the new number, and the result fed back makes the
 * profile show it masked.
 */
package com.ixsatro.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AccountAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Change the bound phone from the profile page with a code sent to the new phone. */
public class BindPhoneNewActivityTest extends AccountAppTest {

    @Test
    public void changesTheBoundPhone() {
        login("13800000052");
        EditMyInfoAcitivity edit = Robolectric.buildActivity(EditMyInfoAcitivity.class).setup().get();
        edit.findViewById(R.id.switch_user).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        BindPhoneNewActivity bind = Robolectric.buildActivity(BindPhoneNewActivity.class, started.intent).setup().get();
        type(bind, R.id.bind_phone_met_old_phone, "13800000052");
        type(bind, R.id.bind_phone_met_phone, "13700000052");
        bind.findViewById(R.id.bind_phone_get_code_btn).performClick();
        // The code for the new number is read from api once it exists, so the test types what was
        // sent.
        waitUntil(() -> api.lastSmsCode("13700000052") != null);
        type(bind, R.id.bind_phone_met_code, api.lastSmsCode("13700000052"));
        bind.findViewById(R.id.bind_phone_sureBt).performClick();
        waitUntil(bind::isFinishing);
        assertEquals("13700000052", Controller.getInstance(RuntimeEnvironment.getApplication()).getUser().getMobile());
        // The bind screen's own result code is passed back, not a fixed RESULT_OK.
        shadowOf(edit).receiveResult(started.intent, shadowOf(bind).getResultCode(), null);
        // The display is masked: the first three and last four digits stay, so 13700000052 becomes
        // (137****0052).
        assertEquals("(137****0052)", ((TextView) edit.findViewById(R.id.tv_number)).getText().toString());
        // Logging in with the new number checks that the account now answers to it.
        login("13700000052");
    }
}
