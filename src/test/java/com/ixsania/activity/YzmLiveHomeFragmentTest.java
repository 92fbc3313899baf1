/*
 * Checks the course and category tabs of MainActivity. tab switches the bottom radio group, runs
 * the main looper, and returns the view of the given fragment type. Course tab 1 is 小学数学;
 * selecting it loads sub-categories such as 口算 and a YzmLiveCateFragment with gameId 11 that holds
 * only that category's rooms. In the category tab, a second-level entry opens YzmCateLiveActivity
 * for that category.
 */
package com.ixsania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CourseAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class YzmLiveHomeFragmentTest extends CourseAppTest {

    private static View tab(MainActivity main, int id, Class<? extends Fragment> type) {
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(id);
        // Runs pending main-looper work so the fragment for the checked tab exists before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        return tab(main, type);
    }

    /** The course tab lists all rooms, then one category's rooms with its sub-categories; the category browser opens a category's rooms. */
    @Test
    public void listsRoomsByCategoryAndBrowsesCategories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View courses = tab(main, R.id.main_tab_course, YzmLiveHomeFragment.class);
        waitUntil(() -> text(courses, "赵老师的化学课") != null && text(courses, "王老师的数学课") != null);
        TabLayout tabs = find(courses, TabLayout.class);
        assertEquals("小学数学", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        waitUntil(() -> text(courses, "口算") != null);
        View math = null;
        // Keeps the last fragment that is a YzmLiveCateFragment with gameId 11; if none matches,
        // math stays null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            math = f instanceof YzmLiveCateFragment && f.getArguments().getLong("gameId") == 11 ? f.getView() : math;
        }
        // Copied into an effectively final local so the lambda below can use it.
        View mathRooms = math;
        waitUntil(() -> text(mathRooms, "王老师的数学课") != null);
        assertNull(text(mathRooms, "赵老师的化学课"));

        View cates = tab(main, R.id.main_tab_cate, YzmCateFragment.class);
        waitUntil(() -> text(cates, "小学英语") != null);
        ListView one = cates.findViewById(R.id.exam_popup_lvOneLevel);
        // Selects row 1 of the first-level list before 初中化学 is tapped in the list it shows.
        one.performItemClick(null, 1, 1);
        tap(cates, "初中化学");
        YzmCateLiveActivity rooms = Robolectric.buildActivity(YzmCateLiveActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The opened activity must count exactly one room, and that room is the chemistry course.
        waitUntil(() -> text(rooms.getWindow().getDecorView(), "共1个直播间") != null);
        assertNotNull(text(rooms.getWindow().getDecorView(), "赵老师的化学课"));
    }
}
