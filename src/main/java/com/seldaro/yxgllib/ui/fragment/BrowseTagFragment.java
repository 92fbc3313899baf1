/*
 * Shows the topic list for a single tag, with a header describing the tag, and lets the user open,
 * like, reply to, delete or publish topics. onActivityDisplayFinished reads the intent extras,
 * then posts init, which builds the header and list, registers this activity as the MessagePage
 * data source and starts the first refresh. Refresh and load-more both go through loadData, which
 * sends HttpHelper requests carrying mHandler. Replies come back through handleHttpResponse, which
 * dispatches on msg.arg1. The tag id, the adapter and the two paging cursors are shared between
 * the request side and the reply side.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto.AdditiveGetAdviceTagsSC;
import CSProtocol.CSProto.CommunityGetTagInfoSC;
import CSProtocol.CSProto.CommunityGetTopicListSC;
import CSProtocol.CSProto.CommunityLikeSC;
import CSProtocol.CSProto.DeleteObjectSC;
import CSProtocol.CSProto.FeedItem;
import CSProtocol.CSProto.PagingParam;
import CSProtocol.CSProto.TagInfo;
import CSProtocol.CSProto.TagItem;
import CSProtocol.CSProto.TopicItem;
import CSProtocol.CSProto.eBodyType;
import CSProtocol.CSProto.eDataLayer;
import CSProtocol.CSProto.eResultCode;
import CSProtocol.CSProto.eScreeningMode;
import CSProtocol.CSProto.eSlide;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.data.TagMananger;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter.OnMoreClickListener;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.BottomListDialog.OnContentClickListener;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.MessagePageDataSource;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.OnListViewItemClickListener;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the MessagePage data source, so the list widget drives loading by calling doRefresh and
 * doLoadMore.
 */
