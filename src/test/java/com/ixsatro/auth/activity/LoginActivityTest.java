/*
 * Drives the login screen under Robolectric. One test reaches it from the main screen's Me tab and
 * the other builds it alone; both type into its fields, click its buttons and then check toasts,
 * dialog text or the nickname the main screen shows. In the first test the login activity is built
 * from the intent the main screen started for a result, and RESULT_OK is handed back to the main
 * screen after login, which is when the nickname appears. The agreement box is ticked before any
 * real login attempt, because without it the screen refuses with the agreement toast.
 */
package com.ixsatro.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AccountAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Log in from the "Me" tab; a wrong password and a third-party login are refused. */
public class LoginActivityTest extends AccountAppTest {

    /**
     * Types the account and then the password and clicks login, so every attempt in both tests
     * goes through the same fields in the same order.
     */
    private static void submit(LoginActivity login, String account, String password) {
        type(login, R.id.accountTv, account);
        type(login, R.id.passwordTv, password);
        login.findViewById(R.id.loginBt).performClick();
    }

    @Test
    public void logsInFromTheMeTabAndShowsTheNickname() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.main_tab_me);
        // Runs pending main-looper work so the tab switch has shown the Me page before its anchor
        // view is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_anchor_info).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // The agreement is ticked first, so the attempts that follow fail for their own reason and
        // not for a missing agreement.
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.weixinLogin).performClick();
        waitToast("授权错误");
        submit(login, "xiaoming", "654321");
        waitToast(R.string.account_and_pw_not_exist);
        submit(login, "13800000001", "123456");
        waitUntil(login::isFinishing);
        // Only once the main screen receives this result does it show the logged-in user's
        // nickname, which the next lines wait for.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        TextView nick = main.findViewById(R.id.tv_anchor_name);
        waitUntil(() -> "小明同学".equals(nick.getText().toString()));
    }

    @Test
    public void refusesWithoutTheAgreementAndABannedAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "xiaoming", "123456");
        waitToast(R.string.agree_ixsatro_protocol);
        login.findViewById(R.id.checkbox).performClick();
        submit(login, "jinyong", "123456");
        // The dialog's content view uses an id from com.ds.luyoutools.R, not the app's own R, so
        // the lookup must use that package.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(com.ds.luyoutools.R.id.content) != null);
        TextView content = ShadowDialog.getLatestDialog().findViewById(com.ds.luyoutools.R.id.content);
        assertEquals("你的账号已被禁用，详情加QQ群咨询\n群号123456789", content.getText().toString());
    }
}
