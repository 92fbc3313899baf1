package com.ixsatro.live.activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.LogUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.Gift;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.xmpp.XmppHelper;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ixsatro.dashen.activity.TaskWapActivity;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.live.adapter.HorGiftAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveHorFunctionAdapter;
import com.ixsatro.live.gift.GiftDialog;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.talmeria.ksl.R;
import com.talmeria.ksl.wxapi.WXPayEntryActivity;
import com.ixsania.YzmXmppService;
import java.util.ArrayList;
import master.flame.danmaku.ui.widget.DanmakuView;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class LiveVideoActivity extends BasePlayerActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback,
		LiveHouseAuthorityDialog.AuthorityCallBack,
		LiveHorFunctionAdapter.FunctionItemCallBack,
		HorGiftAdapter.ChooseGiftCallBack,
		LiveChatAdapter2.ChatItemNameClick,
		GlobalGiftMarquee.HideMarqueeCallback {

	protected String mDomain;

	private User user;

	private int anchorHouseId;

	private DanmakuView mDanmakuView;

	private View mLlWithFous;
	private ImageView mAnchorHeadImg;
	private ImageButton mShareBtn, mBarrageBtn, mBtnHotWord;

	private ImageButton mIgbConference, mIgbVerGift, mIgbVerManagement,
			mIbtnHorConference;
	private EditText mEtChat, mEtHorChat;
	private ImageButton mIBtnChatSend, mIbtnHorChatSend;

	private ListView mLvChat;
	private LiveChatAdapter2 mChatAdapter;
	private ImageView mIvScrollBottom;

	private GiftDialog mGiftDialog;
	private GiftManager mGiftManager;

	private User loginUser;
	private Controller mController;

	private XMPPConfigureInfo mXmppInfo;
	private Config mConfig;

	private YzmXmppService mXmppService;

	private BaseChat mSelectedItem;
	private DsExtendMsg mDsExtendMsg;

	private BottomListDialog mBottomListDialog;

	private boolean isLoginXmpp = false;

	private int mCurrentPushStatus;

	private String mLoginUserAffiliation;

	private boolean mDestory;
	private String mLastContent;
	private LiveInfo mLiveInfo;
	private RelativeLayout mRlAnthroityLayer;
	private RelativeLayout mRlUSerItem;
	private Handler mUIHandler;
	private WithFousButton mWithFousButton;

	/**
	 * True only for the admin affiliation. An owner or any other affiliation returns false.
	 */
	public boolean isAdmin() {
		return !TextUtils.isEmpty(mLoginUserAffiliation)
				&& mLoginUserAffiliation
						.equals(Affiliation.admin.toString());
	}


	private ImageButton mIbtnPlayerRotaten;

	/**
	 * Builds the option dialog once and caches it, so the options reflect the user and live info
	 * at first open. Position 0 is always "return home". Position 1 is the report entry, or the
	 * speed test when the viewer owns the room and the stream is on the listed RTMP host. Position
	 * 2 exists only for non-owners on that host.
	 */
	private void showDialog(View v) {
		if (mBottomListDialog == null) {
			ArrayList<String> optionItems = new ArrayList<>();
			User user = mController.getUser();
			boolean isMine = false;
			optionItems.add(getString(R.string.str_return_home));
			if (user == null || mLiveInfo == null
					|| user.getUid() != StringUtils.toInt(mLiveInfo.getUid())) {
				optionItems.add(getString(R.string.report));
			} else {
				isMine = true;
			}
			if (mLiveInfo != null
					&& mLiveInfo.getVideo_url().startsWith("rtmp://live-rtmp.videohost.example")) {
				optionItems.add("网络测速");
			}
			mBottomListDialog = new BottomListDialog(mContext);
			mBottomListDialog.setData((String[]) optionItems
					.toArray(new String[optionItems.size()]));
			mBottomListDialog.setCanceledOnTouchOutside(true);
			final boolean finalIsMine = isMine;
			mBottomListDialog
					.setOnItemClick(new BottomListDialog.OnContentClickListener() {

						@Override
						public void onContentItemClick(int position) {
							if (position == 0) {
								// The activity finishes first, then MainActivity is started with
								// CLEAR_TOP|SINGLE_TOP, so an existing MainActivity instance is
								// brought forward rather than stacked.
								finish();
								Intent intent = new Intent(mContext, MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								return;
							} else if (position == 1) {
								if (finalIsMine) {
									GameShowService.reportNetwork(mContext,mDomain,anchorHouseId);
								} else {
									Intent intent = new Intent(mContext,
											ReportActivity.class);
									intent.putExtra("report_id",
											mLiveInfo.getAnchor_id());
									intent.putExtra("type", 6);
									intent.putExtra("from", "live");
									startActivityForResult(intent, 101);
								}

							} else if (position == 2){
								GameShowService.reportNetwork(mContext,mDomain,anchorHouseId);
							}
						}
					});
		}
		mBottomListDialog.show();
	}


	/**
	 * After a re-login, the old room is left and the flag is reset, so the next createChatRoom
	 * logs in again with the new identity.
	 */
	@Override
	public void onLoginRefresh(boolean success) {
		super.onLoginRefresh(success);
		if (success) {
			if (mXmppService != null && mConfig != null) {
				mXmppService.leaveRoomAndDisconnect(mConfig.getRoomId());
				isLoginXmpp = false;
			}
			loadDefaultUserInfo();
			getRoomToken();
		}
	}

	/**
	 * Does nothing for null info. copyLiveInfo rebuilds mConfig before the null check, so that
	 * check only fails if copyLiveInfo itself produced nothing.
	 */
	private void createChatRoom(LiveInfo info) {
		if (info != null) {
			boolean isAnchor = (info.getAnchor_id() == mController
					.getAnchorId() ? true : false);
			if (isAnchor) {
				GameShowApp.getInstance().notifyPermissionChange(
						Affiliation.owner, info.getXmpp_live_chat_id());
			}
			mXmppInfo = new XMPPConfigureInfo();
			mXmppInfo.copyLiveInfo(info);
			copyLiveInfo(info);
			if (mConfig != null) {
				mChatAdapter.addExtendMsg(createMsg(-1));
				mChatAdapter.setAnchorNick(info.getNick());
				if (mXmppService == null) {
					LogUtils.e("XMPP", "mXmppService is null");
				} else if (!isLoginXmpp) {
					LogUtils.v("XMPP", "login create room");
					isLoginXmpp = true;
					mXmppService.login(mConfig);
				}
			}
		}
	}

	/**
	 * Replaces mConfig on every call. The user node is attached only when loginUser is non-null,
	 * so without a login the config carries no user.
	 */
	private void copyLiveInfo(LiveInfo info) {
		if (info != null) {
			mConfig = new Config();
			mConfig.setDomain(info.getXmpp_domain());
			mConfig.setHost(info.getXmpp_server());
			mConfig.setPort(info.getXmpp_port());
			mConfig.setRoomDomain(info.getXmpp_room_domain());
			mConfig.setRoomId(info.getXmpp_live_chat_id());
			mConfig.setUsername(info.getXmpp_username());
			mConfig.setNick(info.getXmpp_nick());
			mConfig.setPassword(info.getXmpp_password());
			mConfig.setXmpp_c_key(info.getXmpp_c_key());
			mConfig.setXmpp_s_key(info.getXmpp_s_key());
			com.ds.xmpp.extend.node.User user = new com.ds.xmpp.extend.node.User();
			if (loginUser != null) {
				user.setLevel(loginUser.getUser_level());
				user.setUid(String.valueOf(loginUser.getUid()));
				user.setUsername(loginUser.getUsername());
				user.setNick(loginUser.getNick());
				user.setHeadimg(loginUser.getHead_image_url());
				user.setSex(String.valueOf(loginUser.getSex()));
				mConfig.setUser(user);
			}
			Device device = new Device();
			int version = AndroidUtils.getAppVersionCode(mContext);
			device.setVersion(version);
			device.setType("Android");
			mConfig.setDevice(device);
		}
	}

	private DsExtendMsg createMsg(int type) {
		DsExtendMsg dsExtendMsg = new DsExtendMsg();
		Extend extend = new Extend();
		dsExtendMsg.setExtend(extend);
		Msg msg = new Msg(type);
		extend.setMsg(msg);
		return dsExtendMsg;
	}

	/**
	 * The grant calls run on a new thread, off the UI thread. JID plus extend is used only when
	 * the extend has a user; otherwise the nick is used.
	 */
	@Override
	public void onDialogUnMute(final LiveAuthroity chat) {
		if (chat != null && mXmppService != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					JID jid = chat.getJid();
					Extend extend = chat.getExtend();
					if (jid != null && extend != null) {
						if (extend.getUser() != null) {
							mXmppService.grant2RestposeByJID(
									mConfig.getRoomId(), jid, extend,
									"to restpose");
						} else {
							mXmppService.grant2RestposeByNick(
									mConfig.getRoomId(), chat.nick, null,
									"to restpose");
						}
					} else {
						mXmppService.grant2RestposeByNick(mConfig.getRoomId(),
								chat.nick, null, "to restpose");
					}

					// The selection is cleared from the worker thread after the grant.
					mDsExtendMsg = null;
					mSelectedItem = null;
				}
			}).start();
		}
	}

	@Override
	public void onConnecting() {
		super.onConnecting();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	@Override
	public void onConnected() {
		super.onConnected();
		// Falls back to "" when there is no player. mDomain is later passed to the network report.
		mDomain = mStreamingPlayer!=null?mStreamingPlayer.getmDomain():"";
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				linkStartGuide();
				if (mBarrageBtn.isSelected() && mDanmakuView != null) {
					mDanmakuView.show();
				}
			}
		});
	}

	private void processChatMsg(String nick, String text, String extend,
			long timestamp) {
		// Messages are dropped after destroy or when the text is empty.
		if (TextUtils.isEmpty(text) || mDestory) {
			return;
		}
		ChatItem chatItem = XmppHelper.processMessage1(mGiftManager, nick,
				text, extend);

		if (chatItem != null) {
			chatItem.timestamp = timestamp;
			// A message counts as the viewer's own by nick equality with the login user.
			if (loginUser != null && !TextUtils.isEmpty(nick)
					&& nick.equals(loginUser.getNick())) {
				chatItem.mine = 1;
			}
		}

	}

	/**
	 * When the player is stopped, it restarts from the live URL resolved through getCdnIp rather
	 * than resuming. Otherwise the base pause/play applies.
	 */
	@Override
	protected void onPlayPause() {
		if (!isActDestroy()) {
			if (isPlayerStoped()) {
				if (mLiveInfo != null && !TextUtils.isEmpty(mLiveInfo.getVideo_url()) && mStreamingPlayer != null) {
					String url = getCdnIp(mLiveInfo.getVideo_url());
					mStreamingPlayer.play(url,
							true, mPlayerLogPath);
					LogUtils.i("LiveInfo","mLiveUrl = " + url);
				}
			} else {
				super.onPlayPause();
			}
		}
	}

	/**
	 * Connection failure and error stop both reset the push status to 0. EOF only removes the
	 * danmaku.
	 */
	@Override
	public void onConnectionFailed() {
		super.onConnectionFailed();
		removeDanmaku();
		mCurrentPushStatus = 0;
	}

	@Override
	public void onPlaying() {
		super.onPlaying();
	}

	@Override
	public void onStoppedByError() {
		super.onStoppedByError();
		removeDanmaku();
		mCurrentPushStatus = 0;

	}

	@Override
	public void onStoppedByEOF() {
		super.onStoppedByEOF();
		removeDanmaku();
	}

	@Override
	public void onPlayTimeChanged(float currentTime) {
		super.onPlayTimeChanged(currentTime);
	}

	@Override
	public void onClick(View v) {

		if (v == mIBtnChatSend || v == mIbtnHorChatSend) {
			String content = null;
			if (v == mIBtnChatSend) {
				content = mEtChat.getText().toString().trim();
			} else {
				content = mEtHorChat.getText().toString().trim();
			}
			if (!TextUtils.isEmpty(content)) {
				// The login check applies only to non-empty content. Empty input shows its toast
				// without requiring login.
				if (!isLogined()) {
					return;
				}
				// The limit of 160 is measured by StringUtils.calcTextSize, not String.length().
				// The checks run in order: size, the "#@" sequence, then equality with the last
				// sent content.
				int calcTextSize = StringUtils.calcTextSize(content);
                LogUtils.d("test", "length == " + calcTextSize);
                if (calcTextSize > 160) {
					ToastUtil.showToast(getApplicationContext(),
							R.string.num_of_chat_words_too_much,
							Toast.LENGTH_SHORT);
				} else if (content.contains("#@")) {
					ToastUtil.showToast(getApplicationContext(),
							R.string.chat_words_unavailable,
							Toast.LENGTH_SHORT);
				} else if (content.equals(mLastContent)) {
					ToastUtil.showToast(getApplicationContext(),
							R.string.please_do_not_send_repeat_chat,
							Toast.LENGTH_SHORT);
				} else {
					sendChat(content);
				}
			} else {
				ToastUtil.showToast(getApplicationContext(),
						R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
			}
		} else if (v == mShareBtn) {
			toShareLive();
			delayShowControls();
			return;
		} else if (v == mBtnHotWord) {
			showHotWordPop(v);
			setBtnHotWordRightDraw(true, (ImageButton) v);
			return;
		} else if (v == mIgbVerManagement) {
			if (!isLogined()) {
				return;
			}
			getObtainList();
			return;
		} else if (v == mIgbVerGift) {
			// A tap while a gift dialog is showing is ignored, so no second dialog is created.
			if (mGiftDialog != null && mGiftDialog.isShowing()) {
				return;
			}
			// A gift dialog is opened only once the XMPP service exists, because sending the gift
			// goes through it.
			if (mXmppService == null) {
				ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...",
						Toast.LENGTH_SHORT);
				return;
			}
			// Gift sending deducts the balance locally before the request. Example: xd "100",
			// need_xd "10", num 3 stores "70.0". Currency types other than 1 and 2 return before
			// any request is made.
			mGiftDialog = new GiftDialog(mContext, mGiftManager) {
				@Override
				protected void onSendGift(int anchorId, final Product gift,
										  final int num) {
					super.onSendGift(anchorId, gift, num);
					final long productId = gift.getId();
					User user = User.last(User.class);

					if (gift.getCurrency_type() == 1) {
						double xd = StringUtils.toDouble(user.getXd())
								- (StringUtils.toDouble(gift.getNeed_xd()) * num);
						user.setXd(String.valueOf(xd));
					} else if (gift.getCurrency_type() == 2) {
						double yb = StringUtils.toDouble(user.getYb())
								- (StringUtils.toDouble(gift.getNeed_yb()) * num);
						user.setYb(String.valueOf(yb));
					} else {
						return;
					}

					user.save();

					ResultCallback<UserResult> callback = new ResultCallback<UserResult>() {
						@Override
						public void onCallback(UserResult result) {
							User user = User.last(User.class);

							// On success the server's yb/xd replace the local guess, then the gift
							// is announced in the XMPP room.
							if (result.isSuccess()) {
								User result_data = result
										.getResult_data();
								user.setYb(result_data.getYb());
								LogUtils.i("test", "yb == "
										+ result_data.getYb());
								user.setXd(result_data.getXd());
								user.save();
								// The product id is narrowed to int. Only ids 43 and 46 carry the
								// anchor's nick as receiver.
								int type = (int) productId;
								Gift sendGift = new Gift();
								sendGift.setId(gift.getId().intValue());
								sendGift.setDesc(gift.getName());
								sendGift.setNum(num);
								sendGift.setUrl(gift.getImage());
								if (43 == type || 46 == type) {
									sendGift.setReceiver(mLiveInfo
											.getNick());
								}
								mXmppService.sendText(
										mConfig.getRoomId(),
										"礼物", 1,
										sendGift);
								ToastUtil.showToast(
										getApplicationContext(), "礼物赠送成功",
										Toast.LENGTH_LONG);
							} else {
								int result_code = result.getResult_code();
								// Any failure except code 1137 refunds the deducted amount. For
								// 1137 the server's balances are taken as they are instead.
								if (result_code != 1137) {
									if (gift.getCurrency_type() == 1) {
										double xd = StringUtils.toDouble(user
												.getXd())
												+ (StringUtils.toDouble(gift
														.getNeed_xd()) * num);
										user.setXd(String.valueOf(xd));
										user.save();
									} else if (gift.getCurrency_type() == 2) {
										double yb = StringUtils.toDouble(user
												.getYb())
												+ (StringUtils.toDouble(gift
														.getNeed_yb()) * num);
										user.setYb(String.valueOf(yb));
										user.save();
									}

									ToastUtil.showToast(
											getApplicationContext(), "礼物赠送失败",
											Toast.LENGTH_LONG);
								} else {
									User result_data = result
											.getResult_data();
									user.setYb(result_data.getYb());
									LogUtils.i("test",
											"yb == " + result_data.getYb());
									user.setXd(result_data.getXd());
									user.save();
									ToastUtil.showToast(
											getApplicationContext(),
											"您的学币不足哦，赶快充值吧！",
											Toast.LENGTH_LONG);
								}
							}
							refreshBtnGiftStatus(true);
							user.save();
							refreshYbXd();
						}
					};
					// The callback runs after this request, so the local deduction above is
					// already saved when the result arrives.
					LiveVideoActivity.this.mRequest.giveGifts(anchorId, anchorHouseId, gift.getId(),
							num, callback);
				}

				@Override
				protected void onRecharge(int type) {
					super.onRecharge(type);
					// Recharge type 2 opens the WeChat pay entry with 5. Any other type opens the
					// task web page.
					if (2 == type) {
						WXPayEntryActivity.active(LiveVideoActivity.this, 5);
					} else {
						TaskWapActivity
								.active(LiveVideoActivity.this.mContext,
										Constants.WAP_HOST
												+ "/task",
										LiveVideoActivity.this.getString(R.string.xd_task));
					}
				}
			};
			// In landscape the dialog is updated before being shown.
			if (isLandscapeScreen()) {
				mGiftDialog.update();
			}
			mGiftDialog.setLoginCallback(new GiftDialog.loginCallback() {

				@Override
				public boolean toLogin() {
					return isLogined();
				}
			});
			mGiftDialog.show();
		} else if (v == mRlUSerItem) {
			if (mLiveInfo != null && StringUtils.toInt(mLiveInfo.getUid()) > 0) {
				stopPlayer();
				// The player is stopped and the retry tip is set before leaving, and pending
				// message 1000 is removed, so returning shows the retry prompt.
				setPlayerTips(
						"连接中断，<a style=\"color:red;\" href='#'>点击重试</a>", true);
				mUIHandler.removeMessages(1000);
				PlayerPageActivity.active(this, mLiveInfo.getAnchor_id(),
						StringUtils.toInt(mLiveInfo.getUid()));
			}
		} else if (v == mAnchorHeadImg) {
			PlayerPageActivity.active(this, mLiveInfo.getAnchor_id(),
					StringUtils.toInt(mLiveInfo.getUid()));
		} else if (v == mLlWithFous) {
			focus(mWithFousButton);
		} else if (v == mIbtnPlayerRotaten) {
			toRotateLive();
			delayShowControls();
		} else if (v == mRlAnthroityLayer) {
			mRlAnthroityLayer.setVisibility(View.GONE);
		} else if (v == mIvScrollBottom) {
			mLvChat.setSelection(mLvChat.getBottom());
			mIvScrollBottom.setVisibility(View.GONE);
		} else if (v == mIgbConference) {
		}
	}

	/**
	 * Keeps the portrait and landscape conference buttons at the same image level.
	 */
	private void refreshConferenceIgbState(int level){
		mIgbConference.setImageLevel(level);
		mIbtnHorConference.setImageLevel(level);
	}

}
