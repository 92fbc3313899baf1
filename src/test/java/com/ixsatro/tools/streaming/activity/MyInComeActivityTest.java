/*
 * Opens the anchor's income page from MainActivity's tab bar and checks that today's and the
 * month's income both read "100". It then opens the monthly live log and checks its income total
 * and new-fan count, plus its single day row of 100. Each screen is built from the intent the
 * previous one started, because Robolectric does not launch started activities on its own.
 */
package com.ixsatro.tools.streaming.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.common.model.LiveReport;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.live.activity.LiveReportActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.LiveAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyInComeActivityTest extends LiveAppTest {

    /** The anchor's income page shows today's and the month's income, and opens the month's live log with its totals. */
    @Test
    public void showsTheIncomeAndTheMonthlyLog() throws Exception {
        login("zhibo_wu");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(8).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_my_income) != null);
        main.findViewById(R.id.tv_my_income).performClick();
        // The intent MainActivity started is replayed into buildActivity, so MyInComeActivity
        // receives exactly the extras it was sent.
        MyInComeActivity income = Robolectric.buildActivity(MyInComeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> "100".equals(((TextView) income.findViewById(R.id.tv_month_youbi)).getText().toString()));
        assertEquals("100", ((TextView) income.findViewById(R.id.tv_today_youbi)).getText().toString());

        income.findViewById(R.id.ll_my_living_log).performClick();
        LiveReportActivity log = Robolectric.buildActivity(LiveReportActivity.class, shadowOf(income).getNextStartedActivity()).setup().get();
        assertEquals("100", ((TextView) log.findViewById(R.id.live_report_get_youbi_tv)).getText().toString());
        assertEquals("1", ((TextView) log.findViewById(R.id.live_report_new_fans_tv)).getText().toString());
        ListView days = log.findViewById(R.id.live_report_list_view);
        // Data rows begin after the list's header views, so position getHeaderViewsCount() is the
        // first day entry.
        assertEquals(100, ((LiveReport) days.getItemAtPosition(days.getHeaderViewsCount())).getAdd_yb());
        // Header views plus exactly one day row.
        assertEquals(days.getHeaderViewsCount() + 1, days.getCount());
    }
}
