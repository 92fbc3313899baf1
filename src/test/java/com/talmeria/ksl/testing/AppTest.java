package com.talmeria.ksl.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.LuyouV2RecordApi;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.happly.link.device.Device;
import com.ixsania.utils.LocationUtils;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.User;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.ixsatro.tools.rec.UploadLocalVideoManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import stub.api.ApiServer;
import stub.community.CommunityServer;

/**
 * Base of the app's tests. The stand-in API and community servers run once per JVM and the app's host settings
 * point at it before the app starts; SoLoader is put in test mode for Fresco (no native libraries
 * under Robolectric). Replies arrive on background threads and are handed to the main looper, so
 * tests wait with {@link #waitUntil}. A tall screen lays out whole lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public abstract class AppTest {

    protected static ApiServer api;
    private static long sLastRowTap;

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

    /**
     * Each test is a fresh process: the app's singletons and settings don't outlive their app, and the worker threads
     * (Robolectric ends background loopers with each test) are started anew.
     */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{RecordModeManager.class, UploadLocalVideoManager.class, SDCardFileObserver.class}) {
            Field f = c.getDeclaredField(c == SDCardFileObserver.class ? "sInstance" : "mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        for (Class<?> c : new Class<?>[]{UploadLocalVideoManager.class, LuyouV2RecordApi.class}) {
            Field f = c.getDeclaredField("mHandlerThread");
            f.setAccessible(true);
            HandlerThread worker = new HandlerThread(c.getSimpleName());
            worker.start();
            f.set(null, worker);
        }
        LocationUtils.selectProvinceId = LocationUtils.selectCityId = LocationUtils.selectAreaId = 0;
        LocationUtils.selectLocationName = "全国";
        Device.clear();
    }

    /** Runs the main looper, its clock moving on 100 ms a round (posted delays), until the condition holds, for at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitToast(int text) {
        waitToast(RuntimeEnvironment.getApplication().getString(text));
    }

    /** Logs in as LoginActivity does, with the seeded password unless one is given. */
    protected static void login(String name) {
        login(name, "123456");
    }

    protected static void login(String name, String password) {
        User user = new User();
        user.setUsername(name);
        user.setMobile(name);
        user.setUserpwd(password);
        user.setType("");
        user.setOpenid("");
        boolean[] done = {false};
        Request.getInstance(RuntimeEnvironment.getApplication()).login(user, r -> done[0] = r.isSuccess());
        waitUntil(() -> done[0]);
    }

    /** The first shown view under root showing exactly that text, else the first whose text contains it (what the user typed does not count), or null. */
    protected static TextView text(View root, String text) {
        TextView v = text(root, text, true);
        return v != null ? v : text(root, text, false);
    }

    private static TextView text(View root, String text, boolean exact) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && !(root instanceof EditText)) {
            String shown = ((TextView) root).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView v = text(((ViewGroup) root).getChildAt(i), text, exact);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * A user's tap on v: the nearest clickable view gets the click, or else the list row holding v its item click. Taps on
     * rows come at least 0.6 s apart, as a user's do (lists drop taps that follow within 0.5 s).
     */
    protected static void tap(View v) {
        for (View p = v; ; p = (View) p.getParent()) {
            if (p.hasOnClickListeners() || p.isClickable()) {
                p.performClick();
                return;
            }
            if (p.getParent() instanceof AdapterView) {
                while (System.currentTimeMillis() < sLastRowTap + 600) LockSupport.parkNanos(1000000);
                sLastRowTap = System.currentTimeMillis();
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int at = list.getPositionForView(p);
                list.performItemClick(p, at, list.getItemIdAtPosition(at));
                return;
            }
        }
    }

    /** Waits until a view under root shows that text, and taps it. */
    protected static void tap(View root, String text) {
        waitUntil(() -> text(root, text) != null);
        tap(text(root, text));
    }

    /** Waits for the app to start an activity of that type (others it starts meanwhile, e.g. on its first run, are passed over). */
    protected static Intent started(Class<?> type) {
        Intent[] next = {null};
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The screen the user sees next: the activity of that type the app starts, built. */
    protected static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** The view of the host's first fragment of this type, or null. */
    protected static View tab(FragmentActivity host, Class<? extends Fragment> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    /** The first row of a stand-in table with these values (key, value, ...), or null; tests change their own rows there, as another device would. */
    protected static JsonObject row(String table, Object... kv) {
        synchronized (api) {
            next:
            for (JsonElement e : api.table(table)) {
                JsonObject o = e.getAsJsonObject();
                for (int i = 0; i < kv.length; i += 2)
                    if (!o.has((String) kv[i]) || !o.get((String) kv[i]).getAsString().equals(String.valueOf(kv[i + 1]))) continue next;
                return o;
            }
        }
        return null;
    }

    /** The phone is on Wi-Fi (Robolectric's default network is mobile data). */
    protected static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Binds the app to a running service of this type, as the system would. */
    protected static <T extends Service> T bindService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), service.onBind(null));
        return service;
    }

    /** Hands the commands started for that service to it, as the system would. */
    protected static boolean deliver(Service service) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (service.getClass().getName().equals(i.getComponent().getClassName())) service.onStartCommand(i, 0, 1);
        return true;
    }

    /** The user grants the screen capture the consent screen asks for. */
    protected static void grantCapture(Activity consent) {
        Bundle grant = new Bundle();
        grant.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection());
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtras(grant));
    }

    /** The system's side of a granted screen capture. */
    private static class Projection extends IMediaProjection.Stub {
        public void start(IMediaProjectionCallback c) {}
        public void stop() {}
        public boolean canProjectAudio() { return false; }
        public boolean canProjectVideo() { return true; }
        public boolean canProjectSecureVideo() { return false; }
        public int applyVirtualDisplayFlags(int flags) { return flags; }
        public void registerCallback(IMediaProjectionCallback c) {}
        public void unregisterCallback(IMediaProjectionCallback c) {}
        public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        public int getTaskId() { return -1; }
        public void setLaunchCookie(ActivityOptions.LaunchCookie c) {}
        public void setTaskId(int id) {}
        public boolean isValid() { return true; }
        public void notifyVirtualDisplayCreated(int id) {}
    }
}
