/*
 * Collects one love account (QQ or WeChat type, sex, account, nickname and info) and submits it
 * for the game id passed in the intent. It also keeps the unsent input as a draft in the app
 * settings between visits. Views are wired only in onActivityDisplayFinished, and initDraft then
 * refills them from the saved draft. The title's right button calls toOver(true) to send the
 * request, and handleHttpResponse handles the reply to command 23. onPause calls toOver(false) to
 * save or clear the draft.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto.NewLoveAccountSC;
import CSProtocol.CSProto.eCommRet;
import CSProtocol.CSProto.eLoveAccount;
import CSProtocol.CSProto.eSex;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.NetworkInfoManager;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.engine.MainHandler;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

/**
 * 添加恋爱账号
 */
public class LoveAccountAddFragment extends NewBaseActivity implements View.OnClickListener {
	/**
	 * Intent extra that carries the game id, which is forwarded unchanged in the add request.
	 */
	public static final String KEY_GAMEID = "key_gameId";

	private ImageView ivQQ, ivWeixin;
	/**
	 * Selected account type, set to QQ in init and changed by the QQ/WeChat rows or by a restored
	 * draft.
	 */
	private eLoveAccount accountType;

	private ImageView ivNan, ivNv;
	/**
	 * Selected sex, set to female in init and changed by the sex rows or by the draft.
	 */
	private eSex sexType;

	private EditText etAccount, etNickName, etInfo;

	/**
	 * Game id from the intent, or 0 when the extra is absent.
	 */
	private int mGameId;

	private RelativeLayout rlMore;

