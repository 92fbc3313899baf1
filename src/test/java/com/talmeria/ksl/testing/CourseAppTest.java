package com.talmeria.ksl.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsania.activity.YzmCourseIndexActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Base of the home, course, payment and casting tests (B1–B3, C1–C3, G1): login, waiting with the clock running, views by
 * text. A tall screen lays out every row of the short seeded lists; scroll steps take frames (ShadowFrameScroller).
 */
@Config(qualifiers = "h1200dp")
public abstract class CourseAppTest extends AppTest {

    protected static void login(String name) {
        User user = new User();
        user.setUsername(name);
        user.setUserpwd("123456");
        boolean[] done = {false};
        Request.getInstance(RuntimeEnvironment.getApplication()).login(user, r -> done[0] = r.isSuccess());
        waitUntil(() -> done[0]);
    }

    /** waitUntil, the main looper's clock moving on 100 ms a round. */
    protected static void until(Callable<Boolean> condition) {
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The first shown view under root whose text contains text, or null. */
    protected static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView v = text(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Opens that course's page from the home tab as a user does and waits for the course info. */
    protected static YzmCourseIndexActivity openCourse(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> text(main.findViewById(R.id.main_content), name) != null);
        tap(text(main.findViewById(R.id.main_content), name));
        YzmCourseIndexActivity page = Robolectric.buildActivity(YzmCourseIndexActivity.class, started(main, YzmCourseIndexActivity.class)).setup().get();
        until(() -> ((TextView) page.findViewById(R.id.tvGoLiveRoom)).length() > 0);
        return page;
    }

    /** Waits until from has started a screen of that type and hands back its intent. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        until(() -> shadowOf(from).peekNextStartedActivityForResult() != null
                && type.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    /** Taps the view as a user does: the nearest view up from it that listens for clicks takes the tap. */
    protected static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The first view under root of that type, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) return v;
        }
        return null;
    }
}
