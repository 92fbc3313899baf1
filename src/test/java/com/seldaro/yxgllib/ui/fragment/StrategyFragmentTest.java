/*
 * Opens a strategy group from the seventh main tab's feed and waits for StrategyFragment, built by
 * next, to show its first sub-group with an article. It then taps another sub-group and waits for
 * that sub-group's article.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A strategy group in the zone strip atop the featured feed opens with its sub-groups, each listing its articles. */
public class StrategyFragmentTest extends CommunityAppTest {

    @Test
    public void listsTheArticlesOfAGroupsSubGroups() throws Exception {
        signIn("xiaohong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        tap(main.getWindow().getDecorView(), "数学攻略");
        View group = next(StrategyFragment.class).getWindow().getDecorView();
        // The first sub-group's articles must show without any tap.
        waitUntil(() -> text(group, "计算技巧") != null && text(group, "分数计算的三个技巧") != null);
        tap(group, "应用题");
        waitUntil(() -> text(group, "行程问题的画图法") != null);
    }
}
