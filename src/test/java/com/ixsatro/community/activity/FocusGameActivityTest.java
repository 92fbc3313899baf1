package com.ixsatro.community.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsatro.community.WanbaFocusManager;
import com.seldaro.yxgllib.ui.fragment.PublishFragment;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A user who follows nothing is sent to pick games before publishing; the picks come back with the next login. */
public class FocusGameActivityTest extends CommunityAppTest {

    /** Signs the user in and taps the game choice on the publish page, which opens the game picker for a user who follows nothing. */
    private static void choosePublishGame(String user) {
        signIn(user);
        PublishFragment publish = Robolectric.buildActivity(PublishFragment.class).setup().get();
        waitUntil(() -> publish.findViewById(R.id.selectSpecial).hasOnClickListeners());
        tap(publish.findViewById(R.id.selectSpecial));
    }

    /** The game picker that publishing opens for a user who follows nothing, with 小学英语 picked. */
    private static FocusGameActivity pickEnglish(String user) {
        choosePublishGame(user);
        FocusGameActivity focus = next(FocusGameActivity.class);
        tap(focus.getWindow().getDecorView(), "小学英语");
        return focus;
    }

    @Test
    public void picksGamesToFollow() throws Exception {
        FocusGameActivity focus = pickEnglish("shequ_xinren");
        tap(focus.findViewById(R.id.ivDone));
        waitUntil(focus::isFinishing);

        signIn("shequ_xinren");
        PublishFragment again = Robolectric.buildActivity(PublishFragment.class).setup().get();
        waitUntil(() -> again.findViewById(R.id.selectSpecial).hasOnClickListeners());
        tap(again.findViewById(R.id.selectSpecial));
        GridView followed = again.findViewById(R.id.gridviewcontent);
        waitUntil(() -> followed.getChildCount() == 1 && text(followed, "小学英语") != null);
    }

    /** Picks that the server refuses (the user was signed out elsewhere) are not stored as followed, and the picker stays open. */
    @Test
    public void keepsNoPickTheServerRefused() throws Exception {
        FocusGameActivity focus = pickEnglish("renmai_d");
        JsonObject user = row("users", "username", "renmai_d");
        JsonElement token = user.get("token");
        user.addProperty("token", "elsewhere");
        tap(focus.findViewById(R.id.ivDone));
        waitUntil(() -> focus.isFinishing() || shadowOf(focus).peekNextStartedActivity() != null);
        user.add("token", token);
        assertFalse(focus.isFinishing());
        assertTrue(WanbaFocusManager.getFollowWanbaGame().isEmpty());
    }

    /** The picker closed before the games arrive: their late arrival is dropped without a crash. */
    @Test
    public void closesBeforeTheGamesArrive() throws Exception {
        choosePublishGame("shequ_xinren");
        Intent picker = started(FocusGameActivity.class);
        synchronized (api) {
            Robolectric.buildActivity(FocusGameActivity.class, picker).setup().pause().stop().destroy();
        }
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
