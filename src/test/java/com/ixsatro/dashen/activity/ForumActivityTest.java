/*
 * Logs in from the Me tab (index 8) and opens three web-page entries, checking what each WebView
 * did. The FAQ page must hand a login link to LoginActivity, and the task page must load with an
 * Authorization header. The prize page's file chooser must start the camera with a content URI.
 * The helper open turns a click into a built activity, and page searches a view tree for the
 * WebView that loaded a given path.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.ixsatro.auth.activity.LoginActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** In-app web pages from the Me tab; the prize page's photo picker opens the camera. */
public class ForumActivityTest extends AppTest {

    /**
     * Clicks the entry and takes the intent Robolectric recorded as started. It builds that class
     * with the same intent so the extras reach onCreate. If the click started nothing, next is
     * null and the call throws.
     */
    private static Activity open(MainActivity main, int entry) throws Exception {
        main.findViewById(entry).performClick();
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** The web view under root that last loaded a page whose address contains path. */
    private static ShadowWebView page(View root, String path) {
        // String.valueOf turns a null last URL into the text "null", so a WebView that has loaded
        // nothing fails the contains check instead of throwing.
        if (root instanceof WebView && String.valueOf(shadowOf((WebView) root).getLastLoadedUrl()).contains(path)) return shadowOf((WebView) root);
        // Depth-first over children; the instanceof test in the loop condition keeps plain views
        // from being cast. The first match in child order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ShadowWebView found = page(((ViewGroup) root).getChildAt(i), path);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void pagesLoadWithTheUserAndALoginLinkOpensTheLoginScreen() throws Exception {
        login("13800000041");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(8).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_common_problem) != null);

        Activity faq = open(main, R.id.tv_common_problem);
        WebView web = faq.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/faq"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dashen://login"));
        assertEquals(LoginActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());

        Activity task = open(main, R.id.tv_my_xd);
        // The task WebView may load after setup, so the lookup is repeated until some WebView has
        // loaded /task.
        waitUntil(() -> page(task.getWindow().getDecorView(), "/task") != null);
        assertNotNull(page(task.getWindow().getDecorView(), "/task").getLastAdditionalHttpHeaders().get("Authorization"));

        Activity prize = open(main, R.id.ll_one_kuaiqiang);
        waitUntil(() -> page(prize.getWindow().getDecorView(), "/kuaiqiang/index?oid=41") != null);
        // the page's photo picker hands the camera a place that it may write through the app's file provider
        ViewGroup joyView = (ViewGroup) ((ViewGroup) prize.findViewById(R.id.lv_openjoy_main)).getChildAt(2);
        // The WebView is reached by position: child 2 of lv_openjoy_main, then child 0 twice. A
        // layout change there breaks this chain of casts.
        WebView joy = (WebView) ((ViewGroup) joyView.getChildAt(0)).getChildAt(0);
        // The callback discards any chosen URIs and the params are null; the test follows the
        // chooser's dialog, not its result.
        shadowOf(joy).getWebChromeClient().onShowFileChooser(joy, uris -> { }, null);
        // Runs pending main-thread work so the chooser's dialog exists before getLatestDialog is
        // read.
        ShadowLooper.idleMainLooper();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(prize).getNextStartedActivityForResult().intent;
        // A content scheme shows the output URI came from a ContentProvider rather than a file
        // path.
        assertEquals("content", camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getScheme());
    }
}
