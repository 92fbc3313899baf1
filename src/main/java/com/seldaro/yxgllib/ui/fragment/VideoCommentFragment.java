/*
 * Shows one video's detail header, its paged comment list and a bottom bar for commenting and
 * liking. Once the activity has finished displaying, init builds the header, the list and the bar,
 * then starts a refresh; doRefresh requests the video detail. When the detail arrives,
 * handleHttpResponse fills the header and bar, requests comment page 0 and asks for the uploader's
 * follow relation; each comment page goes to the adapter, and load-more asks for the page after
 * mPageNum. mVideoInfo must be loaded before sending or playing works, mCurrReply carries the
 * reply target from onReply to sendComment, and the draft is saved on pause and restored when page
 * 0 arrives.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.CommentDraftItem;
import com.seldaro.yxgl.data.CommentDraftManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.VideoActivity;
import com.seldaro.yxgllib.ui.adapter.CommentListAdapter;
import com.seldaro.yxgllib.ui.widget.CommentInputBar;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.NetworkInfoManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the list's data source and the adapter's reply callback, so the list and the
 * adapter drive the requests and the reply state below.
 */
public class VideoCommentFragment extends NewBaseActivity implements CommentListAdapter.OnReplyCommentListener,
		View.OnClickListener, MessagePage.MessagePageDataSource {

	/**
	 * Passed as the content-type argument on every comment list and comment send request in this
	 * class.
	 */
	public final static int TYPE_VIDEO = 1;
	public static final String VIDEO_ID = "VideoId";
	/**
	 * When the extra is true, the list scrolls past the header to the first comment after each
	 * comment page is handled.
	 */
	public static final String COMMENT_FLAG = "CommentFlag";

	private LayoutInflater mInflater;

	private CommentInputBar mBottomBar;
	private MessagePage mMessagePage;
	private CommentListAdapter mAdapter;
	private View mHeaderView;

	private ImageView mIvProview;

	private HeadView mHvHeader;
	private TextView mTvUseType;
	private TextView mTvAuthorName;
	private TextView mTvTime;
	private TextView mTvTitleName;
	private TextView mTvDesc;
	private TextView tvFollow, tvPlayNum, tvCommentNum;
	private ImageView mPlayIcon;

	private int mVideoId;
	private CSProto.StVideo mVideoInfo;
	private InputMethodManager mImManager;
	private ImageView ivBack;
	private TextView mTvType;
	private TextView mPlayTimes;
	private TextView mVideoTime;
	private ImageView ivEmpty;
	private RelativeLayout mAddOne;
	private Animation animation;
	private int mCommentNum;
	private int mPlayNum;
	private int mSupportNum;
	private int mCollectNum;
	private TextView mWanbaEggJing;
	private ImageView mJingIcon;
	private boolean mIsCollected;
	private boolean mIsSupported;
	/**
	 * The comment being replied to; null means the next send is a new top-level comment on the
	 * video. It is set by onReply and cleared by resetinput and after each send.
	 */
	private CSProto.StCommentInfo mCurrReply = null;
	private boolean mCommentFlag;

	/**
	 * Index of the last comment page received; doLoadMore requests the page after it, and
	 * handleCommentList compares it with the reported total.
	 */
	private int mPageNum = 0;

	private Handler mParentHandler = null;

	public void setParentHandler(Handler parentHandler) {
		this.mParentHandler = parentHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_video_comment);
		setConvertView(R.id.video_comment_parent);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		// init runs here rather than in onCreate, after the content view and convert view are set,
		// because it reads intent extras and looks up views.
		init();
	}

	private void init() {
		mPageName = "VideoCommentFragment";
		if (getIntent() != null) {
			// With no extra the id stays 0, and every request below is then made for video 0.
			mVideoId = getIntent().getIntExtra(VIDEO_ID, 0);
			mCommentFlag = getIntent().getBooleanExtra(COMMENT_FLAG, false);
		}
		mImManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
		mAddOne = (RelativeLayout) findViewById(R.id.addone);

		ivBack = (ImageView) findViewById(R.id.imageBack);
		ivBack.setOnClickListener(this);

		// initHeader must run before initMessagePage, because the header view it inflates is added
		// to the list there.
		initHeader();
		initMessagePage();
		initBottomView();

		// Starts loading; doRefresh is the data-source hook that requests the video detail, and
		// the comments follow from that response.
		mMessagePage.performRefresh();
	}

	private void initCommentDraft() {
		// Runs 300 ms later on the activity handler; the draft is looked up by the video id with
		// kind 4, the same kind used by saveDraft and delete.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				CommentDraftItem commentDraft = CommentDraftManager.getInstance()
						.getCommentDraft(mVideoId, 4);
				// Only a non-empty stored draft replaces the input text.
				if (commentDraft != null && !TextUtils.isEmpty(commentDraft.content)) {
					mBottomBar.setCommentDraft(commentDraft.content);
				}
			}
		}, 300L);
	}

	private void initBottomView() {
		mBottomBar = (CommentInputBar) findViewById(R.id.bottombar);
		mBottomBar.setOnCommntInputBarListenter(new CommentInputBar.OnCommentListener() {
			@Override
			public void onSelectImageClick() {}

			@Override
			public void onCommentBtnClick() {
				// Scrolls to the first comment row 200 ms later.
				gotoComment(true, 200);
			}

			@Override
			public void onSendBtnClick(String text) {
				// Sending is ignored until the video detail has loaded, because sendComment reads
				// the video and uploader ids from mVideoInfo.
				if (mVideoInfo == null) {
					return;
				}
				sendComment(text);
			}

			@Override
			public void onShareBtnClick() {
				if (mVideoInfo == null) {
					return;
				}
			}

			@Override
			public void onSupportBtnClick() {
				// A like is counted once: mIsSupported comes from the local action record when the
				// detail loads. The local count and flag change at once, then the server request
				// is sent and the action is stored locally.
				if (!mIsSupported) {
					if (Utils.isNetworkConnected(getContext())) {
						mSupportNum++;
						mIsSupported = true;
						if (mBottomBar != null) {
							mBottomBar.setSupportBtnEable(true);
						}
						showSupportAnimation();
						sendUserAction(2);
						AppEngine.getInstance().getMyActionDataManager().addAction(
								mVideoId,
								1, true, false, false);
					} else {
						ToastUtil.showToast(getContext(), getString(R.string.no_connection), 1);
					}
				} else {
					// Already liked: only a toast is shown, and the button stays in its liked
					// state.
					ToastUtil.showToast(getContext(), R.string.article_supported, 0);
					if (mBottomBar != null) {
						mBottomBar.setSupportBtnEable(true);
					}
				}
			}

			@Override
			public void onClickNeedLogin() {}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The draft is saved on every pause, including when the screen is leaving.
		saveCommentDraft();
	}

	private void saveCommentDraft() {
		// Runs on the pool thread and reads the bar's text there. Whatever the content is, even
		// empty, it is saved under kind 4 and the video id.
		AppThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (mBottomBar != null) {
					String content = mBottomBar.getCommentContent();
					CommentDraftManager.getInstance().saveDraft(4,
							mVideoId, content, "");
				}
			}
		});
	}


	protected void showSupportAnimation() {
		// The animation is loaded again on each like; the "+1" view is shown for it and hidden
		// again when it ends.
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.nn);
		mAddOne.setVisibility(View.VISIBLE);
		mAddOne.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAddOne.setVisibility(View.GONE);

			}
		});
	}


	private void initMessagePage() {
		mMessagePage = (MessagePage) findViewById(R.id.plComments);
		// Refresh starts disabled. It switches to PULL_FROM_END once the detail loads and is
		// disabled again when the last comment page arrives.
		mMessagePage.setRefreshMode(MessagePage.Mode.DISABLED);
		mMessagePage.addHeaderView(mHeaderView);
		mAdapter = new CommentListAdapter(getContext(), this);
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);
		mMessagePage.setOnSrcollListener(new MessagePage.MessagePageOnScrollListener() {

			@Override
			public void onScrollStateChanged(int scrollState) {
				// Any scroll state change hides the keyboard, collapses the input and drops the
				// reply target, so a later send is a plain comment.
				resetinput();
			}

			@Override
			public void onScroll(int firstVisible, int visibleCount, int total) {}
		});
	}

	protected void resetinput() {
		mBottomBar.hideSoftKeyBoard(true);
		mBottomBar.showOrHideRealLayout(false);
		mCurrReply = null;
	}

	private void initHeader() {


		mInflater = LayoutInflater.from(this);

		// Inflated without a parent and kept hidden until refreshHeader has video data to show.
		mHeaderView = mInflater.inflate(R.layout.listheader_video_comment, null, false);
		mIvProview = (ImageView) mHeaderView.findViewById(R.id.ivPreview);
		mHvHeader = (HeadView) mHeaderView.findViewById(R.id.hvAvatar);
		mTvAuthorName = (TextView) mHeaderView.findViewById(R.id.tvAuthor);
		mTvUseType = (TextView) mHeaderView.findViewById(R.id.tvType);
		mTvTime = (TextView) mHeaderView.findViewById(R.id.tvTime);
		mTvTitleName = (TextView) mHeaderView.findViewById(R.id.tvName);
		mTvDesc = (TextView) mHeaderView.findViewById(R.id.tvDesr);
		mWanbaEggJing = (TextView) mHeaderView.findViewById(R.id.jing);
		mJingIcon = (ImageView) mHeaderView.findViewById(R.id.jing_icon);

		tvFollow = (TextView) mHeaderView.findViewById(R.id.tvFollow);
		tvCommentNum = (TextView) mHeaderView.findViewById(R.id.tvComment);
		tvPlayNum = (TextView) mHeaderView.findViewById(R.id.tvPlayNum);
		mPlayIcon = (ImageView) mHeaderView.findViewById(R.id.playicon);
		mPlayTimes = (TextView) mHeaderView.findViewById(R.id.playtimes);
		mVideoTime = (TextView) mHeaderView.findViewById(R.id.videotime);

		// The play icon and the avatar are routed to this class's onClick.
		mPlayIcon.setOnClickListener(this);
		mHvHeader.setOnClickListener(this);

		mHeaderView.setVisibility(View.GONE);
		mJingIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		mWanbaEggJing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
	}

	/**
	 * A count above 0 shows the label and icon with the count formatted in; zero or less hides
	 * both.
	 */
	private void refreshWanbaEggInfo(int count) {
		if (count > 0) {
			mWanbaEggJing.setVisibility(View.VISIBLE);
			mJingIcon.setVisibility(View.VISIBLE);
			mWanbaEggJing.setText(String.format(getString(R.string.myegg_record_number), count));
		} else {
			mWanbaEggJing.setVisibility(View.GONE);
			mJingIcon.setVisibility(View.GONE);
		}
	}

	private void handleCommentList(CSProto.GetCommentSC body) {
		// The first argument compares the previously stored page index with the reported total.
		mMessagePage.completeRefresh(mPageNum != body.getTotalNum(), true);
		// The total is compared against page indexes, so it acts as a page count. With total 3,
		// page 1 leaves more pages (3 − 1 = 2 ≠ 1), while page 2 takes the else branch and
		// disables further loading.
		if (body.getTotalNum() != 0 && (body.getTotalNum() - 1 != body.getPageNum())) {
			mAdapter.updatePageState(0);
		} else {
			mAdapter.updatePageState(61445);
			mMessagePage.setRefreshMode(MessagePage.Mode.DISABLED);
		}

		// Page 0 arrives on the first load and on every reload after posting, so the draft is
		// restored only then.
		if (body.getPageNum() == 0) {
			initCommentDraft();
		}

		mPageNum = body.getPageNum();
		// The second argument tells the adapter whether this is the first page.
		mAdapter.setDataList(body.getCommentsList(), mPageNum == 0);
	}

	private void gotoComment(boolean gotoComment, int dealy) {
		if (gotoComment) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mMessagePage != null) {
						// The target position equals the header count, which is the first row
						// after the header; with one header the list moves to position 1.
						mMessagePage.setSelecton(mMessagePage.getHeaderViewsCount());
					}
				}
			}, dealy);
		}
	}

	@Override
	public void handleHttpResponse(Message msg) {
		// On success, arg1 selects the response type and msg.obj holds the typed body; a ret
		// number of 1 is treated as success, except for follow, which checks the result code.
		if (checkNetworkMsg(msg)) {
			if (msg.arg1 == 17) {
				CSProto.CommentSC body = (CSProto.CommentSC) msg.obj;
				if (body != null && body.getRet().getNumber() == 1) {
					ToastUtil.showToast(getContext(), R.string.article_comment_ok, 0);
					// After a post is accepted, comment page 0 is reloaded and the stored draft
					// for this video is deleted.
					loadComments();
					CommentDraftManager.getInstance().delete(4, mVideoId);
				}
			} else if (msg.arg1 == 18) {
				CSProto.GetCommentSC body = (CSProto.GetCommentSC) msg.obj;
				if (body != null && body.getRet().getNumber() == 1) {
					handleCommentList(body);
					// Auto-scroll applies to every page handled, load-more pages included,
					// whenever the intent flag was set.
					gotoComment(mCommentFlag, 200);
				} else {
					ToastUtil.showToast(getContext(), R.string.nomore_data, 0);
				}
			} else if (msg.arg1 == 2009) {
				CSProto.UserFollowSC body = (CSProto.UserFollowSC) msg.obj;
				if (body != null && body.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					tvFollow.setText(getString(R.string.followed));
					ToastUtil.showToast(getContext(), R.string.article_follow_ok, 0);
					tvFollow.setEnabled(false);
				}
			} else if (msg.arg1 == 5) {
				CSProto.UserActionSC body = (CSProto.UserActionSC) msg.obj;
				if (body != null && body.getRet().getNumber() == 1) {}
			} else if (msg.arg1 == 35) {
				CSProto.VideoUserActionSC body = (CSProto.VideoUserActionSC) msg.obj;
				if (body != null && body.getRet().getNumber() == 1) {
					mBottomBar.updateSupportNum();
				}
			} else if (msg.arg1 == 305) {
				CSProto.GetVideoDetailSC body = (CSProto.GetVideoDetailSC) msg.obj;
				if (body != null && body.getRet().getNumber() == 1) {
					// The detail is stored first, because the header, the bar, the later sends and
					// the relation request all read mVideoInfo.
					mVideoInfo = body.getVideoStruct();
					refreshHeader();
					refreshBottomBar();
					loadComments();
					mMessagePage.setRefreshMode(MessagePage.Mode.PULL_FROM_END);

					// The liked state comes from the locally recorded actions, not from the server
					// response.
					mIsSupported =
							AppEngine.getInstance().getMyActionDataManager()
									.getIsAction(mVideoId, 1, true) > 0;
					if (mIsSupported) {
						mBottomBar.setSupportBtnEable(true);
					} else {
						mBottomBar.setSupportBtnEable(false);
					}
				}
				// The follow relation is requested once video detail is available, whether or not
				// this detail call succeeded.
				if (mVideoInfo != null) {
					getUserInfoRelation();
				}
			} else if (msg.arg1 == 2011) {
				CSProto.UserGetDetailSC userGetDetailSC = (CSProto.UserGetDetailSC) msg.obj;
				// Feeds the returned relation into the follow button.
				refreshUserRelationShip(userGetDetailSC.getDetail());
			}
		} else {
			// On a failed request, msg.obj carries the request id instead of a response body. A
			// failed video detail (305) is handled here, and a failed comment page (18) lets
			// load-more run again.
			int iid = (Integer) msg.obj;
			if (iid == 305) {
				handleVideDetailError();
			} else if (iid == 18) {
				mMessagePage.completeLoadMore(true);
			}
		}
	}

	/**
	 * 获取用户关系
	 */
	private void getUserInfoRelation() {
		HttpHelper.getUserDetail(mHandler, mVideoInfo.getUserId());

	}

	/**
	 * 刷新用户关系状态(显示关注或者已关注)，并设置关注的监听
	 * 
	 * @param userDetail
	 *            用户详情
	 */
	private void refreshUserRelationShip(CSProto.UserDetail userDetail) {
		if (userDetail.getRelation() == CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW
				|| userDetail.getRelation() == CSProto.eUserRelation.USER_RELATION_MUTUAL_FANS) {
			tvFollow.setText(getString(R.string.followed));
			tvFollow.setEnabled(false);
		} else {
			tvFollow.setText(getString(R.string.follow_ta));
			// 关注按钮监听(调用关注接口)
			tvFollow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					List<Integer> users = new ArrayList<Integer>();
					users.add(mVideoInfo.getUserId());
					HttpHelper.followUserOrGame(mHandler, CSProto.eBodyDimen.BODY_DIMEN_USER, users);
				}
			});
		}
	}

	private void handleVideDetailError() {
		// Ends the refresh indicator after the detail request fails; the header stays hidden.
		mMessagePage.completeRefresh(true, false);
	}

	private void refreshBottomBar() {
		if (mVideoInfo != null) {
			// Sets the bar's like and comment counts from the detail.
			mBottomBar.setNum(mVideoInfo.getGoodNum(), mVideoInfo.getCommentNum());
		}
	}

	private void refreshHeader() {
		if (mVideoInfo != null) {
			mHeaderView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mVideoInfo.getPicUrl(), mIvProview,
					ImageLoaderUtils.sNormalOption);
			mHvHeader.setVisibility(View.VISIBLE);
			mHvHeader.setHead(mVideoInfo.getUserHeadPic());
			// With no author name, both the name and the post time are hidden.
			if (TextUtils.isEmpty(mVideoInfo.getUserName())) {
				mTvAuthorName.setVisibility(View.GONE);
				mTvTime.setVisibility(View.GONE);
			} else {
				mTvAuthorName.setVisibility(View.VISIBLE);
				mTvTime.setVisibility(View.VISIBLE);
				mTvAuthorName.setText(mVideoInfo.getUserName());
				mTvTime.setText(CommonUtils.getFormatTime(getContext(), mVideoInfo.getCreateTime()));
			}
			// A missing description is replaced by a fixed placeholder string.
			String content =
					TextUtils.isEmpty(mVideoInfo.getDescText()) ? getString(R.string.video_not_desc)
							: mVideoInfo.getDescText();
			mTvDesc.setText(content);
			mTvTitleName.setText(mVideoInfo.getVideoName());
			mCommentNum = mVideoInfo.getCommentNum();
			tvCommentNum.setText(String.valueOf(mCommentNum));
			mPlayTimes.setText(String.valueOf(mVideoInfo.getPlayCount()));
			mVideoTime.setText(CommonUtils.getVideoDuration(mVideoInfo.getPlayTime()));
			refreshWanbaEggInfo(mVideoInfo.getBonusCoinNum());
		}
	}

	private void updateTvCommentNum() {
		// Counts locally after a send, not from the server; for example, a detail count of 12
		// shows 13 after one send.
		mCommentNum++;
		tvCommentNum.setText(String.valueOf(mCommentNum));
	}

	@Override
	public void onReply(CSProto.StCommentInfo commentInfo) {
		if (commentInfo != null) {
			// The target is stored before the own-comment check, so it stays set even when the
			// input isn't opened.
			mCurrReply = commentInfo;
			// replying to one's own comment is ignored
			if (mCurrReply.getUserId() != AppEngine.getInstance().getLoginInfoManager()
					.getUserInfos().getUid()) {
				// Without a nickname, the hint uses a name formatted from the user id.
				if (TextUtils.isEmpty(commentInfo.getNickName())) {
					String gameNickName =
							String.format(getString(R.string.username_tips),
									commentInfo.getUserId());
					mBottomBar.setInputHint(getString(R.string.article_reply) + gameNickName);
				} else {
					mBottomBar.setInputHint(getString(R.string.article_reply)
							+ commentInfo.getNickName());
				}
				mBottomBar.showOrHideRealLayout(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageBack) {
			// The activity finishes first, then the keyboard is hidden.
			finish();
			mBottomBar.hideSoftKeyBoard(true);
			return;
		}
		if (id == R.id.playicon) {
			// Playing counts locally, logs an analytics event, reports a play action when the
			// detail is loaded, and opens the player with the parsed backup video URL.
			mPlayNum++;
			MobclickAgent.onEvent(getContext(), "42");
			if (mVideoInfo != null) {
				HttpHelper.sendVideoUserAction(mHandler, mVideoId,
						CSProto.eVideoUserAction.E_VideoAction_Play, mVideoInfo.getGameId());
			}
			Intent videoIntent = new Intent(getContext(), VideoActivity.class);
			videoIntent.putExtra("videoUrl", CommonUtils.parseUrl(mVideoInfo.getVideoBakUrl()));
			getContext().startActivity(videoIntent);
		} else if (id == R.id.hvAvatar || id == R.id.ivSupport) {
		} else if (id == R.id.ivShare) {		
			// Sharing only reports action 3 to the server.
			sendUserAction(3);	
		}
	}

	private void loadComments() {
		// Always requests page 0, which replaces the list through handleCommentList.
		HttpHelper.getCommentList(mHandler, mVideoId, 0, TYPE_VIDEO);
	}

	private void sendComment(String content) {
		// A network type above 0 is treated as connected.
		if (NetworkInfoManager.getNetWorkType(getContext()) > 0) {
			int word_num = getEditLength(content);
			// The limit is in getEditLength units: 141 units gets the length toast, and nothing is
			// sent.
			if (word_num > 140) {
				ToastUtil.showToast(getContext(), "请不要超过140字!", 0);
			} else {
				if (TextUtils.isEmpty(content) || word_num > 140) {
					ToastUtil.showToast(getContext(), getString(R.string.comment_not_null), 1);
				} else {
					if (mCurrReply == null) {
						HttpHelper.sendArticleComment(mHandler, mVideoInfo.getVideoId(), content,
								0, 0, TYPE_VIDEO, mVideoInfo.getUserId());
					} else {
						// Replies stay on one thread root: replying to top-level comment 50
						// (father 0) uses father 50, and replying to reply 77 whose father is 50
						// also uses 50.
						int fatherId = mCurrReply.getFatherCommentId();
						if (fatherId == 0) {
							fatherId = mCurrReply.getCommentId();
						}

						// Reply text is the formatted "@name" prefix followed by the typed
						// content; a missing nickname falls back to the id-based name.
						String realContent = null;
						if (TextUtils.isEmpty(mCurrReply.getNickName())) {
							String gameNickName =
									String.format(getString(R.string.username_tips),
											mCurrReply.getUserId());
							realContent =
									String.format(getString(R.string.article_reply_at),
											gameNickName)
											+ content;
						} else {
							realContent =
									String.format(getString(R.string.article_reply_at),
											mCurrReply.getNickName())
											+ content;
						}
						// A reply targets the replied comment's author, while a new comment
						// targets the video uploader.
						HttpHelper.sendArticleComment(mHandler, mVideoInfo.getVideoId(),
								realContent, fatherId, mCurrReply.getCommentId(),
								TYPE_VIDEO, mCurrReply.getUserId());
					}
					// The input is cleared, the counts bumped, the list scrolled and the reply
					// target dropped right after the request is queued, before any server result.
					if (mBottomBar != null) {
						mBottomBar.clearCommentText();
						mBottomBar.showOrHideRealLayout(false);
						mBottomBar.updateCommentNum();
					}
					updateTvCommentNum();
					gotoComment(true, 200);
					mCurrReply = null;
				}
				// Runs for both the sent and the empty-content cases, but not for the over-length
				// case.
				mBottomBar.avoidDuplicateSubmit();
			}
		} else {
			ToastUtil.showToast(getContext(), R.string.network_error, 0);
		}
	}

	/**
	 * Encodes in GB2312 and decodes as ISO-8859-1, so each byte becomes one char; the result is
	 * bytes ÷ 2 rounded up. "ab" (2 bytes) gives 1, "abc" (3) gives 2, and two Chinese characters
	 * (4 bytes) give 2. If the encoding is unavailable, the string is left as is and its chars are
	 * counted.
	 */
	private int getEditLength(String str) {
		int length = 0;
		try {
			str = new String(str.getBytes("gb2312"), "iso-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (str.length() % 2 != 0) {
			length = str.length() / 2 + 1;
		} else {
			length = str.length() / 2;
		}
		return length;
	}

	private void sendUserAction(int action) {
		// Maps the int to the protocol's video action enum by its number.
		CSProto.eVideoUserAction type = CSProto.eVideoUserAction.valueOf(action);
		
		HttpHelper.sendVideoUserAction(mHandler, mVideoId, type);
	}

	@Override
	public boolean doLoadMore() {
		// Requests the page after the last one received; returning true reports the load as
		// started.
		HttpHelper.getCommentList(mHandler, mVideoId, mPageNum + 1, TYPE_VIDEO);
		return true;
	}

	@Override
	public boolean doRefresh() {
		HttpHelper.getVideoDetail(mHandler, mVideoId);
		// The page state is set right after the detail request is queued, before any response.
		mAdapter.updatePageState(23);
		return true;
	}

}
