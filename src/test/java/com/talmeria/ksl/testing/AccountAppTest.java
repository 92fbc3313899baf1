package com.talmeria.ksl.testing;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talmeria.ksl.R;

/** Base of the account tests: types into MultiEditTexts. */
public abstract class AccountAppTest extends AppTest {

    /** Types into the shown field of the MultiEditText id. */
    protected static void type(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        EditText plain = field.findViewById(R.id.et_input);
        (plain.getVisibility() == View.VISIBLE ? plain : (EditText) field.findViewById(R.id.et_pw_input)).setText(text);
    }
}
