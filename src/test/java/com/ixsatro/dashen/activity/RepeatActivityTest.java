/*
 * Logs in as uid 41, opens the friends' feed and taps item 0, a forward whose page must show 值得一看.
 * It then taps item 1, a video, and uses the video page's more menu to report it and then forward
 * it with typed text. Each report and reprint is checked as a row in the fake server's tables.
 */
package com.ixsatro.dashen.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.gameshow.ui.ForwordInfoActivity;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AppTest;

import net.erenxing.pullrefresh.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** From the friends' feed, read a forward, then report and forward a video from its page. */
public class RepeatActivityTest extends AppTest {

    /**
     * Opens the header's more image, then clicks the entry whose text is item in the dialog just
     * shown; the dialog must exist before its views are searched.
     */
    private static void more(VideoInforActivity video, String item) {
        video.findViewById(R.id.video_header_right_img).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
    }

    @Test
    public void readAForwardThenReportAndForwardAVideo() {
        login("13800000041");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(8).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_friend_dynamics) != null);
        main.findViewById(R.id.tv_friend_dynamics).performClick();
        PlaymateActivity mate = next(PlaymateActivity.class);
        ListView feed = ((RefreshableListView) mate.getSupportFragmentManager().getFragments().get(0).getView()).getRefreshableView();
        waitUntil(() -> feed.getCount() > 2);
        // A real row view from the adapter is passed, so the listener receives the clicked row
        // instead of null.
        feed.performItemClick(feed.getAdapter().getView(0, null, feed), 0, 0);
        ForwordInfoActivity forward = next(ForwordInfoActivity.class);
        waitUntil(() -> text(forward.getWindow().getDecorView(), "值得一看") != null);

        feed.performItemClick(feed.getAdapter().getView(1, null, feed), 1, 0);
        VideoInforActivity video = next(VideoInforActivity.class);
        // A non-empty title shows the video's details have loaded before the menu is used.
        waitUntil(() -> ((TextView) video.findViewById(R.id.video_header_mid_title_tv)).length() > 0);
        more(video, "举报");
        ReportActivity report = next(ReportActivity.class);
        // Confirming with no reason chosen must raise a toast; the reason is picked only after
        // that check.
        report.findViewById(R.id.sure).performClick();
        waitToast("请选择举报原因");
        report.findViewById(R.id.porno).performClick();
        report.findViewById(R.id.sure).performClick();
        // The report row must carry uid 41, type 0, report_id 2 and report_type 1; the match stops
        // at the comma, so later fields may vary.
        waitUntil(() -> api.table("reports").toString().contains("{\"uid\":41,\"type\":0,\"report_id\":2,\"report_type\":1,"));

        more(video, "转发");
        RepeatActivity repeat = next(RepeatActivity.class);
        ((EditText) repeat.findViewById(R.id.repeatEt)).setText("一起学");
        repeat.findViewById(R.id.tv_header_right).performClick();
        // The reprint must carry uid 41, type 2, top_id and vid 2, and the typed content in
        // URL-encoded form.
        waitUntil(() -> api.table("reprints").toString().contains("\"uid\":41,\"type\":2,\"top_id\":2,\"vid\":2,\"content\":\"%E4%B8%80%E8%B5%B7%E5%AD%A6\""));
    }
}
