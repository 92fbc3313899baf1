/*
 * Logs in as kecheng_guanzhu and checks the home tab's content, then walks the three-level city
 * picker and watches the list get filtered again. Each picker level is started by the level before
 * it, so results are fed back innermost first, the way the activity stack unwinds. The third level
 * finishes on its tap, then the second level and the city level get their results and finish, and
 * MainActivity gets the city result last.
 */
package com.ixsania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.live.view.LiveGameViewLayout;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CourseAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YzmIndexHomeFragmentTest extends CourseAppTest {

    /** The home tab shows the banner, my bought course and the recommended lives, and filters them by a city picked in three steps. */
    @Test
    public void showsBannerBoughtAndRecommendedAndFiltersByCity() {
        login("kecheng_guanzhu");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.main_content);
        // The page counts as loaded when both the bought course and the 精彩推荐 section show.
        waitUntil(() -> text(home, "赵老师的化学课") != null && text(home, "精彩推荐") != null);
        assertNotNull(text(find(home, LiveGameViewLayout.class), "王老师的数学课"));
        find(home, InfiniteIndicatorLayout.class).getViewPager().getChildAt(0).performClick();
        // The banner's first page starts a screen for a result, and its url extra ends in
        // /hot_activity.
        assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("url").endsWith("/hot_activity"));

        main.findViewById(R.id.ib_live_area).performClick();
        Intent toCity = started(SelectThreeCityActivity.class);
        Activity city = Robolectric.buildActivity(SelectThreeCityActivity.class, toCity).setup().get();
        tap(city.getWindow().getDecorView(), "广东");
        Intent toTwo = started(TwoLevelCityActivity.class);
        Activity two = Robolectric.buildActivity(TwoLevelCityActivity.class, toTwo).setup().get();
        tap(two.getWindow().getDecorView(), "广州市");
        Intent toThree = started(ThreeLevelCityActivity.class);
        Activity three = Robolectric.buildActivity(ThreeLevelCityActivity.class, toThree).setup().get();
        tap(three.getWindow().getDecorView(), "天河区");
        assertTrue(three.isFinishing());
        shadowOf(two).receiveResult(toThree, Activity.RESULT_OK, null);
        shadowOf(city).receiveResult(toTwo, Activity.RESULT_OK, null);
        assertTrue(two.isFinishing() && city.isFinishing());
        // Once main has the result the list reloads: 赵老师的化学课 drops out, the area button reads 天河区
        // and 李老师的物理课 appears.
        shadowOf(main).receiveResult(toCity, Activity.RESULT_OK, null);
        waitUntil(() -> text(home, "赵老师的化学课") == null);
        assertEquals("天河区", ((TextView) main.findViewById(R.id.ib_live_area)).getText().toString());
        waitUntil(() -> text(home, "李老师的物理课") != null);
    }
}
