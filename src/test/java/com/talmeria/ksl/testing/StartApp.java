/*
 * Starts the app from its launcher screen under Robolectric and follows every activity it starts,
 * printing each class name. It then prints the visible text of the last activity it built. The
 * main looper is idled between steps, so that timed posts run before the started intents are read.
 */
package com.talmeria.ksl.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.dashen.activity.dex.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The host's part of the README's start command (`mvn -q test -Dtest=StartApp`): runs the app from its
 * launcher against the stand-ins, prints the activities it passes and the visible text of the main screen.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("activity: " + activity.getClass().getName());
        // Runs main-looper posts due within the next 3 seconds, so that intents the welcome screen
        // starts after a delay are queued before the loop reads them.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("activity: " + type.getName());
            // LoadResActivity is printed but not built, so the next pass reads intents that the
            // previous activity started.
            if (!next.getComponent().getClassName().endsWith("LoadResActivity")) {
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        waitUntil(() -> true);
        // Lets the last screen's delayed work run before its text is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("visible text of " + activity.getClass().getSimpleName() + ":" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // Hidden or gone views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and each text gets its own indented line, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
