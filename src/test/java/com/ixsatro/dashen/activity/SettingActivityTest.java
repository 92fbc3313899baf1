/*
 * Drives the settings screen end to end under Robolectric after logging in an account through the
 * shared test base. The first test clicks each setting and checks what it leaves behind: the
 * intent it starts, the preference it writes, the file it deletes or the dialog it shows. The
 * second test re-creates the activity while a tagged dialog fragment is showing. It then checks
 * that the new fragment manager no longer holds that fragment.
 */
package com.ixsatro.dashen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.Button;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.dashen.Controller;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AccountAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Settings: about, update download, 3G switch, clearing caches, switching user and logging out. */
public class SettingActivityTest extends AccountAppTest {

    @Test
    public void runsEachSettingThenLogsOut() throws Exception {
        // A logged-in user is needed because the last step checks that quitting clears the
        // controller's user to null.
        login("zhanghu_wode");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.about_us).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each later check
        // reads only the intent started by the click just before it.
        assertTrue(shadowOf(setting).getNextStartedActivity().getStringExtra("url").endsWith("/mobile/about"));

        setting.findViewById(R.id.can_play_by_3g).performClick();
        assertTrue(GPreferencesUtils.getBoolean(setting, "3gcanplayvideo", false));

        // The log file is created in the player log directory first so that cache clearing has
        // something to delete; createNewFile returning true proves the file was not already there.
        File log = new File(SDCardFileObserver.getPlayerLogDir(setting), "play.log");
        assertTrue(log.createNewFile());
        setting.findViewById(R.id.tv_clear_cache).performClick();
        // Clearing happens only after the confirm button in the latest dialog is pressed, so the
        // file's absence is checked after that click.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(log.exists());

        setting.findViewById(R.id.check_update).performClick();
        // The update check completes asynchronously, so the test waits until a fragment tagged
        // "tipDialog" is added before reading its dialog.
        waitUntil(() -> setting.getFragmentManager().findFragmentByTag("tipDialog") != null);
        DialogFragment update = (DialogFragment) setting.getFragmentManager().findFragmentByTag("tipDialog");
        Button download = update.getDialog().findViewById(R.id.version_update_download_btn);
        download.performClick();
        // The first click starts the download; the same button later shows the install label, and
        // only then does a second click start the install intent.
        waitUntil(() -> "立即安装".contentEquals(download.getText()) && download.isShown());
        download.performClick();
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent is a VIEW action whose data path ends with the downloaded apk name.
        assertTrue(install.getData().getPath().endsWith("ksl-update.apk"));

        setting.findViewById(R.id.switch_user).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.btn_quit).performClick();
        assertTrue(setting.isFinishing());
        assertNull(Controller.getInstance(RuntimeEnvironment.getApplication()).getUser());
    }

    /** The feedback and update dialogs close, and the screen stays, when settings are re-created while one shows. */
    @Test
    public void closesItsDialogsWhenRecreated() throws Exception {
        login("zhanghu_wode");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.get().findViewById(R.id.user_feedback).performClick();
        // The feedback dialog is tagged "tipsDialog" and the update dialog "tipDialog"; the tags
        // differ by one letter, so each lookup finds only its own dialog.
        waitUntil(() -> controller.get().getFragmentManager().findFragmentByTag("tipsDialog") != null);
        controller.recreate();
        // Idling the main looper runs the work posted during re-creation before the fragment
        // manager is checked.
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("tipsDialog"));

        controller.get().findViewById(R.id.check_update).performClick();
        waitUntil(() -> controller.get().getFragmentManager().findFragmentByTag("tipDialog") != null);
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("tipDialog"));
    }
}
