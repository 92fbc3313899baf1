/*
 * Bottom-anchored action sheet with follow/unfollow, report, delete and cancel rows. The caller
 * configures it with setFocusState or setReplyCommentParams, which choose the visible rows and the
 * follow row's text, and registers a click listener. Clicks then go to that listener, to a
 * confirmation dialog before unfollowing, to the report screen, or to the cancel listener. The
 * logged-in user is read from the shared Controller.
 */
package com.ixsatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.ReportActivity;
import com.talmeria.ksl.R;

public class BottomDialog extends Dialog implements View.OnClickListener{

	private TextView withFousTv;
	private TextView reportTv;
	private View lineView;
	private View lineView2;
	private TextView deleteVideoTv;
	private TextView cancelTv;
	private boolean isReply=false;
	
	/**
	 * Holds one of the status codes below and decides in onClick whether the follow row asks for
	 * confirmation.
	 */
	private int mCurrentState;
	/**
	 * Taken from the logged-in user at construction; stays 0 when nobody is logged in.
	 */
	private int userId;

	private int type;

	private int reportId;
	
	private Controller mController;
	private View.OnClickListener mClickListener;
	private View.OnClickListener mCancelListener;
	private Context mContext=null;
	/**
	 * Codes 0 and 5 hide the follow row, 3 shows "follow", and 1 and 4 show "cancel follow";
	 * changeState leaves the row unchanged for any other value.
	 */
	private static final int HIDE_WITH_FOUS_STATUS=0;
	private static final int EACH_OTHER_WITH_FOUS_STATUS=1;
	private static final int NOT_WITH_FOUS_STATUS=3;
	private static final int HAVE_WITH_FOUS_STATUS=4;
	private static final int OWN_WITH_FOUS_STATUS=5;

