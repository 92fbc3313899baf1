/*
 * Runs as a guest through two routes to a game's page. The first goes from the live tab into the
 * game area and taps a category. The second calls GamesRecyclerActivity.active with explicit
 * numbers. The first test checks the teacher content and tab titles, and that the more menu's
 * publish entry sends a guest to login. The second checks that a group missing from the home page
 * still loads.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioGroup;

import com.ixsatro.auth.activity.LoginActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A game's home page from the game area. */
public class GamesRecyclerActivityTest extends AppTest {

    @Test
    public void gamePageShowsItsLivesAndCommunityTabsAndTheMenuAsksAGuestToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        waitUntil(() -> main.findViewById(R.id.ib_live_area) != null);
        main.findViewById(R.id.ib_live_area).performClick();
        GameAreaActivity area = Robolectric.buildActivity(GameAreaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(area.getWindow().getDecorView(), "小学数学") != null);
        ((View) text(area.getWindow().getDecorView(), "小学数学").getParent()).performClick();
        GamesRecyclerActivity game = Robolectric.buildActivity(GamesRecyclerActivity.class, shadowOf(area).getNextStartedActivity()).setup().get();
        View screen = game.getWindow().getDecorView();
        waitUntil(() -> text(screen, "王老师") != null);
        assertNotNull(text(game.findViewById(R.id.tabs), "精选"));
        assertNotNull(text(game.findViewById(R.id.tabs), "社区"));

        game.findViewById(R.id.game_home_more_iv).performClick();
        // The publish entry sits in a menu that appears after the more button is tapped, so the
        // click waits until it is shown.
        waitUntil(() -> game.findViewById(R.id.game_home_more_publish).isShown());
        game.findViewById(R.id.game_home_more_publish).performClick();
        // No login happens in this test, so publishing must lead to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gamePageShowsGroupsThatAreOffTheHomePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // active starts the page from main with 12 and 2012; the intent it records is then built
        // into the activity.
        GamesRecyclerActivity.active(main, 12, 2012);
        GamesRecyclerActivity english = Robolectric.buildActivity(GamesRecyclerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(english.getWindow().getDecorView(), "英语角") != null);
    }
}
