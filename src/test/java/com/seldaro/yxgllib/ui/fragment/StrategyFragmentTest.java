package com.seldaro.yxgllib.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** F10: a strategy group in the zone strip atop the featured feed opens with its sub-groups, each listing its articles. */
public class StrategyFragmentTest extends CommunityAppTest {

    @Test
    public void listsTheArticlesOfAGroupsSubGroups() throws Exception {
        signIn("xiaohong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        await(() -> findText(main.getWindow().getDecorView(), "数学攻略") != null);
        tap(findText(main.getWindow().getDecorView(), "数学攻略"));
        View group = next(main, StrategyFragment.class).getWindow().getDecorView();
        await(() -> findText(group, "计算技巧") != null && findText(group, "分数计算的三个技巧") != null);
        tap(findText(group, "应用题"));
        await(() -> findText(group, "行程问题的画图法") != null);
    }
}
