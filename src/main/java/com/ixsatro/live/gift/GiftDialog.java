/*
 * Shows a bottom-anchored dialog for picking a gift and a count, then sending it. The constructor
 * sets up the window, inflates the views and fills a horizontal strip with one ProductAdapter view
 * per stored gift. The adapter calls chooseGift when a gift is picked, which resets the count. The
 * count field takes no typing by default: tapping it opens a popup of preset counts from
 * GiftManager, and its non-positive-id entry switches the field to numeric input. Sending checks
 * selection, count and balance before calling the overridable onSendGift hook.
 */
package com.ixsatro.live.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.GiftNumberDesc;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.TaskWapActivity;
import com.ixsatro.dashen.adapter.ProductAdapter;
import com.ixsatro.live.adapter.GiftNumDescAdapter;
import com.talmeria.ksl.R;

import java.util.List;

/**
 * Acts as its own click, show and dismiss listener and as the adapter's gift-choice callback, so
 * all view events arrive through onClick and chooseGift.
 */
public class GiftDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener,
		DialogInterface.OnDismissListener, ProductAdapter.ChooseGiftCallBack {
	private static final String TAG = GiftDialog.class.getSimpleName();
	private View mRootView;

	private EditText mEdtGiftCount;
	private Button mBtnYbRecharge;
	private Button mBtnXdGet;
	private Button mBtnGive;
	private TextView mTvMyYb;
	private TextView mTvMyXd;

	private Controller mController;

	/**
	 * Set by initData (GIFT_YB from the constructor) and only forwarded to onRecharge; the gift
	 * list is not filtered by it.
	 */
	private int mCurrentType;

	/**
	 * Optional login gate; when it is null, the give and get-points buttons behave as if login
	 * succeeded.
	 */
	private loginCallback mLogin;

	/**
	 * Holds the popup from the latest showPopupWindow call; each qualifying tap builds a new one.
	 */
	private PopupWindow mPopupWindow;

	private Context mContext;
	private HorizontalScrollView mScrollGiftView;
	private ProductAdapter mAdapter;
	private GiftManager mGiftManager;


	public void setLoginCallback(loginCallback l) {
		mLogin = l;
	}

	/**
	 * toLogin returns true when the user may go on; false makes the give button only dismiss, and
	 * the get-points button skip the task page.
	 */
	public interface loginCallback {
		boolean toLogin();
	}

	/**
	 * initView must run before initData, because initData fills the scroll view and balance labels
	 * that initView looks up.
	 */
	public GiftDialog(Context context, GiftManager giftManager) {
		super(context, R.style.MyDialogStyleBottom_Gift);
		mContext = context;
		mGiftManager = giftManager;
		mController = Controller.getInstance(mContext.getApplicationContext());
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		setOnShowListener(this);
		setOnDismissListener(this);
		initView();
		initData(GiftManager.GIFT_YB);
	}

	/**
	 * Reapplies the window settings the constructor sets: hidden soft input, bottom gravity, full
	 * width and wrapped height.
	 */
	public void update() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void initView() {
		mRootView = getLayoutInflater().inflate(R.layout.dailog_gift, null);
		setContentView(mRootView);
		// The root is clickable, so a tap on empty dialog area reaches the last branch of onClick
		// and dismisses the dialog.
		mRootView.setOnClickListener(this);
		mEdtGiftCount = (EditText) findViewById(R.id.edt_gift_count);
		mBtnYbRecharge = (Button) findViewById(R.id.btn_yb_recharge);
		mBtnYbRecharge.setOnClickListener(this);
		mBtnXdGet = (Button) findViewById(R.id.btn_xd_get);
		mBtnXdGet.setOnClickListener(this);
		mBtnGive = (Button) findViewById(R.id.btn_give);
		mBtnGive.setOnClickListener(this);
		mTvMyYb = (TextView) findViewById(R.id.tv_my_yb);
		mTvMyYb.setOnClickListener(this);
		mTvMyXd = (TextView) findViewById(R.id.tv_my_xd);
		mTvMyXd.setOnClickListener(this);
		mScrollGiftView = (HorizontalScrollView) findViewById(R.id.hsv_gift_list);
		mAdapter = new ProductAdapter(mContext, mGiftManager, this);
		// TYPE_NULL stops the keyboard from opening on tap, so the click opens the count popup
		// instead; showPopupWindow only opens while the field has this type.
		mEdtGiftCount.setInputType(InputType.TYPE_NULL);
		mEdtGiftCount.setOnClickListener(this);
		mEdtGiftCount.requestFocus();
		mEdtGiftCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// keep the count non-empty and without leading zeros
				int length = s.toString().length();
				// Clearing the field writes back "0" with the caret after it; that text has length
				// 1, so the nested watcher call returns without looping.
				if (length == 0) {
					mEdtGiftCount.setText("0");
					mEdtGiftCount.setSelection(1);
					return;
				} else if (length > 1 && s.toString().startsWith("0")) {
					// Drops one leading zero per pass, and setText re-enters this watcher: typing
					// 5 after "0" gives "05" then "5", and "007" becomes "07" then "7".
					CharSequence subSequence = s.subSequence(1, length);
					mEdtGiftCount.setText(subSequence);
					mEdtGiftCount.setSelection(mEdtGiftCount.getText().length());
				}
			}
		});
	}

	/**
	 * Rebuilds the strip from scratch by creating every adapter view up front inside one
	 * horizontal LinearLayout, with no recycling; an empty list leaves the scroll view empty.
	 */
	protected void initData(int currentType) {
		refreshYbXd();
		mCurrentType = currentType;
		List<Product> giftXDList = mGiftManager.getGiftList();
		mAdapter.changeData(giftXDList);
		int count = mAdapter.getCount();
		mScrollGiftView.removeAllViews();
		if (count > 0) {
			LinearLayout giftView = new LinearLayout(mContext);
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, null, giftView);
				giftView.addView(child);
			}
			mScrollGiftView.addView(giftView);
		}
	}

	public void refreshYbXd() {
		User user = mController.getUser();
		String yb = "0";
		String xd = "0";
		if (user != null) {
			yb = user.getYb();
			xd = user.getXd();
		}
		mTvMyYb.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, StringUtils.toDouble(yb))));
		mTvMyXd.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, StringUtils.toDouble(xd))));
	}


	@Override
	public void onShow(DialogInterface dialog) {
		// Balances are re-read each time the dialog appears, so the labels match the user at show
		// time rather than at construction.
		refreshYbXd();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	/**
	 * Matches the clicked view by identity against the fields set in initView; the root-view check
	 * comes last.
	 */
	@Override
	public void onClick(View v) {
		if (v == mTvMyYb) {
			refreshYbXd();
		} else if (v == mBtnYbRecharge) {
			onRecharge(mCurrentType);
		} else if (v == mBtnXdGet) {
			// The dialog closes before the login check, so it stays closed even when toLogin
			// returns false and the task page does not open.
			dismiss();
			if (mLogin == null || mLogin.toLogin())
				TaskWapActivity.active(mContext, Constants.WAP_HOST + "/task", mContext.getString(R.string.xd_task));
		} else if (v == mEdtGiftCount) {
			showPopupWindow(v);
		} else if (v == mBtnGive) {
			if (mLogin != null && !mLogin.toLogin())
				dismiss();
			else {
				User mUser = mController.getUser();
				Product gift = mAdapter.getSelectedProduct();
				if (gift == null) {
					ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_choose_tip, Toast.LENGTH_LONG);
					return;
				}
				String giftCountStr = mEdtGiftCount.getText().toString();
				if (TextUtils.isEmpty(giftCountStr)) {
					ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_num_invalid, Toast.LENGTH_LONG);
					return;
				}
				// A count of 0 is rejected like an empty field; the text watcher keeps the field
				// at least "0", so this usually catches the cleared case.
				int giftCount = StringUtils.toInt(giftCountStr);
				if (giftCount == 0) {
					ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_num_invalid, Toast.LENGTH_LONG);
					return;
				}
				// The check multiplies the unit price by the count: 3 gifts with need_xd "10" need
				// a balance of at least 30. Currency types other than XD or YB fall through with
				// no send and no message.
				int giftTtype = gift.getCurrency_type();
				if (giftTtype == GiftManager.GIFT_XD) {
					double needXd = StringUtils.toDouble(gift.getNeed_xd());
					if (StringUtils.toDouble(mUser.getXd()) < giftCount * needXd) {
						ToastUtil.showToast(mContext.getApplicationContext(), "您的积分不足！", Toast.LENGTH_LONG);
						return;
					}
					// Calls the button-status hook with false before the send hook; both are empty
					// or minimal here and can be overridden.
					refreshBtnGiftStatus(false);
					onSendGift(mUser.getUid(), gift, giftCount);
				} else if (giftTtype == GiftManager.GIFT_YB) {
					double needYb = StringUtils.toDouble(gift.getNeed_yb());
					if (StringUtils.toDouble(mUser.getYb()) < giftCount * needYb) {
						ToastUtil.showToast(mContext.getApplicationContext(), "您的学币不足哦，赶快充值吧！", Toast.LENGTH_LONG);
						return;
					}
					refreshBtnGiftStatus(false);
					onSendGift(mUser.getUid(), gift, giftCount);
				}
			}
		} else if (mRootView == v) {
			dismiss();
		}
	}

	/**
	 * Opens only when preset counts are stored and the field is still TYPE_NULL; after the
	 * free-entry item makes it numeric, taps stop opening the popup until onSendGift sets
	 * TYPE_NULL again.
	 */
	private void showPopupWindow(View view) {
		List<GiftNumberDesc> numberList = mGiftManager.getGiftNumberList();
		if (numberList == null || numberList.size() == 0) {
			mEdtGiftCount.requestFocus();
			LogUtils.i(TAG, "Gift Number Desc is empty.");
			return;
		}
		if (mEdtGiftCount.getInputType() != InputType.TYPE_NULL) {
			return;
		}
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		ListView listView = new ListView(mContext);
		final GiftNumDescAdapter adapter = new GiftNumDescAdapter(numberList, false);
		listView.setAdapter(adapter);
		int width = view.getWidth();
		// The popup is as wide as the count field; focusable with an outside-touchable background,
		// so a touch outside closes it.
		mPopupWindow = new PopupWindow(listView, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
		Drawable background = view.getResources().getDrawable(R.drawable.ll_frame_bg);
		mPopupWindow.setBackgroundDrawable(background);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		int x = location[0];
		int y = location[1];
		// With LEFT|BOTTOM gravity the y offset counts up from the window bottom: the field's
		// height plus 5dp.
		mPopupWindow.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, x, view.getHeight() + AndroidUtils.dip2px(mContext, 5));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GiftNumberDesc descItem = adapter.getItem(position);
				mPopupWindow.dismiss();
				// Items with a positive id are fixed counts; the id -1 entry appended by
				// GiftManager.loadGiftOption, like any non-positive id, takes the else branch.
				if (descItem.getId() > 0) {
					mEdtGiftCount.setText(String.valueOf(descItem.getNumber()));
					if (mEdtGiftCount.getInputType() != InputType.TYPE_NULL) {
						mEdtGiftCount.setInputType(InputType.TYPE_NULL);
						AndroidUtils.hideKeyboard(mEdtGiftCount);
					}
				} else {
					// "other amount": let the user type the count
					mEdtGiftCount.setInputType(InputType.TYPE_CLASS_NUMBER);
					// Focus and keyboard are requested 300 ms later on this thread's looper, after
					// the popup has been dismissed; setSelection(1) puts the caret after the first
					// character.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mEdtGiftCount.requestFocus();
							com.ixsatro.common.utils.AndroidUtils.showKeyboard(mContext, mEdtGiftCount);
							if (mEdtGiftCount.getText().length() > 0) {
								mEdtGiftCount.setSelection(1);
							}
						}
					}, 300);
				}
			}
		});
	}

	protected void onRecharge(int currentType) {
		dismiss();
	}

	/**
	 * Base version sends nothing; it only hides the keyboard and sets the field back to TYPE_NULL,
	 * which lets the count popup open again.
	 */
	protected void onSendGift(int uid, Product gift, int giftCount) {
		AndroidUtils.hideKeyboard(mEdtGiftCount);
		mEdtGiftCount.setInputType(InputType.TYPE_NULL);
	}

	protected void refreshBtnGiftStatus(boolean enable) {
	}

	@Override
	public void chooseGift(boolean isFree) {
		mEdtGiftCount.setText("1");
		if (isFree) {
			mEdtGiftCount.setEnabled(false);
		} else {
			mEdtGiftCount.setEnabled(true);
		}
	}
}
