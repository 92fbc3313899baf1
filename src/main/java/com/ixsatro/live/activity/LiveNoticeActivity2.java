/*
 * Shows the current user's application status for the anchor role, and lets them apply or reapply.
 * On creation it fills in the nickname and avatar from the local user and asks the server for the
 * verification status. A pending status (0) shows review text and loads a contact line. A rejected
 * status (2) keeps the record and shows the reapply button. Error codes 1185 and 1187 are handled
 * separately. The apply buttons open ApplyAnchorActivity2 for a result, and a RESULT_OK reply
 * closes this screen.
 */
package com.ixsatro.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CheckVerifiedResult;
import com.ixsatro.common.http.rs.ConfigResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.CheckVerified;
import com.ixsatro.common.model.Config;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.tools.streaming.activity.ApplyAnchorActivity2;
import com.talmeria.ksl.R;

public class LiveNoticeActivity2 extends BaseActivity {
    private TextView mBtnBack;//返回按钮
    private ImageView mIvUserIcon;//用户头像
    private TextView mTvNoAuthenticate;//未认证按钮
    private TextView mTvUserName;//用户昵称
    private Button mBtnApply;//申请主播按钮
    private TextView mTvApplyStatus;//申请状态
    private TextView mTvAuditingTimeTips;//申请多少时间内审核完
    private TextView mTvAuditingConnectTips;//申请审核联系方式
    private Button mBtnReApply;//重新申请主播按钮
    private TextView mTvAnchorRule;//主播规则
    /**
     * Set only when the status is 2, and passed to ApplyAnchorActivity2 by the reapply button; it
     * stays null in every other state.
     */
    private CheckVerified mCheckVerified;//解析数据

