/*
 * Checks the launch flow. Creating the welcome activity starts the start-up service at once, and
 * the main screen is read only after three seconds of main-looper time. That main screen is then
 * built from the started intent. Its tab group is walked from last to first, and a fragment must
 * be left in the content area.
 */
package com.ixsatro.dashen.activity.dex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.services.GameShowService;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launcher starts the start-up service, then the main screen with its tabs. */
public class WelcomeActivityTest extends AppTest {

    @Test
    public void startsTheServiceThenTheMainScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GameShowService.class.getName(), service.getComponent().getClassName());

        // The hand-off to the main screen is read only after advancing the main looper by three
        // seconds of simulated time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The intent welcome started is passed in, so the main screen gets whatever extras welcome
        // put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RadioGroup tabs = main.findViewById(R.id.main_tabs);
        assertEquals(9, tabs.getChildCount());
        // Walks indexes 8 down to 0, idling after each click so that tab's fragment change runs
        // before the next tab is chosen.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            ((RadioButton) tabs.getChildAt(i)).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }
}
