/*
 * Shows a form for reporting one item, which is picked by an id and a target type passed in intent
 * extras. active() puts both extras on the intent. onCreate inflates the layout, and init() reads
 * the extras back and wires the listeners. The three reason rows work as a single-choice group
 * that stores its pick in report_type. The confirm button sends the user id, target type, item id,
 * reason code and the optional extra text through mRequest.addReport, and a wait dialog stays up
 * until the callback answers.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;

public class ReportActivity extends BaseActivity {
    /**
     * Target-type codes for the type extra; the value from active() is sent unchanged as the
     * report's target type.
     */
    public static final int VIDEO_TYPE = 0;
    public static final int VIDEO_COMMENT_TYPE = 1;
    public static final int GAME_COMMENT_TYPE = 2;
    public static final int TRANSMIT_COMMENT_TYPE = 3;
    public static final int ACTIVITY_COMMENT_TYPE = 4;
    public static final int GRAPHIC_COMMENT_TYPE = 5;
    public static final int ANCHOR_TYPE = 6;
    /**
     * Shared by active() and initArgument(), so a key renamed in one place must be renamed in the
     * other.
     */
    private static final String EXTRA_ID = "report_id";
    private static final String EXTRA_TYPE = "type";
    private TextView mSure;
    private TextView mCancle;
    private ImageView mChooseAdvertising, mChoosePornography;
    private ImageView mChoosePolitical;
    private RelativeLayout mAdvertise, mPorno, mPolitical;
    private Controller mController;
    private EditText mSayMore;

    private int report_id;
    private int type;
    /**
     * Reason code of the chosen row, -1 until one is tapped; confirm refuses to submit while it is
     * -1. The rows set 0, 1 or 6.
     */
    private int report_type = -1;
    private String mFrom = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_fragment_layout);
        // init() must run after setContentView, because every findViewById inside it needs the
        // inflated layout.
        init();
    }

    /**
     * Caller entry point: both values travel as int extras and are read back in initArgument().
     */
    public static void active(Context context, int id, int type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Missing extras fall back to 0, so a launch without active() reports item 0 as VIDEO_TYPE.
     */
    private void initArgument() {
        mController = Controller.getInstance(getApplicationContext());
        Intent intent = getIntent();
        report_id = intent.getIntExtra(EXTRA_ID, 0);
        type = intent.getIntExtra(EXTRA_TYPE, 0);
        mFrom = intent.getStringExtra("from");
    }

    private void init() {
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_top_out);
        initArgument();
        mAdvertise = (RelativeLayout) findViewById(R.id.advertise);
        mPorno = (RelativeLayout) findViewById(R.id.porno);
        mPolitical = (RelativeLayout) findViewById(R.id.political);

        mChooseAdvertising = (ImageView) findViewById(R.id.chooseAdvertising);
        mChoosePornography = (ImageView) findViewById(R.id.choosePornography);
        mChoosePolitical = (ImageView) findViewById(R.id.choosePolitical);
        mSayMore = (EditText) findViewById(R.id.sayMore);
        // The text box's selected flag only marks it as the last thing tapped; each reason row and
        // cancel clear it again.
        mSayMore.setSelected(false);
        mSayMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSayMore.setSelected(true);
            }
        });

        mCancle = (TextView) findViewById(R.id.cancle);
        mSure = (TextView) findViewById(R.id.sure);
        mAdvertise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: tapping this row after the porno row flips the checkmarks and changes
                // report_type from 1 to 0.
                mChooseAdvertising.setSelected(true);
                mChoosePornography.setSelected(false);
                mChoosePolitical.setSelected(false);
                mSayMore.setSelected(false);
                report_type = 0;
            }
        });
        mPorno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChooseAdvertising.setSelected(false);
                mChoosePornography.setSelected(true);
                mChoosePolitical.setSelected(false);
                mSayMore.setSelected(false);
                report_type = 1;
            }
        });
        mPolitical.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChooseAdvertising.setSelected(false);
                mChoosePornography.setSelected(false);
                mChoosePolitical.setSelected(true);
                mSayMore.setSelected(false);
                // This row sends code 6, not 2, so the reason codes are not the row order.
                report_type = 6;
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSayMore.setSelected(false);
                ReportActivity.this.finish();
                // The transition is set right after finish() so the closing animation replaces the
                // default one.
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_top_out);
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is checked or sent unless checkLogin() returns true.
                if (checkLogin()) {
                    if (report_type == -1) {
                        ToastUtil.showToast(getApplicationContext(), R.string.choose_report_reason, Toast.LENGTH_SHORT);
                    } else {
                        showWaitDialog();
                        // Stays 0 when the controller holds no user, so the request is then sent
                        // with user id 0.
                        int userId = 0;
                        User user = mController.getUser();
                        if (user != null) {
                            userId = user.getUid();
                        }
                        // Trimmed, so blank or whitespace-only input is sent as an empty string
                        // and the extra text is optional.
                        String content = mSayMore.getText().toString().trim();
                        mRequest.addReport(userId, type, report_id, report_type, content,
                                new ResultCallback<SimpleResult>() {

                                    @Override
                                    public void onCallback(SimpleResult result) {
                                        // The dialog is hidden before branching, so it closes on
                                        // both success and failure.
                                        hideWaitDialog();
                                        if (result.isSuccess()) {
                                            ToastUtil.showToast(getApplicationContext(), "举报成功",
                                                    Toast.LENGTH_SHORT);
                                            finish();
                                        } else {
                                            // On failure the screen stays open with the reason
                                            // chosen, so the user can press confirm again.
                                            ToastUtil.showToast(getApplicationContext(), result.getMsg(ReportActivity.this.mContext), Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                    }
                }

            }
        });
    }

}