    private Controller mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initListener and initData
        // depend on the fields that initView fills.
        setContentView(R.layout.activity_live_notice2);
        initView();
        initListener();
        initData();
    }

    public static void active(Context context) {
        Intent intent = new Intent(context, LiveNoticeActivity2.class);
        context.startActivity(intent);
    }

    /**
     * The opener gets its result in its own onActivityResult; onBackPressed always sets RESULT_OK
     * before closing.
     */
    public static void activeForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, LiveNoticeActivity2.class);
        context.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        mBtnBack = (TextView) findViewById(R.id.tv_back);
        mIvUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        mTvNoAuthenticate = (TextView) findViewById(R.id.tv_no_authenticate);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mBtnApply = (Button) findViewById(R.id.btn_apply_anchor);
        mTvApplyStatus = (TextView) findViewById(R.id.tv_apply_status);
        // The status, tips and reapply views start hidden; checkData or the error branch later
        // reveals only the ones that match the server's answer.
        mTvApplyStatus.setVisibility(View.GONE);
        mTvAuditingTimeTips = (TextView) findViewById(R.id.tv_auditing_time_tips);
        mTvAuditingTimeTips.setVisibility(View.GONE);
        mTvAuditingConnectTips = (TextView) findViewById(R.id.tv_auditing_connect_tips);
        mTvAuditingConnectTips.setVisibility(View.GONE);
        mBtnReApply = (Button) findViewById(R.id.btn_reapply_anchor);
        mBtnReApply.setVisibility(View.GONE);
        mTvAnchorRule = (TextView) findViewById(R.id.tv_anchor_rule);
    }

    private void initListener() {
        mBtnBack.setOnClickListener(this);
        mBtnApply.setOnClickListener(this);
        mTvAnchorRule.setOnClickListener(this);
        mBtnReApply.setOnClickListener(this);
    }

    private void initData() {
        // The wait dialog is shown before the request and hidden at the end of the callback, so
        // every branch dismisses it.
        showWaitDialog();
        mController = Controller.getInstance(getApplicationContext());
        User user = mController.getUser();
        // The status is checked for the uid of the user held by Controller.
        mRequest.checkVerified(user.getUid(), new ResultCallback<CheckVerifiedResult>() {
            @Override
            public void onCallback(CheckVerifiedResult result) {
                if (result.isSuccess()) {
                    CheckVerified checkVerified = result.getResult_data();
                    checkData(checkVerified);
                } else {
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                    } else {
                        // Codes other than 1185 and 1187 only show the server message as a toast.
                        if (result.getResult_code() == 1185) {
                            // 用户主播权限被关闭
                            mBtnApply.setVisibility(View.GONE);
                            mTvApplyStatus.setVisibility(View.VISIBLE);
                            mTvAuditingConnectTips.setVisibility(View.GONE);
                            mTvAuditingTimeTips.setVisibility(View.VISIBLE);
                            mBtnReApply.setVisibility(View.GONE);
                            mTvApplyStatus.setTextColor(Color.RED);
                            mTvApplyStatus.setText("因违反良师规范，您的良师权限已被禁用");
                            mTvAuditingTimeTips.setText("详情请见考上了官网公告");
                        } else if (result.getResult_code() == 1187) {
                            // For 1187 a login is sent with the user from GameShowApp and its
                            // response is ignored; the screen then closes and the server message
                            // is shown.
                            login();
                            finish();
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }
                }
                hideWaitDialog();
            }
        });
        // The nickname and avatar are filled at once from the local user and do not wait for the
        // status response; the avatar size is 49 dp converted to pixels.
        mTvUserName.setText(user.getNick());
        ImageUtils.getImageLoader().displayImage(user.getHead_image_url(), mIvUserIcon, ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 49)));
    }

    private void login() {
        GameShowApp app = (GameShowApp) getApplication();
        User user = app.getUser_2();
        mRequest.login(user, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {

            }
        });
    }

    private void checkData(CheckVerified checkVerified) {
        String status = checkVerified.getVerified_anchor();
        LogUtils.d("System.out", "status = " + status);
        // The status arrives as a string and is converted with StringUtils.toInt, so "2" goes to
        // the rejected case. Any value other than 0 and 2 falls to default and leaves the initial
        // layout with only the apply button visible.
        switch (StringUtils.toInt(status)) {
            case 0://审核中
                mBtnApply.setVisibility(View.GONE);
                mTvApplyStatus.setVisibility(View.VISIBLE);
                mTvAuditingTimeTips.setVisibility(View.VISIBLE);
                mTvAuditingConnectTips.setVisibility(View.VISIBLE);
                mBtnReApply.setVisibility(View.GONE);
                mTvApplyStatus.setTextColor(Color.GREEN);
                mTvApplyStatus.setText("良师申请审核中");
                mTvAuditingTimeTips.setText("我们会在三个工作日内处理完毕");
                // The contact line is filled later by the config response; code 0 selects the
                // pending-review wording.
                getQQConfig(0);
                break;
            case 2:
                // Kept so that the reapply button can hand this rejected record to the apply
                // screen.
                mCheckVerified = checkVerified;
                mBtnApply.setVisibility(View.GONE);
                mTvApplyStatus.setVisibility(View.VISIBLE);
                mTvAuditingTimeTips.setVisibility(View.GONE);
                mTvAuditingConnectTips.setVisibility(View.GONE);
                mTvApplyStatus.setTextColor(Color.RED);
                // The rejection text comes from the message on the returned record.
                mTvApplyStatus.setText(checkVerified.getMsg());
                mBtnReApply.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Requests config with argument 1 and reads getQq(). A non-empty value is formatted into
     * applying_living_qq_group when code is 0, or into live_sealed_connect for any other code. An
     * empty value or a failed request hides the contact line. The only caller here passes 0.
     */
    public void getQQConfig(final int code) {
        mRequest.getConfig(1, new ResultCallback<ConfigResult>() {
            @Override
            public void onCallback(ConfigResult result) {
                if (result.isSuccess()) {
                    Config config = result.getResult_data();
                    String QQ = config.getQq();
                    if (!TextUtils.isEmpty(QQ)) {
                        if (code == 0) {
                            mTvAuditingConnectTips.setText(getString(R.string.applying_living_qq_group, QQ));
                        } else {
                            mTvAuditingConnectTips.setText(getString(R.string.live_sealed_connect, QQ));
                        }
                        mTvAuditingConnectTips.setVisibility(View.VISIBLE);
                    } else {
                        mTvAuditingConnectTips.setVisibility(View.GONE);
                    }
                } else {
                    LogUtils.e("get Config failed");
                    mTvAuditingConnectTips.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBtnBack) {
            onBackPressed();
        } else if (v == mBtnApply) {
            // A fresh application passes a null record, while the reapply button passes
            // mCheckVerified; both launches use request code 0.
            ApplyAnchorActivity2.activeForResult(this, null, 0);
        } else if (v == mTvAnchorRule) {
            showAnchorRule();
        } else if (v == mBtnReApply) {
            ApplyAnchorActivity2.activeForResult(this, mCheckVerified, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK tells an opener that used activeForResult that the screen was closed normally.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        finish();
    }

    private void showAnchorRule() {
        ForumActivity.active(mContext, Constants.WAP_HOST + "/anchor/anchor_rule", getString(R.string.live_anchor_rule));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so when the apply screen returns OK this screen closes as
        // well; the request code is not checked.
        if (resultCode == -1) {
            finish();
        }
    }
}
