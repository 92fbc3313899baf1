/*
 * Opens course pages through openCourse, one for a free course and one for a paid course. The
 * first test reads the tabs, the price and the fragments' web pages, follows the teacher and
 * checks the follows row, then enters the room. On the paid course, signing up shows YzmBuyDialog
 * while the page stays open. The second test signs up while logged out, which starts login for a
 * result; feeding back RESULT_OK makes the page finish and start itself again.
 */
package com.ixsania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixsania.view.YzmBuyDialog;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CourseAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class YzmCourseIndexActivityTest extends CourseAppTest {

    /** A free course's page shows its tabs, follows the teacher and enters the room; a paid unbought one opens the buy dialog instead. */
    @Test
    public void freeCourseEntersTheRoomPaidOneOpensTheBuyDialog() {
        login("kecheng_qiong");
        YzmCourseIndexActivity free = openCourse("李老师的物理课");
        TabLayout tabs = free.findViewById(R.id.tabs);
        // The three tab titles are joined with no separator, so the expected string is 课程信息, 课程介绍
        // and 良师介绍 in that order.
        assertEquals("课程信息课程介绍良师介绍", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText() + tabs.getTabAt(2).getText());
        assertEquals("免费", ((TextView) free.findViewById(R.id.tvCoursePrice)).getText().toString());
        StringBuilder pages = new StringBuilder();
        // Fragments without a webView add an empty string, so the result is the loaded data of the
        // two web pages in fragment order.
        for (Fragment f : free.getSupportFragmentManager().getFragments()) {
            WebView web = f.getView().findViewById(R.id.webView);
            pages.append(web == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data);
        }
        assertEquals("<p>免费的物理课</p><p>物理竞赛教练</p>", pages.toString());

        TextView fans = free.findViewById(R.id.tv_fous_count);
        // The fan count is read before the click so the wait can expect exactly one more, for
        // example 7 becoming 8.
        int before = Integer.parseInt(fans.getText().toString());
        free.findViewById(R.id.ll_with_fous).performClick();
        waitUntil(() -> fans.getText().toString().equals(String.valueOf(before + 1)));
        // The follow must also be stored as a follows row from uid 61 to uid 11.
        assertNotNull(row("follows", "uid", 61, "to_uid", 11));

        text(free.getWindow().getDecorView(), "进入直播间").performClick();
        assertEquals(LiveVideoActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());

        YzmCourseIndexActivity paid = openCourse("王老师的数学课");
        text(paid.getWindow().getDecorView(), "立即报名").performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof YzmBuyDialog && ShadowDialog.getLatestDialog().isShowing());
        // The page stays open under the dialog instead of finishing.
        assertFalse(paid.isFinishing());
    }

    /** The sign-up gate: a logged-out user's sign-up asks to log in first; once logged in the page reloads for the user. */
    @Test
    public void signUpAsksToLogInThenReloadsThePage() {
        YzmCourseIndexActivity paid = openCourse("王老师的数学课");
        text(paid.getWindow().getDecorView(), "立即报名").performClick();
        // While logged out, signing up starts login for a result and no buy dialog appears.
        Intent toLogin = shadowOf(paid).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof YzmBuyDialog);
        login("kecheng_qiong");
        // The login happens before RESULT_OK is fed back, so when the page restarts itself the new
        // instance is built with a user logged in.
        shadowOf(paid).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertTrue(paid.isFinishing());
        assertEquals(YzmCourseIndexActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }
}
