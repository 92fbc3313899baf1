/*
 * Logs in and opens three Me-tab entries in turn from the same main screen, waiting in each for a
 * fixture title or name. The last screen opened, from tv_viewing_history, must then start
 * MyHistoryVideoActivity from its header's right button.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My collections, watch history (courses, then videos) and bought courses from the Me tab. */
public class MyCollectActivityTest extends AppTest {

    @Test
    public void collectionsHistoryAndBoughtCoursesList() throws Exception {
        login("13800000041");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(8).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_my_collection) != null);
        // entries and shown are parallel arrays: entries[i] must show shown[i], so both need the
        // same length and order.
        int[] entries = {R.id.tv_my_collection, R.id.tv_upload_video, R.id.tv_viewing_history};
        String[] shown = {"牛顿第一定律", "王老师", "赵老师"};
        Activity screen = null;
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Copied to a local because the lambda needs an effectively final value and i changes
            // each pass.
            String text = shown[i];
            waitUntil(() -> text(opened.getWindow().getDecorView(), text) != null);
            // After the loop, screen holds the last activity, the one opened by
            // tv_viewing_history; it is non-null because entries is not empty.
            screen = opened;
        }
        screen.findViewById(R.id.tv_header_right).performClick();
        assertEquals(MyHistoryVideoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
