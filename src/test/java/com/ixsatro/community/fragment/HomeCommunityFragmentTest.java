/*
 * Opens the main screen and clicks child 6 of the tab group to reach the community tab, then
 * checks what that tab shows for three cases. For a signed-in user it waits for feed and topic
 * titles to appear and checks that one title stays hidden. Logged out, the tab's login button
 * starts the login screen. For a user who follows no games, a pull on the list must start a
 * refresh that then ends.
 */
package com.ixsatro.community.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.dashen.activity.MainActivity;
import com.seldaro.yxgllib.ui.fragment.HomeFragment;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The community tab shows the featured feed and the topics of the games the user follows; a logged-out user is sent to log in. */
public class HomeCommunityFragmentTest extends CommunityAppTest {

    @Test
    public void showsFeedAndTopicsOfFollowedGames() throws Exception {
        signIn("xiaohong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> text(root, "行程问题的画图法") != null && text(root, "求助一道应用题") != null);
        // This title must stay absent, as the topics shown come from the games this user follows.
        assertNull(text(root, "牛顿第一定律的理解"));
    }

    @Test
    public void sendsALoggedOutUserToLogIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        waitUntil(() -> main.findViewById(R.id.community_login_btn) != null && main.findViewById(R.id.community_login_btn).isShown());
        tap(main.findViewById(R.id.community_login_btn));
        started(LoginActivity.class);
    }

    @Test
    public void endsTheRefreshOfAUserWhoFollowsNoGames() throws Exception {
        signIn("shequ_xinren");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        // Waits until the home fragment exists and its message list has a header, so the
        // pull-to-refresh frame is in place before touches are sent.
        waitUntil(() -> tab(main, HomeFragment.class) != null && ((MessagePage) tab(main, HomeFragment.class).findViewById(R.id.messagepage)).getHeaderViewsCount() > 0);
        PtrFrameLayout ptr = tab(main, HomeFragment.class).findViewById(R.id.ptrclassicframelayout_ui_tra_messagepage);
        long t = SystemClock.uptimeMillis();
        // The events press at y 100, move to 400 and then 800, and lift at 800: a 700-pixel pull
        // at x 180, all stamped with the same time, which the next line shows is enough to start a
        // refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}})
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 180, e[1], 0)); // the user pulls the featured list down
        assertTrue(ptr.isRefreshing());
        // The refresh has to end even though this user follows no games.
        waitUntil(() -> !ptr.isRefreshing());
    }
}
