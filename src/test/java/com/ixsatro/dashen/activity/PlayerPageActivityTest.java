/*
 * Covers a teacher's page from two sides. A visitor (uid 43) reaches teacher 11 through the
 * rankings, finds a video and counts three tabs. The visitor also checks that a click on the
 * signature's show_more child reaches the signature's own listener, follows the teacher and opens
 * the report screen from the menu. The owner opens their own page from the Me tab, views a photo
 * full-size and deletes it with a long press; album 41 must then be gone from the fake server's
 * albums table.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ixsatro.common.view.TextViewStretch;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A teacher's page, seen by a visitor and by its owner. */
public class PlayerPageActivityTest extends AppTest {

    /**
     * Builds PlayerPageActivity from whatever intent from started last; the intent's target class
     * is not checked.
     */
    private static PlayerPageActivity openFrom(Activity from) {
        return Robolectric.buildActivity(PlayerPageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aVisitorSeesVideosAndTabsFollowsAndReports() {
        login("13800000043");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_rank_list) != null);
        main.findViewById(R.id.tv_rank_list).performClick();
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewPager) rank.findViewById(R.id.rank_v2_view_pager)).setCurrentItem(0);
        waitUntil(() -> text(rank.getWindow().getDecorView(), "李老师讲物理") != null);
        ((View) text(rank.getWindow().getDecorView(), "李老师讲物理").getParent().getParent()).performClick();
        PlayerPageActivity page = openFrom(rank);
        RecyclerView videos = page.findViewById(R.id.y_recyclerview);
        // Scrolling to position 1 on every poll makes the RecyclerView lay out that row; text can
        // only be found in rows that are laid out.
        waitUntil(() -> {
            videos.scrollToPosition(1);
            return text(videos, "牛顿第一定律") != null;
        });
        assertEquals(3, ((TabLayout) page.findViewById(R.id.tabs)).getTabCount());
        TextViewStretch signature = page.findViewById(R.id.tv_anchor_signature);
        boolean[] clicked = {false};
        // The signature's listener is replaced with one that records whether the clicked view is
        // the signature itself. The flag turns true only if the show_more click is passed on to
        // the signature.
        signature.setOnClickListener(v -> clicked[0] = v == signature);
        signature.findViewById(R.id.show_more).performClick();
        assertTrue(clicked[0]);

        page.findViewById(R.id.iv_follow).performClick();
        // The follow from 43 to 11 is matched as JSON text in the fake server's follows table; the
        // match stops at the comma, so later fields may differ.
        waitUntil(() -> api.table("follows").toString().contains("{\"uid\":43,\"to_uid\":11,"));
        // clickMenuItem fires the options item directly, without opening the overflow menu.
        shadowOf(page).clickMenuItem(R.id.action_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void theOwnerDeletesAPhoto() {
        login("13900000011");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(8).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_my_info) != null);
        main.findViewById(R.id.tv_my_info).performClick();
        PlayerPageActivity page = openFrom(main);
        // The album header shows the photo count in full-width parentheses: 1 before the delete, 0
        // after.
        waitUntil(() -> text(page.getWindow().getDecorView(), "我的相册（1）") != null);
        LinearLayout album = page.findViewById(R.id.ll_arburm);
        album.getChildAt(0).performClick();
        assertEquals(ShowBigImageAcitivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A plain tap opened the big image viewer above; the long press instead shows the dialog
        // with the delete entry.
        album.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_photo).performClick();
        waitUntil(() -> text(page.getWindow().getDecorView(), "我的相册（0）") != null);
        assertFalse(api.table("albums").toString().contains("\"album_id\":\"41\""));
    }
}
