/*
 * Shows the course-picking dialog as a layout-less screen and turns the pick into an activity
 * result. The picked id and name go into the result Intent under "id" and "name" with RESULT_OK.
 * Every dismissal finishes the activity, so closing the dialog without a pick leaves the default
 * result.
 */
package com.ixsatro.tools.rec.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ixsatro.tools.streaming.widget.SelectGameDialog;

/**
 * 选择课程：弹出课程选择框，选中后返回 "name" 和 "id"
 */
public class SelectGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SelectGameDialog dialog = new SelectGameDialog(this);
        dialog.setResultCallBack(new SelectGameDialog.SelectGameResultCallBack() {
            @Override
            public void onSelectResult(long id, String name) {
                Intent data = new Intent();
                data.putExtra("name", name);
                data.putExtra("id", id);
                setResult(RESULT_OK, data);
                // setResult runs before dismiss because dismissing fires the listener that calls
                // finish().
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
