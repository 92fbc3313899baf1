/*
 * Follows a recharge from the "me" tab. The recharge screen's web view is loaded by the test
 * itself over HttpURLConnection with the same headers. The payment links are pulled out of the
 * HTML with a regex and handed to the web view client as if clicked. The resulting order is then
 * checked in the records list and its detail screen.
 */
package com.ixsatro.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CourseAppTest;
import com.talmeria.ksl.wxapi.WXPayEntryActivity;

import net.erenxing.pullrefresh.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RechargeWebActivityTest extends CourseAppTest {

    /** The recharge page's Alipay and WeChat choices leave the order unpaid; the records list it and its detail says so. */
    @Test
    public void rechargeStaysUnpaidAndIsListedInTheRecords() throws Exception {
        login("kecheng_chongzhi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.main_tab_me);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_yb_recharge).performClick();
        // The recharge screen is started for a result, so its intent comes from the for-result
        // queue.
        Intent toPay = shadowOf(main).getNextStartedActivityForResult().intent;
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, toPay).setup().get();
        WebView web = pay.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // The shadow WebView only records what it was asked to load, so the last URL and its extra
        // headers are replayed by hand to fetch the HTML.
        HttpURLConnection page = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> h : shadow.getLastAdditionalHttpHeaders().entrySet()) {
            page.setRequestProperty(h.getKey(), h.getValue());
        }
        // The \A delimiter makes Scanner return the whole stream as one token.
        String html = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("当前学币"));
        // Matches links for item 2 with any word-character pay type; the first match is tried,
        // then the next.
        Matcher links = Pattern.compile("dashen://yb_recharge\\?yb_item_id=2&pay_type=\\w+").matcher(html);
        links.find();
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, links.group());
        // The first payment link fails and shows the failure toast; the second shows the
        // not-installed string resource.
        waitToast("支付失败");
        links.find();
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, links.group());
        waitToast(R.string.wx_app_not_install);

        pay.findViewById(R.id.tv_header_right).performClick();
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        // The records screen loads asynchronously, so the test waits for the unpaid status to
        // appear.
        waitUntil(() -> text(records.getWindow().getDecorView(), "未支付") != null);
        assertTrue(text(records.getWindow().getDecorView(), "30元购买300学币") != null);
        ListView list = ((RefreshableListView) records.findViewById(R.id.listview)).getRefreshableView();
        // A click at position 0 with a null view opens the first record's detail.
        list.performItemClick(null, 0, 0);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        // Detail fields fill in asynchronously, so the status is read once it is non-empty.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_statu)).length() > 0);
        assertEquals("未支付", ((TextView) detail.findViewById(R.id.tv_statu)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_play_way)).getText().toString().contains("支付宝"));
    }
}
