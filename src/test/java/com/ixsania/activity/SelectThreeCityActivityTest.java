/*
 * Checks how SelectThreeCityActivity writes the picked place into static fields of LocationUtils,
 * which the home list then filters by. Each pick opens a fresh activity from the same intent
 * MainActivity started, and picked reads the fields back afterwards.
 */
package com.ixsania.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ixsania.utils.LocationUtils;
import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CourseAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectThreeCityActivityTest extends CourseAppTest {

    /**
     * Formats the shared fields as 'name province/city/area'; for example '广州 0/440100/0' means
     * province 0, city 440100 and area 0.
     */
    private static String picked() {
        return LocationUtils.selectLocationName + " " + LocationUtils.selectProvinceId + "/" + LocationUtils.selectCityId + "/" + LocationUtils.selectAreaId;
    }

    /** The home tab's city filter: a hot city sets only its city, a province's first row the whole province, and the location entry (none here) the whole country. */
    @Test
    public void pickedPlaceBecomesTheListFilter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_live_area).performClick();
        Intent toCity = started(SelectThreeCityActivity.class);
        Activity city = Robolectric.buildActivity(SelectThreeCityActivity.class, toCity).setup().get();
        tap(city.getWindow().getDecorView(), "广州");
        assertEquals("广州 0/440100/0", picked());

        // A second instance is built from the same intent, because the first one was used up by
        // the hot-city pick.
        Activity again = Robolectric.buildActivity(SelectThreeCityActivity.class, toCity).setup().get();
        tap(again.getWindow().getDecorView(), "广东");
        Activity two = Robolectric.buildActivity(TwoLevelCityActivity.class, started(TwoLevelCityActivity.class)).setup().get();
        // The second level is ready once 广州市 shows; the 广东 row is then tapped to pick the whole
        // province.
        waitUntil(() -> text(two.getWindow().getDecorView(), "广州市") != null);
        text(two.getWindow().getDecorView(), "广东").performClick();
        assertEquals("广东 440000/0/0", picked());

        again.findViewById(R.id.tvNowCity).performClick();
        assertEquals("全国 0/0/0", picked());
    }
}
