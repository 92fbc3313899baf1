/*
 * Taps the public account label in the seventh main tab's feed and picks an account in
 * PublicNumberAccountListFragment. It then waits for that account's user centre, built by next, to
 * show two of its topics.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The public account shown atop the featured feed opens the account list; an account opens its user centre with its topics. */
public class PublicNumberAccountListFragmentTest extends CommunityAppTest {

    @Test
    public void opensAnAccountsUserCentre() throws Exception {
        signIn("xiaohong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        tap(main.getWindow().getDecorView(), "王老师讲数学：");
        PublicNumberAccountListFragment accounts = next(PublicNumberAccountListFragment.class);
        tap(accounts.getWindow().getDecorView(), "李老师讲物理");
        View centre = next(PublicNumberUserCenterFragment.class).getWindow().getDecorView();
        // Both topics must show in the same loaded page before waitUntil's 10 s run out.
        waitUntil(() -> text(centre, "物理很有趣") != null && text(centre, "[精] 惯性实验记录") != null);
    }
}
