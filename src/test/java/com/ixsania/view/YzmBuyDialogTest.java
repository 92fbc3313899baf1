/*
 * Buys a paid course through YzmBuyDialog with each payment option. kecheng_qiong, whose balance
 * is 5, cannot confirm a balance purchase. Alipay and WeChat end in failure toasts and leave the
 * balance as it was. kecheng_fu's balance purchase succeeds, and the page it starts shows the
 * course as bought.
 */
package com.ixsania.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.ixsania.activity.YzmCourseIndexActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CourseAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class YzmBuyDialogTest extends CourseAppTest {

    /**
     * Taps 立即报名 and returns the latest dialog once it is a YzmBuyDialog that is showing; it is
     * called again after a failed payment to get the dialog back.
     */
    private static Dialog signUp(YzmCourseIndexActivity page) {
        text(page.getWindow().getDecorView(), "立即报名").performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof YzmBuyDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the yb balance column from the users row.
     */
    private static int yb(int uid) {
        return row("users", "uid", uid).get("yb").getAsInt();
    }

    /** A balance purchase needs enough 学币 and then makes the course bought; Alipay and WeChat stay unpaid. */
    @Test
    public void balanceBuysWhenEnoughOtherPaymentsStayUnpaid() {
        login("kecheng_qiong");
        YzmCourseIndexActivity page = openCourse("王老师的数学课");
        Dialog dialog = signUp(page);
        dialog.findViewById(R.id.tvReCharge3).performClick();
        assertFalse(dialog.findViewById(R.id.btn_confirm).isEnabled());
        // The balance of 5 is below the price of 30.00, so confirm stays disabled and the info
        // line says so.
        assertEquals("当前学币5，需要学币30.00，学币不足", ((TextView) dialog.findViewById(R.id.tvBalanceInfo)).getText().toString());
        dialog.findViewById(R.id.tvReCharge1).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitToast("支付宝支付失败");
        // The dialog is opened again for the WeChat try.
        dialog = signUp(page);
        dialog.findViewById(R.id.tvReCharge2).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitToast(R.string.wx_app_not_install);
        assertFalse(page.isFinishing());
        // uid 61's balance is still 5 after both failed payments.
        assertEquals(5, yb(61));

        login("kecheng_fu");
        YzmCourseIndexActivity rich = openCourse("王老师的数学课");
        dialog = signUp(rich);
        dialog.findViewById(R.id.tvReCharge3).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitToast("学币购买成功");
        // After the 30.00 purchase, uid 60's balance reads 970.
        assertEquals(970, yb(60));
        // The purchase starts a new course page, which shows 进入直播间 and one day left before it is
        // due.
        YzmCourseIndexActivity bought = Robolectric.buildActivity(YzmCourseIndexActivity.class,
                shadowOf(rich).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(bought.getWindow().getDecorView(), "进入直播间") != null);
        assertEquals("还有1天到期", ((TextView) bought.findViewById(R.id.tvDueInfo)).getText().toString());
    }
}
