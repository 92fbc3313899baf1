/*
 * Logs in a prepared account, opens the main screen on its Me tab and checks the profile card
 * texts against fixed values. It then clicks each entry and checks which activity that click
 * starts. Two parallel arrays pair each view id with the text it must show, and two more pair each
 * clickable entry with the activity class it must open, so a new entry has to be added to both
 * arrays at the same index. Each click is checked right away against the next started intent, so
 * the entries are verified one at a time, in order.
 */
package com.ixsatro.auth.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsania.activity.YzmLookHistoryActivity;
import com.ixsania.activity.YzmMyBuyActivity;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.activity.MyCollectActivity;
import com.ixsatro.dashen.activity.MyFriendsActivity;
import com.ixsatro.dashen.activity.MyGamesActivity;
import com.ixsatro.dashen.activity.OpenJoyActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.activity.PlaymateActivity;
import com.ixsatro.dashen.activity.SettingActivity;
import com.ixsatro.dashen.activity.TaskWapActivity;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.tools.streaming.activity.MyInComeActivity;
import com.ixsatro.video.activity.MyVideoActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AccountAppTest;
import com.talmeria.ksl.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The "Me" tab shows the profile card, balances and counters, and opens each personal page. */
public class MyInfoFragmentTest extends AccountAppTest {

    @Test
    public void showsTheProfileAndOpensEachPersonalPage() {
        login("zhanghu_wode");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.main_tab_me);
        // Runs queued main-looper work so the Me page's views are filled before they are read.
        ShadowLooper.idleMainLooper();
        int[] texts = {R.id.tv_anchor_name, R.id.tv_yb, R.id.tv_xd, R.id.tv_my_works, R.id.tv_my_fans, R.id.tv_my_follows};
        // Expected text for each id above, index for index; the last three are the works, fans and
        // follows counters, shown as bare numbers.
        String[] shown = {"看我的同学", "学币：88", "积分：66", "0", "1", "2"};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(shown[i], ((TextView) main.findViewById(texts[i])).getText().toString());
        }
        int[] entries = {R.id.tv_my_info, R.id.tv_my_xd, R.id.rl_yb_recharge, R.id.tv_friend_dynamics, R.id.tv_viewing_history,
                R.id.tv_my_collection, R.id.tv_my_games, R.id.tv_upload_video, R.id.ib_setting, R.id.tv_my_income,
                R.id.ll_one_kuaiqiang, R.id.my_video_layout, R.id.my_fans_layout, R.id.my_focus_layout, R.id.tv_common_problem,
                R.id.btnOpenPublish};
        // The fans and follows entries both open the friends list, so MyFriendsActivity appears
        // twice.
        Class<?>[] pages = {PlayerPageActivity.class, TaskWapActivity.class, WXPayEntryActivity.class, PlaymateActivity.class,
                YzmLookHistoryActivity.class, MyCollectActivity.class, MyGamesActivity.class, YzmMyBuyActivity.class,
                SettingActivity.class, MyInComeActivity.class, OpenJoyActivity.class, MyVideoActivity.class,
                MyFriendsActivity.class, MyFriendsActivity.class, ForumActivity.class, LiveNoticeActivity2.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent its own click started.
            assertEquals(pages[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
