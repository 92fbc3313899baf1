package com.talmeria.ksl.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.fragment.WebFragment;
import com.talmeria.ksl.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of the community tests: a login that waits for the community's sync, the app's web pages. */
public abstract class CommunityAppTest extends AppTest {

    /** Logs in with the seeded password as LoginActivity does, and waits for the login's sync of the followed games (event 1023). */
    protected static void signIn(String name) {
        boolean[] synced = {false};
        AppEngine.getInstance().getEventController().addUIEventListener(1023, msg -> synced[0] = true);
        login(name);
        waitUntil(() -> synced[0]);
    }

    /** A web page of the app (WebFragment) whose script asks the app bridge (web2app) to open an app page. */
    protected static void webPageOpening(String page) throws Exception {
        WebFragment web = Robolectric.buildActivity(WebFragment.class, new Intent(RuntimeEnvironment.getApplication(), WebFragment.class)
                .putExtra("webUrl", System.getProperty("ksl.api_host") + "/files/img.png")).setup().get();
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("web2app");
        bridge.getClass().getMethod("gotoWanbaPage", String.class).invoke(bridge, page);
    }
}
