/*
 * Shows one article with its comments: init reads the article id and comment flag from the
 * starting intent, builds a ListView whose header holds a WebView, and requests the article
 * detail. Every server reply comes back through handleHttpResponse, which picks the case from
 * msg.arg1. The detail reply is turned into HTML and loaded into the WebView. After a short delay
 * it also fills the support counts, the first comment page, the ad and up to three recent
 * articles. Comment pages load as the list scrolls, and unsent comment text is saved as a draft on
 * pause and restored with the first page. The page calls back into Java through the object
 * registered as jstojava, to open photos and video or to follow the author.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.CommentDraftItem;
import com.seldaro.yxgl.data.CommentDraftManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.data.ArticleContentInfo;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.manager.ContentPaserManager;
import com.seldaro.yxgllib.ui.LargePhotoActivity;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.VideoActivity;
import com.seldaro.yxgllib.ui.adapter.CommentListAdapter;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.NetworkInfoManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.talmeria.ksl.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * JavaScript is switched on in initWebView, so the lint warning is silenced for the whole class.
 * Views are bound and the first request is sent in init, not in onCreate.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ArticleDetailFragment extends NewBaseActivity implements
		View.OnClickListener {
	
    /**
     * Intent extra holding the int article id, read in init. It defaults to 0 when the extra is
     * absent.
     */
    public static final String ARTICLE_ID = "ArticleId";
    /**
     * Bundle key under which openLargePhoto hands picList to LargePhotoActivity.
     */
    public static final String PIC_LIST_ID = "PicListId";
    /**
     * Boolean extra. When true, comment replies make the list scroll to the first comment row.
     */
    public static final String COMMENT_FLAG = "CommentFlag";
    /**
     * Content type sent with every comment-list request and every comment send.
     */
    public static final int TYPE_ARTICLE = 0;
    public static final String DEFAULT_HEAD = "http://res.app.example/common/head.png";
    
    private ImageView imageBack;    //返回
    private ImageView ivComment;
    private TextView mBottomBarSupportNum;  //点赞数
    private TextView mBottomBarCommmentNum; //评论数
    private ImageView ivSupport;
    private RelativeLayout mAddOne;
    private ImageView ivShare;
    private TextView tvCommentTips;
    private EditText mEtInputComment;
    private View mOptionLayout;
    private View mRealInputLayout;
    private TextView mSendBtn;

    private RelativeLayout mContainerOne;
    private RelativeLayout mContainerTwo;
    private RelativeLayout mContainerThree;
  //Animation
    private Animation animation;
    private ListView mlistView;   //列表控件
    private CommentListAdapter mAdapter;    //列表适配器
    private View mEmptyView;    //空数据
    private ViewSwitcher mBlackSwitcher;
    private TextView failedRefreshBtn;
    private View mAdLayout;     //广告布局
    private ImageView mAdPic;   //广告图片
    private TextView mNoDataComment; //第一条评论
    private TextView mTvArticleId;
    private RelativeLayout mRelComment; //评论的布局
    
    private View mSupportView;    //点赞按钮
    private ImageView mSupportBg;   //点赞的背景图片
    private ImageView mSupportIcon; //点赞的+1
    private TextView mSupprtNum;    //点赞的数量
    private TextView mCommentTitle; //顶部评论的标题
    private WebView wvArticle;      //文章详情的内容
    private LayoutInflater mInflater;   
    private TextView mRecMore;      //文章推荐更多内容
    private RelativeLayout mAllContainer;   //文章推荐
    private TextView mTitleOne;
    private TextView mTimeOne;
    private TextView mZqOne;
    private TextView mTitleTwo;
    private TextView mTimeTwo;
    private TextView mZqTwo;
    private TextView mTitleThree;
    private TextView mTimeThree;
    private TextView mZqThree;
    private View mLoadingView;  //加载布局层
    private InputMethodManager mImManager;  //键盘输入管理

    private ImageView mImgOne;
    private ImageView mImgTwo;
    private ImageView mImgThree;
    
    /**
     * Image URLs in page order, taken from the parsed content and from replaceImage, which adds
     * each URL only once. The photo viewer gets the whole list and opens at the index of the
     * tapped URL.
     */
    private ArrayList<String> picList = new ArrayList<String>();       //正文图片
    private ArrayList<String> videoPicList = new ArrayList<String>();   //视频图片
    
    /**
     * Entries shown in the three recent-article slots, set by setRecentArticleData. onClick reads
     * them to know which article a slot opens.
     */
    private CSProto.FeedStruct feedOne;
    private CSProto.FeedStruct feedTwo;
    private CSProto.FeedStruct feedThree;
    /**
     * Article body from the detail reply. It is null until that reply arrives, and the support and
     * share clicks do nothing while it is null.
     */
    private CSProto.ContentStruct mContentStruct = null;
    private String mContentTips;
    
    private boolean mHasAuthor = false;      //是否有作者
    /**
     * Starts true and is cleared only when the author's relation number is 4 or 2. A successful
     * follow reply sets it back to true.
     */
    private boolean mIsFollowed	= true;      //是否关注
    private boolean mIsSupported;   //是否点赞
    private CSProto.StForumUser mUserInfo = null;   //用户的信息
    /**
     * Comment being replied to, set from the adapter's reply callback. Null means a top-level
     * comment on the article. It is cleared after a send and whenever the list's scroll state
     * changes.
     */
    private CSProto.StCommentInfo mCommentTarget = null;
    private int mArticleId;                 //文章的Id
    /**
     * Count taken from getBonusCoinNum. getWanbaDan adds a badge to the page only when it is above
     * zero.
     */
    private int mGetWanbadan = 0;
    private int mSupportNum;
    private int mCommentNum;
    /**
     * Index of the last comment page received. doLoadMore asks for the page after it.
     */
    private int mPageNum = 0;
    private boolean mCommentFlag; //评论
    private Handler mParentHandler = null;

    public void setParentHandler(Handler parentHandler)
    {
        mParentHandler = parentHandler;
    }
    
    /**
     * Lets lazyRefreshUI run its setup only once, even if more detail replies arrive later.
     */
    private boolean isFristIn = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_article_detail);
		getWindow().setBackgroundDrawableResource(R.color.ding_color_normal);
    }

    @Override
    public void onActivityDisplayFinished()
    {
        super.onActivityDisplayFinished();
        init();
    }    
    
    @Override
    public void onPause() {
        super.onPause();
        if(wvArticle != null)
        {
            wvArticle.onPause();
        }
        
        if (mSendBtn != null) {
            Utils.hideSoftKeyBoard(mSendBtn);
        }
        saveCommentDraft();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if(wvArticle != null)
        {
            wvArticle.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wvArticle != null) {
            wvArticle.destroy();
            wvArticle = null;
        }
    }

    //http请求的
    @Override
    public void handleHttpResponse(Message msg) {
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 4) //获取文章的详情
            {
                CSProto.ArticleDetailSC sc = (CSProto.ArticleDetailSC) msg.obj;
                // Ret number 1 means success. Any other reply leaves the screen unchanged.
                if (null == sc || (sc.getRet().getNumber() != 1)) {//数据有问题
                    return;
                }
                
                mHasAuthor = sc.hasUserInfo();
                mUserInfo = sc.getUserInfo();
                mContentStruct = sc.getCStruct();
                mContentTips = sc.getContentTips();
                mRecentArticleList = sc.getRecentArticleInfosList();
                mGetWanbadan = mContentStruct.getBonusCoinNum();
                // Whether this user already supported the article, from the local action record
                // keyed by the content tid with action type 0. It decides whether the support
                // buttons start enabled.
                mIsSupported =  AppEngine.getInstance().getMyActionDataManager().getIsAction(mContentStruct.getTid(), 0, true) > 0 ? true : false;
                mSupportNum = mContentStruct.getGoodNum();
                mCommentNum = mContentStruct.getCommentNum();
                
                // Relation numbers 4 and 2 mark the author as not followed. Any other value keeps
                // the initial true.
                if (mUserInfo.getRelations().getNumber() == 4
                        || mUserInfo.getRelations().getNumber() == 2) {
                    mIsFollowed = false;
                }
                // Builds the page HTML along with the image and video picture URLs. The URL lists
                // are appended to the existing ones.
                ArticleContentInfo contentInfo = ContentPaserManager.getInstance().loadArticleDetailContent(getContext(), mGetWanbadan, 
                		mHasAuthor, mContentTips, mUserInfo, mIsFollowed, mContentStruct);
                picList.addAll(contentInfo.getPicList());
                videoPicList.addAll(contentInfo.getVideoPicList());
                // The load is posted to mHandler, so it runs after this message is handled. The
                // runnable skips it if the WebView is gone by then.
                mHandler.post(new LoadDataRunnable(contentInfo.getHtml()));

                // Support bar, comments, ad and recent articles are filled 300 ms later, and only
                // for the first detail reply.
                lazyRefreshUI();
            }else if (msg.arg1 == 17) {
                CSProto.CommentSC sc = (CSProto.CommentSC) msg.obj;
                // On success the input is cleared, the count is raised locally, page 0 of the
                // comments is reloaded and the saved draft is removed. Ret 7 and ret 8 get their
                // own toasts.
                if (null != sc && (sc.getRet().getNumber() == 1)) {
                    mEtInputComment.getText().clear();
                    mCommentNum++;
                    // The leading slash matches the format updateSupportView uses for the bottom
                    // bar.
                    mBottomBarCommmentNum.setText("/" + String.valueOf(mCommentNum));
                    doRefresh();
                    CommentDraftManager.getInstance().delete(1, mArticleId);
                    ToastUtil.showToast(getContext(),R.string.article_comment_ok,0);
                } else if (sc.getRet().getNumber() == 7) {
                    ToastUtil.showToast(getContext(), R.string.contain_sensitive_word, 1);
                } else if (sc.getRet().getNumber() == 8) {
                    ToastUtil.showToast(getContext(), R.string.frencey_word, 1);
                } else {
                    ToastUtil.showToast(getContext(), R.string.comment_fail,
                            1);
                }
            }else if (msg.arg1 == 5) {
                CSProto.UserActionSC sc = (CSProto.UserActionSC) msg.obj;
                // Count and button state change only once the server confirms. onClick has already
                // disabled the buttons before the request went out.
                if (null != sc && (sc.getRet().getNumber() == 1)) {
                    mSupportNum++;          //累加点赞的数量
                    showSupportAnimation(); //显示点赞动画
                    mIsSupported = true;
                    updateSupportView();    //更新点赞view
                }
            }else if (msg.arg1 == 2009) { //关注
                CSProto.UserFollowSC sc = (CSProto.UserFollowSC) msg.obj;
                // Closes the progress dialog opened by JSInvokeClass.following.
                removeProgressDialog();
                if (sc != null && (sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC)){
                    mIsFollowed = true;
                    // Rebuilds the page from the show.html template, so the follow button shows
                    // the followed state.
                    loadContent();
                    AppEngine.getInstance().getLoginInfoManager().onUserAttionNumberChanged(true,1);
                    ToastUtil.showToast(getContext(), getString(R.string.article_follow_ok), 1);
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.article_follow_false), 1);
                }
            } else if (msg.arg1 == 18)
            {
                CSProto.GetCommentSC sc = (CSProto.GetCommentSC) msg.obj;
                //需要考虑到网络取到的数据情况，可能存在错误包
                if(null != sc)
                {
                    // Ret 1 carries a page of comments. Ret 6 is handled as no comments: the draft
                    // is restored and the adapter gets page state 24.
                    if (sc.getRet().getNumber() == 1) {
                        handleGetComments(sc);
                    } else if (sc.getRet().getNumber() == 6)
                    {
                        initCommentDraft();
                        mAdapter.updatePageState(24);
                    }
                    // Runs for every comment reply, load-more pages included, and scrolls only
                    // while mCommentFlag is true.
                    gotoComment(mCommentFlag, 200);
                    // The prompt for a first comment shows only while the adapter holds no rows.
                    mNoDataComment.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                }else
                {
                    mNoDataComment.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            if (null != msg.obj) {
                // On the failure path, msg.obj holds the command number as an Integer.
                int cmd = (Integer) msg.obj;
                if (cmd == 4) {
                    hideFullScreenLoadingView();
                    showFailView();
                }
            }
        }
    }

    /**
     * After delayTime ms, scrolls so the first row after the header views, the first comment, sits
     * at the top. Does nothing when the flag is false.
     */
    private void gotoComment(boolean mCommentFlag2, int delayTime) {
        if (mCommentFlag2){
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mlistView.setSelection(mlistView.getHeaderViewsCount());
                }
            }, delayTime);
        }
    }

    /**
     * Shows the empty view on switcher child 1. Its refresh button, bound in initView, requests
     * the detail again.
     */
    private void showFailView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mBlackSwitcher.setDisplayedChild(1);
    }

    /**
     * The total is compared with a zero-based page index, so it counts pages. For example, total 3
     * and page 2 gives 3 - 1 == 2, so state 61445 marks the last page. Total 3 and page 0 gives
     * state 0, which onScroll needs before it loads more. Total 0 is also treated as the end. Page
     * 0 restores the draft, and setDataList gets true only for page 0.
     */
    private void handleGetComments(CSProto.GetCommentSC sc) {
        mPageNum = sc.getPageNum();
        if (sc.getTotalNum() == 0 || sc.getTotalNum() - 1 == sc.getPageNum()) {
            mAdapter.updatePageState(61445);
        } else {
            mAdapter.updatePageState(0);
        }

        if (mPageNum==0){
            initCommentDraft();
        }

        mAdapter.setDataList(sc.getCommentsList(), sc.getPageNum() == 0 ? true : false);
    }

    /**
     * Order matters here. The extras must be read before the views and the request use mArticleId
     * and mCommentFlag, and initView must run first because getArticleDetail uses mEmptyView and
     * mAdapter.
     */
    public void init() {
        mPageName = "ArticleDetailFragment";
        mArticleId = getIntent().getIntExtra(ARTICLE_ID, 0);
        mCommentFlag = getIntent().getBooleanExtra(COMMENT_FLAG, false);
        initView();
        getArticleDetail();
    }

    /**
     * Hides the failure view and puts the adapter in page state 23 before sending. The reply
     * returns to handleHttpResponse as arg1 4.
     */
    private void getArticleDetail() {
        mEmptyView.setVisibility(View.GONE);
        mAdapter.updatePageState(23);
        HttpHelper.getArticleDetail(mHandler, mArticleId);
    }

    /**
     * These stay hidden until updateSupportView shows them after the first detail reply.
     */
    private void hideSupportView() {
        mSupportBg.setVisibility(View.GONE);
        mSupportIcon.setVisibility(View.GONE);
        mSupprtNum.setVisibility(View.GONE);
        mCommentTitle.setVisibility(View.GONE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // initHeader is called twice. The view from this first call is dropped, and the second
        // call destroys this WebView and rebinds every header field. The fields therefore point at
        // the header actually added to the list.
        initHeader();
        mlistView = (ListView) findViewById(R.id.listView);
        mImManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mLoadingView = findViewById(R.id.fullscreen_loading_indicator);
        // The header is added before initAdapter calls setAdapter, which older ListView versions
        // require.
        mlistView.addHeaderView(initHeader());
        mEmptyView = findViewById(R.id.list_empty);
        mBlackSwitcher = (ViewSwitcher) findViewById(R.id.blank_vs);
        failedRefreshBtn = (TextView) findViewById(R.id.blank_refresh);
        failedRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getArticleDetail();
            }
        });
       
        // initAdapter, initWebView and initCommentView come after the header, because they use
        // mlistView and wvArticle and their listeners touch header fields.
        initAdapter();
        hideSupportView();
		
		initWebView();
		initCommentView();
	}

	private void initCommentView() {
		imageBack = (ImageView) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(this);
		ivComment = (ImageView) findViewById(R.id.ivComment);
		ivComment.setOnClickListener(this);
		mBottomBarSupportNum = (TextView) findViewById(R.id.ivSupportNum);
		ivSupport = (ImageView) findViewById(R.id.ivSupport);
		mAddOne = (RelativeLayout) findViewById(R.id.addone);
        // Stays disabled until updateSupportView applies the supported state from the detail
        // reply.
        ivSupport.setEnabled(false);
        
		ivShare = (ImageView) findViewById(R.id.ivShare);
		mBottomBarCommmentNum = (TextView) findViewById(R.id.ivCommentNum);

		ivSupport.setOnClickListener(this);
		ivShare.setOnClickListener(this);

		tvCommentTips = (TextView) findViewById(R.id.etComment);
		mEtInputComment = (EditText) findViewById(R.id.inputcomment);
		// Tapping the hint swaps between the option bar and the real input row.
		tvCommentTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOptionLayout.getVisibility() == View.VISIBLE) {
					showRealInputLayout();
				} else {
					hideRealInputLayout();
				}
			}
		});
		mOptionLayout = findViewById(R.id.option_layout);
		mRealInputLayout = findViewById(R.id.realinputlayout);
		mSendBtn = (TextView) findViewById(R.id.send);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before the input row is closed and the comment is sent.
				Utils.hideSoftKeyBoard(mSendBtn);
				sendComment();
			}
		});
	}
	
	/**
	 * After 400 ms, loads the saved draft for this article (type 1). If it has text, the input row
	 * opens without the keyboard and shows it. Called for comment page 0 and for ret 6.
	 */
	private void initCommentDraft(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommentDraftItem item = CommentDraftManager.getInstance().getCommentDraft(mArticleId, 1);
                if (item != null && !TextUtils.isEmpty(item.content)) {
                    showRealInputLayout(false);
                    mEtInputComment.setText(item.content);
                } 
            }
        },400);
    }
	
    /**
     * Reads the input on a pool thread and saves it only when it is non-empty. Clearing the box
     * therefore never removes an older draft. A draft is deleted only after a successful send.
     */
    private void saveCommentDraft() {
        AppThreadPoolService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mEtInputComment != null) {
                    String content = mEtInputComment.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        CommentDraftManager.getInstance().saveDraft(1, mArticleId, content, "");
                    }
                }
            }
        });
    }

    private void initAdapter() {
        // Reply taps on a null comment, or on the logged-in user's own comment, are ignored. Any
        // other tap sets the reply target, puts the nickname in the hint and opens the input with
        // the keyboard.
        mAdapter = new CommentListAdapter(getContext(), new CommentListAdapter.OnReplyCommentListener() {
            @Override
            public void onReply(CSProto.StCommentInfo target) {
                if(target == null ||
                        target.getUserId() == AppEngine.getInstance().getLoginInfoManager().getUserInfos().getUid())
                {
                    return;
                }
                mCommentTarget = target;
                mEtInputComment.setHint(String.format(getContext().getResources().
                        getString(R.string.article_reply), target.getNickName()));
                showRealInputLayout();
            }
        });
        mlistView.setAdapter(mAdapter);
        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state clears the input text, hint and reply target, and
                // closes the input row.
                resetcomment();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Triggers when the last row is visible and the page state is 0. For example,
                // first 5 plus visible 8 equals total 13. Setting state 1 first stops later
                // onScroll calls from sending more requests until a reply resets the state.
                if (firstVisibleItem + visibleItemCount == totalItemCount && mAdapter.getPageState() == 0) {
                    mAdapter.updatePageState(1);
                    doLoadMore();

                }
            }
        });
    }

    protected void resetcomment(){
        mEtInputComment.setText("");
        mEtInputComment.setHint("");
        hideRealInputLayout();
        mCommentTarget = null;
    }
  //加载布局
    private View initHeader() {
        if (wvArticle != null) {
            wvArticle.destroy();
        }
        mInflater = LayoutInflater.from(getContext());
        View headerView = mInflater.inflate(R.layout.article_header, null, false);

        mRelComment = (RelativeLayout) headerView.findViewById(R.id.rel_comment);
        wvArticle = (WebView) headerView.findViewById(R.id.wvArticle);
        wvArticle.getSettings().setDefaultTextEncodingName("UTF-8");

        mSupportBg = (ImageView) headerView.findViewById(R.id.support_bg);
        mSupportIcon = (ImageView) headerView.findViewById(R.id.support_icon);
        mSupprtNum = (TextView) headerView.findViewById(R.id.supportnum);
        mCommentTitle = (TextView) headerView.findViewById(R.id.comment_title);
        mSupportView = headerView.findViewById(R.id.newSupport);
        mAdLayout = headerView.findViewById(R.id.ad_layout);
        mAdPic = (ImageView) headerView.findViewById(R.id.ad_info);
        mNoDataComment = (TextView) headerView.findViewById(R.id.icon_comment);
        initRecentArticles(headerView);
        
        mSupportView.setOnClickListener(this);
        return headerView;
    }

    /**
     * Takes an ad for the Article_Bottom place if one is available, shows its image and opens its
     * click URL on tap. With no ad the block is hidden.
     */
    private void refreshAdInfo()
    {
        final CSProto.AdInfo adInfo = AdInfoMananger.getInstance().getAavailableAdInfo(CSProto.eAdPlace.Article_Bottom);
        if(adInfo != null)
        {
            mAdLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(adInfo.getMainPicUrl(), mAdPic, ImageLoaderUtils.sNormalOption);
            mAdPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentForwardUtils.gotoAdLink(getContext(), adInfo.getClickUrl());
                }
            });
        }
        else
        {
            mAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the three recent-article slots. Slot and "more" clicks go to onClick.
     */
    private void initRecentArticles(View headerView)
    {
        mRecMore = (TextView) headerView.findViewById(R.id.recent_articles_more);
        mTitleOne = (TextView) headerView.findViewById(R.id.title_one);
        mTitleTwo = (TextView) headerView.findViewById(R.id.title_two);
        mTitleThree = (TextView) headerView.findViewById(R.id.title_three);
        mTimeOne = (TextView) headerView.findViewById(R.id.time_one);
        mTimeTwo = (TextView) headerView.findViewById(R.id.time_two);
        mTimeThree = (TextView) headerView.findViewById(R.id.time_three);
        mZqOne = (TextView) headerView.findViewById(R.id.zq_one);
        mZqTwo = (TextView) headerView.findViewById(R.id.zq_two);
        mZqThree = (TextView) headerView.findViewById(R.id.zq_three);
        mImgOne = (ImageView) headerView.findViewById(R.id.recent_preview_pic_one);
        mImgTwo = (ImageView) headerView.findViewById(R.id.recent_preview_pic_two);
        mImgThree = (ImageView) headerView.findViewById(R.id.recent_preview_pic_three);
        mAllContainer =  (RelativeLayout) headerView.findViewById(R.id.rel_recent);
        mContainerOne =  (RelativeLayout) headerView.findViewById(R.id.recent_article_one);
        mContainerTwo =  (RelativeLayout) headerView.findViewById(R.id.recent_article_two);
        mContainerThree =  (RelativeLayout) headerView.findViewById(R.id.recent_article_three);

        mRecMore.setOnClickListener(this);
        
        mAllContainer.setOnClickListener(this);
        mContainerOne.setOnClickListener(this);
        mContainerTwo.setOnClickListener(this);
        mContainerThree.setOnClickListener(this);
    }
    
    /**
     * Feeds with action type number 4 are not opened. Others open another article detail with
     * intVal as its id and the comment flag off.
     */
    private void gotoFeedDetail(CSProto.FeedStruct feed)
    {
        if (feed != null
                && feed.getActionType().getNumber() != 4) {
            IntentForwardUtils.gotoArticleDetailActivity(getContext(), feed.getIntVal(), false);
        }
    }
    
    /**
     * One, two, or three or more entries show that many slots, and entries past the third are
     * ignored. An empty or null list leaves every container at its layout visibility. Each slot
     * hides its thumbnail when the URL is empty.
     */
    private void setRecentArticleData()
    {
        List<CSProto.FeedStruct> rencentList = mRecentArticleList;
        int size = rencentList != null ? rencentList.size() : 0;
        if(size > 0)
        {
            if(size == 1)
            {
                feedOne = rencentList.get(0);

                if (feedOne != null) {
                    mTitleOne.setText(feedOne.getTitle());
                    mTimeOne.setText(CommonUtils.getFormatTime(getContext(), feedOne.getCreateTime()));
                    mZqOne.setText(feedOne.getGameInfo().getGameName());
                    if(!TextUtils.isEmpty(feedOne.getThumbPicUrl()))
                    {
                        ImageLoader.getInstance().displayImage(
                                feedOne.getThumbPicUrl(),
                                mImgOne,
                                ImageLoaderUtils.sNormalOption);
                        mImgOne.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mImgOne.setVisibility(View.GONE);
                    }
                }
                mContainerOne.setVisibility(View.VISIBLE);
                mContainerTwo.setVisibility(View.GONE);
                mContainerThree.setVisibility(View.GONE);
            }
            else if(size == 2)
            {
                feedOne = rencentList.get(0);
                feedTwo = rencentList.get(1);

                if (feedOne != null) {
                    mTitleOne.setText(feedOne.getTitle());
                    mTimeOne.setText(CommonUtils.getFormatTime(getContext(), feedOne.getCreateTime()));
                    mZqOne.setText(feedOne.getGameInfo().getGameName());
                    if(!TextUtils.isEmpty(feedOne.getThumbPicUrl()))
                    {
                        ImageLoader.getInstance().displayImage(
                                feedOne.getThumbPicUrl(),
                                mImgOne,
                                ImageLoaderUtils.sNormalOption);
                        mImgOne.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mImgOne.setVisibility(View.GONE);
                    }
                }

                if (feedTwo != null) {
                    mTitleTwo.setText(feedTwo.getTitle());
                    mTimeTwo.setText(CommonUtils.getFormatTime(getContext(), feedTwo.getCreateTime()));
                    mZqTwo.setText(feedTwo.getGameInfo().getGameName());
                    if(!TextUtils.isEmpty(feedTwo.getThumbPicUrl()))
                    {
                        ImageLoader.getInstance().displayImage(
                                feedTwo.getThumbPicUrl(),
                                mImgTwo,
                                ImageLoaderUtils.sNormalOption);
                        mImgTwo.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mImgTwo.setVisibility(View.GONE);
                    }
                }
                mContainerOne.setVisibility(View.VISIBLE);
                mContainerTwo.setVisibility(View.VISIBLE);
                mContainerThree.setVisibility(View.GONE);
            }
            else
            {
                feedOne = rencentList.get(0);
                feedTwo = rencentList.get(1);
                feedThree = rencentList.get(2);
                if (feedOne != null) {
                    mTitleOne.setText(feedOne.getTitle());
                    mTimeOne.setText(CommonUtils.getFormatTime(getContext(), feedOne.getCreateTime()));
                    mZqOne.setText(feedOne.getGameInfo().getGameName());
                    if(!TextUtils.isEmpty(feedOne.getThumbPicUrl()))
                    {
                        ImageLoader.getInstance().displayImage(
                                feedOne.getThumbPicUrl(),
                                mImgOne,
                                ImageLoaderUtils.sNormalOption);
                        mImgOne.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mImgOne.setVisibility(View.GONE);
                    }
                }

                if (feedTwo != null) {
                    mTitleTwo.setText(feedTwo.getTitle());
                    mTimeTwo.setText(CommonUtils.getFormatTime(getContext(), feedTwo.getCreateTime()));
                    mZqTwo.setText(feedTwo.getGameInfo().getGameName());
                    if(!TextUtils.isEmpty(feedTwo.getThumbPicUrl()))
                    {
                        ImageLoader.getInstance().displayImage(
                                feedTwo.getThumbPicUrl(),
                                mImgTwo,
                                ImageLoaderUtils.sNormalOption);
                        mImgTwo.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mImgTwo.setVisibility(View.GONE);
                    }
                }

                if (feedThree != null) {
                    mTitleThree.setText(feedThree.getTitle());
                    mTimeThree.setText(CommonUtils.getFormatTime(getContext(), feedThree.getCreateTime()));
                    mZqThree.setText(feedThree.getGameInfo().getGameName());
                    if(!TextUtils.isEmpty(feedThree.getThumbPicUrl()))
                    {
                        ImageLoader.getInstance().displayImage(
                                feedThree.getThumbPicUrl(),
                                mImgThree,
                                ImageLoaderUtils.sNormalOption);
                        mImgThree.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mImgThree.setVisibility(View.GONE);
                    }
                }
                mContainerOne.setVisibility(View.VISIBLE);
                mContainerTwo.setVisibility(View.VISIBLE);
                mContainerThree.setVisibility(View.VISIBLE);
            }
            mAllContainer.setVisibility(View.VISIBLE);
        }

        //有作者时才显示文章推荐更多
        if(mHasAuthor && mUserInfo != null && (mUserInfo.getUserId() != 0))
        {
            mRecMore.setVisibility(View.VISIBLE);
        }
        else
        {
            mRecMore.setVisibility(View.GONE);
        }
    }
    
    /**
     * Recent articles from the detail reply. setRecentArticleData reads them on a delay.
     */
    private List<CSProto.FeedStruct> mRecentArticleList;
	private void initWebView() {
		// JavaScript is needed because the generated HTML calls window.jstojava for photos, video,
		// following and the bonus badge. Every overridden chrome callback just returns the
		// default.
		wvArticle.getSettings().setJavaScriptEnabled(true);
		wvArticle.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wvArticle.setWebViewClient(new MyWebviewCient());
		wvArticle.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wvArticle.getSettings().setAppCacheEnabled(true);
		wvArticle.getSettings()
				.setAppCachePath(CommonUtils.getWebCachePath());
		wvArticle.getSettings().setAllowFileAccess(true);
		wvArticle.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

			@Override
			public boolean onJsTimeout() {
				return super.onJsTimeout();
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url,
					String message, JsResult result) {
				return super.onJsBeforeUnload(view, url, message, result);
			}

		});
		
		wvArticle.setDownloadListener(new MyWebViewDownLoadListener());
		// The name must match the window.jstojava calls written by getWanbaDan, loadContent and
		// replaceImage.
		wvArticle.addJavascriptInterface(new JSInvokeClass(), "jstojava");
	}
	
	/**
	 * Every link the page tries to follow opens in a separate web screen. Returning true keeps
	 * this WebView on the article. The full-screen loading layer is hidden as soon as a page
	 * starts.
	 */
	public class MyWebviewCient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	IntentForwardUtils.gotoWebActivity(getContext(), url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            hideFullScreenLoadingView();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
        }
    }

	/**
	 * Hands downloads to whatever app handles ACTION_VIEW for the URL. If no such app exists, the
	 * exception is only printed.
	 */
	class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Swaps the option bar for the input row and focuses the text box. The keyboard is forced open
	 * only when showSoftInput is true; restoring a draft passes false.
	 */
	private void showRealInputLayout(boolean showSoftInput) {
		mOptionLayout.setVisibility(View.GONE);
		mRealInputLayout.setVisibility(View.VISIBLE);
		mRealInputLayout.requestFocus();
		mEtInputComment.requestFocus();
		if (showSoftInput) {
			mImManager.showSoftInput(mEtInputComment,
					InputMethodManager.SHOW_FORCED);
		}
	}

	private void showRealInputLayout() {
		showRealInputLayout(true);
	}

	/**
	 * Acts only while the input row is open, that is, while the option bar is hidden. Calling it
	 * when the row is already closed changes nothing.
	 */
	private void hideRealInputLayout() {
		if (mOptionLayout.getVisibility() == View.GONE) {
			mOptionLayout.setVisibility(View.VISIBLE);
			mRealInputLayout.setVisibility(View.GONE);
			mImManager
					.hideSoftInputFromWindow(mEtInputComment.getWindowToken(),
							0);
		}
	}

	private void sendComment() {
		// Needs a network type above 0. Length is measured in getEditLength units, so 140 means
		// 140 GB2312 double-byte characters or 280 single-byte ones.
		String comment = mEtInputComment.getText().toString().trim();
		if (NetworkInfoManager.getNetWorkType(getContext()) > 0) {
			int len = getEditLength(comment);
			if (len > 140) {
				ToastUtil.showToast(getContext(), "请不要超过140字!", 0);
				return;
			}

			if (TextUtils.isEmpty(comment) || len > 140) {
				ToastUtil.showToast(getContext(),
						getString(R.string.comment_not_null), 1);
			} else {
			    if(mCommentTarget == null)
			    {
	                // A top-level comment is addressed to the author, or to 0 when there is no
	                // author info.
	                int toUid = mUserInfo != null ? mUserInfo.getUserId() : 0;
	                HttpHelper.sendArticleComment(mHandler, mArticleId, comment, 0, 0, TYPE_ARTICLE,toUid);
			    }
			    else
			    {
			        // Replies attach to the top-level comment. Father 12 with comment 57 sends
			        // target 12, and father 0 with comment 57 sends target 57. The reply text is
			        // prefixed through getRelyComment with the target's nickname.
			        int targetId = mCommentTarget.getFatherCommentId();
			        if(targetId == 0)
			        {
			            targetId = mCommentTarget.getCommentId();
			        }
			        
			        comment = CommonUtils.getRelyComment(getContext(), comment,mCommentTarget.getNickName());
			        HttpHelper.sendArticleComment(mHandler, mArticleId, comment, targetId,mCommentTarget.getCommentId(), TYPE_ARTICLE,
                            mCommentTarget.getUserId());
			    }
                hideRealInputLayout();
                // Scrolls to the comments at once. The list itself refreshes when the send reply
                // (arg1 17) triggers doRefresh.
                gotoComment(true, 200);
                mCommentTarget = null;
			}
			// The duplicate-submit guard is applied to the send button whether or not the text was
			// valid.
			Utils.avoidDuplicateSubmit(mSendBtn);
		} else {
			ToastUtil.showToast(getContext(), R.string.network_error , 0);
		}
	}

    /**
     * Makes the support block and comment title visible, and enables or disables every support
     * control from mIsSupported. Both counts are written in two places: bottom-bar text gets a
     * leading slash, and header text is formatted.
     */
    private void updateSupportView() {
        mRelComment.setVisibility(View.VISIBLE);
        mSupportBg.setVisibility(View.VISIBLE);
        mSupportIcon.setVisibility(View.VISIBLE);
        mSupprtNum.setVisibility(View.VISIBLE);
        mCommentTitle.setVisibility(View.VISIBLE);
        if (mIsSupported) {
        	mSupportBg.setEnabled(false);
            mSupportIcon.setEnabled(false);
            mSupprtNum.setEnabled(false);
            mSupportView.setEnabled(false);
            ivSupport.setEnabled(false);
            ivSupport.setBackgroundDrawable(getResources().getDrawable(R.drawable.article_header_support_disable));
        } else {
            mSupportBg.setEnabled(true);
            mSupportIcon.setEnabled(true);
            mSupprtNum.setEnabled(true);
            mSupportView.setEnabled(true);
            ivSupport.setEnabled(true);
            ivSupport.setBackgroundDrawable(getResources().getDrawable(R.drawable.article_header_support_enable));
        }
        mBottomBarSupportNum.setText("/"+String.valueOf(mSupportNum));
        mBottomBarCommmentNum.setText("/"+String.valueOf(mCommentNum));
        mSupprtNum.setText(String.valueOf(mSupportNum));
        mCommentTitle.setText(String.format(
                getResources().getString(R.string.article_comment_num),
                mCommentNum));
    }

    /**
     * Returns an empty string for counts of 0 or less, so the #wanbadan# placeholder simply
     * disappears. Otherwise it returns a badge whose click calls gotoWanbaEggExchanged. The count
     * is padded to width 2, so 3 is shown as "+ 3".
     */
    private String getWanbaDan(int wanbadanCount) {
        String wanbadanStr = "";
        if (wanbadanCount > 0) {
            final String format = "<i class=\"icon_jing\" onClick=\"window.jstojava.gotoWanbaEggExchanged()\">%1s<label>+%2d玩吧蛋</label></i>";
            wanbadanStr =String.format(format, getString(R.string.jing_word),wanbadanCount);
        }
        return wanbadanStr;
    }

    /**
     * Fills the show.html asset with String.replace, which changes every occurrence of each
     * placeholder. Title, user name, description and avatar go through htmlEncode; #content# and
     * #contenttips# are inserted unencoded. Reached after a successful follow, to redraw the
     * follow button.
     */
    private void loadContent() {
        String mHtmlBegin = getStringFromAssetsFile("show.html");
        mHtmlBegin = mHtmlBegin.replace("#title#",
                TextUtils.htmlEncode(mContentStruct.getTitle() + ""));
        mHtmlBegin = mHtmlBegin.replace("#wanbadan#",getWanbaDan(mGetWanbadan));
        mHtmlBegin = mHtmlBegin.replace("#readnum#",
                mContentStruct.getLookNum() + "");
        mHtmlBegin = mHtmlBegin.replace("#time#", CommonUtils.getFormatTime(
                getContext(), mContentStruct.getLastModTime()));

        mHtmlBegin = mHtmlBegin.replace("#content#",
                mContentStruct.getContent() + "");

        if (mHasAuthor) {
            mHtmlBegin = mHtmlBegin.replace("#author#",
                    "");
        } else {
            mHtmlBegin = mHtmlBegin.replace("#author#",
                    "");
        }

        if (TextUtils.isEmpty(mContentTips)) {
            mHtmlBegin = mHtmlBegin.replace("#contenttips#", "");
        } else {
            mHtmlBegin = mHtmlBegin.replace("#contenttips#", mContentTips);
        }

        // With an author, the profile block is filled and its link calls gotoUserCenter. "in"
        // marks the followed style. Without an author, #isHidden# becomes "hidden".
        if (mHasAuthor) {
            mHtmlBegin = mHtmlBegin.replace("#isHidden#", "");
            mHtmlBegin = mHtmlBegin
                    .replace(
                            "#username#",
                            TextUtils.isEmpty(mUserInfo.getUserName()) ? ""
                                    : TextUtils.htmlEncode(mUserInfo.getUserName()));
            mHtmlBegin = mHtmlBegin
                    .replace(
                            "#usertips#",
                            TextUtils.isEmpty(mUserInfo.getDescText()) ? getString(R.string.no_sign) : TextUtils.htmlEncode(mUserInfo.getDescText()));
            mHtmlBegin = mHtmlBegin
                    .replace("#avatar#",
                            TextUtils.isEmpty(mUserInfo.getUserHeadPic()) ? ""
                                    : TextUtils.htmlEncode(mUserInfo.getUserHeadPic()))
                    .replace("#gotoUserCenter#",
                            "window.jstojava.gotoUserCenter()");
            mHtmlBegin = mHtmlBegin.replace("#followtype#",
                    mIsFollowed ? "in" : "");
            mHtmlBegin = mHtmlBegin.replace("#isFollow#",
                    mIsFollowed ? getString(R.string.followed) : getString(R.string.follow));
        } else {
            mHtmlBegin = mHtmlBegin.replace("#isHidden#", "hidden");
        }

        // If replaceImage throws, the HTML built so far is still loaded, only without the photo
        // tap handlers.
        try {
            mHtmlBegin = replaceImage(mHtmlBegin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.post(new LoadDataRunnable(mHtmlBegin));
    }

    private String replaceVideo(String html) {
        Document doc = Jsoup.parse(html);
        Elements mElements = doc.getElementsByTag("iframe");
        for (Element link : mElements) {
            String url = link.attr("src");
            String format = "window.jstojava.callPlay('#Parameter')";
            String onClick = format.replace("#Parameter", url);
            link.attr("onClick", onClick);
        }
        return doc.html();
    }

    /**
     * True only for an <a> element, compared without regard to case or surrounding spaces. A null
     * element gives false.
     */
    private boolean isAtag(Element mElement) {
        if(mElement != null
                && mElement.nodeName().trim().equalsIgnoreCase("a"))
        {
            return true;
        }
        return false;
    }

    /**
     * Images inside a link are skipped so the link keeps working. Images that fail
     * Utils.isValideImage are skipped too, and so is the author's avatar. Each remaining URL joins
     * picList once and gets an onclick that opens the photo viewer at it. Jsoup returns the whole
     * document re-serialized, head and body included.
     */
    private String replaceImage(String html) {
        Document doc = Jsoup.parse(html);
        Elements mElements = doc.getElementsByTag("img");
        for (Element element : mElements) {
            String url = element.attr("src");
            Element parent = element.parent();
            if (!isAtag(parent) && Utils.isValideImage(url)
                    && !url.equals(mUserInfo.getUserHeadPic())) {
                if (!picList.contains(url)) {
                    picList.add(url);
                }
                String format = "window.jstojava.openLargePhoto('#Parameter')";
                String onClick = format.replace("#Parameter", url);
                element.attr("onclick", onClick);
            }
        }

        return doc.html();
    }
    
    class JSInvokeClass {

        @JavascriptInterface
        public void callPlay(String params) {
        	showProgressDialog(R.string.loading_tip);
            initAndToPlay(params);
            removeProgressDialog();
        }

        @JavascriptInterface
        public void openLargePhoto(String params) {
            Intent intent = new Intent(getContext(),
                    LargePhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(PIC_LIST_ID, picList);
            bundle.putInt(LargePhotoActivity.PIC_POSITION, picList.indexOf(params));
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void gotoUserCenter() {
        }

        @JavascriptInterface
        public void gotoWanbaEggExchanged() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void following() {
            showProgressDialog(R.string.submiting_tip);
            List<Integer> userIds = new ArrayList<Integer>();
            userIds.add(mUserInfo.getUserId());
            HttpHelper.followUserOrGame(mHandler, CSProto.eBodyDimen.BODY_DIMEN_USER, userIds);
        }
    }
    
    @Override
    public void onClick(View v) {
    	final int id = v.getId();
		// The support branch needs mContentStruct and a connection. The action is recorded locally
		// and the buttons are disabled before the server answers, and the count rises only on the
		// arg1 5 reply. The duplicate-submit guard is applied even when offline.
		if (id == R.id.ivComment) {
			gotoComment(true, 200);
		} else if (id == R.id.imageBack) {
			Utils.hideSoftKeyBoard(mEtInputComment);
			finish();
		} else if (id ==  R.id.llLogo) {
			Utils.hideSoftKeyBoard(tvCommentTips);
			finish();
		} else if (id == R.id.ivSupport || id ==R.id.newSupport) {
			if (mContentStruct != null) {
				if (Utils.isNetworkConnected(getContext())) {
					// Action 1 is converted to a CSProto.eAction in sendUserAction.
					sendUserAction(1);
					AppEngine.getInstance().getMyActionDataManager().addAction(mArticleId,0, true, false, false);
					mSupportBg.setEnabled(false);
		            mSupportIcon.setEnabled(false);
		            mSupprtNum.setEnabled(false);
		            mSupportView.setEnabled(false);
		            ivSupport.setEnabled(false);
		            ivSupport.setBackgroundDrawable(getResources().getDrawable(R.drawable.article_header_support_disable));
				} else {
					ToastUtil.showToast(getContext(), getString(R.string.no_connection), 1);
				}
		        Utils.avoidDuplicateSubmit(mSupportView);	
				Utils.avoidDuplicateSubmit(ivSupport);	
			}
		} else if (id == R.id.ivShare) {
			if (mContentStruct != null) {
				ShareUtils.shareNormalContent(this, mContentStruct.getTitle(),
						mContentStruct.getSummary(), null,
						mContentStruct.getSourceUrl());
			}
		}else if(id == R.id.recent_articles_more) 
        {
		    if (mUserInfo != null && (mUserInfo.getUserId() != 0))
            {
                // Opens the author's page with -1 and both of the author's ids. Authors with id 0
                // are skipped.
                PlayerPageActivity.active(getContext(), -1,mUserInfo.getYsxUid(), mUserInfo.getUserId());
            }
        }else if(id == R.id.recent_article_one)
        {
            gotoFeedDetail(feedOne);
        }else if(id == R.id.recent_article_two)
        {
            gotoFeedDetail(feedTwo);
        }else if(id == R.id.recent_article_three)
        {
            gotoFeedDetail(feedThree);
        }
	}

    /**
     * Loads the animation again on each call, shows the +1 layout, and hides it again when the
     * animation ends.
     */
    private void showSupportAnimation() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.nn);
        mAddOne.setVisibility(View.VISIBLE);
        mAddOne.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAddOne.setVisibility(View.GONE);
            }
        });

    }
    
    /**
     * Encodes as GB2312 and reads the bytes back as ISO-8859-1, so the string length equals the
     * byte count. That count is then halved, rounding up. For example, "ab中" is 1+1+2 = 4 bytes,
     * giving 2, and "abc" is 3 bytes, giving 2. Characters GB2312 cannot encode become one-byte
     * replacements.
     */
    private int getEditLength(String str) {
        try
        {
            str = new String(str.getBytes("gb2312"), "iso-8859-1");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        int len ;
        if (str.length() % 2 != 0) {
            len = (str.length() / 2) + 1;
        } else {
            len = (str.length() / 2);
        }
        return len;
    }
    
	private void sendUserAction(int action) {
		// eAction.valueOf(int) maps the number to the enum. The reply returns as arg1 5.
		CSProto.eAction e = CSProto.eAction.valueOf(action);
		HttpHelper.sendUserAction(mHandler, mArticleId, e);
	}

	/**
	 * Asks for the page after mPageNum. The reply returns as arg1 18, and handleGetComments moves
	 * mPageNum forward.
	 */
	public void doLoadMore() {
		HttpHelper.getCommentList(mHandler, mArticleId, mPageNum + 1, TYPE_ARTICLE);
	}

	/**
	 * Asks for page 0, which resets the list through handleGetComments.
	 */
	public void doRefresh() {
		HttpHelper.getCommentList(mHandler, mArticleId, 0, TYPE_ARTICLE);
	}

    /**
     * Joins the asset's lines with no line breaks between them. On a read error it returns
     * whatever was read so far, or an empty string, after printing the exception.
     */
    public String getStringFromAssetsFile(String fileName) {
        String result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * After 300 ms, and only on the first call, fills the support bar, loads comment page 0 and
     * the ad, then schedules the recent articles another 300 ms later.
     */
    private void lazyRefreshUI()
    {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFristIn)
                {
                    updateSupportView();
                    doRefresh();
                    refreshAdInfo();
                    isFristIn = false;
                    lazyRefreshRecentArtices();
                }
            }
        }, 300);
    }

    private void lazyRefreshRecentArtices()
    {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRecentArticleData();
            }
        }, 300);
    }

    private void hideFullScreenLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * An empty URL is ignored. The player is started through getContext().
     */
    private void initAndToPlay(String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(getContext(), VideoActivity.class);
			intent.putExtra("videoUrl", url);
			getContext().startActivity(intent);
		}
    }

    /**
     * Loads HTML with no base URL, as UTF-8 text/html. Posted to mHandler so the load happens on
     * that handler's thread, and skipped once onDestroy has nulled the WebView.
     */
    private class LoadDataRunnable implements Runnable {
        String text;

        public LoadDataRunnable(String htmlText) {
            text = htmlText;
        }

        @Override
        public void run() {
            if (wvArticle != null) {
                wvArticle.loadDataWithBaseURL(null, text,
                        "text/html", "utf-8", null);
            }
        }
    }
}
