/*
 * Opens the rankings from the live tab as a guest, selects pager page 0 and taps the row of
 * 李老师讲物理. The started intent must target PlayerPageActivity with anchor_id and uid both 11. The
 * monthly button must then become selected while the list still shows that teacher.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Rankings from the live tab's shortcut. */
public class RankActivityTest extends AppTest {

    @Test
    public void aTeachersRowOpensTheirPageAndTheMonthlyListLoads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_rank_list) != null);
        main.findViewById(R.id.tv_rank_list).performClick();
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = rank.getWindow().getDecorView();
        ((ViewPager) rank.findViewById(R.id.rank_v2_view_pager)).setCurrentItem(0);
        waitUntil(() -> text(screen, "李老师讲物理") != null);
        ((View) text(screen, "李老师讲物理").getParent().getParent()).performClick();
        Intent page = shadowOf(rank).getNextStartedActivity();
        assertEquals(PlayerPageActivity.class.getName(), page.getComponent().getClassName());
        // Both ids are read as int extras; an extra stored as a long would read as the default 0
        // here.
        assertEquals(11, page.getIntExtra("anchor_id", 0));
        assertEquals(11, page.getIntExtra("uid", 0));

        rank.findViewById(R.id.rb_rank_v2_month).performClick();
        // Selection and reload are awaited together because they may finish at different times.
        waitUntil(() -> rank.findViewById(R.id.rb_rank_v2_month).isSelected() && text(screen, "李老师讲物理") != null);
    }
}