	/**
	 * Text snapshot taken by toOver each time it runs.
	 */
	private String account, nickName, info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_account_add);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		initArugment();
		init();
	}

	private void initArugment() {
		if (getIntent() != null) {
			mGameId = getIntent().getIntExtra(KEY_GAMEID, 0);
		}
	}

	/**
	 * Compares the configured game id with 76; init relabels the account input and hides WeChat
	 * when this is true.
	 */
	private boolean isMHXY() {
		return AppEngine.getInstance().getAppConfig().getGameID() == 76;
	}

	private void init() {
		initTitleBar();
		findViewById(R.id.llQQ).setOnClickListener(this);
		findViewById(R.id.llWeixin).setOnClickListener(this);
		findViewById(R.id.llNan).setOnClickListener(this);
		findViewById(R.id.llNv).setOnClickListener(this);

		ivQQ = (ImageView) findViewById(R.id.ivQQ);
		ivWeixin = (ImageView) findViewById(R.id.ivWeixin);
		// These defaults are set before initDraft, which may override them.
		accountType = eLoveAccount.E_LoveAccountType_QQ;
		ivNan = (ImageView) findViewById(R.id.ivNan);
		ivNv = (ImageView) findViewById(R.id.ivNv);
		sexType = eSex.E_Sex_F;

		etAccount = (EditText) findViewById(R.id.etAccount);
		etNickName = (EditText) findViewById(R.id.etNickName);
		etInfo = (EditText) findViewById(R.id.etInfo);

		if (isMHXY()) {
			// INVISIBLE rather than GONE, so the hidden row still takes up its space.
			findViewById(R.id.llWeixin).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.tv_QQ)).setText("课程Id");
			etAccount.setHint("请输入课程Id号");
		} else {
			((TextView) findViewById(R.id.tvInputAccount)).setText(Html.fromHtml(getResources().getString(R.string.love_account_add_input_account_land)));
		}

		// Runs last because it writes into the image views and edit texts found above.
		initDraft();
	}

	private void initTitleBar() {
		LinearLayout logoBtn = (LinearLayout) findViewById(R.id.llLogo);
		logoBtn.setOnClickListener(this);

		TextView tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setText(R.string.over);
		tvRight.setOnClickListener(this);

		TextView titleTv = (TextView) findViewById(com.ds.luyoutools.R.id.title);
		titleTv.setText(R.string.love_account_add);
	}

	@Override
	public void handleHttpResponse(Message msg) {
		// Dismissed for every message, so the dialog also closes when checkNetworkMsg rejects the
		// message.
		removeProgressDialog();
		if (checkNetworkMsg(msg)) {
			switch (msg.arg1) {
			case 23:
				NewLoveAccountSC sc = (NewLoveAccountSC) msg.obj;
				if (sc != null) {
					if (sc.getRet() == eCommRet.Succ) {
						ToastUtil.showToast(getContext(), "添加帐号成功", Toast.LENGTH_SHORT);
						etAccount.setText("");
						etNickName.setText("");
						etInfo.setText("");
						// The draft is reset before finish. The onPause that finishing triggers
						// then sees all three fields empty and writes 0 again instead of saving a
						// draft.
						AppEngine.getInstance().getSettings().setLoveDraftType(0);
						finish();
					} else if (sc.getRet() == eCommRet.Save1) {
						// The keyboard is reopened on the account field after 100 ms, so the user
						// can change the duplicate account.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								Utils.showSoftKeyBoard(etAccount);
							}
						}, 100);
						ToastUtil.showToast(getContext(), "已添加过这个帐号", Toast.LENGTH_SHORT);
					} else {
						// 失败
						int result = MainHandler.getResultData(msg);
						MainHandler.showFaultToast(getContext(), result);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Draft type 0 means there is no draft. A nonzero type other than 1 or 2 keeps the default
	 * account type but still restores the text fields. Sex 1 gives male and 2 gives female; any
	 * other value keeps the female default.
	 */
	private void initDraft() {
		// 恋爱草稿
		int type = AppEngine.getInstance().getSettings().getLoveDraftType();
		if (type != 0) {
			// 1、QQ,2、微信
			if (type == 1) {
				accountType = eLoveAccount.E_LoveAccountType_QQ;
				changeAccountTypePic();
			} else if (type == 2) {
				accountType = eLoveAccount.E_LoveAccountType_WX;
				changeAccountTypePic();
			}
			etAccount.setText(AppEngine.getInstance().getSettings().getLoveDraftAccount());

			// 1、男,2、女
			int sex = AppEngine.getInstance().getSettings().getLoveDraftSex();
			if (sex == 1) {
				sexType = eSex.E_Sex_M;
				changeSexTypePic();
			} else if (sex == 2) {
				sexType = eSex.E_Sex_F;
				changeSexTypePic();
			}

			etNickName.setText(AppEngine.getInstance().getSettings().getLoveDraftNickName());
			etInfo.setText(AppEngine.getInstance().getSettings().getLoveDraftInfo());
		}
	}

	/**
	 * Checks one image and unchecks the other; if the type is neither value, both images stay as
	 * they are.
	 */
	private void changeAccountTypePic() {
		if (accountType == eLoveAccount.E_LoveAccountType_QQ) {
			ivQQ.setImageResource(R.drawable.love_check_yes);
			ivWeixin.setImageResource(R.drawable.love_check_no);
		} else if (accountType == eLoveAccount.E_LoveAccountType_WX) {
			ivWeixin.setImageResource(R.drawable.love_check_yes);
			ivQQ.setImageResource(R.drawable.love_check_no);
		}
	}

	private void changeSexTypePic() {
		if (sexType == eSex.E_Sex_F) {
			// 女
			ivNv.setImageResource(R.drawable.love_check_yes);
			ivNan.setImageResource(R.drawable.love_check_no);
		} else if (sexType == eSex.E_Sex_M) {
			// 男
			ivNan.setImageResource(R.drawable.love_check_yes);
			ivNv.setImageResource(R.drawable.love_check_no);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvRight) {
			toOver(true);
		} else if (id == R.id.llLogo) {
			finish();
		} else if (id == R.id.llQQ) {
			accountType = eLoveAccount.E_LoveAccountType_QQ;
			// The hint changes only on a tap, so the first hint comes from the layout or from the
			// isMHXY branch in init.
			etAccount.setHint("请输入QQ号");
			changeAccountTypePic();
		} else if (id == R.id.llWeixin) {
			accountType = eLoveAccount.E_LoveAccountType_WX;
			etAccount.setHint("请输入微信号");
			changeAccountTypePic();
		} else if (id == R.id.llNan) {
			sexType = eSex.E_Sex_M;
			changeSexTypePic();
		} else if (id == R.id.llNv) {
			sexType = eSex.E_Sex_F;
			changeSexTypePic();
		}
	}

	/**
	 * isOver true means submit, and false means save the draft from onPause. An empty account
	 * blocks only the submit: with false, an empty account still reaches the draft branch.
	 */
	private void toOver(boolean isOver) {
		account = etAccount.getText().toString();

		// 帐号没有东西,不保存草稿
		if (TextUtils.isEmpty(account) && isOver) {
			ToastUtil.showToast(getContext(), R.string.love_account_account_none_tip, Toast.LENGTH_LONG);
		} else {
			nickName = etNickName.getText().toString();
			info = etInfo.getText().toString();

			if (isOver) {
				// 上传服务器
				if (NetworkInfoManager.getNetWorkType() < 0) {
					Utils.showGlobleToast(AppEngine.getInstance().getContext().getString(R.string.network_error), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
				} else {
					showProgressDialog(R.string.loading_tip);
					MobclickAgent.onEvent(getContext(), "19");
					HttpHelper.sendLoveAccountAdd(mHandler, accountType, account, sexType, nickName, info, mGameId);
				}
			} else {
				// The draft is cleared only when all three fields are empty. For example, an empty
				// account with the nickname "a" is still saved.
				if (TextUtils.isEmpty(account) && TextUtils.isEmpty(nickName) && TextUtils.isEmpty(info)) {
					// 里面都没有东西,不保存草稿
					AppEngine.getInstance().getSettings().setLoveDraftType(0);
				} else {
					// 保存草稿
					ToastUtil.showToast(getContext(), "已保存草稿", Toast.LENGTH_LONG);
					// 跳转页隐藏的时候保存草稿
					AppEngine.getInstance().getSettings().setLoveDraftType(accountType.getNumber());
					AppEngine.getInstance().getSettings().setLoveDraftAccount(account);
					AppEngine.getInstance().getSettings().setLoveDraftSex(sexType.getNumber());
					AppEngine.getInstance().getSettings().setLoveDraftNickName(nickName);
					AppEngine.getInstance().getSettings().setLoveDraftInfo(info);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// etInfo is null when the screen pauses before init has run; without this check toOver
		// would dereference null views.
		if (etInfo == null) {
			return;
		}
		Utils.hideSoftKeyBoard(etInfo);
		toOver(false);
	}
}
