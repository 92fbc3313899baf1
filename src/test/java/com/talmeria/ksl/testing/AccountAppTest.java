package com.talmeria.ksl.testing;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.User;
import com.talmeria.ksl.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the account tests (A1–A10): logs in as LoginActivity does, types into MultiEditTexts, waits for toasts. */
public abstract class AccountAppTest extends AppTest {

    protected static void login(String account, String password) {
        User user = new User();
        user.setUsername(account);
        user.setMobile(account);
        user.setUserpwd(password);
        user.setType("");
        user.setOpenid("");
        boolean[] done = {false};
        Request.getInstance(RuntimeEnvironment.getApplication()).login(user, r -> done[0] = r.isSuccess());
        waitUntil(() -> done[0]);
    }

    /** A user as the API stand-in stores it (tests change their own users there, as another device would). */
    protected static JsonObject serverUser(int uid) {
        synchronized (api) {
            for (JsonElement u : api.table("users")) {
                if (u.getAsJsonObject().get("uid").getAsInt() == uid) {
                    return u.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Types into the shown field of the MultiEditText id. */
    protected static void type(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        EditText plain = field.findViewById(R.id.et_input);
        (plain.getVisibility() == View.VISIBLE ? plain : (EditText) field.findViewById(R.id.et_pw_input)).setText(text);
    }

    protected static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitToast(int text) {
        waitToast(RuntimeEnvironment.getApplication().getString(text));
    }
}
