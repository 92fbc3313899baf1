/*
 * Form for applying to be an expert. The user types content and a QQ number, and submit sends both
 * as a feed through HttpHelper, then closes the page without waiting for a reply. init runs from
 * onActivityDisplayFinished: it sets the title bar text, routes taps on the back area and on the
 * right-hand submit text to onClick, and opens the keyboard on the content field.
 */
package com.seldaro.yxgllib.ui.fragment;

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
import com.seldaro.yxgllib.utils.NetworkInfoManager;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

public class ApplyZhuanJiaFragment extends NewBaseActivity implements View.OnClickListener {
	private ImageView ivLogo;
	private TextView tvTitle;
	private TextView tvRight;
	private LinearLayout llLogo;
	private EditText edtQQ;
	private EditText edtContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_apply_zhuanjia);
		setConvertView(R.id.apply_expert_parent);
	};

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
	}

	private void init() {
		mPageName = "ApplyZhuanJiaFragment";
		findViewById(R.id.llLogo).setOnClickListener(this);
		tvTitle = (TextView) findViewById(com.ds.luyoutools.R.id.title);
		tvRight = (TextView) findViewById(R.id.tvRight);
		llLogo = (LinearLayout) findViewById(R.id.llLogo);
		edtContent = (EditText) findViewById(R.id.edtContent);
		edtQQ = (EditText) findViewById((R.id.edtQQ));

		tvTitle.setText(R.string.bbs_apply_zhuanjia);
		tvRight.setText(R.string.submit);
		tvRight.setOnClickListener(this);
		llLogo.setOnClickListener(this);
		Utils.showSoftKeyBoard(edtContent);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Hide the keyboard opened in init when the page goes to the background. Before init
		// there is no field yet.
		if (edtContent != null) {
			Utils.hideSoftKeyBoard(edtContent);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back area hides the keyboard for both fields before closing, so it does not stay
		// open once the page is gone.
		if (id == R.id.llLogo) {
			Utils.hideSoftKeyBoard(edtContent);
			Utils.hideSoftKeyBoard(edtQQ);
			finish();
		} else if (id == R.id.tvRight) {
			submit();
		}
	}

	private void submit() {
		String content = edtContent.getText().toString();
		String qq = edtQQ.getText().toString();
		// Neither field is trimmed, so text made only of spaces passes. Each failed check returns
		// before finish, which leaves the form open for correction.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(getContext(), "内容不能为空", Toast.LENGTH_SHORT);
			return;
		} else if(TextUtils.isEmpty(qq)){
			ToastUtil.showToast(getContext(), "QQ不能为空", Toast.LENGTH_SHORT);
			return;
		} else if (NetworkInfoManager.getNetWorkType(getContext()) < 0) {
			ToastUtil.showToast(getContext(), R.string.network_error, Toast.LENGTH_SHORT);
			return;
		} else {
			// The toast is shown and finish runs right after the send, which is why
			// handleHttpResponse has nothing to do.
			ToastUtil.showToast(getContext(), R.string.bbs_detail_apply_err, Toast.LENGTH_SHORT);
			HttpHelper.sendFeed(mHandler, content, qq,2);
		}
		finish();
	}

	@Override
	public void handleHttpResponse(Message msg) {
		
	}
}
