package com.talmeria.ksl.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.User;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.fragment.WebFragment;
import com.talmeria.ksl.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Base of the community tests (F1–F10): logs in as LoginActivity does and finds views by their text; a tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class CommunityAppTest extends AppTest {
    private static long sLastRowTap;

    /** Logs in with the seeded password as LoginActivity does, and waits for the login's sync of the followed games (event 1023). */
    protected static void signIn(String name) {
        User user = new User();
        user.setUsername(name);
        user.setMobile(name);
        user.setUserpwd("123456");
        user.setType("");
        user.setOpenid("");
        boolean[] synced = {false};
        AppEngine.getInstance().getEventController().addUIEventListener(1023, msg -> synced[0] = true);
        Request.getInstance(RuntimeEnvironment.getApplication()).login(user, null);
        waitUntil(() -> synced[0]);
    }

    /**
     * Like waitUntil, but the main looper's clock moves on, 1 ms a step, running one task a step: the pull-to-refresh
     * frame animates by posting itself again at once, which idle() would run for ever.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            for (int i = 0; i < 200; i++) {
                if (!looper.isIdle()) looper.runOneTask();
                else ShadowSystemClock.advanceBy(1, TimeUnit.MILLISECONDS);
            }
            Thread.sleep(5);
        }
    }

    /**
     * A user's tap on v: the nearest clickable view gets the click, or else the list row holding v its item click. Taps on
     * rows come at least 0.6 s apart, as a user's do (lists drop taps that follow within 0.5 s).
     */
    protected static void tap(View v) throws InterruptedException {
        for (View p = v; ; p = (View) p.getParent()) {
            if (p.hasOnClickListeners() || p.isClickable()) {
                p.performClick();
                return;
            }
            if (p.getParent() instanceof AdapterView) {
                Thread.sleep(Math.max(0, sLastRowTap + 600 - System.currentTimeMillis()));
                sLastRowTap = System.currentTimeMillis();
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int at = list.getPositionForView(p);
                list.performItemClick(p, at, list.getItemIdAtPosition(at));
                return;
            }
        }
    }

    /** The next activity the app started, leaving out the first run's LoadResActivity. */
    protected static Intent started(Activity from) {
        Intent next;
        do next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent().getClassName().endsWith("LoadResActivity"));
        return next;
    }

    /** Waits for the app to start an activity of that type from that one (others it starts meanwhile are passed over). */
    protected static Intent startedOf(Activity from, Class<?> type) throws Exception {
        Intent[] next = {null};
        await(() -> (next[0] = started(from)) != null && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The screen the user sees next: the activity of that type the app starts from that one, built. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, startedOf(from, type)).setup().get();
    }

    /** A web page of the app (WebFragment) whose script asks the app bridge (web2app) to open an app page. */
    protected static WebFragment webPageOpening(String page) throws Exception {
        WebFragment web = Robolectric.buildActivity(WebFragment.class, new Intent(RuntimeEnvironment.getApplication(), WebFragment.class)
                .putExtra("webUrl", System.getProperty("ksl.api_host") + "/files/img.png")).setup().get();
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("web2app");
        bridge.getClass().getMethod("gotoWanbaPage", String.class).invoke(bridge, page);
        return web;
    }

    /** The first shown view under root showing exactly that text (what the user typed does not count), or null. */
    protected static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && !(root instanceof EditText) && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }
}
