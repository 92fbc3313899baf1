/*
 * Exercises VideoInforActivity. The first test logs in on Wi-Fi, praises, collects, shares and
 * follows on video 70, checks the server tables, then destroys the screen and expects one
 * watch-history row. The second test runs without wifi(). It expects the mobile-data notice,
 * reports video 70 and deletes video 71 from the menu, then expects reopening 71 to close with the
 * deleted toast.
 */
package com.ixsatro.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixsatro.common.model.MyHistoryVideo;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ixsatro.video.fragment.VideoInteractionFragment;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VideoInforActivityTest extends VideoAppTest {

    /** Watch a video, praise, collect, share, follow its author; it lands in the watch history. */
    @Test
    public void watchPraiseCollectShareFollowAndRemember() {
        login("shipin_kan");
        // Wi-Fi is set here only. The second test leaves it out and expects the mobile-data notice
        // instead of playback.
        wifi();
        ActivityController<VideoInforActivity> c = watch(70);
        VideoInforActivity a = c.get();
        waitUntil(() -> "英语音标第一课".equals(((TextView) a.findViewById(R.id.video_header_mid_title_tv)).getText().toString()));

        a.findViewById(R.id.ll_up).performClick();
        // The praise count must go from empty to "1" after a single tap.
        waitUntil(() -> "1".equals(((TextView) a.findViewById(R.id.up_tv)).getText().toString()));
        a.findViewById(R.id.ib_collect).performClick();
        waitToast("收藏成功");
        a.findViewById(R.id.ib_share).performClick();
        // With no sharing app installed, the share tap only produces this toast.
        waitToast("未安装该应用，请安装后重试");
        waitUntil(() -> tab(a, VideoInteractionFragment.class).findViewById(R.id.with_fous_bt) != null);
        tab(a, VideoInteractionFragment.class).findViewById(R.id.with_fous_bt).performClick();
        waitUntil(() -> row("follows", "uid", "70", "to_uid", "71") != null);
        // The praise and collect rows both carry uid 70 and point at video 70; the follow above
        // goes from uid 70 to 71.
        assertTrue(row("praises", "uid", "70", "id", "70") != null && row("collects", "uid", "70", "top_id", "70") != null);

        // Playback must pass one time unit before teardown, so the history entry has progress to
        // record.
        waitUntil(() -> a.getCurrentTime() > 1);
        c.pause().stop().destroy();
        // Exactly one history row for video "70" and user "70" after the full pause, stop and
        // destroy sequence.
        assertEquals(1, MyHistoryVideo.find(MyHistoryVideo.class, "VIDEOID = ? and USERID = ?", "70", "70").size());
    }

    /** On mobile data nothing plays; the menu reports someone else's video, deletes one's own; a deleted one closes. */
    @Test
    public void menuReportsOthersAndDeletesOwnVideos() {
        login("shipin_kan");
        VideoInforActivity other = watch(70).get();
        waitUntil(() -> text(other.getWindow().getDecorView(), "当前为2G/3G/4G网络") != null);
        other.findViewById(R.id.video_header_right_img).performClick();
        // The report entry opens ReportActivity; started() checks that launch.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报").performClick();
        started(ReportActivity.class);

        VideoInforActivity mine = watch(71).get();
        waitUntil(() -> tab(mine, VideoInteractionFragment.class) != null);
        mine.findViewById(R.id.video_header_right_img).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除视频").performClick();
        // Deleting asks for confirmation before anything is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(mine::isFinishing);
        assertEquals("视频删除成功", ShadowToast.getTextOfLatestToast());

        // Opening the same id again after the delete must close at once with the "该视频已被删除" toast.
        VideoInforActivity gone = watch(71).get();
        waitUntil(gone::isFinishing);
        assertEquals("该视频已被删除", ShadowToast.getTextOfLatestToast());
    }
}
