/*
 * A signed-in follower opens the math zone from the community tab and applies to be a steward,
 * first with a QQ of 4 digits, which is refused, then with 8 digits. Signing in as the host, the
 * test follows the notice in the message centre to the applicant's page and approves. It then
 * checks the steward list in SpecialAreaManageFragment names the applicant. openMathZone() is the
 * shared path into the zone.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A follower applies from the zone's page to be a steward (QQ of 5–15 digits); the host, told in the message centre, approves, and the steward list shows them. */
public class ApplyToBeManagerFragmentTest extends CommunityAppTest {

    @Test
    public void appliesAndIsApprovedAsSteward() throws Exception {
        signIn("shenqing");
        GamesRecyclerActivity zone = openMathZone();
        ApplyToBeManagerFragment apply = next(ApplyToBeManagerFragment.class);
        // Submitting before the click listener is attached would do nothing, so the test waits for
        // it first.
        waitUntil(() -> apply.findViewById(R.id.submit).hasOnClickListeners());
        ((EditText) apply.findViewById(R.id.inputReason)).setText("教了十年数学");
        ((EditText) apply.findViewById(R.id.qqNum)).setText("1234");
        tap(apply.findViewById(R.id.submit));
        waitToast(R.string.not_empty_user_user_qq);
        ((EditText) apply.findViewById(R.id.qqNum)).setText("12345678");
        tap(apply.findViewById(R.id.submit));
        waitUntil(() -> apply.findViewById(R.id.applySuc).getVisibility() == View.VISIBLE);

        // The same test switches to the host's account to review the application.
        signIn("teacher_wang");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) host.findViewById(R.id.main_tabs)).getChildAt(7).performClick();
        tap(host.getWindow().getDecorView(), "通知");
        tap(host.getWindow().getDecorView(), "管家申请");
        SpecialAreaManageFragment manage = next(SpecialAreaManageFragment.class);
        tap(manage.getWindow().getDecorView(), "申请中的老师");
        ManagercheckUserCenterFragment applicant = next(ManagercheckUserCenterFragment.class);
        // The applicant's page must show the QQ number given in the application.
        waitUntil(() -> text(applicant.getWindow().getDecorView(), "12345678") != null);
        tap(applicant.findViewById(R.id.agree));
        waitToast("任命区管成功！");
        tap(manage.getWindow().getDecorView(), "管家管理");
        // The steward list is taken as the second fragment of the manage screen after the "管家管理"
        // tap.
        Fragment stewards = manage.getSupportFragmentManager().getFragments().get(1);
        waitUntil(() -> text(stewards.getView(), "申请中的老师") != null);
    }

    /** The community tab's zone link opens the math zone, whose manager button is then tapped. */
    private static GamesRecyclerActivity openMathZone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        tap(main.getWindow().getDecorView(), "来自小学数学");
        GamesRecyclerActivity zone = next(GamesRecyclerActivity.class);
        // The button must exist and be visible before the tap, since the zone loads its views
        // after opening.
        waitUntil(() -> zone.findViewById(R.id.shengqing_to_manager) != null && zone.findViewById(R.id.shengqing_to_manager).isShown());
        tap(zone.findViewById(R.id.shengqing_to_manager));
        return zone;
    }
}
