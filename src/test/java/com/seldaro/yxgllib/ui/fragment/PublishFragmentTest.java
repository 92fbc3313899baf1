package com.seldaro.yxgllib.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixsatro.community.WanbaFocusManager;
import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A topic published with a tag shows in the community list of the game it was posted in. */
public class PublishFragmentTest extends CommunityAppTest {

    @Test
    public void publishesATopicWithATag() throws Exception {
        signIn("teacher_zhao");
        waitUntil(() -> !WanbaFocusManager.getFollowWanbaGame().isEmpty());
        PublishFragment publish = Robolectric.buildActivity(PublishFragment.class).setup().get();
        View root = publish.getWindow().getDecorView();
        waitUntil(() -> root.findViewById(R.id.selectSpecial).hasOnClickListeners());
        tap(root.findViewById(R.id.selectSpecial));
        tap(root, "初中化学");
        ((EditText) root.findViewById(R.id.publishtitleet)).setText("配平化学方程式");
        ((EditText) root.findViewById(R.id.inputtext)).setText("先数原子，再配系数。");
        tap(root.findViewById(R.id.publish));
        assertEquals(publish.getString(R.string.must_select_tag), ShadowToast.getTextOfLatestToast());
        tap(root, "化学实验");
        tap(root.findViewById(R.id.publish));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        waitUntil(() -> text(main.getWindow().getDecorView(), "配平化学方程式") != null);
    }
}
