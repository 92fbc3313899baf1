/*
 * Simulates another device taking over the session. After login as uid 54, the fake server's user
 * row gets a different token, so the save from the edit-profile screen meets the 1288 answer. The
 * test then checks three things: MainActivity was started, setting it up clears the current user,
 * and a dialog mentions the login elsewhere.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixsatro.auth.activity.EditMyInfoAcitivity;
import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AccountAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** When the server answers 1288 the app returns to the main screen and logs out. */
public class MainActivityTest extends AccountAppTest {

    @Test
    public void forcesLogoutWhenTheSessionIsTakenElsewhere() {
        login("13800000054");
        // Changing only the server-side token makes the app's stored token stale without touching
        // app state.
        row("users", "uid", 54).addProperty("token", "token-of-another-device");
        EditMyInfoAcitivity edit = Robolectric.buildActivity(EditMyInfoAcitivity.class).setup().get();
        // Drops activities started during setup, so the next one seen can only come from the save
        // click.
        shadowOf(edit).clearNextStartedActivities();
        edit.findViewById(R.id.tv_header_right).performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The logout and dialog are checked only after MainActivity handles this intent, so it
        // must be set up first.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertNull(Controller.getInstance(RuntimeEnvironment.getApplication()).getUser());
        // The dialog's content id comes from the luyoutools library's R, not the app's.
        TextView content = ShadowDialog.getLatestDialog().findViewById(com.ds.luyoutools.R.id.content);
        assertTrue(content.getText().toString().contains("在其他设备上登录"));
    }
}
