/*
 * Goes through the follow features as kecheng_guanzhu. The follow tab's logged-out view leads to
 * login, after which the tab lists the followed teachers' courses. From the live tab, 我的关注 opens
 * MyFousLiveUserActivity, and its header button opens LiveNotifyActivity. There one teacher's push
 * is switched off and then checked in the follows table through push.
 */
package com.ixsania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.activity.MyFousLiveUserActivity;
import com.ixsatro.live.activity.LiveNotifyActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CourseAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YzmFollowFragmentTest extends CourseAppTest {

    /**
     * Reads the push column of the follows row from uid to toUid.
     */
    private static int push(int uid, int toUid) {
        return row("follows", "uid", uid, "to_uid", toUid).get("push").getAsInt();
    }

    /** The follow tab asks to log in, then shows the followed teachers' rooms; 关注良师 splits them by live state and 开播提醒 switches one's push. */
    @Test
    public void listsFollowedTeachersAndSwitchesTheirPush() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.main_tab_follow);
        View tab = main.findViewById(R.id.main_content);
        // While logged out, the tab shows no_login_view, and its button starts login for a result.
        waitUntil(() -> main.findViewById(R.id.no_login_view).isShown());
        main.findViewById(R.id.community_login_btn).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        // The login happens before RESULT_OK is fed back, so the tab then lists this user's
        // followed teachers' courses.
        login("kecheng_guanzhu");
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        waitUntil(() -> text(tab, "王老师的数学课") != null && text(tab, "李老师的物理课") != null);

        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.main_tab_live);
        tap(tab, "我的关注");
        MyFousLiveUserActivity fous = Robolectric.buildActivity(MyFousLiveUserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(fous.getWindow().getDecorView(), "李老师讲物理") != null);
        // The grid must hold 王老师的数学课 and no 李老师 entry, even though 李老师讲物理 shows elsewhere on the
        // screen.
        GridView live = find(fous.getWindow().getDecorView(), GridView.class);
        assertTrue(text(live, "王老师的数学课") != null && text(live, "李老师") == null);

        fous.findViewById(R.id.tv_header_right).performClick();
        LiveNotifyActivity notify = Robolectric.buildActivity(LiveNotifyActivity.class,
                shadowOf(fous).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(notify.getWindow().getDecorView(), "李老师讲物理") != null);
        // The checkbox is found in the same row as the teacher's name, through the name view's
        // parent.
        CheckBox box = ((View) text(notify.getWindow().getDecorView(), "李老师讲物理").getParent()).findViewById(R.id.live_notify_checkbox);
        // The pairing is inverse: the box is unchecked while push is 1, and the click below brings
        // push to 0.
        assertTrue(!box.isChecked() && push(62, 11) == 1);
        box.setPressed(true);
        box.performClick();
        waitUntil(() -> push(62, 11) == 0);
        // After the click, the row for to_uid 10 must also read 0.
        assertEquals(0, push(62, 10));
    }
}
