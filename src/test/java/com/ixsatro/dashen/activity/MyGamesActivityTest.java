/*
 * Logs in as uid 41 and opens My courses from the Me tab, then checks that the first game is 小学英语.
 * Tapping it must start an activity with gameId 12. The test then reuses the same main screen to
 * switch to the live tab and open the game area, which must list 初中物理.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioGroup;

import com.ixsatro.common.model.Game;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import net.erenxing.pullrefresh.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My courses from the Me tab, the game area from the live tab. */
public class MyGamesActivityTest extends AppTest {

    @Test
    public void myCoursesListFollowedGamesAndTheAreaListsHotOnes() {
        login("13800000041");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.main_tabs);
        tabs.getChildAt(8).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_my_games) != null);
        main.findViewById(R.id.tv_my_games).performClick();
        MyGamesActivity games = Robolectric.buildActivity(MyGamesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = ((RefreshableListView) games.findViewById(R.id.listview)).getRefreshableView();
        // A count above one means data arrived; the first item is then read as a Game.
        waitUntil(() -> list.getCount() > 1);
        assertEquals("小学英语", ((Game) list.getItemAtPosition(0)).getCat_name());
        // A null view is allowed here; the item-click listener still runs for position 0.
        list.performItemClick(null, 0, 0);
        // gameId is read as a long; Intent returns the default for an extra read as the wrong
        // type, so reading it as an int would give 0.
        assertEquals(12, shadowOf(games).getNextStartedActivity().getLongExtra("gameId", 0));

        tabs.getChildAt(1).performClick();
        waitUntil(() -> main.findViewById(R.id.ib_live_area) != null);
        main.findViewById(R.id.ib_live_area).performClick();
        GameAreaActivity area = Robolectric.buildActivity(GameAreaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(area.getWindow().getDecorView(), "初中物理") != null);
    }
}
