/*
 * Logs in and opens messages from the home tab's button. The screen must start on tab 1 and show a
 * system message; selecting tab 0 must then list a reply from 人脉乙.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Messages from the home tab's message button. */
public class MyNewsActivityTest extends AppTest {

    @Test
    public void opensOnSystemMessagesAndListsRepliesToMe() {
        login("13800000041");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.ib_new_message) != null);
        main.findViewById(R.id.ib_new_message).performClick();
        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TabLayout tabs = news.findViewById(R.id.tabs);
        View screen = news.getWindow().getDecorView();
        // This check runs before any wait, so tab 1 must already be selected by setup, not by
        // loaded data.
        assertEquals(1, tabs.getSelectedTabPosition());
        waitUntil(() -> text(screen, "欢迎来到考上了") != null);
        tabs.getTabAt(0).select();
        waitUntil(() -> text(screen, "人脉乙") != null);
    }
}
