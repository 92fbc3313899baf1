package com.ixsatro.community.fragment;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.RadioGroup;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** F1: the community tab shows the featured feed and the topics of the games the user follows; a logged-out user is sent to log in. */
public class HomeCommunityFragmentTest extends CommunityAppTest {

    @Test
    public void showsFeedAndTopicsOfFollowedGames() throws Exception {
        signIn("xiaohong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> text(root, "行程问题的画图法") != null && text(root, "求助一道应用题") != null);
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
}
