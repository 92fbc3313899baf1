/*
 * Exercises the topic detail screen: a like and a reply from the UI, how often UI event 1037 fires
 * for replies sent through PostMessageManager, the host's elite action from a dialog, a comment
 * under a reply in ThreadDetailFragment, and a reply below a reply that has several comments. Most
 * runs reach CommunityDetailFragment by tapping a topic in the seventh main tab's feed and letting
 * next build the activity the app starts. One run seeds the server through HttpHelper and opens
 * the topic with IntentForwardUtils. Replies come back off the main thread, so every check is a
 * waitUntil.
 */
package com.seldaro.yxgllib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.dashen.activity.MainActivity;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.manager.PostMessageManager;
import com.seldaro.yxgllib.ui.adapter.CommunityGenTieAdapter;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import CSProtocol.CSProto;

/** A topic opened from the community list takes a like and a reply, and its reply count grows; the zone's host may elite it. */
public class CommunityDetailFragmentTest extends CommunityAppTest {

    @Test
    public void likesAndRepliesToATopic() throws Exception {
        signIn("xiaohong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        tap(main.getWindow().getDecorView(), "求助一道应用题");
        CommunityDetailFragment detail = next(CommunityDetailFragment.class);
        View root = detail.getWindow().getDecorView();
        // The reply count header and the end-of-list footer must both show, so the reply list has
        // finished loading before the like is tapped.
        waitUntil(() -> text(root, "回帖（1）") != null && text(root, "没有更多帖子了") != null);
        tap(root.findViewById(R.id.lin_support));
        TextView likes = root.findViewById(R.id.ivSupportNum);
        // The counter must read exactly /1 after the single tap, so a missed or doubled like
        // fails.
        waitUntil(() -> "/1".equals(likes.getText().toString()));

        tap(root.findViewById(R.id.relInput));
        PublishGenTieFragment reply = next(PublishGenTieFragment.class);
        ((EditText) reply.findViewById(R.id.etContent)).setText("相遇时间等于路程除以速度和");
        tap(reply.findViewById(R.id.tvSend));
        // The new reply is looked for in the detail screen's view, which is still alive behind the
        // reply page.
        waitUntil(() -> text(root, "相遇时间等于路程除以速度和") != null);
        // The topic is opened again from the feed and a second detail activity is built. The count
        // of 2 therefore comes from a fresh load, not from the open screen's own update.
        tap(main.getWindow().getDecorView(), "求助一道应用题");
        View again = next(CommunityDetailFragment.class).getWindow().getDecorView();
        waitUntil(() -> text(again, "回帖（2）") != null);
    }

    /** In oldest-first order a reply is announced to the open topic only when sent from the last page, also after a last-page reply. */
    @Test
    public void announcesOnlyRepliesSentFromTheLastPage() throws Exception {
        signIn("xiaohong");
        int[] announced = {0};
        // Counts every UI event 1037 raised during the test; the one-element array lets the lambda
        // change the count.
        AppEngine.getInstance().getEventController().addUIEventListener(1037, msg -> announced[0]++);
        // The two publishCommunityPost calls differ only in their text and their last boolean:
        // true here, false below.
        PostMessageManager.getInstance().publishCommunityPost(3, null, "先算速度和", false, true);
        waitUntil(() -> announced[0] == 1);
        // The toast count taken before the second call shows when its reply has come back. The
        // event count alone could not show that nothing more arrived.
        int toasts = ShadowToast.shownToastCount();
        PostMessageManager.getInstance().publishCommunityPost(3, null, "再除路程", false, false);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // The count is still 1: the reply sent with false raised no event, even after its toast.
        assertEquals(1, announced[0]);
    }

    @Test
    public void letsTheZoneHostEliteATopic() throws Exception {
        signIn("teacher_wang");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        tap(main.getWindow().getDecorView(), "分数加法的小窍门");
        CommunityDetailFragment detail = next(CommunityDetailFragment.class);
        waitUntil(() -> text(detail.getWindow().getDecorView(), "回帖（2）") != null);
        // managerAction opens a dialog; its item with the elite label is tapped, and the success
        // toast comes after the server's reply.
        tap(detail.findViewById(R.id.managerAction));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加精");
        waitToast(R.string.add_jing_suc);
    }

    @Test
    public void repliesToACommentUnderAReplyByTheUsersName() throws Exception {
        signIn("xiaohong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        tap(main.getWindow().getDecorView(), "分数加法的小窍门");
        // tapRow is used because the row's text view takes clicks itself, and tap would give the
        // click to that view instead of the row.
        tapRow(next(CommunityDetailFragment.class).getWindow().getDecorView(), "讲得真清楚");
        ThreadDetailFragment thread = next(ThreadDetailFragment.class);
        View root = thread.getWindow().getDecorView();
        tapRow(root, "谢谢支持");
        ((EditText) thread.findViewById(R.id.inputComment)).setText("我也这么想");
        tap(thread.findViewById(R.id.send));
        waitUntil(() -> text(root, "我也这么想") != null);
        // The shown comment must not contain the reply-to text named in the assertion, since the
        // test requires the reply to address the user by name.
        assertFalse(text(root, "我也这么想").getText().toString().contains("回复@1010"));
    }

    @Test
    public void repliesBelowAReplyWithMoreCommentsThanShown() throws Exception {
        signIn("xiaohong");
        // answer keeps the latest message and answers counts them. The handler runs on the main
        // looper, which waitUntil idles.
        Object[] answer = {null};
        int[] answers = {0};
        Handler h = new Handler(Looper.getMainLooper(), m -> { answer[0] = m.obj; answers[0]++; return true; });
        // Creates a topic directly through HttpHelper with 4 as its first argument after the
        // handler; the first reply message carries the new post's id.
        HttpHelper.publishCommunityPost(h, 4, null, "纸片抽得越快，硬币越容易落进杯子");
        waitUntil(() -> answers[0] == 1);
        int pid = ((CSProto.CommunityPostSC) answer[0]).getData().getId();
        // Four comments go under that post with zeros for the other two ids, giving five answered
        // messages in all with the post's.
        for (int i = 1; i <= 4; i++) HttpHelper.commentCommunityPost(h, 4, pid, 0, 0, "第" + i + "次也成功了");
        waitUntil(() -> answers[0] == 5);

        // Opens the detail screen for the same 4 used above, without going through the feed.
        IntentForwardUtils.gotoCommunityDetailActivity(Robolectric.buildActivity(MainActivity.class).setup().get(), 4, false);
        CommunityDetailFragment detail = next(CommunityDetailFragment.class);
        View root = detail.getWindow().getDecorView();
        // The header counts the one reply, not the four comments under it.
        waitUntil(() -> text(root, "回帖（1）") != null && text(root, "没有更多帖子了") != null);
        tap(root.findViewById(R.id.relInput));
        PublishGenTieFragment reply = next(PublishGenTieFragment.class);
        ((EditText) reply.findViewById(R.id.etContent)).setText("用尺子快速打出纸片也行");
        tap(reply.findViewById(R.id.tvSend));
        waitUntil(() -> text(root, "用尺子快速打出纸片也行") != null);
        // ListView wraps its adapter when it has header or footer views, so the
        // CommunityGenTieAdapter is unwrapped from the HeaderViewListAdapter.
        CommunityGenTieAdapter rows = (CommunityGenTieAdapter) ((HeaderViewListAdapter) ((ListView) root.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
        // Waits until the item second from the end has a positive id. That only happens once the
        // server's answer to the send has been applied to the adapter's data.
        waitUntil(() -> rows.getItem(rows.getCount() - 2).getDataItem().getId() > 0);
    }

    /** A tap on the list row showing that text, whose text view takes clicks of its own. */
    private static void tapRow(View root, String text) {
        // Waits first, because the text may come from a load still in flight.
        waitUntil(() -> text(root, text) != null);
        // Climbs from the text view to the child directly under the AdapterView. tap then sends
        // that row an item click, unless the row itself is clickable, and never reaches the text
        // view's own listener.
        View row = text(root, text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        tap(row);
    }
}
