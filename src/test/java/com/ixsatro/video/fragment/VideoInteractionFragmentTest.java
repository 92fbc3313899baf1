/*
 * Tests VideoInteractionFragment's comment box on VideoInforActivity. In the first test a
 * logged-in viewer comments on video 70, then replies through the dialog a comment tap opens, and
 * the related course and author tabs are checked. In the second test an empty comment is refused
 * with a toast, and a guest's comment starts LoginActivity with no comment row stored. send()
 * fills the shared comment field and presses commit.
 */
package com.ixsatro.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class VideoInteractionFragmentTest extends VideoAppTest {

    /**
     * Both tests use this helper, so an empty string goes through the same commit path as real
     * text.
     */
    private static void send(VideoInforActivity a, String text) {
        ((EditText) a.findViewById(R.id.comment_edit)).setText(text);
        a.findViewById(R.id.comment_commit).performClick();
    }

    /** Comment on a video, reply to the comment; the course and author tabs list the author's newest video. */
    @Test
    public void commentReplyAndRelatedTabs() {
        login("shipin_kan");
        VideoInforActivity a = watch(70).get();
        waitUntil(() -> a.findViewById(R.id.comment_edit) != null);
        View list = tab(a, VideoInteractionFragment.class).findViewById(R.id.yv_list);
        send(a, "讲得清楚");
        // Tapping the posted comment opens the dialog whose tv_with_fous entry starts a reply.
        tap(list, "讲得清楚");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the refresh header closes before the user replies
        // The reply then goes through the same edit field and commit button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_with_fous).performClick();
        send(a, "我也觉得");
        // A reply is shown prefixed with "回复@", the name of the user replied to, and a colon.
        waitUntil(() -> text(list, "回复@看视频同学:我也觉得") != null);
        // The inner row() finds the top-level comment (pid "0") on video 70; the outer one
        // requires a comment whose pid is that comment's id.
        assertNotNull(row("comments", "tid", "70", "pid", row("comments", "tid", "70", "pid", "0").get("id").getAsString()));

        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        waitUntil(() -> text(tab(a, VideoInGameFragment.class), "本周新课音标练习") != null);
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(2).select();
        waitUntil(() -> text(tab(a, VideoInAuthorFragment.class), "本周新课音标练习") != null);
    }

    /** An empty comment is refused; a guest is sent to log in and nothing is posted. */
    @Test
    public void emptyOrGuestCommentsAreNotSent() {
        // No login here, so the comment is made as a guest.
        VideoInforActivity a = watch(72).get();
        waitUntil(() -> a.findViewById(R.id.comment_edit) != null);
        send(a, "");
        waitToast("评论内容不能为空");
        send(a, "游客说话");
        // The guest's comment starts LoginActivity for a result instead of posting.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Neither the empty nor the guest comment leaves a comment row for video 72.
        assertEquals(null, row("comments", "tid", "72"));
    }
}
