/*
 * Opens the live tab of the main screen and waits for a category name and a room title to load
 * from the fake backend. It then opens the all-lives screen and moves its view pager to the second
 * of three pages. That page's fragment must list one room and leave out another.
 */
package com.ixsatro.live.fragment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.live.activity.LiveAllNewActiviy;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.LiveAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LiveRecyclerFragmentTest extends LiveAppTest {

    /** The live tab lists rooms by category; "all lives" opens the category pages, each with its own rooms. */
    @Test
    public void browsesRoomsByCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        // Both a category header and a room title must show before moving on.
        waitUntil(() -> text(main.findViewById(R.id.main_content), "初中物理") != null && text(main.findViewById(R.id.main_content), "陈老师的语文课") != null);
        main.findViewById(R.id.tv_all_lives).performClick();
        LiveAllNewActiviy all = Robolectric.buildActivity(LiveAllNewActiviy.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pages = all.findViewById(R.id.activity_liveall_viewpager);
        // The pager's pages are set up after the categories load, so the wait needs an adapter
        // with three pages.
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        pages.setCurrentItem(1);
        // tab() finds the page fragment of that class; the second page must list the history room.
        waitUntil(() -> tab(all, GamesLivingFragment.class) != null && text(tab(all, GamesLivingFragment.class), "孙老师的历史课") != null);
        // A room that belongs elsewhere must be absent, showing the page lists only its own rooms.
        assertNull(text(tab(all, GamesLivingFragment.class), "王老师的数学课"));
    }
}
