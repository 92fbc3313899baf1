/*
 * Walks through the forgotten-password screen opened from the login screen: it requests an SMS
 * code, reads back the code the test server recorded, submits a new password and checks the
 * success toast and the intent that returns to the login screen. It then logs in with that
 * password and runs the change-password screen twice. The first run uses a wrong old password and
 * expects the code_1032 message. The second uses the right one, after which the stored user holds
 * the new password and a login with it succeeds.
 */
package com.ixsatro.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AccountAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reset a forgotten password by SMS from the login screen, log in with it, then change it. */
public class ResetPassWordActivityTest extends AccountAppTest {

    @Test
    public void resetsBySmsThenChangesWhileLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPassWordTv).performClick();
        // Built from the intent the login screen started, so it receives the same extras the app
        // would pass it.
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(reset, R.id.reset_met_phone, "13800000051");
        reset.findViewById(R.id.reset_get_code_btn).performClick();
        waitUntil(() -> api.lastSmsCode("13800000051") != null);
        type(reset, R.id.reset_met_code, api.lastSmsCode("13800000051"));
        type(reset, R.id.reset_met_password, "reset51");
        reset.findViewById(R.id.reset_sureBt).performClick();
        waitToast("重置密码成功!");
        Intent back = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Shows the reset reached the server, and puts this user in place before the change screen
        // is built.
        login("13800000051", "reset51");

        ChangePassWordActivity change = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        type(change, R.id.change_met_old_password, "wrong51");
        // The new-password field on the change screen uses the id reset_met_password, the same as
        // on the reset screen.
        type(change, R.id.reset_met_password, "change51");
        change.findViewById(R.id.change_sureBt).performClick();
        waitToast(R.string.code_1032);
        type(change, R.id.change_met_old_password, "reset51");
        type(change, R.id.reset_met_password, "change51");
        change.findViewById(R.id.change_sureBt).performClick();
        waitUntil(change::isFinishing);
        // Once the change screen finishes, the controller's stored user carries the new password.
        assertEquals("change51", Controller.getInstance(RuntimeEnvironment.getApplication()).getUser().getUserpwd());
        login("13800000051", "change51");
    }
}
