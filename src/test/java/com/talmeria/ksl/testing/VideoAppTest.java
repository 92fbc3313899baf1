package com.talmeria.ksl.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.LuyouV2RecordApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.User;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.ixsatro.tools.rec.UploadLocalVideoManager;
import com.ixsatro.video.activity.VideoInforActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Base of the video tests (E1–E8): logs in as LoginActivity does, waits with the clock running, finds views by text. */
public abstract class VideoAppTest extends AppTest {

    /**
     * Each test is a fresh process: the recording, upload and folder-watching singletons don't outlive their app, and
     * their worker threads (Robolectric ends background loopers with each test) are started anew.
     */
    @Before
    public void freshManagers() throws Exception {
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
    }

    public static void login(String name) {
        User user = new User();
        user.setUsername(name);
        user.setUserpwd("123456");
        user.setType("");
        user.setOpenid("");
        boolean[] done = {false};
        Request.getInstance(RuntimeEnvironment.getApplication()).login(user, r -> done[0] = r.isSuccess());
        waitUntil(() -> done[0]);
    }

    /**
     * Opens a video as the lists do; the player plays its file (2 min). The server answers once the screen is laid out,
     * as a real network would (the detail fills pages the first layout made).
     */
    public static ActivityController<VideoInforActivity> watch(int vid) {
        Activity from = Robolectric.setupActivity(Activity.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + api.port() + "/files/v1.mp4"),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        VideoInforActivity.active(from, vid);
        synchronized (api) {
            ActivityController<VideoInforActivity> c = Robolectric.buildActivity(VideoInforActivity.class, started(from, VideoInforActivity.class)).setup();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return c;
        }
    }

    /** The view of the host's first fragment of this type, or null. */
    public static View tab(FragmentActivity host, Class<? extends Fragment> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    /** Waits for the next started activity of this type (the app may start others meanwhile, e.g. on its first run). */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] i = {null};
        run(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null && i[0].getComponent() != null
                && type.getName().equals(i[0].getComponent().getClassName()));
        return i[0];
    }

    /** Sets up the next started activity of this type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** waitUntil with the main looper's clock running (posted delays). */
    public static void run(Callable<Boolean> condition) {
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The phone is on Wi-Fi (Robolectric's default network is mobile data). */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Binds the app to a running service of this type, as the system would. */
    public static <T extends Service> T bindService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), service.onBind(null));
        return service;
    }

    /** The first row of a stand-in table with these values (key, value, ...), or null. */
    public static JsonObject row(String table, String... kv) {
        synchronized (api) {
            next:
            for (JsonElement e : api.table(table)) {
                JsonObject o = e.getAsJsonObject();
                for (int i = 0; i < kv.length; i += 2)
                    if (!o.has(kv[i]) || !o.get(kv[i]).getAsString().equals(kv[i + 1])) continue next;
                return o;
            }
        }
        return null;
    }

    /** The first shown view under root whose text contains text, or null. */
    public static TextView text(View root, String text) {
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
