/*
 * Logs in as uid 41, opens the fans list and follows fan 42 back, waiting for that row's follow
 * state to change to 4. After the refresh header settles, it switches to the second navigation
 * tab. It then clicks the row view made earlier from the fans adapter, which opens a user page
 * expected to show 人脉乙. That page's follow count opens FansActivity, where uid 41 must be first.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ixsatro.common.model.User;
import com.ixsatro.common.view.UserItemView;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import net.erenxing.pullrefresh.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Following a fan back from my fans list. */
public class MyFriendsActivityTest extends AppTest {

    @Test
    public void followingAFanAddsThemToMyFollowsAndMeToTheirFans() {
        login("13800000041");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.main_tabs);
        tabs.getChildAt(8).performClick();
        waitUntil(() -> main.findViewById(R.id.my_fans_layout) != null);
        main.findViewById(R.id.my_fans_layout).performClick();
        Activity friends = Robolectric.buildActivity(MyFriendsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = ((RefreshableListView) friends.findViewById(R.id.listview)).getRefreshableView();
        // A count above one means the load finished; position 0 is then expected to be uid 42.
        waitUntil(() -> list.getCount() > 1);
        assertEquals(42, ((User) list.getItemAtPosition(0)).getUid());
        // The adapter builds a fresh row for position 0; clicking its button acts on that item,
        // and the same view is clicked again later.
        UserItemView row = (UserItemView) list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.with_fous_bt).performClick();
        waitUntil(() -> ((User) list.getItemAtPosition(0)).getFocus_user_state() == 4);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the refresh header closes before the user switches tabs
        friends.findViewById(R.id.navigation_bar_1).performClick();
        // The count rising above three signals that the other tab's list has loaded.
        waitUntil(() -> list.getCount() > 3);
        row.performClick();
        // The user page stays off screen: its collapsing bar lays it out anew each frame, which can hold the test's looper.
        Activity page = Robolectric.buildActivity(PlayerPageActivity.class, shadowOf(friends).getNextStartedActivity()).create().start().resume().get();
        waitUntil(() -> text(page.getWindow().getDecorView(), "人脉乙") != null);
        // tv_num_of_follow is expected to open FansActivity, where uid 41's new follow shows as
        // the first row.
        page.findViewById(R.id.tv_num_of_follow).performClick();
        Activity fans = Robolectric.buildActivity(FansActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView fansList = ((RefreshableListView) fans.findViewById(R.id.listview)).getRefreshableView();
        waitUntil(() -> fansList.getCount() > 1);
        assertEquals(41, ((User) fansList.getItemAtPosition(0)).getUid());
    }
}
