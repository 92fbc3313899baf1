/*
 * Shows a bottom-sheet dialog for buying a course. On construction it requests the purchase info,
 * and the dialog appears only when that request succeeds, showing the first purchase mode with its
 * unit price, quantity and balance. The radio groups and the minus/plus buttons update modeType,
 * unitType, payMethod and quantity, and each change reruns setCanBuy to refresh the balance line
 * and the confirm button. Confirming creates an order on the server and hands the returned
 * PayOrder, kept in mOrder, to balance, Alipay or WeChat payment according to payMethod.
 */
package com.ixsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.RechargeResultActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.BuyCourseInfoResult;
import com.ixsatro.common.http.rs.OrderResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.WxPayInfoResult;
import com.ixsatro.common.model.PayOrder;
import com.ixsatro.common.model.PayResult;
import com.ixsatro.common.model.RechargeType;
import com.ixsatro.common.model.WXPayInfo;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.WaitDialog;
import com.ixsatro.dashen.services.GameShowService;
import com.talmeria.ksl.R;
import com.talmeria.ksl.wxapi.WXPayEntryActivity;
import com.ixsania.activity.YzmCourseIndexActivity;
import com.ixsania.model.BuyCourseInfo;

import java.util.ArrayList;

public class YzmBuyDialog extends Dialog implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{
	private TextView tvTitle, tvBalanceInfo, btn_confirm, tvCourseNum, tvCourseSub, tvCourseAdd, tvNumInfo, tvDueInfo;
	private RadioButton tvCourseType1, tvCourseType2, tvCoursePrice1, tvCoursePrice2,
						tvReCharge1, tvReCharge2, tvReCharge3;
	private ArrayList<RechargeType> payOptions;
	/**
	 * quantity starts at 1 and never drops below it. payMethod uses 1 for Alipay, 3 for WeChat Pay
	 * and 4 for balance, matching the dispatch after createOrder. unitType 1 or 2 selects which of
	 * the current mode's two unit prices is used.
	 */
	private int quantity = 1, payMethod = 1, modeType = 0, unitType = 1;
	private int uid, anchorId;
	/**
	 * Sent unchanged as the first argument of every createOrder call; nothing in this class
	 * changes it.
	 */
	private String rechageId = "0";
	
	private Context mContext;
	private WaitDialog toastDialog;
	private PayOrder mOrder;
	private LinearLayout llType;
	private RadioGroup rg_coursePrice, rg_courseType, rg_rechargeType;
	/**
	 * initData resets this to 1, and it is passed to createOrder as the order type.
	 */
	private int order_type = 1;
	// 返回购买课程信息
	private BuyCourseInfo buyCourseInfo;
	/**
	 * The mode currently displayed, picked by index from buyCourseInfo's mode list in showCourse;
	 * setCanBuy reads its unit prices.
	 */
	private BuyCourseInfo.ModeType nowMode;
	/**
	 * When true, confirm sends the stored anchorId as the video id and 0 as the anchor id.
	 */
	private boolean isVideo;

	private OnButton1ClickListener btn1ClickListener;

	/**
	 * uid and anchorId are assigned before init, because init starts the info request that sends
	 * them.
	 */
	public YzmBuyDialog(Context context, int anchorId, int uid) {
		super(context, R.style.ActionSheetDialogStyle);
		this.uid = uid;
		this.anchorId = anchorId;
		init(context);
	}
	
