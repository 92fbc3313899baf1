/*
 * Parses result JSON with Gson and checks the message each code maps to: a known code gives its
 * own string, an unknown code gives the code_500 string, and a null context gives null. A list
 * result with count 0 reads as empty. Last, with a user logged in and the main screen open, code
 * 1288 gives an empty message and leaves the controller without a user.
 */
package com.ixsatro.common.http.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AccountAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Result: messages by code (code_500 when unknown), empty lists, and 1288 logging out on the main screen. */
public class ResultTest extends AccountAppTest {

    /**
     * Builds a result straight from JSON, so each case spells out only the code under test.
     */
    private static SimpleResult result(String json) {
        return new Gson().fromJson(json, SimpleResult.class);
    }

    @Test
    public void mapsCodesAndLogsOutOn1288() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.code_1029), result("{\"result_code\":1029}").getMsg(app));
        assertEquals(app.getString(R.string.code_500), result("{\"result_code\":4242}").getMsg(app));
        assertNull(result("{\"result_code\":1029}").getMsg(null));
        assertTrue(new Gson().fromJson("{\"result_code\":1,\"result_data\":{\"count\":0}}", UserResultList.class).isEmpty());

        login("zhanghu_wode");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An activity is passed as the context for code 1288; the logout it causes is then checked
        // through the controller.
        assertEquals("", result("{\"result_code\":1288}").getMsg(main));
        assertNull(Controller.getInstance(app).getUser());
    }
}
