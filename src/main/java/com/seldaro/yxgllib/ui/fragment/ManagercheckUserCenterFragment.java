/*
 * Activity that shows one manager application and lets the user approve or reject it. onCreate
 * sets the layout and calls init, which reads the audit id, game id and game name from the intent,
 * looks up the views, wires the back, refuse and agree buttons and requests the application
 * detail. The detail reply fills the profile through RefreshManagerInfo, or switches to a failure
 * panel whose refresh button repeats the request. Refuse and agree send the decision through
 * HttpHelper. A successful decision reply updates the status area through setStatus and dispatches
 * UI event 1047 on approval or 1048 otherwise.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

public class ManagercheckUserCenterFragment extends NewBaseActivity {

    public static final String KEY_AUDIT_ID = "audit_id";
    public static final String KEY_GAME_NAME = "game_name";
    public static final String KEY_GAME_ID = "game_id";
    private ImageView mBack;
    private int mAuditId;
    private String mGameName;
    private TextView mStatus;
    private TextView mRefus;
    private TextView mAgree;
    private int mGameId;
    private ImageView mLevel;
    private ImageView mSex;
    private TextView mTime;
    private TextView mAuthor;
    private TextView mQqNum;
    private TextView mApplyReason;
    private HeadView mHeadView;
    private LinearLayout mRealUI;
    private LinearLayout mFailedUI;
    private TextView mRefresh;
    private String mAuthorName;

    @Override
    public void handleHttpResponse(Message msg) {
        // When checkNetworkMsg passes, arg1 names the command and obj the decoded reply; otherwise
        // obj is the command as an Integer.
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 1611) {
                CSProto.GameGetApplicationDetailSC sc = (CSProto.GameGetApplicationDetailSC) msg.obj;
                // Only ret number 1 counts as success; anything else, including a null reply,
                // shows the system-error toast and the failure panel.
                if (sc != null && sc.getRet().getNumber() == 1) {
                    RefreshManagerInfo(sc.getItem());
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.sys_error), Toast.LENGTH_LONG);
                    showFailView();
                }
            } else if (msg.arg1 == 1608) {
                CSProto.GameReplyApplicationSC sc = (CSProto.GameReplyApplicationSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    // Approval shows a fixed confirmation toast and dispatches 1047, which both
                    // list fragments listen for. Any other status dispatches 1048, which only
                    // ManagerCheckFragment listens for.
                    if (sc.getStatus() == CSProto.eApplyStatus.APPLY_STATUS_APPROVED) {
                        ToastUtil.showToast(getContext(), "任命区管成功！", Toast.LENGTH_LONG);

                        Message message = AppEngine.getInstance().getEventDispatcher()
                                .obtainMessage(1047);
                        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                    } else {
                        Message message = AppEngine.getInstance().getEventDispatcher()
                                .obtainMessage(1048);
                        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                    }
                    setStatus(sc.getStatus());
                } else if(sc != null && sc.getRet().getNumber() == 19){
                    ToastUtil.showToast(getContext(), getString(R.string.manager_num_up_tolimit), Toast.LENGTH_SHORT);
                }
            }
        } else {
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                if (cmd == 1611) {
                    ToastUtil.showToast(getContext(), getString(R.string.network_erro), Toast.LENGTH_SHORT);
                    showFailView();
                } else if (cmd == 1608) {
                    ToastUtil.showToast(getContext(), getString(R.string.network_erro), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_check_user_center_layout);
        init();
    }

    private void initArguments() {
        if (getIntent() != null) {
            mGameName = getIntent().getStringExtra(KEY_GAME_NAME);
            // A missing extra gives 0 for either id, and that 0 is sent as is in the requests.
            mAuditId = getIntent().getIntExtra(KEY_AUDIT_ID, 0);
            mGameId = getIntent().getIntExtra(KEY_GAME_ID, 0);
        }
    }

    private void init() {
        initArguments();
        mBack = (ImageView) findViewById(R.id.ivBack);
        mHeadView = (HeadView) findViewById(R.id.headView);
        mAuthor = (TextView) findViewById(R.id.name);
        mSex = (ImageView) findViewById(R.id.sex);
        mLevel = (ImageView) findViewById(R.id.level);
        mTime = (TextView) findViewById(R.id.time);
        mQqNum = (TextView) findViewById(R.id.qqNum);
        mApplyReason = (TextView) findViewById(R.id.applyReason);
        mRefus = (TextView) findViewById(R.id.refuse);
        mAgree = (TextView) findViewById(R.id.agree);
        mStatus = (TextView) findViewById(R.id.status);
        mRealUI = (LinearLayout) findViewById(R.id.realUI);
        mFailedUI = (LinearLayout) findViewById(R.id.failedUi);
        mRefresh = (TextView) findViewById(R.id.refresh);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setManagerStatus(CSProto.eApplyStatus.APPLY_STATUS_REJECTED);
            }
        });
        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setManagerStatus(CSProto.eApplyStatus.APPLY_STATUS_APPROVED);
            }
        });
        loadManagerInfo();
    }

    private void setManagerStatus(CSProto.eApplyStatus auditStatus) {
        // The decision is keyed by both the audit id and the game id, and its reply comes back to
        // handleHttpResponse as command 1608.
        HttpHelper.setManagerStatus(mHandler, mAuditId, mGameId, auditStatus);
    }

    private void loadManagerInfo() {
        HttpHelper.getManagerCheckUserCenter(mHandler, mAuditId);
    }

    /**
     * Approved, rejected and removed each show a fixed label and hide both buttons. Approved
     * leaves mStatus unselected while the other two select it. Any other status hides the label
     * and shows the buttons.
     */
    private void setStatus(CSProto.eApplyStatus auditStatus) {
        if (auditStatus == CSProto.eApplyStatus.APPLY_STATUS_APPROVED) {
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setSelected(false);
            mStatus.setText(R.string.apply_agreed);
            mRefus.setVisibility(View.GONE);
            mAgree.setVisibility(View.GONE);
        } else if (auditStatus == CSProto.eApplyStatus.APPLY_STATUS_REJECTED) {
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setSelected(true);
            mStatus.setText(R.string.apply_refused);
            mRefus.setVisibility(View.GONE);
            mAgree.setVisibility(View.GONE);
        } else if (auditStatus == CSProto.eApplyStatus.APPLY_STATUS_REMOVED) {
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setSelected(true);
            mStatus.setText(R.string.apply_cancle);
            mRefus.setVisibility(View.GONE);
            mAgree.setVisibility(View.GONE);
        } else {
            mStatus.setVisibility(View.GONE);
            mRefus.setVisibility(View.VISIBLE);
            mAgree.setVisibility(View.VISIBLE);
        }
    }

    private void showFailView() {
        mRealUI.setVisibility(View.GONE);
        mFailedUI.setVisibility(View.VISIBLE);
        // The listener is set again on each failure, replacing the earlier one, so a tap reloads
        // the detail for the current audit id.
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadManagerInfo();
            }
        });
    }

    private void RefreshManagerInfo(CSProto.ApplicationItem item) {
        // Showing the real panel first means a successful retry replaces the failure panel.
        mRealUI.setVisibility(View.VISIBLE);
        mFailedUI.setVisibility(View.GONE);
        mHeadView.setHead(item.getUserInfo().getUserHeadPic());
        // An empty user name falls back to "用户" followed by the user id; for example, user 42 with
        // no name is shown as 用户42.
        if(TextUtils.isEmpty(item.getUserInfo().getUserName()))
            mAuthorName = String.valueOf("用户" + item.getUserInfo().getUserId());
        else 
            mAuthorName = item.getUserInfo().getUserName();
        
        if(TextUtils.isEmpty(mAuthorName)){
            mAuthor.setText(String.format(getContext()
                    .getResources().getString(R.string.username_tips),
                    item.getUserInfo().getUserId()));
        }else{
            mAuthor.setText(mAuthorName);
        }
        /**
         * 性别
         */
        if (item.getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
            mSex.setImageResource(R.drawable.boy_icon);
        } else if (item.getUserInfo().getSex() == CSProto.eSex.E_Sex_F) {
            mSex.setImageResource(R.drawable.girl_icon);
        } else {
            mSex.setVisibility(View.GONE);
        }
        mQqNum.setText(String.valueOf(item.getQq()));
        // The application's own status decides whether the refuse and agree buttons are offered
        // when the screen opens.
        setStatus(item.getStatus());
        mApplyReason.setText(String.valueOf(item.getReason()));
    }
}
