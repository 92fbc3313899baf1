package com.seldaro.yxgllib.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** F3: a topic opened from the community list takes a like and a reply, and its reply count grows; the zone's host may elite it. */
public class CommunityDetailFragmentTest extends CommunityAppTest {

    @Test
    public void likesAndRepliesToATopic() throws Exception {
        signIn("xiaohong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        tap(main.getWindow().getDecorView(), "求助一道应用题");
        CommunityDetailFragment detail = next(CommunityDetailFragment.class);
        View root = detail.getWindow().getDecorView();
        waitUntil(() -> text(root, "回帖（1）") != null && text(root, "没有更多帖子了") != null);
        tap(root.findViewById(R.id.lin_support));
        TextView likes = root.findViewById(R.id.ivSupportNum);
        waitUntil(() -> "/1".equals(likes.getText().toString()));

        tap(root.findViewById(R.id.relInput));
        PublishGenTieFragment reply = next(PublishGenTieFragment.class);
        ((EditText) reply.findViewById(R.id.etContent)).setText("相遇时间等于路程除以速度和");
        tap(reply.findViewById(R.id.tvSend));
        waitUntil(() -> text(root, "相遇时间等于路程除以速度和") != null);
        tap(main.getWindow().getDecorView(), "求助一道应用题");
        View again = next(CommunityDetailFragment.class).getWindow().getDecorView();
        waitUntil(() -> text(again, "回帖（2）") != null);
    }

    @Test
    public void letsTheZoneHostEliteATopic() throws Exception {
        signIn("teacher_wang");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        tap(main.getWindow().getDecorView(), "分数加法的小窍门");
        CommunityDetailFragment detail = next(CommunityDetailFragment.class);
        waitUntil(() -> text(detail.getWindow().getDecorView(), "回帖（2）") != null);
        tap(detail.findViewById(R.id.managerAction));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加精");
        waitToast(R.string.add_jing_suc);
    }
}