	/**
	 * Only the title and quantity buttons get click handlers here. The confirm button and the
	 * radio groups are wired by setClick once data has arrived, so they cannot act on a null
	 * buyCourseInfo.
	 */
	@SuppressWarnings("deprecation")
	public void init(Context context) {
		this.mContext = context;  		
		setContentView(R.layout.yzm_buy_course_dialog);
		
		rg_coursePrice = (RadioGroup)findViewById(R.id.rg_coursePrice);
		rg_courseType = (RadioGroup)findViewById(R.id.rg_courseType);
		rg_rechargeType = (RadioGroup)findViewById(R.id.rg_rechargeType);
		
		tvCourseType1 = (RadioButton)findViewById(R.id.tvCourseType1);
		tvCourseType2 = (RadioButton)findViewById(R.id.tvCourseType2);
		tvCoursePrice1 = (RadioButton)findViewById(R.id.tvCoursePrice1);
		tvCoursePrice2 = (RadioButton)findViewById(R.id.tvCoursePrice2);
		tvReCharge1 = (RadioButton)findViewById(R.id.tvReCharge1);
		tvReCharge2 = (RadioButton)findViewById(R.id.tvReCharge2);
		tvReCharge3 = (RadioButton)findViewById(R.id.tvReCharge3);
		llType = (LinearLayout)findViewById(R.id.llType);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvNumInfo = (TextView)findViewById(R.id.tvNumInfo);
		tvCourseNum = (TextView)findViewById(R.id.tvCourseNum);
		tvCourseSub = (TextView)findViewById(R.id.tvCourseSub);
		tvCourseAdd = (TextView)findViewById(R.id.tvCourseAdd);
		tvBalanceInfo = (TextView)findViewById(R.id.tvBalanceInfo);
		btn_confirm = (TextView)findViewById(R.id.btn_confirm);
		tvDueInfo = (TextView)findViewById(R.id.tvDueInfo);
		
		tvTitle.setOnClickListener(this);
		tvCourseSub.setOnClickListener(this);
		tvCourseAdd.setOnClickListener(this);

		// Stretches the window to full width and pins it to the bottom edge.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		
		initData();
	}
	
	/**
	 * Requests purchase info for uid and anchorId. The callback hides the spinner started by
	 * show(). Only on success does it make the dialog visible and render mode 0. On failure the
	 * dialog never appears, and one particular result code gets a long toast instead of the
	 * generic short one.
	 */
	private void initData(){
		this.order_type = 1;
		
		tvTitle.setText("购买课程");
		llType.setVisibility(View.GONE);
		Request.getInstance(mContext).getBuyCourseInfo(uid, 0, anchorId, new ResultCallback<BuyCourseInfoResult>() {
			
			@Override
			public void onCallback(BuyCourseInfoResult result) {
				hideLoading();
				if (result.isSuccess()) {
					// super.show() is required here because this class's own show() only starts
					// the spinner.
					YzmBuyDialog.super.show(); 
					buyCourseInfo = result.getResult_data();
					showCourse(0);
				} else {
					if (result.getResult_code()==1092) {
						ToastUtil.showToast(mContext, "该房间已封禁", Toast.LENGTH_LONG);
					} else {
						ToastUtil.showToast(mContext, "获取支付方式失败，请稍后重试", Toast.LENGTH_SHORT);
					}
				}
			}
		});		
	}
	
	/**
	 * Shows only the wait spinner. The dialog itself becomes visible later from the info callback,
	 * so a caller sees loading instead of an empty sheet.
	 */
	@Override
	public void show() {
		showLoading();
	}
	
