/*
 * feed logs in with the given phone, opens the friends' feed from the Me tab and returns its list
 * once more than two items arrive. For uid 41, item 0 is a forward by 人脉丙 with rid 43, and item 1
 * is a video with rid 0. For uid 44, item 0 has vid 0, the hot-video hint appears, and items 1 and
 * 2 are in falling click order.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioGroup;

import com.ixsatro.common.model.Video;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import net.erenxing.pullrefresh.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The friends' feed from the Me tab. */
public class PlaymateActivityTest extends AppTest {

    private static ListView feed(String mobile) {
        login(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(8).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_friend_dynamics) != null);
        main.findViewById(R.id.tv_friend_dynamics).performClick();
        PlaymateActivity mate = Robolectric.buildActivity(PlaymateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The first fragment's root view is cast straight to RefreshableListView, so this depends
        // on that fragment's layout.
        ListView feed = ((RefreshableListView) mate.getSupportFragmentManager().getFragments().get(0).getView()).getRefreshableView();
        // More than two items guarantees positions 0 to 2 exist for both tests.
        waitUntil(() -> feed.getCount() > 2);
        return feed;
    }

    @Test
    public void feedListsWhatMyFollowsPostedAndForwarded() {
        ListView feed = feed("13800000041");
        Video forward = (Video) feed.getItemAtPosition(0), video = (Video) feed.getItemAtPosition(1);
        assertEquals(43, forward.getRid());
        assertEquals("人脉丙", forward.getNick());
        assertEquals(0, video.getRid());
        assertEquals("牛顿第一定律", video.getTitle());
    }

    @Test
    public void withNoFriendsFeedItFallsBackToHotVideos() {
        ListView feed = feed("13800000044");
        assertEquals(0, ((Video) feed.getItemAtPosition(0)).getVid());
        // Item 0 has vid 0, so the click order is compared from item 1.
        assertTrue(((Video) feed.getItemAtPosition(1)).getClick_num() >= ((Video) feed.getItemAtPosition(2)).getClick_num());
        waitUntil(() -> text(feed, "先看看本周热门视频") != null);
    }
}
