/*
 * Tests the start-up service by calling onStartCommand by hand with intents queued on the
 * application shadow. Building the welcome activity queues the first one, and the static helpers
 * refreshUserInfo and reportNetwork queue later ones. The tests then poll the local database
 * models and the fake server's tables until the service's background work has landed.
 */
package com.ixsatro.dashen.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.MainData;
import com.ixsatro.common.model.Video;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.dex.WelcomeActivity;
import com.talmeria.ksl.testing.AccountAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start-up service logs in again, runs the splash's commands (home data: 103) and refreshes the user (223). */
public class GameShowServiceTest extends AccountAppTest {

    @Test
    public void logsInFetchesTheHomeDataAndRefreshesTheUser() {
        login("zhanghu_wode");
        Application app = RuntimeEnvironment.getApplication();
        Controller controller = Controller.getInstance(app);
        // The current user row id is kept so the wait can tell when the service's login has
        // replaced the stored user with a new row.
        long row = controller.getUser().getId();
        // Only create runs here, which queues the service intent taken on the next lines.
        Robolectric.buildActivity(WelcomeActivity.class).create();
        GameShowService service = Robolectric.buildService(GameShowService.class).create().get();
        // Start ids go 1 then 2, as successive commands to one running service would get.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // Both conditions must hold: five home-data rows are saved and the stored user's id has
        // changed.
        waitUntil(() -> MainData.count(MainData.class) == 5 && controller.getUser().getId() != row);
        assertTrue(Video.count(Video.class) > 0 && Commentray.count(Commentray.class) > 0 && Game.count(Game.class) > 0);

        // The server-side users row for uid 55 gets a new signature, so the refresh passes only if
        // it fetched the user from the server.
        row("users", "uid", 55).addProperty("signature", "签名在别处改了");
        GameShowService.refreshUserInfo(app);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        waitUntil(() -> "签名在别处改了".equals(controller.getUser().getSignature()));
        // After the refresh replaces the user, the password is still the one the login used.
        assertEquals("123456", controller.getUser().getUserpwd());
    }

    /** The network report carries the address that the lookup host saw this machine call from. */
    @Test
    public void reportsTheNetworkWithThisMachinesAddress() {
        login("zhanghu_wode");
        Application app = RuntimeEnvironment.getApplication();
        // reportNetwork only queues a start intent; the report is sent when the service handles
        // that intent.
        GameShowService.reportNetwork(app, "node-a", 95);
        GameShowService service = Robolectric.buildService(GameShowService.class).create().get();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // The fake server runs on this machine, so the report table must show the loopback address
        // in brackets.
        waitUntil(() -> api.table("reports").toString().contains("[127.0.0.1]"));
    }
}
