package com.talmeria.ksl.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;

import stub.api.ApiServer;
import stub.community.CommunityServer;

/**
 * Base of the app's tests. The stand-in API and community servers run once per JVM and the app's host settings
 * point at it before the app starts; SoLoader is put in test mode for Fresco (no native libraries
 * under Robolectric). Replies arrive on background threads and are handed to the main looper, so
 * tests wait with {@link #waitUntil}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ApiServer api;

    @BeforeClass
    public static void startHosts() throws IOException {
        if (api == null) {
            api = ApiServer.start();
            String host = "http://127.0.0.1:" + api.port();
            System.setProperty("ksl.api_host", host);
            System.setProperty("ksl.qiniu_host", host);
            System.setProperty("ksl.community_host", "http://127.0.0.1:" + CommunityServer.start());
        }
        SoLoader.setInTestMode();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
