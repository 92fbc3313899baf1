/*
 * Shows one user's profile header above a paged list of that user's topics, with a per-topic menu
 * to like, reply or delete. The user id and a read flag come from the launching intent. Setup
 * waits until the base activity reports its display finished; it then builds the header, wires the
 * adapter and starts the first refresh. Every server request goes through HttpHelper with
 * mHandler, and each reply comes back through handleHttpResponse, which picks a handler by
 * msg.arg1. Paging cursors from the last list reply are kept between calls so load-more can
 * continue where the list ends.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.HeadViewMiddle;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.community.WanbaFocusManager;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class PublicNumberUserCenterFragment extends NewBaseActivity implements MessagePage.MessagePageDataSource, UIEventListener {
	private MessagePage mMessagePage;
	private LayoutInflater mInflater;
	private ImageView mBtnBack;
	private TextView mTvUserName;
	private TextView mTvUserDesc;
	private TextView mTvArticleNum;
	private TextView mTvFansNum;
	private CommunityTopicListAdapter mAdapter;
	
	private HeadViewMiddle mHeadView;
	private ImageView mImgBg;
	
	/**
	 * Paging cursors copied from the latest successful list reply. They are null until the first
	 * reply and are sent only on load-more, since a refresh sends null for both.
	 */
	private CSProto.PagingParam mTopPageParam;
	private CSProto.PagingParam mBottomPageParam;
	/**
	 * Set from the relation in the profile reply and flipped on each successful follow reply.
	 */
	private boolean mIsFollowd = false;
	
	/**
	 * Read from KEY_IS_READ with a default of true; when false, no read-badge request is sent
	 * after a list page loads.
	 */
	private boolean mIsRead = true;
	
	public static final String KEY_USERID = "key_userid";
	public static final String KEY_IS_READ = "key_is_read";
	
	/**
	 * Id of the user whose page this is, read from KEY_USERID. It is 0 if the intent lacks the
	 * extra, and that 0 is sent to the server unchanged.
	 */
	private int mUserId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicnumberusercenter_layout);
		setConvertView(R.id.publicCenter_parent);
	}
	
	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
		reigsterEvent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterEvent();
	}
	
	private void reigsterEvent(){
		AppEngine.getInstance().getEventController().addUIEventListener(1072, this);
	}
	private void unRegisterEvent(){
		AppEngine.getInstance().getEventController().removeUIEventListener(1072, this);
	}
	
	private void getArugment(){
		// With no intent, both fields keep their initial values: mUserId stays 0 and mIsRead stays
		// true.
		if(getIntent()!=null){
			mUserId=getIntent().getIntExtra(KEY_USERID, 0);
			mIsRead=getIntent().getBooleanExtra(KEY_IS_READ, true);
		}
	}
	private void init() {
		// The intent is read first so that loadUserInfo and the first refresh below use the right
		// user id.
		getArugment();
		mInflater=LayoutInflater.from(getContext());
		mMessagePage=(MessagePage) findViewById(R.id.messagepage);
		mBtnBack=(ImageView) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mMessagePage.setUseEmptyView(false);
		mMessagePage.setDataSource(this);
		// The header must be inflated before any profile reply arrives, because refreshUserInfo
		// writes into the views that initHeader stores in fields.
		mMessagePage.addHeaderView(initHeader());
		mAdapter=new CommunityTopicListAdapter(getContext(),false);
		mAdapter.setOnMoreClickLintener(new CommunityTopicListAdapter.OnMoreClickListener() {
			
			@Override
			public void onMoreViewClick(View anthorView, final CSProto.TopicItem feed) {
				String[] optionItems;
				// If the topic's author matches the logged-in user id, the menu gets a third
				// delete item; otherwise it has only like and reply. The first item reads as
				// already liked when the topic's status says so.
				if(feed.getUserInfo().getUserId()==AppEngine.getInstance().getSettings().getUserId()){
					optionItems=new String[3];
					optionItems[0]=feed.getStatusSet().getLiked()?getString(R.string.showmore_already_zan):getString(R.string.showmore_zan);
					optionItems[1]=getString(R.string.showmore_reply);
					optionItems[2]=getString(R.string.msg_center_del);
				}else{
					optionItems=new String[2];
					optionItems[0]=feed.getStatusSet().getLiked()?getString(R.string.showmore_already_zan):getString(R.string.showmore_zan);
					optionItems[1]=getString(R.string.showmore_reply);
				}
				final BottomListDialog bottomListDialog= new BottomListDialog(getContext());
				bottomListDialog.setData(optionItems);
				bottomListDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
					
					@Override
					public void onContentItemClick(int index) {
						// Indexes follow the order of the array built above, so index 2 can only
						// come from the owner's three-item menu.
						if(index==0){
							support(feed);
						}else if(index==1)
						reply(feed);
						else if(index==2)
							delete(feed);
					}
				});
				bottomListDialog.show();
				
				
			}

			@Override
			public void onTabClick(CSProto.TagItem tagItem, String gameName) {
				IntentForwardUtils.gotoBrowseTagActivity(PublicNumberUserCenterFragment.this,tagItem,gameName);
				
			}
		});
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views first. With one header, a tap at position 3
				// opens adapter item 2, and a tap on the header itself gives a negative offset and
				// is ignored.
				if(position - mMessagePage.getHeaderViewsCount() >=0) {
					CSProto.FeedItem item = mAdapter.getItem(position-mMessagePage.getHeaderViewsCount());
					if(item != null) {
					IntentForwardUtils.gotoCommunityDetailActivity(PublicNumberUserCenterFragment.this, item.getTopic().getTid(), item.getTopic().getBrief(),false);
					// The topic is marked as read and the list is redrawn so its row can show the
					// new state.
					AppEngine.getInstance().getDynamicReadDataManager().addHaveRead(item.getTopic().getTid());
					mAdapter.notifyDataSetChanged();
					}
				}
				
			}
		});
		mMessagePage.setAdapter(mAdapter);
		loadUserInfo();
		mMessagePage.performRefresh();
	}
	
	private void delete(final CSProto.TopicItem feed) {
		// Only the confirm button sends the delete request; its reply removes the row in
		// handleDeleteTopic.
		DialogUtils.show2BtnDialog(getContext(), getString(R.string.sure_for_delete), getString(R.string.sure_to_delete), getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					
								// The progress dialog shown here is cleared at the start of
								// handleHttpResponse, whichever reply arrives.
								showProgressDialog();
								HttpHelper.deleteContent(mHandler, CSProto.eDataLayer.DATA_LAYER_1, feed.getTid(), feed.getGameInfo().getGameId(),
										CSProto.eBodyType.BODY_TYPE_COMMUNITY);
							dialog.dismiss();
						

					}

				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
	}

	private void reply(CSProto.TopicItem feed) {
		// Opens the same detail screen as a list tap, but with the last flag set to true.
		IntentForwardUtils.gotoCommunityDetailActivity(getContext(), feed.getTid(), feed.getBrief(),true);
		
	}

	private void support(CSProto.TopicItem feed) {
		// Does nothing if the topic is already liked. When online, the row is marked liked locally
		// at once, before the server answers, and the reply only produces a toast.
		if (!feed.getStatusSet().getLiked()) {
			if (Utils.isNetworkConnected(getContext())) {
				HttpHelper.sendCommunityLike(mHandler, feed.getTid());
				mAdapter.updateLikeStatus(feed.getTid());
			} else {
				ToastUtil.showToast(getContext(), getString(R.string.no_connection), 0);
			}
		}
	}

	private View initHeader(){
		// Inflated without a parent; the views found here stay referenced in fields for later
		// profile updates.
		View view=mInflater.inflate(R.layout.publicnumberusercenter_header, null, false);
		mHeadView=(HeadViewMiddle) view.findViewById(R.id.hvAvatar);
		mTvUserName=(TextView) view.findViewById(R.id.userName);
		mTvUserDesc=(TextView) view.findViewById(R.id.userdesc);
		mImgBg=(ImageView) view.findViewById(R.id.img_bg);
		mTvArticleNum=(TextView) view.findViewById(R.id.artile_num);
		mTvFansNum=(TextView) view.findViewById(R.id.fans_num);
		return view;	
	}
	
	private void loadUserInfo(){
		HttpHelper.getUserDetail(mHandler, mUserId);
	}
	
	@Override
	public void handleHttpResponse(Message msg) {
		removeProgressDialog();
		// When checkNetworkMsg fails, msg.obj holds the command as an Integer instead of a reply
		// object. Only list, delete and like failures give feedback, and a list failure also ends
		// the refresh.
		if (checkNetworkMsg(msg)) {
			switch (msg.arg1) {
			case 2011:
				CSProto.UserGetDetailSC userInfoSC = (CSProto.UserGetDetailSC) msg.obj;
				handleUserInfo(userInfoSC);
				break;
			case 1007:
				CSProto.CommunityGetTopicListSC sc = (CSProto.CommunityGetTopicListSC) msg.obj;
				handleUserFeed(sc);
				break;
			case 2009:
				CSProto.UserFollowSC followSc = (CSProto.UserFollowSC) msg.obj;
				// On success the follow flag flips, the login info manager is notified, and event
				// 1072 is broadcast with the first returned object id in arg1.
				if (followSc != null && followSc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					//成功加关注
					com.umeng.analytics.MobclickAgent.onEvent(getContext(), "214", "GZCG");
					mIsFollowd=!mIsFollowd;
					AppEngine.getInstance().getLoginInfoManager().onUserAttionNumberChanged(true, 1);
					Message message=AppEngine.getInstance().getEventDispatcher().obtainMessage(1072);
					message.arg1=followSc.getObjectIdsList().get(0);
					AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
					ToastUtil.showToast(getContext(), getString(R.string.article_follow_ok), 1);
				}else{
					ToastUtil.showToast(getContext(), getString(R.string.article_follow_false), 1);
				}
				break;
			case 1006:
				CSProto.CommunityLikeSC supportsc = (CSProto.CommunityLikeSC) msg.obj;
				// Success here means a ret value of 1, unlike the profile and follow replies,
				// which compare rcode with RESULT_CODE_SUCC.
				if (supportsc != null && supportsc.getRet().getNumber() == 1) {
					ToastUtil.showToast(getContext(), getString(R.string.article_support_suc), 0);
				} else {
					ToastUtil.showToast(getContext(), getString(R.string.article_support_fail), 0);
				}
				break;
			case 1808:
				CSProto.DeleteObjectSC deletesc = (CSProto.DeleteObjectSC) msg.obj;
				handleDeleteTopic(deletesc);
				break;
			case 321: {
				CSProto.ReadTabBadgeSC readSc = (CSProto.ReadTabBadgeSC) msg.obj;
				// A successful badge reply broadcasts event 1060 with no arguments.
				if (readSc != null && readSc.getRet().getNumber() == 1) {
					Message message=AppEngine.getInstance().getEventDispatcher().obtainMessage(1060);
					AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
				}
			
				break;
			}
				default:
				break;
			}
		} else if (msg.obj != null) {
			int cmd = ((Integer) msg.obj).intValue();
			if (cmd == 1007) {
				mMessagePage.completeRefresh(true, false);
				ToastUtil.showToast(getContext(),getString(R.string.net_error_option_fail), 1);
			}else if (cmd == 1808){
				ToastUtil.showToast(getContext(), getString(R.string.network_erro), 0);
			}
			else if (cmd == 1006){
				ToastUtil.showToast(getContext(), getString(R.string.network_erro), 0);
			} 
		}
	}
	
	


	private void handleDeleteTopic(CSProto.DeleteObjectSC sc) {
		// The row removed is the one whose id the server sends back, not a value kept from the
		// menu.
		if (sc != null && sc.getRet().getNumber() == 1) {
			int tid=sc.getId();
			mAdapter.deleteTopicItem(tid);
		} else {
			ToastUtil.showToast(getContext(), getString(R.string.sys_error), 1);
		}
		
	}



	@Override
	public boolean doLoadMore() {
		loadUserFeed(CSProto.eSlide.SLIDE_UP);
		return false;
	}
	

	@Override
	public boolean doRefresh() {
		// A refresh reloads both the profile and the first page of topics, as two separate
		// requests with separate replies.
		HttpHelper.getUserDetail(mHandler, mUserId);
		loadUserFeed(CSProto.eSlide.SLIDE_DOWN);
		return true;
	}
	
	private void loadUserFeed(CSProto.eSlide slide){
		// The list request filters by a single user id, the one this page shows.
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(new Integer(mUserId));	
		// SLIDE_DOWN sends null cursors to fetch the first page; SLIDE_UP sends both stored
		// cursors to continue from them.
		if (slide == CSProto.eSlide.SLIDE_DOWN){
			HttpHelper.getUserCenterTopicTieList(mHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_USER, ids, null, null);	
		}else {
			HttpHelper.getUserCenterTopicTieList(mHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_USER, ids, mTopPageParam, mBottomPageParam);			
		}
	}
	
	private void handleUserInfo(CSProto.UserGetDetailSC sc){
		if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
			CSProto.UserDetail userInfo = sc.getDetail();
			refreshUserInfo(userInfo);
		} else {
			ToastUtil.showToast(getContext(), getString(R.string.get_userinfo_fail), 1);
		}
		
	}
	
	private void refreshUserInfo(CSProto.UserDetail userInfo) {
		// An empty or null nickname falls back to the username_tips format string filled with the
		// uid.
		if (!TextUtils.isEmpty(userInfo.getProfile().getNickName())) {
			mTvUserName.setText(userInfo.getProfile().getNickName());
		} else {
			mTvUserName.setText(String.format(getContext().getResources().getString(R.string.username_tips),
					userInfo.getUid()));
		}
		if (mTvUserDesc != null) {
			mTvUserDesc.setText(userInfo.getProfile().getSignature());
		}
		
		mTvFansNum.setText(String.valueOf(userInfo.getStatistics().getFansNum()));
		mTvArticleNum.setText(String.valueOf(userInfo.getStatistics().getTopicNum()));
		// MUTUAL_FANS or UNIDIR_FOLLOW sets the flag true, NONE sets it false, and any other
		// relation leaves the previous value.
		if (userInfo.getRelation() == CSProto.eUserRelation.USER_RELATION_MUTUAL_FANS
				|| userInfo.getRelation() == CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW) {
			mIsFollowd = true;
		} else if (userInfo.getRelation() == CSProto.eUserRelation.USER_RELATION_NONE
				|| userInfo.getRelation() == CSProto.eUserRelation.USER_RELATION_MUTUAL_FANS) {
			mIsFollowd = false;
		}
		mHeadView.setCanClick(false);
		mHeadView.setHeadAndFlag(userInfo, this);

	}
	
	
	private void handleUserFeed(CSProto.CommunityGetTopicListSC sc){
		if (sc != null && sc.getRet().getNumber() == 1){
			// Items are added only when the page has any. The boolean passes true for a SLIDE_DOWN
			// reply, which marks it as a first page.
			if(sc.getItemsList()!=null&&sc.getItemsList().size()!=0){
				mAdapter.addDataList(sc.getItemsList(), sc.getSlide() == CSProto.eSlide.SLIDE_DOWN,null);
				ArrayList<Integer> followIds=new ArrayList<Integer>();
				List<Integer> wanbaFollowGameIDs=WanbaFocusManager.getFollowWanbaGameId();
				followIds.addAll(wanbaFollowGameIDs);
				// The badge request is sent only when mIsRead is true and the followed-game list
				// is not empty, using the author id of the page's first item.
				if(mIsRead&&wanbaFollowGameIDs!=null&&wanbaFollowGameIDs.size()!=0)
				HttpHelper.getPublicReadTabsBadge(mHandler, CSProto.eTabId.E_TAB_ID_PUBLIC_ACCOUNT, sc.getItemsList().get(0).getUserInfo().getUserId(), wanbaFollowGameIDs);
		
			}
			// Cursors are updated even for an empty page. completeRefresh gets false as its first
			// argument exactly when the page had no items.
			mTopPageParam = sc.getTop();
			mBottomPageParam = sc.getBottom();
			mMessagePage.completeRefresh(sc.getItemsList().size() > 0, true);
			
		} else {
			// On failure the refresh ends with (true, false) and the stored cursors are kept for
			// the next load-more.
			mMessagePage.completeRefresh(true,false);
			ToastUtil.showToast(getContext(), getString(R.string.sys_error), 1);
		}
	}
	
	
	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what){
			// Event 1072 is the same one this class broadcasts after a successful follow.
			case 1072:
				int uid = msg.arg1;
				if (uid == mUserId){
				}
				break;
			default:
				break;
		}
	}

}
