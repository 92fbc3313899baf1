package com.ixsatro.live.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.Gift;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.GiftNumberDesc;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.MixTextBuilder;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.live.adapter.GiftNumDescAdapter;
import com.ixsatro.live.adapter.HorGiftAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveHorFunctionAdapter;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.gift.PopularityManager;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.view.OpenChestView;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.talmeria.ksl.R;
import com.ixsania.YzmXmppService;
import java.util.ArrayList;
import java.util.List;
import master.flame.danmaku.ui.widget.DanmakuView;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

@SuppressWarnings("deprecation")
public class LiveVideoActivity extends BasePlayerActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback,
		LiveChatAdapter2.ChatItemNameClick, GlobalGiftMarquee.HideMarqueeCallback,
		LiveHouseAuthorityDialog.AuthorityCallBack, LiveHorFunctionAdapter.FunctionItemCallBack,
		HorGiftAdapter.ChooseGiftCallBack {

	private int mCurrentPushStatus;

	private DanmakuView mDanmakuView;

	private boolean mGetAnchorUserListStoped;// 停止获取室管和vip用户列表

	private TextView mFousCountTv;
	private View mLlWithFous;

	private EditText mEtChat;

	private ImageButton mIBtnChatSend;
	private RelativeLayout mRlAnthroityLayer;


	private TextView mTvHorMyYB;
	private TextView mTvHorMyXD;
	
	private EditText mEtHorGiftCount;
	private ImageButton mIbtnHorManager;
	private ImageButton mIbtnHorFocus;
	
	private LinearLayout mLlHorControll;
	

	private ImageButton mIgbVerManagement;


	private TextView mTvGiftTotal;


	private ImageButton mBtnHotWord;

	private GiftManager mGiftManager;
	private PopularityManager mPopularityManager;


	private PopupWindow mPopupWindow;

	private HorGiftAdapter mHorGiftAdapter;


	private LiveInfo mLiveInfo;

	private String mLoginUserAffiliation;

	private Controller mController;

	private YzmXmppService mXmppService;

	private Config mConfig;

	private int anchorHouseId;

	private User user,loginUser;

	private boolean mIsRoomAdmin; // 判断登录用户是否是房间管理员(包括房主和室管、超管)


	private OpenChestView mOpenChestView;

	private Handler mUIHandler;

	private boolean isInited = true;

	/**
	 * 根据XMPP协议中的Affiliation更新管理按钮的显示, 并决定是否能发言
	 * 
	 * @param affiliation
	 */
	private void refreshAdminUI(Affiliation affiliation) {

		MixTextBuilder mixTextBuilder = new MixTextBuilder();
		if (affiliation == Affiliation.admin || affiliation == Affiliation.sa
				|| affiliation == Affiliation.owner) {
			// 室管、超管或者房主，显示管理按钮；首次进入时显示权限提示浮层
			boolean isShowLayer = GPreferencesUtils.isFirstShowFloatLayer(mContext);
			// The permission hint layer is shown only the first time, and the flag is set right
			// after.
			if(!isShowLayer){
				mRlAnthroityLayer.setVisibility(View.VISIBLE);
				GPreferencesUtils.setFirstShowFloatLayer(mContext, true);
			}

			
			mixTextBuilder.addText("说点什么吧~");
			mBtnHotWord.setEnabled(true);
			mEtChat.setEnabled(true);
			mIBtnChatSend.setEnabled(true);
			mEtChat.setHintTextColor(getResources().getColor(
					R.color.color_666666));
			mEtChat.setHint(mixTextBuilder.build());
			
			mIgbVerManagement.setVisibility(View.VISIBLE);
			mIbtnHorManager.setVisibility(View.VISIBLE);

			mIsRoomAdmin = true;

		} else if (affiliation == Affiliation.temp
				|| affiliation == Affiliation.outcast) {
			// 被禁言或者踢出房间，不能发言
			mIsRoomAdmin = false;
			mixTextBuilder.addImg(getResources().getDrawable(
					R.drawable.chat_mute_tips));
			mixTextBuilder.addText(" 您已被禁言~");
			mBtnHotWord.setEnabled(false);
			mEtChat.setEnabled(false);
			mEtChat.setHintTextColor(getResources().getColor(
					R.color.color_cccccc));
			mEtChat.setHint(mixTextBuilder.build());
			mIBtnChatSend.setEnabled(false);
			mIgbVerManagement.setVisibility(View.GONE);
			mIbtnHorManager.setVisibility(View.GONE);
		} else {
			mIsRoomAdmin = false;
			mixTextBuilder.addText("说点什么吧~");
			mBtnHotWord.setEnabled(true);
			mEtChat.setEnabled(true);
			mEtChat.setHintTextColor(getResources().getColor(
					R.color.color_666666));
			mEtChat.setHint(mixTextBuilder.build());
			mIBtnChatSend.setEnabled(true);
			mIgbVerManagement.setVisibility(View.GONE);
			mIbtnHorManager.setVisibility(View.GONE);
		}

		// The stored string is what isAdminRights checks. affiliation must not be null here.
		mLoginUserAffiliation = affiliation.toString();

	}

	/**
	 * This toggles only the manager buttons and mIsRoomAdmin. It leaves the chat input and
	 * mLoginUserAffiliation as they are, so isAdminRights may not match mIsRoomAdmin.
	 */
	private void refreshAdminUI(boolean isShow) {
		mIsRoomAdmin = isShow;
		if (isShow) {
			mIgbVerManagement.setVisibility(View.VISIBLE);
			mIbtnHorManager.setVisibility(View.VISIBLE);
		} else {
			mIgbVerManagement.setVisibility(View.GONE);
			mIbtnHorManager.setVisibility(View.GONE);
		}
	}


	/**
	 * 设置主播收入的贡献礼物
	 * 
	 * @param mSortGifts
	 */
	private void setAnchorGiftTotal(ArrayList<com.ixsatro.common.model.Gift> mSortGifts) {
		if (mSortGifts != null) {
				mTvGiftTotal.setText("");
			for (int i = 0; i < mSortGifts.size(); i++) {
				com.ixsatro.common.model.Gift gift = mSortGifts.get(i);

				// Gifts without a name are skipped. Each written entry is the short quantity
				// followed by the name.
				if (gift.getName() != null) {
					if (i != 0) {
						mTvGiftTotal.append(" ");
					}
					mTvGiftTotal.append(StringUtils.getShortString(mContext,
							Double.valueOf(gift.getQuantity())));
					mTvGiftTotal.append(gift.getName());
				}
			}
		} else {
				mTvGiftTotal.setText("");
		}
	}

	@Override
	protected void onPause() {
		// isInited is cleared only when no player exists yet.
		if(mStreamingPlayer == null){
			isInited = false;
		}
		super.onPause();
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
		mCurrentPushStatus = 0;
		mPopularityManager.pauseTimer();
		mUIHandler.removeMessages(4001);
		mUIHandler.removeMessages(1000);
		// Stops fetching the room admin and vip user lists until resume.
		mGetAnchorUserListStoped = true;
		mOpenChestView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginUser = mController.getUser();

		// While link playing, resume leaves danmaku, timers, handler messages and the chest view
		// paused.
		if(!isLinkPlaying){

			isInited = true;
			mGetAnchorUserListStoped = false;
			if (mDanmakuView != null && mDanmakuView.isPrepared()
					&& mDanmakuView.isPaused()) {
				mDanmakuView.resume();
			}
			mUIHandler.removeMessages(1010);
			mUIHandler.sendEmptyMessage(1000);
			mPopularityManager.resumeTimer();
		
			checkPopularity();
			mOpenChestView.onResume();
		}
	}

	/**
	 * 关注或取消关注主播
	 * @param v
	 */
	private void focus(final WithFousButton v) {
		final User mLoginUser = checkUserLogin();
		if (mLoginUser != null) {
			ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult result) {
					if (result.isSuccess()) {
						int nextState = v.getNextState();
						mLiveInfo.setFocus_user_state(nextState);
						// States 1 and 4 mean "following". Leaving them counts as an unfollow and
						// lowers the stored count by one, for example "120" to "119".
						if ( nextState != 1 && nextState != 4) {
							// 取消关注成功
							mLiveInfo.setF_count(String.valueOf(StringUtils.toLong(mLiveInfo.getF_count()) - 1));
							mIbtnHorFocus.setSelected(false);
							mLlWithFous.setSelected(true);
						} else {
							// 增加关注人数
							mLiveInfo.setF_count(String.valueOf(StringUtils.toLong(mLiveInfo.getF_count()) + 1));
							mIbtnHorFocus.setSelected(true);
							mLlWithFous.setSelected(false);
							// The follow announcement goes to the room only once per user and
							// anchor pair.
							boolean isShowed = GameShowApp.getIsShowedFousAnchor(mLoginUser.getUid(), StringUtils.toInt(mLiveInfo.getUid()));
							if(!isShowed){
								// 通知直播间关注成功
								sendOperateText(" 关注了良师~", 3);
								
								//标记已关注状态
								GameShowApp.setShowedFousAnchor(mLoginUser.getUid(), StringUtils.toInt(mLiveInfo.getUid()));
							}
						}
						v.changeState(nextState);
						mFousCountTv.setText(String.valueOf(mLiveInfo.getF_count()));
					}
					// This runs whether or not the request succeeded.
					initLiveNotifyCheckbox();
				}
			};
			int status = mLiveInfo.getFocus_user_state();
			// Following is sent straight away, while unfollowing first asks for confirmation.
			if (status != 1 && status != 4) {
				// 关注
				mRequest.withFocusUser(mLoginUser.getUid(),
						StringUtils.toInt(mLiveInfo.getUid()), focusCallback);
			} else {
				YSXDialogFragment builder = new YSXDialogFragment.Builder(
						mContext)
						.setCancelable(true)
						.setTitle("提示")
						.setContent(
								"确定要取消关注么？")
						.setConfirmListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// 取消关注
										mRequest.cancelFocusUser(
												mLoginUser.getUid(),
												StringUtils.toInt(mLiveInfo
														.getUid()), focusCallback);
									}
								}).create();

				Dialog mConfirmDialog = builder.createDialog(mContext, v , false);
				mConfirmDialog.show();
			}
		}
	}

	private void sendOperateText(String info, int action) {
		// The text is dropped without notice until the service and config exist.
		if (mXmppService != null && mConfig != null) {
			mXmppService.sendText(mConfig.getRoomId(), info, action, null);
		}
	}

	/**
	 * 显示礼物数目的弹框
	 * @param v
	 */
	private void showPopupWindow(View v) {
		final List<GiftNumberDesc> giftNumberList = mGiftManager.getGiftNumberList();
		if (giftNumberList != null && giftNumberList.size() != 0) {
			
			// The preset list opens only while the count field is not editable. In edit mode the
			// tap goes to the keyboard instead.
			if (mEtHorGiftCount.getInputType() == InputType.TYPE_NULL) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				ListView listView = new ListView(mContext);
				// 消除分割线
				listView.setDivider(null);
				// 设置选中的颜色
				listView.setSelector(R.color.color_333333);
				final GiftNumDescAdapter descAdapter = new GiftNumDescAdapter(giftNumberList, true);
				listView.setAdapter(descAdapter);
				int width = v.getWidth();
				mPopupWindow = new PopupWindow(listView, width,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// 设置背景
				mPopupWindow.setBackgroundDrawable(v.getResources().getDrawable(
						R.drawable.hor_gift_count_bg));
				// 设置弹框外可点击
				mPopupWindow.setOutsideTouchable(true);
				// 设置可获取焦点
				mPopupWindow.setFocusable(true);
				int x = location[0];
				int y = location[1];
				// The popup is aligned to the left edge of the view and offset by the view height
				// plus 5dp.
				mPopupWindow.showAtLocation(v, Gravity.LEFT | Gravity.BOTTOM, x,
						v.getHeight() + com.ixsatro.common.utils.AndroidUtils.dip2px(mContext, 5.0f));
	
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final GiftNumberDesc desc = descAdapter.getItem(position);
						mPopupWindow.dismiss();
						// An entry with id above zero is a fixed count. Any other entry switches
						// the field to numeric typing.
						if (desc.getId() > 0) {
							// 设置礼物数量
							mEtHorGiftCount.setText(desc.getNumber() + "");
							if (mEtHorGiftCount.getInputType() != InputType.TYPE_NULL) {
								mEtHorGiftCount.setInputType(InputType.TYPE_NULL);
								com.ixsatro.common.utils.AndroidUtils.hideKeyboard(LiveVideoActivity.this);
							}
						} else {
							// 将礼物数量设置成编辑状态
							mEtHorGiftCount.setInputType(InputType.TYPE_CLASS_NUMBER);
							// Focus and keyboard are requested 300 ms later, after the popup has
							// been dismissed.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mEtHorGiftCount.requestFocus();
									com.ixsatro.common.utils.AndroidUtils.showKeyboard(mContext, mEtHorGiftCount);
									if(mEtHorGiftCount.getText().length() > 0){
										mEtHorGiftCount.setSelection(1);
									}
								}
							}, 300);
						}
					}
				});
			}
		} else {
			// With no presets, the tap only focuses the count field.
			mEtHorGiftCount.requestFocus();
			LogUtils.i("test", "Gift Number Desc is empty.");
		}
	}

	/**
	 * 横屏赠送礼物
	 */
	private void horGiveGift() {
		// A uid of zero or less counts as not logged in.
		if (loginUser == null || loginUser.getUid() <= 0) {
			LogUtils.e("CurrentUser is invaild.");
			return;
		}
		final Product product = mHorGiftAdapter.getSelectedProduct();
		if (product == null) {
			ToastUtil.showToast(mContext.getApplicationContext(),
					R.string.gift_choose_tip, 1);
		} else {
			String tmpNum = mEtHorGiftCount.getText().toString();
			if (TextUtils.isEmpty(tmpNum)) {
				ToastUtil.showToast(mContext.getApplicationContext(),
						R.string.gift_num_invalid, 1);
				return;
			}
			int num = StringUtils.toInt(tmpNum);
			// A count of zero is rejected with the same message as empty text.
			if (num == 0) {
				ToastUtil.showToast(mContext.getApplicationContext(),
						R.string.gift_num_invalid, 1);
			} else {
				final int giftTtype = product.getCurrency_type();

				// 1为学豆，2为学币
				if (giftTtype == 1) {
					// The balance must cover the unit price times the count. For example, need_yb
					// "5" with num 10 needs at least 50. Any other currency type does nothing and
					// shows no message.
					if (StringUtils.toDouble(loginUser.getXd()) < StringUtils
							.toDouble(product.getNeed_xd()) * num) {
						ToastUtil.showToast(mContext.getApplicationContext(),
								"您的积分不足！", 1);
					} else {
						// The count field goes back to TYPE_NULL, so the next tap opens the preset
						// list again instead of the keyboard.
						AndroidUtils.hideKeyboard(mEtHorGiftCount);
						mEtHorGiftCount.setInputType(InputType.TYPE_NULL);
						giveGift(product, num);
					}
				} else if (giftTtype == 2) {
					if (StringUtils.toDouble(loginUser.getYb()) < StringUtils
							.toDouble(product.getNeed_yb()) * num) {
						ToastUtil.showToast(mContext.getApplicationContext(),
								"您的学币不足哦，赶快充值吧！", 1);
					} else {
						AndroidUtils.hideKeyboard(mEtHorGiftCount);
						mEtHorGiftCount.setInputType(InputType.TYPE_NULL);
						giveGift(product, num);
					}
				}
			}
		}
	}

	private void giveGift(final Product gift, final int num) {
		// With no XMPP service yet, nothing is deducted or sent.
		if(mXmppService == null){
			ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...", 0);
		} else {
			final long giftId = gift.getId();
						
			// 扣除学豆或者学币
			final User user = User.last(User.class);
			if(gift.getCurrency_type() == 1){
				user.setXd(String.valueOf(StringUtils.toDouble(user.getXd())-StringUtils.toDouble(gift.getNeed_xd())*num));
			} else if(gift.getCurrency_type() == 2){
				user.setYb(String.valueOf(StringUtils.toDouble(user.getYb())-StringUtils.toDouble(gift.getNeed_yb())*num));
			} else {
				// A currency type other than 1 or 2 returns before anything is deducted or
				// requested.
				return ;
			}
			user.save();
			ResultCallback<UserResult> callback = new ResultCallback<UserResult>() {
				@Override
				public void onCallback(UserResult result) {
					// The stored record is reloaded here instead of using the one captured above,
					// so the refund or the server values apply to whatever is stored when the
					// reply arrives.
					final User u = User.last(User.class);
					if (result.isSuccess()) {
						final User result_data = result.getResult_data();
						u.setYb(result_data.getYb());
						LogUtils.i("test", "yb == "+result_data.getYb());
						u.setXd(result_data.getXd());
						u.save();
						int giftId = gift.getId().intValue();
						Gift giftInfo = new Gift();
						giftInfo.setId(gift.getId().intValue());	
						giftInfo.setDesc(gift.getName());
						giftInfo.setNum(num);
						giftInfo.setUrl(gift.getImage());
						// Only gifts with id 43 or 46 carry the anchor's nick as receiver in the
						// room message.
						if (43 == giftId || 46 == giftId){
							giftInfo.setReceiver(mLiveInfo.getNick());
						}
						mXmppService.sendText(mConfig.getRoomId(), "礼物", 1, giftInfo);
						ToastUtil.showToast(getApplicationContext(), "礼物赠送成功", 1);
					} else if(result.getResult_code() != 1137){
						// 赠送失败，退还已扣除的学豆或者学币
						if(gift.getCurrency_type() == 1){
							u.setXd(String.valueOf(StringUtils.toDouble(u.getXd())+StringUtils.toDouble(gift.getNeed_xd())*num));
							u.save();
						}else if(gift.getCurrency_type() == 2){
							u.setYb(String.valueOf(StringUtils.toDouble(u.getYb())+StringUtils.toDouble(gift.getNeed_yb())*num));
							u.save();
						}
						ToastUtil.showToast(getApplicationContext(), "礼物赠送失败", 1);
					}
					// This runs on success and on failure alike, and the two labels always show
					// the stored record rather than loginUser.
					u.save();
					mTvHorMyYB.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, StringUtils.toDouble(u.getYb()))));
					mTvHorMyXD.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, StringUtils.toDouble(u.getXd()))));
				}
				
			};
			mRequest.giveGifts(user.getUid(), anchorHouseId, gift.getId(), num, callback);	
		}
	}

	public void refreshYbXd() {
		// This reads loginUser, which is refreshed from the controller on each resume.
		if (loginUser == null ) {
			LogUtils.e("CurrentUser is null.");
			return;
		}
		mTvHorMyYB.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, StringUtils.toDouble(loginUser.getYb()))));
		mTvHorMyXD.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, StringUtils.toDouble(loginUser.getXd()))));
	}
	/**
	 * 显示横屏控制界面
	 */
	private void showHorControll() {
		// Slides the panel in from one full width to the right over 300 ms.
		Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, //
				Animation.RELATIVE_TO_SELF, 0.0f, //
				Animation.RELATIVE_TO_SELF, 0.0f, //
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(300);
		mLlHorControll.startAnimation(mShowAction);
	}
	/**
	 * 隐藏横屏控制界面
	 */
	private void hideHorControll() {
		// Slides the panel out to the right by its own width over 300 ms.
		Animation mHideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHideAction.setDuration(300);
		mLlHorControll.startAnimation(mHideAction);
	}

	public boolean isLandscapeScreen(){
		Configuration mConfiguration = getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		// Square or undefined orientation counts as not landscape.
		return false;
	}
	
	/**
	 * 判断当前用户是否具有管理员权限
	 * 
	 * @return
	 */
	public boolean isAdminRights() {
		// Only admin, owner and sa count. An empty or unset affiliation is false.
		return !TextUtils.isEmpty(mLoginUserAffiliation)
				&& (mLoginUserAffiliation.equals(Affiliation.admin.toString())
						|| mLoginUserAffiliation.equals(Affiliation.owner.toString())
						|| mLoginUserAffiliation
								.equals(Affiliation.sa.toString()));
	}
}
