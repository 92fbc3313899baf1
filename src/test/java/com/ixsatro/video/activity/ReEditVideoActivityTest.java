/*
 * As the owner of video 72, opens re-edit from the video's header menu and checks the form is
 * filled from the video: its title, description, category "小学英语" and tag "数学思维". An empty title
 * must raise the "视频标题不能为空" toast. A new title must finish the activity, reach the server row (cid
 * 12, tags "[1]") and show when the video is opened again.
 */
package com.ixsatro.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.video.fragment.VideoInteractionFragment;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The owner re-edits a published video from its menu: the form starts from the video, wants a title, and the edit is stored and shown. */
public class ReEditVideoActivityTest extends VideoAppTest {

    @Test
    public void ownerReEditsFromTheVideoMenu() {
        login("shipin_zuozhe");
        VideoInforActivity watching = watch(72).get();
        waitUntil(() -> tab(watching, VideoInteractionFragment.class) != null);
        // The header's right image opens a menu dialog, and the entry is then found by its visible
        // label.
        watching.findViewById(R.id.video_header_right_img).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新编辑").performClick();
        ReEditVideoActivity edit = next(ReEditVideoActivity.class);
        MultiEditText title = edit.findViewById(R.id.re_edit_video_title_etv);
        assertEquals("英语字母歌", title.getEditText());
        assertEquals("跟着唱字母", ((MultiEditText) edit.findViewById(R.id.re_edit_video_describe_etv)).getEditText());
        assertEquals("小学英语", ((TextView) edit.findViewById(R.id.game_name)).getText().toString());
        assertNotNull(text(edit.findViewById(R.id.ll_tag), "数学思维"));

        // Clearing the title tests the required-field check before the real save.
        title.setEditText("");
        edit.findViewById(R.id.re_edit_video_sureBt).performClick();
        waitToast("视频标题不能为空");
        title.setEditText("英语字母歌新版");
        edit.findViewById(R.id.re_edit_video_sureBt).performClick();
        waitUntil(edit::isFinishing);
        // The server row is matched on the new title with category and description unchanged, and
        // its tags are compared in serialized form as "[1]".
        assertEquals("[1]", row("videos", "vid", 72, "title", "英语字母歌新版", "cid", 12, "content", "跟着唱字母").get("tags").toString());
        VideoInforActivity again = watch(72).get();
        waitUntil(() -> text(again.getWindow().getDecorView(), "英语字母歌新版") != null);
    }
}
