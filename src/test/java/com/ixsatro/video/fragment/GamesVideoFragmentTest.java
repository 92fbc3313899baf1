/*
 * Opens course 211 in GamesRecyclerActivity, switches to its second tab and checks the
 * GamesVideoFragment lists "牛顿第一定律" but not "分数加法".
 */
package com.ixsatro.video.fragment;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The course page's video tab lists that course's videos. */
public class GamesVideoFragmentTest extends VideoAppTest {

    @Test
    public void courseVideoTabListsItsVideos() {
        Activity from = Robolectric.setupActivity(Activity.class);
        GamesRecyclerActivity.active(from, 211, 0);
        GamesRecyclerActivity course = next(GamesRecyclerActivity.class);
        // The tab count is awaited first, because selecting index 1 before the tabs load would
        // fail.
        waitUntil(() -> ((TabLayout) course.findViewById(R.id.tabs)).getTabCount() == 2);
        ((TabLayout) course.findViewById(R.id.tabs)).getTabAt(1).select();
        // The fragment may not exist yet right after the tab switch, so its presence is part of
        // the wait.
        waitUntil(() -> tab(course, GamesVideoFragment.class) != null && text(tab(course, GamesVideoFragment.class), "牛顿第一定律") != null);
        assertNull(text(tab(course, GamesVideoFragment.class), "分数加法"));
    }
}