	public BottomDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		mController = Controller.getInstance(mContext.getApplicationContext());
		setCanceledOnTouchOutside(true);
		initView();
		//关于界面显示的一些弹出菜单更改
		Window dialogWindow = getWindow();
		WindowManager wm = dialogWindow.getWindowManager();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;		//主要是此处设置弹出菜单显示位置
		lp.alpha = 0.8f;	//弹出菜单的透明值
		// With bottom gravity, y is a pixel offset up from the bottom edge.
		lp.y = 15;	//为了视觉效果，此处根据ui来设的值。多余的大小是阴影大小
		// Example: on a 1080px-wide display the sheet is (int)1058.4 = 1058px wide.
		lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.98);
		dialogWindow.setAttributes(lp);

	}
	private void initView() {
		setContentView(R.layout.dialog_btn);
		lineView=findViewById(R.id.view_dialog_line);
		lineView2=findViewById(R.id.view_dialog_line2);
		withFousTv = (TextView) findViewById(R.id.tv_with_fous);
		reportTv = (TextView) findViewById(R.id.tv_report);
		deleteVideoTv = (TextView) findViewById(R.id.tv_delete_video);
		cancelTv = (TextView) findViewById(R.id.tv_cancel);
		reportTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		withFousTv.setOnClickListener(this);
		deleteVideoTv.setOnClickListener(this);
		User user = mController.getUser();
		if (user != null) {
			userId = user.getUid();
		}
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		mClickListener = onClickListener;
	}

	public void setCancelListener(View.OnClickListener mCancelListener) {
		this.mCancelListener = mCancelListener;
	}
	
	/**
	 * The userId parameter shadows the field. The checks run in order, and each early return skips
	 * the rest. With isShow set and the user as owner, only the delete row stays. Otherwise, for
	 * an owner or a negative state, only the follow row is hidden and the delete row keeps its
	 * previous visibility.
	 */
	public void setFocusState(int userId, int ower, int state,
							  int report_id, int type,boolean isPlaymate,boolean isShow) {
		reportId = report_id;
		this.type = type;
		mCurrentState=state;
		if(isShow){
			if (userId == ower) {
				deleteVideoTv.setVisibility(View.VISIBLE);
				withFousTv.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
				reportTv.setVisibility(View.GONE);
				lineView2.setVisibility(View.GONE);
				return;
			}
		}
		if (userId == ower) {
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			return;
		}
		if (state<0) {
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			return;
		}
		
		// Reached only for a non-owner with a non-negative state, so the delete row is hidden.
		deleteVideoTv.setVisibility(View.GONE);
		User loginUser= mController.getUser();
		// Compares the logged-in user with the userId argument, not with the field set at
		// construction.
		if (loginUser!=null&&loginUser.getUid()==userId) {
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			return;
		}
		changeState(state);
	}
	
	
	/**
	 * Only hides; passing false does not bring the follow row back.
	 */
	public void setIswithFous(boolean isWithFous){
		if(isWithFous){
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Turns the follow row into a reply row: isReply makes onClick forward its click straight to
	 * the listener. The report row is hidden when the two ids match.
	 */
	public void setReplyCommentParams(boolean isReply,int ower, int userId,
			 int report_id, int type){
		if (ower == userId) {
			reportTv.setVisibility(View.GONE);
			lineView2.setVisibility(View.GONE);
		}
		this.isReply = isReply;
		reportId = report_id;
		this.type = type;
		withFousTv.setText(getContext().getResources().getString(R.string.reply_commit));
	}
	public void changeState(int status) {
		if (status == NOT_WITH_FOUS_STATUS) {
			withFousTv.setText(getContext().getResources().getString(
					R.string.with_fous_status));
		} else if (status == HAVE_WITH_FOUS_STATUS||status==EACH_OTHER_WITH_FOUS_STATUS) {
			withFousTv.setText(getContext().getResources().getString(
					R.string.cancel_with_fous_status));
		}else if(status==HIDE_WITH_FOUS_STATUS||status==OWN_WITH_FOUS_STATUS){
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == withFousTv) {
			if(isReply){
				if (mClickListener != null) {
					mClickListener.onClick(v);
				}
				
			}else{
				User loginUser = checkUserLogin();
				if(loginUser==null){
					cancel();
					return;
				}
				
				
				// States 1 and 4 mean the user is already followed, so unfollowing first shows a
				// confirmation dialog whose confirm action is the same click listener.
				if (mCurrentState == EACH_OTHER_WITH_FOUS_STATUS
						||mCurrentState == HAVE_WITH_FOUS_STATUS) {
					YSXDialogFragment create = new YSXDialogFragment.Builder(
							getContext()).setCancelable(true)
							.setTitle("提示").setContent("确定要取消关注么？")
							.setConfirmListener(mClickListener).create();
					Dialog dialog = create.createDialog(getContext(), v, false);
					dialog.show();
					// 关注才不需要确认
				} else if(mCurrentState>4||mCurrentState<1) {
					return;
				}else{
					if (mClickListener != null) {
						mClickListener.onClick(v);
					}
				}
			}
			// The sheet closes even while the confirmation dialog it just opened is still showing.
			cancel();
		} else if (v == reportTv) {
			ReportActivity.active(mContext, reportId, type);
			cancel();
		} else if (v == cancelTv) {
			// The sheet is closed before the cancel listener runs.
			cancel();
			if (mCancelListener != null) {
				mCancelListener.onClick(v);
			}
		} else if (v == deleteVideoTv) {
			// Delete forwards the click but does not close the sheet; the listener is left to do
			// that.
			if (mClickListener != null) {
				mClickListener.onClick(v);
			}
		}

	}

	/**
	 * Returns null when nobody is logged in, after opening the login screen and showing a short
	 * toast.
	 */
	protected User checkUserLogin() {
		User loginUser = mController.getUser();
		if (loginUser == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext.getApplicationContext(),
					mContext.getText(R.string.user_no_login).toString(),
					Toast.LENGTH_SHORT);
		}
		return loginUser;
	}

}
