/*
 * Edits every profile field of account 13800000053 in one EditMyInfoAcitivity, then checks that a
 * second instance loads them back. Avatar and grade go through activities started for a result,
 * and the test feeds those results back by hand. The help link opens ForumActivity. Sex and
 * nickname go through dialogs, and the tag through a popup wheel. Saving with the header button
 * finishes the page with RESULT_OK. The second instance then shows the saved name, sex, grade, tag
 * and signature, and the avatar is checked in the users row.
 */
package com.ixsatro.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixsania.activity.SelectGradeActivity;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.common.view.wheel.WheelView;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.AccountAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

/** Edit my profile: avatar, sex, grade, tags, signature and nickname; the level explanation opens. */
public class EditMyInfoAcitivityTest extends AccountAppTest {

    /**
     * Returns the shown text of the TextView with the given id in a, as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editsAndSavesTheProfile() throws Exception {
        login("13800000053");
        EditMyInfoAcitivity edit = Robolectric.buildActivity(EditMyInfoAcitivity.class).setup().get();
        waitUntil(() -> text(edit, R.id.tv_user_name).equals("改资料同学"));
        assertEquals("", text(edit, R.id.et_signature)); // no signature yet: the placeholder is only a hint
        edit.findViewById(R.id.tv_ask).performClick();
        // The help page's last loaded URL is taken from the web view inside ForumActivity.
        String explain = shadowOf((WebView) next(ForumActivity.class).findViewById(R.id.webView)).getLastLoadedUrl();
        // The \A delimiter makes next return the whole stream, so the check searches the full page
        // for <h1>说明</h1>.
        assertTrue(new Scanner(new URL(explain).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<h1>说明</h1>"));

        edit.findViewById(R.id.cv_user_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The picked image comes back as a content URI, after which the page starts a crop with
        // the CROP action.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries a 20 by 20 bitmap in its data extra.
        Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        edit.findViewById(R.id.sexTx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman).performClick();

        edit.findViewById(R.id.tvGrade).performClick();
        ShadowActivity.IntentForResult grade = shadowOf(edit).getNextStartedActivityForResult();
        SelectGradeActivity select = Robolectric.buildActivity(SelectGradeActivity.class, grade.intent).setup().get();
        GridView grid = select.findViewById(R.id.lvContent);
        // Item 8 is clicked with a view from the adapter, and the saved grade later reads 初二.
        grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 8);
        // The grade screen's own result code and intent are handed back.
        shadowOf(edit).receiveResult(grade.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // Opens the label popup, whose wheel is set to item 2, which is later read back as 幽默.
        edit.findViewById(R.id.signLabel1).performClick();
        ((WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_label1)).setCurrentItem(2);
        ((EditText) edit.findViewById(R.id.et_signature)).setText("每天进步");

        edit.findViewById(R.id.tv_user_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_dialog_input_edit)).setText("新资料同学");
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_dialog_confirm_btn).performClick();
        // The rename is confirmed by its toast before the page is saved.
        waitToast(R.string.edit_nick_success);

        edit.findViewById(R.id.tv_header_right).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        EditMyInfoAcitivity again = Robolectric.buildActivity(EditMyInfoAcitivity.class).setup().get();
        waitUntil(() -> text(again, R.id.tv_user_name).equals("新资料同学"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lady), text(again, R.id.sexTx));
        assertEquals("初二", text(again, R.id.tvGrade));
        assertEquals("幽默", text(again, R.id.signLabel1));
        assertEquals("每天进步", text(again, R.id.et_signature));
        // The avatar is checked in the users row for uid 53, whose head_image_url must contain
        // /files/avatar-.
        assertTrue(row("users", "uid", 53).get("head_image_url").getAsString().contains("/files/avatar-"));
    }
}
