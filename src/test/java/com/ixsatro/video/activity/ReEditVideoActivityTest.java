package com.ixsatro.video.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.video.fragment.VideoInteractionFragment;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** E8: the owner re-edits a published video from its menu; the form wants a title and a course. */
public class ReEditVideoActivityTest extends VideoAppTest {

    @Test
    public void ownerReEditsFromTheVideoMenu() {
        login("shipin_zuozhe");
        VideoInforActivity watching = watch(72).get();
        waitUntil(() -> tab(watching, VideoInteractionFragment.class) != null);
        watching.findViewById(R.id.video_header_right_img).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新编辑").performClick();
        ReEditVideoActivity edit = next(ReEditVideoActivity.class);

        edit.findViewById(R.id.re_edit_video_sureBt).performClick();
        waitToast("视频标题不能为空");
        ((MultiEditText) edit.findViewById(R.id.re_edit_video_title_etv)).setEditText("英语字母歌新版");
        edit.findViewById(R.id.re_edit_video_sureBt).performClick();
        waitToast("请选择课程");
        edit.findViewById(R.id.choose_game).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("name", "小学英语").putExtra("id", 12L));
        assertEquals("小学英语", ((TextView) edit.findViewById(R.id.game_name)).getText().toString());
    }
}