public class BrowseTagFragment extends NewBaseActivity implements
		MessagePageDataSource {

	public static final String KEY_TAGNAME = "tag_name";
	public static final String KEY_GAMEID = "gameid";
	public static final String KEY_GAME_NAME = "game_name"; 
	public static final String KEY_TAGID = "tag_id";
	
	private ImageView mBtnBack;
	private MessagePage mMessagePage;
	private CommunityTopicListAdapter mAdapter;
	private ImageView mPublish;
	
	/**
	 * Paging cursors copied from the last successful list reply. Only a load whose slide number is
	 * 1 sends them back; a load with any other slide number ignores them and sends null.
	 */
	private PagingParam mTopPageParm;
	private PagingParam mBottomPageParm;
	
	/**
	 * Starts from the intent extra and is replaced when a tag chip in a row is tapped. Every later
	 * list and header request uses its current value.
	 */
	private int mTagId;
	private String mTagName;
	private int mGameId;//just for publish use.
	private String mGameName;//just for publishuse.
	
	private ImageView mTagPic;
	private TextView mHeaderTagName;
	private TextView mTagInfo;
	private TextView mTagDesc;
	private View mTagLine;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_broswe_tag_layout);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_top_out);
	}
	
	/**
	 * Argument reading happens here rather than in onCreate, and init is posted to the handler, so
	 * views are looked up only after the activity has finished displaying.
	 */
	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		getArugment();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				init();	
			}
		});
		
		setSlashFunction(0, R.id.browse_tag_parent);
	}

	/**
	 * Missing extras fall back to 0 for the ids and null for the names. A null tag name is then
	 * formatted into the title as is.
	 */
	private void getArugment(){
		if(getIntent() != null){
			mTagId = getIntent().getIntExtra(BrowseTagFragment.KEY_TAGID, 0);
			mTagName = getIntent().getStringExtra(BrowseTagFragment.KEY_TAGNAME);
			mGameId = getIntent().getIntExtra(KEY_GAMEID, 0);
			mGameName = getIntent().getStringExtra(KEY_GAME_NAME);
		}
	}
	
	private LayoutInflater mInflater;
	private ImageView mIvBack;
	private TextView mTvTagName;

	/**
	 * Inflates the header without attaching it to a parent. It keeps references to its views so
	 * refreshHeader can fill them in once the tag-info reply arrives.
	 */
	private View initHeader(){
		View headerView = mInflater.inflate(R.layout.tag_detail_header_layout, null, false);
		mTagPic = (ImageView) headerView.findViewById(R.id.tagPic);
		mHeaderTagName = (TextView) headerView.findViewById(R.id.headerTagName);
		mTagInfo = (TextView) headerView.findViewById(R.id.tagInfo);
		mTagDesc = (TextView) headerView.findViewById(R.id.tagDesc);
		mTagLine = headerView.findViewById(R.id.tagLine);
		
		return headerView;
	}
	
	/**
	 * The header must be added before setAdapter, and the data source and listeners must be set
	 * before performRefresh at the end. Otherwise the first refresh would have nowhere to report
	 * to.
	 */
	private void init(){
		mInflater = LayoutInflater.from(getContext()); 
		
		mIvBack = (ImageView) findViewById(R.id.ivBack);
		mTvTagName = (TextView) findViewById(R.id.browse_tag_name);
		mMessagePage = (MessagePage)findViewById(R.id.message);

		mMessagePage.addHeaderView(initHeader());
		
		mPublish = (ImageView) findViewById(R.id.publish);
		mPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentForwardUtils.gotoPublishAcitivty(getContext(), mGameId, mGameName, mTagId, mTagName);
			}
		});
		mAdapter = new CommunityTopicListAdapter(getContext(), true);
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);
		mMessagePage
				.setOnListViewItemClickListener(new OnListViewItemClickListener() {

					@Override
					public void onListViewItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// List positions include header rows, so the header count is subtracted to
						// get the adapter index. Taps on the header give a negative index and are
						// ignored. A topic opens only when its tid is positive.
						if(position - mMessagePage.getHeaderViewsCount() >= 0){
							FeedItem item = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
							if(item.getTopic().getTid() > 0){
								IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getTopic().getTid(),item.getTopic().getBrief(),false);
							}
						}
					}

				});
		mAdapter.setOnMoreClickLintener(new OnMoreClickListener() {

			@Override
			public void onMoreViewClick(View anthorView,
					final TopicItem feed) {
				// The viewer's own topics get a third option, delete. The chosen index maps
				// straight to support, reply or delete in the click handler below. Index 2 is
				// therefore reachable only for the viewer's own topics.
				String[] optionItems;
				if (feed.getUserInfo().getUserId() == AppEngine.getInstance()
						.getSettings().getUserId()) {
					optionItems = new String[3];
					optionItems[0] = feed.getStatusSet().getLiked() ? getString(R.string.showmore_already_zan) : getString(R.string.showmore_zan);
					optionItems[1] = getString(R.string.showmore_reply);
					optionItems[2] = getString(R.string.msg_center_del);
				} else {
					optionItems = new String[2];
					optionItems[0] = feed.getStatusSet().getLiked() ? getString(R.string.showmore_already_zan) : getString(R.string.showmore_zan);
					optionItems[1] = getString(R.string.showmore_reply);
				}
				BottomListDialog bottomListDialog = new BottomListDialog(
						getContext());
				bottomListDialog.setData(optionItems);
				bottomListDialog
						.setOnItemClick(new OnContentClickListener() {

							@Override
							public void onContentItemClick(int item) {
								if (item == 0) {
									support(feed);
								} else if (item == 1) {
									reply(feed);
								} else if (item == 2) {
									delete(feed);
								}
							}
						});
				bottomListDialog.show();
			}

			@Override
			public void onTabClick(TagItem tagItem, String gameName) {
				mTvTagName.setText(String.format(getString(R.string.browse_tag_flag), tagItem.getName()));
				// The tag id and name change here. Clearing the adapter first stops rows of the
				// previous tag from staying on screen while the refresh loads the new one.
				mTagId = tagItem.getId();
				mTagName = tagItem.getName();
				mAdapter.clearData();
				mMessagePage.setRefreshing();
			}
		});
		mTvTagName.setText(String.format(getString(R.string.browse_tag_flag), mTagName));
		
		// Recommended tags for the game are fetched only when TagMananger has none cached for it.
		// The reply arrives as command 1403.
		List<TagItem> taglist = TagMananger.getInstance().getTagItemsByGameId(mGameId);
		if(taglist == null || taglist.size() == 0){
			HttpHelper.getGameRecommendTags(mHandler, mGameId);
		}
		mPublish.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mMessagePage.performRefresh();
	}

	/*判定推荐标签tagid中有没有该标签id
	 * 
	 * */
	private boolean isRecommendTagId(List<TagItem> list){
		boolean flag = false;
		for(int i = 0; i < list.size();i++){
			if(list.get(i).getId() == mTagId){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/***
	 * Asks for confirmation, then requests deletion of the topic.
	 * 
	 * @param feed
	 */
	private void delete(final TopicItem feed) {
		// The delete request is sent only from the confirm button. A progress dialog is shown, and
		// handleHttpResponse removes it on the next reply.
		DialogUtils.show2BtnDialog(getContext(),
				getString(R.string.sure_for_delete),
				getString(R.string.sure_to_delete),
				getString(R.string.cancel), new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						HttpHelper.deleteContent(
								mHandler,
								eDataLayer.DATA_LAYER_1,
								feed.getTid(),
								feed.getGameInfo().getGameId(),
								eBodyType.BODY_TYPE_COMMUNITY);
						dialog.dismiss();

					}
				}, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	private void reply(TopicItem feed) {
		IntentForwardUtils.gotoCommunityDetailActivity(getContext(), feed.getTid(),feed.getBrief(), true);
	}

	/**
	 * Topics that are already liked are ignored. The like is sent on a CommonHandler bound to the
	 * main looper rather than on mHandler. The adapter marks the topic as liked at once, without
	 * waiting for a reply. With no network, only a toast is shown.
	 */
	private void support(TopicItem feed) {
		if (!feed.getStatusSet().getLiked()) {
			if (Utils.isNetworkConnected(getContext())) {
				HttpHelper.sendCommunityLike(
						CommonHandler.getInstance(Looper.getMainLooper()),
						feed.getTid());
				mAdapter.updateLikeStatus(feed.getTid());
			}else {
				ToastUtil.showToast(getContext(), getString(R.string.no_connection), 0);
			}
		}
	}
	/**
	 * Every reply first clears the progress dialog. When checkNetworkMsg fails, msg.obj carries
	 * the Integer command code. For 1007, completeRefresh is still called so the list's loading
	 * indicator does not hang. The other listed codes show only a toast.
	 */
	@Override
	public void handleHttpResponse(Message msg) {
		removeProgressDialog();
		if (checkNetworkMsg(msg)) {
			if (msg.arg1 == 1007) {
				CommunityGetTopicListSC sc = (CommunityGetTopicListSC) msg.obj;
				handleCommunityTopiList(sc);
			} else if (msg.arg1 == 1007) {
				CommunityGetTopicListSC sc = (CommunityGetTopicListSC) msg.obj;
				handleCommunityTopiList(sc);
			} else if (msg.arg1 == 1808) {
				DeleteObjectSC sc = (DeleteObjectSC) msg.obj;
				handleDeleteTopic(sc);
			} else if (msg.arg1 == 1006) {
				CommunityLikeSC sc = (CommunityLikeSC) msg.obj;
				if(sc != null && sc.getRet().getNumber() == 1){
					ToastUtil.showToast(getContext(), getString(R.string.article_support_suc), 0);
				}else{
					ToastUtil.showToast(getContext(), getString(R.string.article_support_fail), 0);
				}
			} else if(msg.arg1 == 1403){
				AdditiveGetAdviceTagsSC sc = (AdditiveGetAdviceTagsSC) msg.obj;
				// Recommended tags are stored only when the reply code is 1 and the list is
				// non-empty. The publish button is then shown if the current tag is among them.
				if(sc != null && sc.getRet().getNumber() == 1 && sc.getItemsList() != null && sc.getItemsList().size() != 0){
					TagMananger.getInstance().setRecommendTags(sc.getItemsList());
					if(isRecommendTagId(sc.getItemsList())){
						mPublish.setVisibility(View.VISIBLE);
					} 
				}
			} else if(msg.arg1 == 1015){
				CommunityGetTagInfoSC sc = (CommunityGetTagInfoSC) msg.obj;
				if(sc != null && sc.getRcode() == eResultCode.RESULT_CODE_SUCC){
					refreshHeader(sc);
				}
			}
		} else {
			if (msg.obj != null) {
				int cmd = (Integer) msg.obj;
				if (cmd == 1007) {
					ToastUtil.showToast(getContext(),getString(R.string.network_erro), 0);
					mMessagePage.completeRefresh(true, false);
				} else if (cmd == 1808) {
					ToastUtil.showToast(getContext(), getString(R.string.network_erro), 0);
				} else if (cmd == 300) {
					ToastUtil.showToast(getContext(), getString(R.string.network_erro), 0);
				} else if(cmd == 1006){
					ToastUtil.showToast(getContext(), getString(R.string.network_erro), 0);
				}
			}
		}
	}
	
	/**
	 * If the tag has no picture URL, a bundled drawable is shown. If the description is empty,
	 * both the description and its divider line are hidden.
	 */
	private void refreshHeader(CommunityGetTagInfoSC sc){
		TagInfo tagInfo = sc.getTagInfo();
		if(tagInfo != null){
			if(!TextUtils.isEmpty(tagInfo.getPicUrl())){
				ImageLoader.getInstance().displayImage(tagInfo.getPicUrl(), mTagPic, ImageLoaderUtils.sNormalOption);
			}else{
				mTagPic.setImageResource(R.drawable.tag_detail_pic);
			}
			mHeaderTagName.setText(String.format(getString(R.string.browse_tag_flag), tagInfo.getName()));
			
			CharSequence numberinfo = Html.fromHtml(getContext()
					.getResources()
					.getString(
							R.string.tag_number_info,
							tagInfo.getViewNum(), tagInfo.getTopicNum()));
			mTagInfo.setText(numberinfo);
			if(TextUtils.isEmpty(tagInfo.getDesc())){
				mTagDesc.setVisibility(View.GONE);
				mTagLine.setVisibility(View.GONE);
			}else{
				mTagDesc.setText(tagInfo.getDesc());
				mTagDesc.setVisibility(View.VISIBLE);
				mTagLine.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * On success, the row is removed using the id echoed in the reply, not the id that was sent.
	 * Any other result shows a long toast.
	 */
	private void handleDeleteTopic(DeleteObjectSC sc) {
		if (sc != null && sc.getRet().getNumber() == 1) {
			int tid = sc.getId();
			mAdapter.deleteTopicItem(tid);
		} else {
			ToastUtil.showToast(getContext(), getString(R.string.sys_error), 1);
		}
	}

	/**
	 * On success, the reply's slide is passed to addDataList as a flag that is true only when its
	 * number is 2. The reply's top and bottom cursors become the ones used for the next load. An
	 * empty page calls completeRefresh with false as its first argument. On failure,
	 * completeRefresh(true, false) is called after an error toast.
	 */
	private void handleCommunityTopiList(CommunityGetTopicListSC sc) {
		if (sc != null && sc.getRet().getNumber() == 1) {
			eSlide slide = sc.getSlide();
			List<TopicItem> topicItemList = sc.getItemsList();
			mAdapter.addDataList(topicItemList, slide.getNumber() == 2, null);
			mTopPageParm = sc.getTop();
			mBottomPageParm = sc.getBottom();
			mMessagePage.completeRefresh(topicItemList.size() > 0, true);
		} else {
			ToastUtil.showToast(getContext(), getString(R.string.sys_error), 1);
			mMessagePage.completeRefresh(true, false);
		}
	}

	@Override
	public boolean doLoadMore() {
		loadData(eSlide.SLIDE_UP);
		return true;
	}

	@Override
	public boolean doRefresh() {
		loadData(eSlide.SLIDE_DOWN);
		return true;
	}
	
	/**
	 * The request always filters by a single tag, the current mTagId.
	 */
	private void loadData(eSlide slide){
		List<Integer> tagList = new ArrayList<Integer>();
		tagList.add(mTagId);
		// Slide number 1 continues from the stored cursors. Any other slide number restarts the
		// list with null cursors and also requests the tag header info, so the header is refreshed
		// whenever the list is.
		if(slide.getNumber() == 1){
			HttpHelper.getTopicTieList(mHandler, slide, eScreeningMode.SCREENING_MODE_TAG, tagList, mTopPageParm, mBottomPageParm);
		}else{
			HttpHelper.getTagDetailInfo(mHandler, mTagId);
			HttpHelper.getTopicTieList(mHandler, slide, eScreeningMode.SCREENING_MODE_TAG, tagList, null, null);
		}
		
	}
	
}
