/*
 * Form for applying to manage a game's area. The user enters a reason and a QQ number, and
 * sunmitApply validates both before sending the request through HttpHelper with the steward
 * position. The game id and name come from the intent, and the name is used only in the success
 * text. handleHttpResponse closes the progress dialog. On success it replaces the pending layout
 * with the success layout and hides the submit button, so the form cannot be sent again from this
 * page.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

public class ApplyToBeManagerFragment extends NewBaseActivity {
	private ImageView mBack;
	private TextView mSubmit;
	public static final String KEY_GAME_ID = "game_id";
	public static final String KEY_GAME_NAME = "game_name";
	private TextView mCheckSpecialArea;
	private int mGameId;
	private String mGameName;
	/** 输入理由 **/
	private EditText mInputReason;
	/** 输入的QQ **/
	private EditText mQqNum;
	/** 审核中的布局 **/
	private LinearLayout mApplying;
	/** 审核成功的布局 **/
	private LinearLayout mApplySuc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_tobe_manager_layout);
		setConvertView(R.id.apply_to_be_manager_parent);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
	}

	private void initArgument() {
		if (getIntent() != null) {
			// Missing extras leave mGameId at 0 and mGameName null.
			mGameId = getIntent().getIntExtra(KEY_GAME_ID, 0);
			mGameName = getIntent().getStringExtra(KEY_GAME_NAME);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		initArgument();
		mBack = (ImageView) findViewById(R.id.ivBack);
		mSubmit = (TextView) findViewById(R.id.submit);
		mInputReason = (EditText) findViewById(R.id.inputReason);
		mQqNum = (EditText) findViewById(R.id.qqNum);
		mApplying = (LinearLayout) findViewById(R.id.applying);
		mApplySuc = (LinearLayout) findViewById(R.id.applySuc);
		mCheckSpecialArea = (TextView) findViewById(R.id.checkSpecialArea);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sunmitApply();
			}
		});

	}

	/** 提交申请 **/
	private void sunmitApply() {
		// The checks run in order and stop at the first failure: reason present, QQ present,
		// length 5 to 15, then digits only. For example, "1234" fails on length with
		// not_empty_user_user_qq, and "12345a" passes the length check but gets input_only_number.
		if (TextUtils.isEmpty(mInputReason.getText().toString().trim())) {
			ToastUtil.showToast(getApplicationContext(), getString(R.string.must_input_apply_reason), Toast.LENGTH_SHORT);
		} else {
			String qqNum = mQqNum.getText().toString().trim();
			if (TextUtils.isEmpty(qqNum)) {
				ToastUtil.showToast(getApplicationContext(), getString(R.string.must_input_qq_num), Toast.LENGTH_SHORT);
			} else if (!TextUtils.isEmpty(qqNum) && qqNum.length() >= 5 && qqNum.length() <= 15) {
				if (!TextUtils.isDigitsOnly(qqNum)) {
					ToastUtil.showToast(getApplicationContext(), getString(R.string.input_only_number),
							Toast.LENGTH_SHORT);
				}else{			
					showProgressDialog();
					// Guards the submit button against a second tap while the request is running.
					Utils.avoidDuplicateSubmit(mSubmit);
					if (TextUtils.isDigitsOnly(qqNum)) {
						HttpHelper.applyToBeManager(mHandler, mGameId, qqNum, mInputReason.getText().toString().trim(),CSProto.eGamePosition.GAME_POSITION_STEWARD);
					}
				}
				
			} else {
				ToastUtil.showToast(getApplicationContext(), getString(R.string.not_empty_user_user_qq),
						Toast.LENGTH_SHORT);
			}
		}

	}

	@Override
	public void handleHttpResponse(Message msg) {
		// Dismissed first, so the dialog closes for every response, whether it succeeded or not.
		removeProgressDialog();
		if (checkNetworkMsg(msg)) {
			// Only a reply with arg1 1607 is acted on; any other reply just closes the dialog.
			if (msg.arg1 == 1607) {
				CSProto.GameApplyManagerSC sc = (CSProto.GameApplyManagerSC) msg.obj;
				// Return code 1 is success. Codes 12 and 8 both show cant_apply_manager, and any
				// other code shows sys_error.
				if (sc != null && sc.getRet().getNumber() == 1) {
					mApplying.setVisibility(View.GONE);
					mApplySuc.setVisibility(View.VISIBLE);
					mSubmit.setVisibility(View.GONE);
					mCheckSpecialArea.setText(getContext().getString(R.string.apply_suc_special_area,
							mGameName));
				} else if (sc.getRet().getNumber() == 12) {
					ToastUtil.showToast(getApplicationContext(), getString(R.string.cant_apply_manager),
							Toast.LENGTH_LONG);
				} else if (sc.getRet().getNumber() == 8) {
					ToastUtil.showToast(getApplicationContext(), getString(R.string.cant_apply_manager),
							Toast.LENGTH_LONG);
				} else {
					ToastUtil.showToast(getApplicationContext(), getString(R.string.sys_error), Toast.LENGTH_LONG);
				}
			}
		} else if (msg.obj != null) {
			// When the network check fails, obj carries the command number as an Integer instead
			// of a reply.
			int cmd = (Integer) msg.obj;
			if (cmd == 1607) {
				ToastUtil.showToast(getApplicationContext(), getString(R.string.network_erro), Toast.LENGTH_LONG);
			}
		}
	}
}