	/**
	 * Runs on every showCourse call, and setting the same listeners again has no extra effect.
	 * Running it before setChecked lets the programmatic checks in showCourse reach
	 * onCheckedChanged, which sets the day/month label.
	 */
	private void setClick(){
		btn_confirm.setOnClickListener(this);
		rg_coursePrice.setOnCheckedChangeListener(this);
		rg_courseType.setOnCheckedChangeListener(this);
		rg_rechargeType.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Switches to mode 0 or 1 (from the two type buttons) and takes modeType from the mode's id.
	 * Unit price 1 is preferred, and unit 2 is used only when unit 1 is null, so exactly one price
	 * button is visible and checked. Nothing happens when the mode list is null.
	 */
	private void showCourse(int index){
		setClick();
		if (buyCourseInfo.getModeList()!=null) {
			nowMode = buyCourseInfo.getModeList().get(index);
			modeType = Integer.parseInt(nowMode.getId());
			
			if (nowMode.getUnit_price_type_list().getUnit1()!=null) {
				unitType = 1;
				tvCoursePrice1.setVisibility(View.VISIBLE);
				tvCoursePrice2.setVisibility(View.GONE);
				tvCoursePrice1.setText(nowMode.getUnit_price_type_list().getUnit1());
				tvCoursePrice1.setChecked(true);
			} else {
				unitType = 2;
				tvCoursePrice1.setVisibility(View.GONE);
				tvCoursePrice2.setVisibility(View.VISIBLE);
				tvCoursePrice2.setText(nowMode.getUnit_price_type_list().getUnit2());
				tvCoursePrice2.setChecked(true);
			}
			
			setCanBuy();
		
			// A remaining-days value of "0" hides the expiry line; any other value is shown as a
			// count of days left.
			if (nowMode.getCourse_use_day().equals("0")) {
				tvDueInfo.setVisibility(View.GONE);
			} else {
				tvDueInfo.setVisibility(View.VISIBLE);
				tvDueInfo.setText("还有"+nowMode.getCourse_use_day()+"天到期");
			}
		}
	}
	
	/**
	 * The cost is computed only for modeType 0: the selected unit string is split on "学币", and its
	 * leading number is multiplied by quantity. For example, "12.5学币" with quantity 3 gives 37.5,
	 * displayed as 37.50. For other modes needPrice stays 0, so the balance always suffices. Both
	 * values go through Double.parseDouble, which throws on non-numeric text.
	 */
	private void setCanBuy(){
		if (buyCourseInfo != null) {
			double myBan = Double.parseDouble(buyCourseInfo.getBalance()), needPrice = 0;
			if (modeType == 0) {
				String[] subs;
				if (unitType == 1){
					subs = nowMode.getUnit_price_type_list().getUnit1().split("学币");
				} else {
					subs = nowMode.getUnit_price_type_list().getUnit2().split("学币");
				}
				double price = Double.parseDouble(subs[0]);
				needPrice = price * quantity;
			}
			
			if (myBan >= needPrice) {
				tvBalanceInfo.setText("当前学币"+buyCourseInfo.getBalance()+"，需要学币："+moneyFormat(String.valueOf(needPrice)));			
				btn_confirm.setEnabled(true);
			} else {
				tvBalanceInfo.setText("当前学币"+buyCourseInfo.getBalance()+"，需要学币"+moneyFormat(String.valueOf(needPrice))+"，学币不足");	
				btn_confirm.setEnabled(false);
			}
			// only balance payment (4) depends on the balance
			if (this.payMethod != 4)
				btn_confirm.setEnabled(true);
		} 
	}
	
	/**
	 * One listener serves all three radio groups, which are told apart by the checked button's id.
	 * Changing type rebuilds the whole mode. Changing unit, or choosing balance payment, rechecks
	 * affordability. Alipay and WeChat enable confirm at once because they do not spend the
	 * balance.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.tvCourseType1) {
			showCourse(0);
		} else if (checkedId == R.id.tvCourseType2) {
			showCourse(1);
		} else if (checkedId == R.id.tvCoursePrice1) {
			tvNumInfo.setText("天");
			unitType = 1;
			setCanBuy();
		} else if (checkedId == R.id.tvCoursePrice2) {
			tvNumInfo.setText("月");
			unitType = 2;
			setCanBuy();
		} else if (checkedId == R.id.tvReCharge1) {
			payMethod = 1;
			btn_confirm.setEnabled(true);
		} else if (checkedId == R.id.tvReCharge2) {
			payMethod = 3;
			btn_confirm.setEnabled(true);
		} else if (checkedId == R.id.tvReCharge3) {
			payMethod = 4;
			setCanBuy();
		}
	}

	@Override
	public void onClick(View v) {		
		// Tapping the title closes the dialog.
		if (v.getId() == R.id.tvTitle) {
			dismiss();
		} 
		else if (v.getId() == R.id.tvCourseSub) {
			// quantity has a floor of 1 but no upper bound.
			if (quantity > 1)
				quantity--;
			tvCourseNum.setText(""+quantity);
			setCanBuy();
		}
		else if (v.getId() == R.id.tvCourseAdd) {
			quantity++;
			tvCourseNum.setText(""+quantity);
			setCanBuy();
		} 
		else if (v.getId() == R.id.btn_confirm) {
			// The spinner stays up until a payment path or the failure branch hides it.
			showLoading();
			
			// For a video, the stored id travels as videoId and anchorId is 0; otherwise it is the
			// reverse.
			int anchorId;
			if (isVideo)
				anchorId = 0;
			else
				anchorId = this.anchorId;
			int videoId;
			if (isVideo)
				videoId = this.anchorId;
			else
				videoId = 0;
			// On success the order is stored in mOrder, which payWX, payAli and the Alipay result
			// handler read.
			Request.getInstance(mContext).createOrder(rechageId, uid, payMethod, order_type, 
					modeType, unitType, quantity, anchorId, videoId, new ResultCallback<OrderResult>() {
				
				@Override
				public void onCallback(OrderResult result) {
					if (result.isSuccess()) {
						mOrder = result.getResult_data();
						if (payMethod == 4)
							payByBalance(mOrder);
						else if (payMethod == 1)
							payAli();
						else if (payMethod == 3)
							payWX();
					} else {
						// On failure the server's message is shown and the dialog closes.
						Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
						hideLoading();
						dismiss();
					}
				}
			});
		}
	}

	// 支付宝充值
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Built with the no-argument constructor, so handleMessage runs on the thread that created the
	 * dialog. payAli's worker thread posts the Alipay result here so the UI can be touched.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showToast(mContext, "支付宝购买成功", Toast.LENGTH_SHORT);
					GameShowService.refreshUserInfo(mContext);
					paySuce();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						// The pending case opens the recharge result screen with the current
						// order, which requires mContext to be an Activity.
						RechargeResultActivity.active((Activity) mContext,
								0, mOrder);
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						ToastUtil.showToast(mContext, "支付宝支付失败", Toast.LENGTH_SHORT);
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				ToastUtil.showToast(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT);
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Created in payWX and used again in getWXPayInfo's callback to send the pay request.
	 */
	public IWXAPI api;
	
	/**
	 * Settles the order from the balance by its order number. The dialog closes either way, and
	 * paySuce runs only on success.
	 */
	private void payByBalance(PayOrder payOrder) {
		Request.getInstance(mContext).buyCourseInfo(payOrder.getOrder_no(), new ResultCallback<BuyCourseInfoResult>() {
			
			@Override
			public void onCallback(BuyCourseInfoResult result) {
				hideLoading();
				dismiss();
				if (result.isSuccess()) {
					Toast.makeText(mContext, "学币购买成功", Toast.LENGTH_SHORT).show();
					paySuce();
				} else {
					Toast.makeText(mContext, "购买失败，请检查学币是否充足", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Asks the server for signed pay parameters only when the WeChat app is installed and reports
	 * an API level at or above the payment minimum. Otherwise it shows a toast.
	 */
	private void payWX() {
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		boolean isPaySupported = api.isWXAppInstalled()
				&& api.getWXAppSupportAPI() > 0;
		if (!isPaySupported) {
			ToastUtil.showToast(mContext, R.string.wx_app_not_install,
					Toast.LENGTH_SHORT);
		} else {
			if (api.getWXAppSupportAPI() < 0x22000001) {
				ToastUtil.showToast(mContext, R.string.wx_app_without_paying,
						Toast.LENGTH_SHORT);// 微信支付功能
			} else {
				getWXPayInfo(mOrder.getOrder_no(), mOrder.getOrder_amount());
			}
		}
	}

	/**
	 * Copies the server's signed prepay fields into a PayReq; packageValue is the fixed
	 * "Sign=WXPay" value the SDK expects. The WeChat SDK delivers the payment outcome to
	 * WXPayEntryActivity, not to this dialog, which is why IS_COURSE_PAY is set before sending.
	 */
	private void getWXPayInfo(String order_no, String amount) {

		Request.getInstance(mContext).returnWxInfo(order_no, amount,
				new ResultCallback<WxPayInfoResult>() {

					@Override
					public void onCallback(WxPayInfoResult result) {
						hideLoading();
						dismiss();
						if (result.isSuccess()) {
							WXPayEntryActivity.IS_COURSE_PAY = true;
							WXPayInfo info = result.getResult_data();
							PayReq req = new PayReq();
							req.appId = info.getAppid();
							req.partnerId = info.getPartnerid();
							req.prepayId = info.getPrepayid();
							req.sign = info.getSign();
							req.nonceStr = info.getNoncestr();
							req.timeStamp = info.getTimestamp();
							req.packageValue = "Sign=WXPay";
							api.sendReq(req);
						} else {
							if (result.isNetworkErr()) {
								ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
							} else {
								ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
							}
						}
					}
				});
	}
		
	/**
	 * Fetches the signed order string from the server, then runs PayTask.pay on a separate thread
	 * because that call blocks until the Alipay flow returns. The result string comes back to
	 * mHandler as SDK_PAY_FLAG.
	 */
	public void payAli() {
		Request.getInstance(mContext).getAliPayInfo(mOrder.getOrder_no(),
				"课程", "购买课程", mOrder.getOrder_amount(), new ResultCallback<SimpleResult>() {

					@Override
					public void onCallback(SimpleResult result) {
						hideLoading();
						dismiss();
						if (result.isSuccess()) {
							final String payInfo = result.getResult_data();
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									// PayTask needs an Activity, so mContext must be one.
									PayTask alipay = new PayTask((Activity)mContext);
									// 调用支付接口，获取支付结果
									String result = alipay.pay(payInfo);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.setPriority(Thread.MAX_PRIORITY);
							payThread.start();
						} else {
							if (result.isNetworkErr()) {
								ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
							} else {
								ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
							}
						}
					}
				});
	}
	
	/**
	 * Casts mContext, so the dialog must be built with a YzmCourseIndexActivity for any successful
	 * payment to be handled.
	 */
	private void paySuce() {
		YzmCourseIndexActivity mActivity = (YzmCourseIndexActivity)mContext;
		mActivity.reIntoActivit();
	}

	/**
	 * Creates the wait dialog on first use and reuses it afterwards.
	 */
	private void showLoading(){
		if (toastDialog == null)
			toastDialog = new WaitDialog(mContext);
		toastDialog.show();
	}
	
	/**
	 * Relies on showLoading having run first, because toastDialog is null until then.
	 */
	private void hideLoading(){
		toastDialog.dismiss();
	}
	
	public interface OnButton1ClickListener {
        void onClick(View v);
    }
	
	public YzmBuyDialog setOnButton1ClickListener(OnButton1ClickListener c){
		this.btn1ClickListener = c;
		return this;
	}
	
	/** 把2.1改成2.10 */
	public static String moneyFormat(String money) {
		StringBuffer sb = new StringBuffer();
		if (money==null) {
			money = "0.00";
		} else {
			int index = money.indexOf(".");
			if (index==-1) {
				money = money+".00";
			} else {
				String s0 = money.substring(0, index),
					      s1 = money.substring(index+1);
				if (s1.length()==1) {
					s1 = s1+"0";
				} else if (s1.length()>2) {
					s1 = s1.substring(0, 2);
				}
				sb.append(s0).append(".").append(s1);
				money = sb.toString();
			}
		}
		return money;
	}
}
