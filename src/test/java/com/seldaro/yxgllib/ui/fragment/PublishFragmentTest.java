/*
 * Tests PublishFragment in two runs that share chemistryTopic. That helper builds the page, waits
 * for its game picker to take clicks, picks a game and fills the title. One run sends the topic,
 * expects a toast while no tag is chosen, then picks a tag, sends again and finds the title in the
 * seventh main tab's feed. The other backs out through the dialog's first item, rebuilds the page
 * to find title, tag and game restored, and checks that a delayed progress dialog never appears
 * after finish.
 */
package com.seldaro.yxgllib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.community.WanbaFocusManager;
import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** A topic published with a tag shows in the community list of the game it was posted in. */
public class PublishFragmentTest extends CommunityAppTest {

    /** The publish page of a teacher who picked the game 初中化学 and titled the topic. */
    private static PublishFragment chemistryTopic() {
        signIn("teacher_zhao");
        // The page is built only once WanbaFocusManager's followed-game list is non-empty.
        waitUntil(() -> !WanbaFocusManager.getFollowWanbaGame().isEmpty());
        PublishFragment publish = Robolectric.buildActivity(PublishFragment.class).setup().get();
        View root = publish.getWindow().getDecorView();
        // selectSpecial gets its click listener only after the page's setup finishes, so an
        // earlier tap would do nothing.
        waitUntil(() -> root.findViewById(R.id.selectSpecial).hasOnClickListeners());
        tap(root.findViewById(R.id.selectSpecial));
        tap(root, "初中化学");
        ((EditText) root.findViewById(R.id.publishtitleet)).setText("配平化学方程式");
        return publish;
    }

    @Test
    public void publishesATopicWithATag() throws Exception {
        PublishFragment publish = chemistryTopic();
        View root = publish.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.inputtext)).setText("先数原子，再配系数。");
        tap(root.findViewById(R.id.publish));
        // The toast is read with no wait, so the missing-tag check must run on the tap itself.
        assertEquals(publish.getString(R.string.must_select_tag), ShadowToast.getTextOfLatestToast());
        tap(root, "化学实验");
        // The second send is not awaited here; the feed built below waits up to 10 s for the
        // title.
        tap(root.findViewById(R.id.publish));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        waitUntil(() -> text(main.getWindow().getDecorView(), "配平化学方程式") != null);
    }

    /** A draft saved under a game reopens under that game, with the game's tags to pick; a closed page shows no late loading dialog. */
    @Test
    public void reopensADraftUnderItsGame() throws Exception {
        PublishFragment publish = chemistryTopic();
        View root = publish.getWindow().getDecorView();
        publish.onBackPressed();
        // Item 0 of the dialog shown on back press is clicked; the page built next must then hold
        // the draft.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);

        PublishFragment again = Robolectric.buildActivity(PublishFragment.class).setup().get();
        View draft = again.getWindow().getDecorView();
        waitUntil(() -> "配平化学方程式".contentEquals(((EditText) draft.findViewById(R.id.publishtitleet)).getText()));
        waitUntil(() -> text(draft, "化学实验") != null);
        // The game name is read from the title view among the com.ds.luyoutools resources, not the
        // app's own R.
        assertEquals("初中化学", ((TextView) draft.findViewById(com.ds.luyoutools.R.id.title)).getText().toString());

        // The latest dialog is noted first, so any dialog shown later would replace it and fail
        // assertSame.
        Dialog shown = ShadowDialog.getLatestDialog();
        again.showProgressDialogDelayed(100);
        again.finish();
        // Idles the main looper for 200 ms, past the 100 ms delay, so a progress dialog posted for
        // it would already have run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
