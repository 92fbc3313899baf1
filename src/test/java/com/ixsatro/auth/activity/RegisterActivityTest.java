/*
 * Drives the SMS registration screen. One test opens it from the login screen, requests a code for
 * a fresh number, reads back the code the test server recorded and submits it, then checks that
 * the profile editor opens, the stored user has the new mobile and the login screen gets
 * RESULT_OK. The other test builds the screen alone and submits bad input in turn, each attempt
 * waiting for its own toast: a three-digit code, a password too short and then too long, a missing
 * agreement, a code the server refuses, and a code request for an existing number.
 */
package com.ixsatro.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AccountAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Register with an SMS code from the login screen, then the app is logged in. */
public class RegisterActivityTest extends AccountAppTest {

    /**
     * Clears recorded toasts before each submit, so the next wait cannot match a toast left over
     * from an earlier attempt.
     */
    private static void submit(RegisterActivity register, String code, String password) {
        ShadowToast.reset();
        type(register, R.id.met_code, code);
        type(register, R.id.met_password, password);
        register.findViewById(R.id.sureBt).performClick();
    }

    @Test
    public void registersWithAnSmsCodeThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerTv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        type(register, R.id.met_phone, "13700000031");
        register.findViewById(R.id.get_code_btn).performClick();
        // The code arrives asynchronously, so the test waits until the server side has recorded
        // one for this number before reading it.
        waitUntil(() -> api.lastSmsCode("13700000031") != null);
        register.findViewById(R.id.checkbox).performClick();
        submit(register, api.lastSmsCode("13700000031"), "abc123");
        waitUntil(register::isFinishing);
        // Registration ends by starting the profile editor, which is checked by its class name.
        assertEquals(EditMyInfoAcitivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13700000031", Controller.getInstance(RuntimeEnvironment.getApplication()).getUser().getMobile());
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void checksTheCodeThePasswordAndTheAgreement() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.met_phone, "13700000032");
        submit(register, "123", "abc123");
        waitToast("验证码必须是4位数字!");
        submit(register, "1234", "abc12");
        waitToast(R.string.pw_length_err);
        // Sixteen characters are rejected here, while the fifteen in the next attempt get past the
        // length check to the agreement toast; likewise "abc12" (five) is rejected and "abc123"
        // (six) is accepted, which brackets the accepted length.
        submit(register, "1234", "密码密码密码密码密码密码密码密码");
        waitToast(R.string.pw_length_err);
        submit(register, "1234", "密码密码密码密码密码密码密码密");
        waitToast(R.string.agree_ixsatro_protocol);
        register.findViewById(R.id.checkbox).performClick();
        // With every field valid, the server rejects the made-up code 1234, which yields the
        // code_1055 message.
        submit(register, "1234", "abc123");
        waitToast(R.string.code_1055);
        // 13800000001 is the account the login test logs in with, so requesting a code for it
        // yields the code_1030 message.
        type(register, R.id.met_phone, "13800000001");
        register.findViewById(R.id.get_code_btn).performClick();
        waitToast(R.string.code_1030);
    }
}
