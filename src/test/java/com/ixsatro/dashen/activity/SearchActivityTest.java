/*
 * Opens search from the home tab as a guest and taps hot word 2; the first result's nick must be
 * 王老师讲数学. It then searches a name no teacher has and expects an empty list with the no-result text
 * shown.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.ixsatro.common.model.LiveInfo;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import net.erenxing.pullrefresh.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search from the home tab. */
public class SearchActivityTest extends AppTest {

    @Test
    public void aHotNicknameListsThatTeachersRoomAndAnUnknownOneNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView hot = search.findViewById(R.id.hot_words_grid);
        // More than two hot words must load before position 2 exists.
        waitUntil(() -> hot.getCount() > 2);
        // A null view is allowed; position and id are both 2.
        hot.performItemClick(null, 2, 2);
        RefreshableListView list = search.findViewById(R.id.listview);
        waitUntil(() -> !list.isEmpty());
        assertEquals("王老师讲数学", ((LiveInfo) list.getRefreshableView().getItemAtPosition(0)).getNick());

        ((EditText) search.findViewById(R.id.searchEt)).setText("没有这位老师");
        search.findViewById(R.id.tv_search).performClick();
        // Both conditions are awaited, so results left over from the first search keep the wait
        // running.
        waitUntil(() -> search.findViewById(R.id.no_result_tv).getVisibility() == View.VISIBLE && list.isEmpty());
    }
}
