/*
 * From MainActivity's video tab, checks that VideoHomeFragment shows three tabs, with "初中" at
 * index 2 and recommended content first. Selecting index 2 must show the page for gameId 2. Of its
 * two sub-category chips, the second hides "牛顿第一定律" and the first brings it back. page() finds a
 * category page by its gameId argument among the activity's fragments.
 */
package com.ixsatro.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The video tab shows the recommended page and one page per category, narrowed by its sub-category chips. */
public class VideoHomeFragmentTest extends VideoAppTest {

    @Test
    public void showsRecommendedThenACategoryPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_video).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof VideoHomeFragment);
        View home = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        TabLayout tabs = home.findViewById(R.id.game_title_view_tablayout);
        // Waiting for all three tabs keeps getTabAt(2) from returning null.
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("初中", tabs.getTabAt(2).getText());
        waitUntil(() -> text(home, "分数加法") != null);

        tabs.getTabAt(2).select();
        // The page is looked up by gameId 2, which here matches the tab at index 2.
        waitUntil(() -> page(main, 2) != null && text(page(main, 2).getView(), "牛顿第一定律") != null);
        assertNull(text(page(main, 2).getView(), "分数加法"));

        GridView chips = home.findViewById(R.id.lvContent);
        assertEquals(2, chips.getCount());
        // A fresh item view from the adapter stands in for the clicked cell, with position and id
        // both set to the chip index.
        chips.performItemClick(chips.getAdapter().getView(1, null, chips), 1, 1);
        waitUntil(() -> text(page(main, 2).getView(), "牛顿第一定律") == null);
        chips.performItemClick(chips.getAdapter().getView(0, null, chips), 0, 0);
        waitUntil(() -> text(page(main, 2).getView(), "牛顿第一定律") != null);
    }

    /**
     * Scans the activity's fragments for a HomeVideoFragment whose "gameId" argument equals
     * gameId. It returns the first match, or null when the page has not been created yet.
     */
    private static Fragment page(MainActivity main, long gameId) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomeVideoFragment && f.getArguments().getLong("gameId") == gameId) return f;
        return null;
    }
}
