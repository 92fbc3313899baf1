package com.talmeria.ksl.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.User;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Base of the tests of jobs B4–B14: logs in as LoginActivity does and finds views by their text. */
public abstract class PeopleAppTest extends AppTest {

    protected static void login(String mobile) {
        User user = new User();
        user.setMobile(mobile);
        user.setUserpwd("123456");
        boolean[] done = {false};
        Request.getInstance(RuntimeEnvironment.getApplication()).login(user, r -> done[0] = r.isSuccess());
        waitUntil(() -> done[0]);
    }

    /** AppTest.waitUntil with the main looper's clock moving on, for posted delays (the refresh frames' minimum loading time). */
    public static void waitUntil(Callable<Boolean> condition) {
        AppTest.waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The first shown view under root whose text contains text, or null. */
    protected static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = text(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }
}
