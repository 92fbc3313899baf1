/*
 * Displays one community topic. The opening post is rendered as HTML in a WebView inside the list
 * header, and the replies fill a paged ListView below it. Startup runs from
 * onActivityDisplayFinished through init: it reads the topic id from the Intent, registers for app
 * events, builds the views and requests the topic detail. HttpHelper requests are given mHandler,
 * and their results are handled in handleHttpResponse, keyed by command id. A successful detail
 * fills mScData, mUserInfo and mPosition, loads the HTML, and then after a delay refreshes the
 * header and fetches the first reply page. Topic and reply menus are bottom dialogs whose clicked
 * position indexes an array of action codes. Replies posted elsewhere come back as app events that
 * insert, replace or remove provisional rows.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;
import CSProtocol.CSProto.AdInfo;
import CSProtocol.CSProto.AddFavoriteSC;
import CSProtocol.CSProto.CommunityAwardSC;
import CSProtocol.CSProto.CommunityGetPostListSC;
import CSProtocol.CSProto.CommunityGetTopicDetailSC;
import CSProtocol.CSProto.CommunityLikeSC;
import CSProtocol.CSProto.DataItem;
import CSProtocol.CSProto.DeleteObjectSC;
import CSProtocol.CSProto.EliteObjectSC;
import CSProtocol.CSProto.NumItem;
import CSProtocol.CSProto.PagingParam;
import CSProtocol.CSProto.SilenceUserSC;
import CSProtocol.CSProto.StForumUser;
import CSProtocol.CSProto.TagItem;
import CSProtocol.CSProto.UserDetail;
import CSProtocol.CSProto.eAdPlace;
import CSProtocol.CSProto.eAdvancedGroup;
import CSProtocol.CSProto.eBodyType;
import CSProtocol.CSProto.eDataLayer;
import CSProtocol.CSProto.eGamePosition;
import CSProtocol.CSProto.eSequenceType;
import CSProtocol.CSProto.eSlide;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.SortTypeDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.data.ArticleContentInfo;
import com.seldaro.yxgllib.data.ChangeDataItemManager;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.seldaro.yxgllib.manager.ContentPaserManager;
import com.seldaro.yxgllib.model.AnswerItem;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.VideoActivity;
import com.seldaro.yxgllib.ui.adapter.CommunityGenTieAdapter;
import com.seldaro.yxgllib.ui.adapter.CommunityGenTieAdapter.OnMoreClickListener;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.BottomListDialog.OnContentClickListener;
import com.seldaro.yxgllib.ui.widget.TagView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs as an activity: it extends NewBaseActivity, reads its arguments from getIntent() and closes
 * with finish(). It also listens for clicks on the back, sort and share views, and for engine UI
 * events.
 */
public class CommunityDetailFragment extends NewBaseActivity implements OnClickListener, UIEventListener {

  /**
   * Intent extra. When it is true, the publish-reply screen opens by itself once the topic detail
   * has been shown.
   */
  public static final String KEY_NEED_SHOW_KEYBORD = "need_showkeybord";
  /**
   * Intent extra carrying the topic id. If it is missing, getIntExtra yields 0 and the screen
   * still requests topic 0.
   */
  public static final String KEY_TID="tid";
  /**
   * Intent extra with plain text. When it is present, sharing uses it as the body instead of
   * repeating the title.
   */
  public static final String KEY_CONTENT="content";

  /**
   * Name under which JSInvokeClass is exposed to scripts in the post HTML through
   * addJavascriptInterface.
   */
  private static final String JS2JAVA_TAG = "jstojava";

  /**
   * Action codes stored in the arrays that back the bottom dialogs. The meaning of a code depends
   * on where it is dispatched: showMoreDialog reads them as topic actions, while doAction maps
   * them to reply actions under different meanings (for example, MANAGER_ACTION_DELETE_TIE means
   * reply there).
   */
  private static final int MANAGER_ACTION_ADD_JING = 0;
  private static final int MANAGER_ACTION_DELETE_TIE = 1;
  private static final int MANAGER_ACTION_SILENCE = 2;

  private static final int NORMAL_ACTION_LIKE = 3;
  private static final int NORMAL_ACTION_JUBAO = 4;
  private static final int NORMAL_ACTION_DELETE = 5;

  private WebView mWebView;

  /**
   * Copied from KEY_NEED_SHOW_KEYBORD in initArgument and read by showPublishGentieFragment after
   * the header refresh.
   */
  private boolean mNeedShowKeyBroad;
  private String mSimpleContent;

  private CommunityGenTieAdapter mAdapter;

  private ListView mListView;
  private TextView mNoDataGentie;

  private RelativeLayout mFristView;
  private LayoutInflater mInflater;
  private ViewSwitcher mBlackSwitcher;
  private TextView failedRefreshBtn;

  private View mLoadingView;//加载数据时候loaingView
  private View mEmptyView;//加载数据失败
  private ImageView mBtnBack;
  private ImageView mManagerAction;

  private RelativeLayout mrelInput;
  private RelativeLayout mLin_support;

  private TagView mTagView;
  private View mLine;
  private View mLine2;
  private RelativeLayout mPostList;
  private TextView mTvJinghuaTips;
  private TextView mDaoxu;
  private TextView mZhengxu;
  private TextView mTextViewCommentNum;//评论条数
  private ImageView mIvSupport;
  private TextView mIvSupportNum;
  private RelativeLayout mLin_share;

  private View mAdLayout;
  private ImageView mAdPic;

  private TextView mFrom_zhuanqu;

  /**评论列表分页参数*/
  private PagingParam mTopPageParam;
  /**
   * Both paging cursors are replaced on every successful reply-list response and handed back
   * unchanged by doLoadMore. doRefresh passes null for both to start from the first page.
   */
  private PagingParam mBottomPageParm;

  /**
   * Only the layout is set here. Views, listeners and the first request wait until the base class
   * calls onActivityDisplayFinished.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.community_detail_layout);
    setConvertView(R.id.community_detail_parent);
  }

  /**
   * Defers all setup to init, so findViewById and the network request run only after the base
   * activity reports that its display is finished.
   */
  public void onActivityDisplayFinished() {
    super.onActivityDisplayFinished();
    init();

  }
  @Override
  protected void onPause() {
    super.onPause();
    // Forwards the activity lifecycle to the WebView so the post page is paused and resumed with
    // the screen. The null check covers calls before initHeader or after onDestroy.
    if (mWebView!=null)
      mWebView.onPause();
  }
  @Override
  protected void onResume() {
    super.onResume();
    if (mWebView!=null)
      mWebView.onResume();
  }
  /**
   * Subscribes this screen to five engine event ids; handleUIEvent reacts to some of them. Each id
   * added here is removed again in unReigsterEvent, which onDestroy calls.
   */
  private void registerEvent() {
    AppEngine.getInstance().getEventController().addUIEventListener(1036, this);
    AppEngine.getInstance().getEventController().addUIEventListener(1037, this);
    AppEngine.getInstance().getEventController().addUIEventListener(1042, this);
    AppEngine.getInstance().getEventController().addUIEventListener(1043, this);
    AppEngine.getInstance().getEventController().addUIEventListener(1038, this);
  }

  private void unReigsterEvent() {
    AppEngine.getInstance().getEventController().removeUIEventListener(1036, this);
    AppEngine.getInstance().getEventController().removeUIEventListener(1037, this);
    AppEngine.getInstance().getEventController().removeUIEventListener(1042, this);
    AppEngine.getInstance().getEventController().removeUIEventListener(1043,
        this);
    AppEngine.getInstance().getEventController().removeUIEventListener(1038,
        this);
  }

  /**
   * Reads the optional extras. Defaults are false and null when the Intent lacks them.
   */
  private void initArgument() {
    if (getIntent()!=null) {
      mNeedShowKeyBroad=getIntent().getBooleanExtra(KEY_NEED_SHOW_KEYBORD, false);
      mSimpleContent=getIntent().getStringExtra(KEY_CONTENT);
    }
  }
  /**
   * Order matters here. mTid must be read before initHeader, because the header picks its sort
   * button from the saved sort type for that tid. Events are registered before the detail request,
   * so reply events are handled once the page is live.
   */
  private void init() {
    initArgument();
    // Returns false only when there is no Intent at all. A missing tid still passes, with tid 0.
    boolean isArguOk=getArugment();//若没有intent参数

    if (!isArguOk) {
      finish();
      return;
    }
    registerEvent();
    // Builds a header whose result is not kept. initView calls initHeader again for the list
    // header, and that second call destroys this WebView and rebinds all header fields.
    initHeader();
    initView();
    setSlashFunction(0,R.id.community_detail_parent);
    // Starts the topic detail request. Its result arrives in handleHttpResponse under command
    // 1008.
    getCommunityDetail();
  }


  @Override
  protected void onDestroy() {
    // Unregisters every event id and destroys the WebView. Nulling the field makes the lifecycle
    // and LoadDataRunnable checks skip it afterwards.
    super.onDestroy();
    unReigsterEvent();
    if (mWebView != null) {
      mWebView.destroy();
      mWebView = null;
    }
  }
  private void initView() {
    mEmptyView=findViewById(R.id.list_empty);
    mLoadingView=findViewById(R.id.fullscreen_loading_indicator);
    mBlackSwitcher=(ViewSwitcher)findViewById(R.id.blank_vs);

    failedRefreshBtn=(TextView)findViewById(R.id.neterror_img);
    // Retry button on the failure view. getCommunityDetail hides the empty view before asking for
    // the detail again.
    failedRefreshBtn.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v){
        getCommunityDetail();
      }
    });

    mManagerAction=(ImageView)findViewById(R.id.managerAction);
    // The manager icon is visible to every user. The menu behind it depends on the role, and
    // showMoreDialog does nothing until mUserInfo has been set by a successful detail response.
    mManagerAction.setVisibility(View.VISIBLE);
    mManagerAction.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v){
        showMoreDialog();

      }
    });
    mBtnBack=(ImageView)findViewById(R.id.ivBack);

    mListView=(ListView)findViewById(R.id.listView);
    // The header must be added before setAdapter. This second initHeader call replaces the WebView
    // created in init, so mWebView and the header fields refer to the header shown in the list.
    mListView.addHeaderView(initHeader());
    mAdapter=new CommunityGenTieAdapter(this);
    mListView.setAdapter(mAdapter);
    mListView.setOnScrollListener(new OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState){
      }

      // Loads the next page when the last row is in view. For example, first 5 + visible 10 ==
      // total 15 triggers it. Page state 0 is the only state that allows loading.
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount){
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
          if (mAdapter.getPageState() == 0) {
            // Setting state 1 blocks repeated loads while scrolling until the list response sets
            // it back to 0 (non-empty page or error) or 25 (empty page).
            mAdapter.updatePageState(1);
            doLoadMore();
          }
        }
      }
    });
    // Starts in a non-zero state, so scrolling cannot trigger doLoadMore before the first list
    // response sets the state to 0.
    mAdapter.updatePageState(23);
    mListView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // List positions include the header rows, so the header count is subtracted. Tapping the
        // header gives a negative index and is ignored.
        if (position - mListView.getHeaderViewsCount() >= 0) {
          final AnswerItem answerItem =
              mAdapter.getItem(position - mListView.getHeaderViewsCount());
          if (answerItem != null) {
            // A check-more row has no target of its own. The row just above it supplies the parent
            // id: with one header, position 4 is item 3 and uses item 2's data.
            if(answerItem.getType() == "answer_type_checkmore"){
              CSProto.DataItem dataItem = mAdapter.getItem(position - mListView.getHeaderViewsCount()-1).getDataItem();
              if (dataItem != null) {
                IntentForwardUtils.gotoThreadDetailActivity(getContext(), dataItem.getParentId(), mTid,  mUserInfo.getUserId(),mScData.getInfo().getGameInfo().getGameId());
              }
            }else if (answerItem.getDataItem() != null && answerItem.getDataItem().getId() > 0) {
              // Third-layer items open the thread of their parent; other items open their own id.
              // Every call passes the topic id, the topic poster's id and the game id.
              if(answerItem.getDataItem().getLayer().equals(CSProto.eDataLayer.DATA_LAYER_3)){
                IntentForwardUtils.gotoThreadDetailActivity(getContext(), answerItem.getDataItem().getParentId(), mTid,  mUserInfo.getUserId(),mScData.getInfo().getGameInfo().getGameId());
              }else{
                IntentForwardUtils.gotoThreadDetailActivity(getContext(), answerItem.getDataItem().getId(),mTid,  mUserInfo.getUserId(),mScData.getInfo().getGameInfo().getGameId());
              }
            }
          }
        }
      }
    });

    mAdapter.setOnMoreClickListener(new OnMoreClickListener() {

      @Override
      public void onMoreViewClick(View anthorView, final DataItem dataItem,
          final eDataLayer layerId){

        //若评论者是楼主且不是当前登录用户
        if (CommonUtils.isLouzhu(mUserInfo.getUserId(), dataItem.getUserInfo().getUserId()) && CommonUtils.isNotLoginUserSelf(dataItem.getUserInfo().getUserId())) {
          if (isHostOrSteward(mPosition)) {
            // Labels and codes pair by index. doAction sends NORMAL_ACTION_DELETE to the silence
            // picker, MANAGER_ACTION_DELETE_TIE to reply and MANAGER_ACTION_SILENCE to delete
            // confirmation. So "silence, reply, delete" line up with these three codes.
            String[] optionItems = {getString(R.string.silence_user), getString(R.string.showmore_reply), getString(R.string.msg_center_del)};
            setMoreActionViewOnClick(optionItems, new int[] { NORMAL_ACTION_DELETE,MANAGER_ACTION_DELETE_TIE, MANAGER_ACTION_SILENCE }, dataItem, layerId);
          } else {
            // For non-staff, NORMAL_ACTION_LIKE is dispatched by doAction to report, matching the
            // first label here.
            String[] optionItems = {getString(R.string.bbs_reply_pop_jubao), getString(R.string.showmore_reply), getString(R.string.msg_center_del)};
            setMoreActionViewOnClick(optionItems, new int[] { NORMAL_ACTION_LIKE,MANAGER_ACTION_DELETE_TIE, MANAGER_ACTION_SILENCE }, dataItem, layerId);
          }
        } else if (CommonUtils.isCommentItemLoginUserSelf(dataItem.getUserInfo().getUserId())){
          String[] optionItems = { getString(R.string.showmore_reply), getString(R.string.msg_center_del) };
          setMoreActionViewOnClick(optionItems, new int[] { MANAGER_ACTION_DELETE_TIE, MANAGER_ACTION_SILENCE }, dataItem, layerId);
        } else{
          //其他用户的评论
          if (isHostOrSteward(mPosition)) {
            String[] optionItems = { getString(R.string.silence_user), getString(R.string.showmore_reply) };
            setMoreActionViewOnClick(optionItems, new int[] { NORMAL_ACTION_DELETE,MANAGER_ACTION_DELETE_TIE }, dataItem, layerId);
          } else {
            String[] optionItems = { getString(R.string.bbs_reply_pop_jubao), getString(R.string.showmore_reply) };
            setMoreActionViewOnClick(optionItems, new int[] { NORMAL_ACTION_LIKE,MANAGER_ACTION_DELETE_TIE }, dataItem, layerId);
          }
        }
      }
    });

    // Runs after initHeader has assigned mWebView, which it configures.
    initWebView();


    mBtnBack.setOnClickListener(this);
    mContentPaserManager = new ContentPaserManager();
    initBottomBar();
  }
  /**
   * Topic-level menu. It needs mUserInfo and mScData from the detail response. mPosition, the
   * viewer's role in this game, decides which list is shown.
   */
  private void showMoreDialog() {
    if(mUserInfo!=null){
      BottomListDialog BottomlistDialog =new BottomListDialog(getContext());
      int[] actionCodes=null;
      String[] listStrs=null;
      if(isHostOrSteward(mPosition) ){//如果是主播/管家，显示加精，删除，禁言
        // The resource array must hold five labels in the order of the codes below. Any clicked
        // position past the code array would throw ArrayIndexOutOfBoundsException.
        listStrs=getResources().getStringArray(R.array.community_tie_manager_action);
        int[] tempActionCodes={NORMAL_ACTION_LIKE,NORMAL_ACTION_JUBAO,MANAGER_ACTION_ADD_JING,MANAGER_ACTION_DELETE_TIE,MANAGER_ACTION_SILENCE};
        actionCodes=tempActionCodes;
      }else if(AppEngine.getInstance().getSettings().getUserId()==mUserInfo.getUserId()){//如果是发贴人，显示收藏，删除
        listStrs=new String[]{getString(R.string.collection),getString(R.string.delete_title)};
        int[] tempActionCodes={NORMAL_ACTION_LIKE,NORMAL_ACTION_DELETE};
        actionCodes=tempActionCodes;
      }else{//为普通用户，显示举报选项
        listStrs=new String[]{getString(R.string.collection),getString(R.string.bbs_reply_pop_jubao)};
        int[] tempActionCodes={NORMAL_ACTION_LIKE,NORMAL_ACTION_JUBAO};
        actionCodes=tempActionCodes;
      }
      BottomlistDialog.setData(listStrs);
      BottomlistDialog.show();
      // Copies the codes into a final local so the anonymous listener can capture them.
      final int[] actionCodesTemp=actionCodes;
      BottomlistDialog.setOnItemClick(new OnContentClickListener(){
        @Override
        public void onContentItemClick(int position) {
          // In this menu NORMAL_ACTION_LIKE means collect (add to favourites). Logged-out users
          // are sent to the login screen instead.
          if(actionCodesTemp[position] == NORMAL_ACTION_LIKE){//收藏
            if (Controller.getInstance(getApplicationContext()).isLogin()) {
              doCollect();
            }else{
              LoginActivity.active(CommunityDetailFragment.this);
            }
          }else if(actionCodesTemp[position] == NORMAL_ACTION_JUBAO){
            if (Controller.getInstance(getApplicationContext()).isLogin()) {
              // Reports the whole topic, passing 1 where reply reports in report() pass 2.
              IntentForwardUtils.gotoReportActivity(getContext(), mScData.getInfo().getTid(), 1, false);
            }else{
              LoginActivity.active(CommunityDetailFragment.this);
            }

          }else if (actionCodesTemp[position] == NORMAL_ACTION_DELETE) {//删除贴子
            DialogUtils.show2BtnDialog(CommunityDetailFragment.this,
                getString(R.string.sure_for_delete), getString(R.string.sure_to_delete),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which){
                    showProgressDialog();
                    HttpHelper.deleteContent(mHandler, CSProto.eDataLayer.DATA_LAYER_1, mHostPostId,mScData.getInfo().getGameInfo().getGameId(), eBodyType.BODY_TYPE_COMMUNITY);
                    dialog.dismiss();
                  }
                }, new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which){
                    dialog.dismiss();
                  }
                });
          }else  if (actionCodesTemp[position] == MANAGER_ACTION_ADD_JING) {// 添加至精华
            // The elite flag is read from the detail loaded at startup. It is not updated after a
            // later successful add-elite in this screen.
            if(mScData.getInfo().getStatusSet().getElited()){
              ToastUtil.showToast(getApplicationContext(),
                  getString(R.string.tie_already_jing), Toast.LENGTH_SHORT);
            }else{
              HttpHelper.addElite(mHandler, eBodyType.BODY_TYPE_COMMUNITY, mTid,18,mScData.getInfo().getGameInfo().getGameId());
            }
          }else  if (actionCodesTemp[position] == MANAGER_ACTION_DELETE_TIE) {//删除
            // Elite topics are blocked from deletion in this menu; only a toast is shown.
            if(mScData.getInfo().getStatusSet().getElited()){
              ToastUtil.showToast(getApplicationContext(),
                  getString(R.string.tie_already_jing_cant_delete), Toast.LENGTH_SHORT);
            }else {
              showDelete();
            }
          }else if (actionCodesTemp[position] == MANAGER_ACTION_SILENCE) {//禁言
            // Silences the topic poster, not a reply author.
            showSilenceTime(mScData.getInfo().getUserInfo().getUserId());
          }else {
            BottomlistDialog.dismiss();
          }
        }
      });

    }

  }
  /**
   * Favourites the topic by tid and title. The result is handled under command 1805.
   */
  private void doCollect() {
    HttpHelper.addCollection(mHandler, CSProto.eBodyType.BODY_TYPE_COMMUNITY, mScData.getInfo().getTid(),mScData.getInfo().getTitle(), CSProto.eBodyDimen.BODY_DIMEN_USER);
  }


  /**
   * Builds the silence-duration choices. The server-provided list from
   * StewardAddJingOrSilenceNumManager is used when it is non-empty; otherwise a resource array is
   * used. Values are hours. Under 24 they are labelled in hours, otherwise in whole days by
   * integer division: 12 gives "12小时", 48 gives "2天", 30 gives "1天".
   */
  private void showSilenceTime(final int userId){

    if (StewardAddJingOrSilenceNumManager.getInstance()
        .getSilenceDayList() != null
        && StewardAddJingOrSilenceNumManager.getInstance()
        .getSilenceDayList().size() > 0) {

      List<NumItem> silenceDaylist = StewardAddJingOrSilenceNumManager.getInstance()
          .getSilenceDayList();

      // Keeps the raw hour values alongside the labels. The raw value, not the label, becomes the
      // silence time sent to the server.
      final String[] choosedayNumList = new String[silenceDaylist.size()];
      final String[] chooseDayList = new String[silenceDaylist.size()];
      for (int i =0; i < silenceDaylist.size();i++) {
        choosedayNumList[i] =  String.valueOf(silenceDaylist.get(i).getNum());
        if(silenceDaylist.get(i).getNum()<24){
          chooseDayList[i] = String.valueOf(silenceDaylist.get(i).getNum())+"小时";
        } else {
          chooseDayList[i] = String.valueOf(silenceDaylist.get(i).getNum()/24)+"天";
        }
      }
      showChooseSilendayList(chooseDayList,userId,choosedayNumList);

    } else {
      // The fallback entries must be integer strings; any other text makes parseInt throw
      // NumberFormatException.
      final String[] locationList = getResources().getStringArray(R.array.community_silence_user);
      final String[] chooseDayList = new String[locationList.length];
      for (int i =0; i < locationList.length;i++) {

        if(Integer.parseInt(locationList[i])<24){
          chooseDayList[i] = locationList[i]+"小时";
        } else {
          chooseDayList[i] = String.valueOf((Integer.parseInt(locationList[i]))/24)+"天";
        }
      }
      showChooseSilendayList(chooseDayList,userId,locationList);

    }
  }
  /**
   * The clicked position indexes both arrays, which have equal length by construction in
   * showSilenceTime.
   */
  private void showChooseSilendayList(final String[] chooseDay,final int userId,final String[] locationList){
    BottomListDialog BottomlistDialog =new BottomListDialog(getContext());
    String[] listStrs=null;
    listStrs=chooseDay;

    BottomlistDialog.setData(listStrs);
    BottomlistDialog.show();
    BottomlistDialog.setOnItemClick(new OnContentClickListener(){
      @Override
      public void onContentItemClick(int position) {
        // Converts the raw hour string back to an int before asking for confirmation.
        makeSureToSilenceUser(userId,Integer.parseInt(locationList[position]));
      }
    });

  }

  /**
   * Confirms, then requests the silence. The progress dialog shown here is removed by
   * handleHttpResponse when the 1810 reply or its network failure arrives.
   */
  private void makeSureToSilenceUser(final int userId,final int silenceTime){
    DialogUtils.show2BtnDialog(CommunityDetailFragment.this,
        getString(R.string.silence_user_sure), getString(R.string.sure_to_delete),
        getString(R.string.cancel), new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which){
            showProgressDialog();

            HttpHelper.makeUsersNoTalk(mHandler, userId,silenceTime,mScData.getInfo().getGameInfo().getGameId());
            dialog.dismiss();
          }
        }, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which){
            dialog.dismiss();
          }
        });
  }

  /**
   * Staff delete of the topic. It uses mTid, where the author's path uses mHostPostId from the
   * detail.
   */
  private void showDelete() {
    DialogUtils.show2BtnDialog(CommunityDetailFragment.this,
        getString(R.string.sure_for_delete), getString(R.string.sure_to_delete),
        getString(R.string.cancel), new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which){
            showProgressDialog();
            HttpHelper.deleteContent(mHandler, CSProto.eDataLayer.DATA_LAYER_1, mTid,mScData.getInfo().getGameInfo().getGameId(), eBodyType.BODY_TYPE_COMMUNITY);
            dialog.dismiss();
          }
        }, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which){
            dialog.dismiss();
          }
        });
  }


  /**
   * Maps each label to a count in the parallel int array and requests add-elite with that count
   * for the topic.
   */
  private void showChooseJingNumList(final String[] wanbaEggList,final int[] wanbaNumlist){
    BottomListDialog BottomlistDialog =new BottomListDialog(getContext());
    String[] listStrs=null;
    listStrs=wanbaEggList;

    BottomlistDialog.setData(listStrs);
    BottomlistDialog.show();
    BottomlistDialog.setOnItemClick(new OnContentClickListener(){
      @Override
      public void onContentItemClick(int position) {
        if(position<=wanbaEggList.length){
          int wabbaEggNum = wanbaNumlist[position];
          HttpHelper.addElite(mHandler, eBodyType.BODY_TYPE_COMMUNITY, mTid,wabbaEggNum,mScData.getInfo().getGameInfo().getGameId());
        }else{
          BottomlistDialog.dismiss();
        }
      }
    });

  }

  /**
   * Reply-level menu. The listener is attached before show, and each click goes through doAction
   * with the same codes array the caller paired with the labels.
   */
  private void setMoreActionViewOnClick(final String[] optionItems, final int[] actions,
      final DataItem dataItem, final eDataLayer layerId){
    BottomListDialog bottomListDialog = new BottomListDialog(getContext());
    bottomListDialog.setData(optionItems);
    bottomListDialog.setOnItemClick(new OnContentClickListener() {

      @Override
      public void onContentItemClick(int position){
        doAction(position, actions, dataItem, layerId);
      }
    });
    bottomListDialog.show();
  }

  /**
   * Dispatches by code: DELETE_TIE to reply, SILENCE to delete confirmation, LIKE to report and
   * NORMAL_ACTION_DELETE to the silence picker for the reply's author. Other codes do nothing.
   */
  private void doAction(int postion, int[] actions, final DataItem dataItem,
      final eDataLayer layerId){
    int action = actions[postion];
    if (action == MANAGER_ACTION_DELETE_TIE) {
      reply(dataItem);
    } else if (action == MANAGER_ACTION_SILENCE) {
      Delete(dataItem, layerId);
    } else if (action == NORMAL_ACTION_LIKE) {
      report(dataItem);
    } else if (action == NORMAL_ACTION_DELETE) {
      showSilenceTime(dataItem.getUserInfo().getUserId());
    }
  }
  /**
   * Reports a single reply by its item id with type 2; logged-out users are sent to login.
   */
  private void report(DataItem dataItem) {
    if (Controller.getInstance(getApplicationContext()).isLogin()) {
      IntentForwardUtils.gotoReportActivity(getContext(), dataItem.getId(), 2, false);
    }else{
      LoginActivity.active(CommunityDetailFragment.this);
    }

  }
  /**
   * Deletes at the layer the adapter reported for this row. The 1808 reply closes the screen for
   * layer 1 and otherwise removes the row by id.
   */
  private void Delete(final DataItem dataItem, final eDataLayer layerId) {
    DialogUtils.show2BtnDialog(getContext(), getString(R.string.sure_for_delete),
        getString(R.string.sure_to_delete), getString(R.string.cancel),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which){
            showProgressDialog();
            HttpHelper.deleteContent(mHandler, layerId, dataItem.getId(),mScData.getInfo().getGameInfo().getGameId(), eBodyType.BODY_TYPE_COMMUNITY);
            dialog.dismiss();
          }
        }, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which){
            dialog.dismiss();
          }
        });
  }

  /**
   * Second-layer items are replied to directly; deeper items reply under their parent. The final
   * true flag is passed to the thread screen along with mHostPostId and the poster id.
   */
  private void reply(DataItem dataItem) {
    if (Controller.getInstance(getApplicationContext()).isLogin()) {
      if (dataItem.getLayer() == eDataLayer.DATA_LAYER_2) {
        IntentForwardUtils.gotoThreadDetailActivity(getContext(), dataItem.getId(), mHostPostId, mUserInfo.getUserId(), mScData.getInfo().getGameInfo().getGameId(), true);
      } else {
        IntentForwardUtils.gotoThreadDetailActivity(getContext(), dataItem.getParentId(), mHostPostId, mUserInfo.getUserId(), mScData.getInfo().getGameInfo().getGameId(), true);
      }
    }else{
      LoginActivity.active(CommunityDetailFragment.this);
    }
  }



  /**
   * Finds the bottom bar views. The input bar's click listener is attached later by
   * handleBottomBar, and the support button's by ivSupportStatus, both after the detail arrives.
   */
  private void initBottomBar() {
    mrelInput=(RelativeLayout)findViewById(R.id.relInput);
    mLin_support=(RelativeLayout)findViewById(R.id.lin_support);
    mIvSupport=(ImageView)findViewById(R.id.ivSupport);
    mIvSupportNum=(TextView)findViewById(R.id.ivSupportNum);
    mLin_share=(RelativeLayout)findViewById(R.id.lin_share);
    mLin_share.setOnClickListener(this);

  }

  /*** 初始化ListView Header */
  private View initHeader() {
    // Each call destroys the previous WebView before inflating a fresh header, so only the latest
    // header's views stay bound to the fields.
    if (mWebView != null) {
      mWebView.destroy();
    }
    mInflater=LayoutInflater.from(this);
    View header=mInflater.inflate(R.layout.community_detail_header_layout, null, false);

    mWebView=(WebView)header.findViewById(R.id.content_webview);
    mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
    mTvJinghuaTips=(TextView)header.findViewById(R.id.jinghua_tips);
    // The elite tip and tag row start hidden. refreshHeader later keeps the tip hidden and fills
    // the tags.
    mTvJinghuaTips.setVisibility(View.GONE);
    mTagView=(TagView)header.findViewById(R.id.tag_view);
    mTagView.setVisibility(View.GONE);
    mLine=header.findViewById(R.id.line);
    mLine2=header.findViewById(R.id.line2);
    mPostList=(RelativeLayout)header.findViewById(R.id.postList);
    mNoDataGentie=(TextView)header.findViewById(R.id.icon_comment);
    mFrom_zhuanqu=(TextView) header.findViewById(R.id.from_zq);
    mZhengxu=(TextView)header.findViewById(R.id.zhengxu_view);
    mZhengxu.setOnClickListener(this);
    mDaoxu=(TextView)header.findViewById(R.id.daoxue_view);
    mDaoxu.setOnClickListener(this);
    mTextViewCommentNum=(TextView)header.findViewById(R.id.comment_num);
    mAdLayout=header.findViewById(R.id.ad_layout);
    mAdPic=(ImageView)header.findViewById(R.id.ad_info);
    // Restores the per-topic sort choice saved by SortTypeDataManager. Anything other than
    // positive order selects the reverse button.
    eSequenceType sequenceType=SortTypeDataManager.getInstance().getSortType(mTid);
    if (sequenceType==eSequenceType.SEQUENCE_TYPE_POSITIVE) {
      mZhengxu.setSelected(true);
      mDaoxu.setSelected(false);

    }else{
      mZhengxu.setSelected(false);
      mDaoxu.setSelected(true);
    }
    return header;
  }
  /**
   * Shows the article-bottom ad only after its picture loads. The layout is hidden first, and on a
   * load failure or with no ad it stays hidden.
   */
  private void refreshAdInfo(){
    final AdInfo adInfo =
        AdInfoMananger.getInstance().getAavailableAdInfo(eAdPlace.Article_Bottom);
    if (adInfo != null) {
      mAdLayout.setVisibility(View.GONE);
      ImageLoader.getInstance().displayImage(adInfo.getMainPicUrl(), mAdPic,
          ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view){
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason){
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap){
              // The loaded bitmap is set explicitly and the layout revealed only on success.
              mAdLayout.setVisibility(View.VISIBLE);
              mAdPic.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view){

            }
          });
      mAdPic.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v){
          IntentForwardUtils.gotoAdLink(getContext(), adInfo.getClickUrl());
        }
      });
    }else{
      mAdLayout.setVisibility(View.GONE);
    }
  }
  private void hideFullScreenLoadingView() {
    mLoadingView.setVisibility(View.GONE);
  }
  /**
   * Shows the failure view; child 1 of the ViewSwitcher holds the retry button.
   */
  private void showFailView() {
    mEmptyView.setVisibility(View.VISIBLE);
    mBlackSwitcher.setDisplayedChild(1);
  }
  private void getCommunityDetail() {
    mEmptyView.setVisibility(View.GONE);
    HttpHelper.getTopicDetail(mHandler, mTid);
  }
  /**
   * Binds the support button to the like state. When liked, the icon is disabled and taps only
   * show a toast. Otherwise a logged-in tap sends the like, and the 1006 success then calls this
   * with true.
   */
  private void ivSupportStatus(boolean isSupported) {
    if (isSupported) {
      mIvSupport.setEnabled(false);
      mLin_support.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v){
          if (Controller.getInstance(getApplicationContext()).isLogin()) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.already_support), Toast.LENGTH_SHORT);
          }else{
            LoginActivity.active(CommunityDetailFragment.this);
          }
        }
      });
    }else{
      mIvSupport.setEnabled(true);
      mLin_support.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v){
          if (Controller.getInstance(getApplicationContext()).isLogin()) {
            HttpHelper.sendCommunityLike(mHandler, mTid);
          }else{
            LoginActivity.active(CommunityDetailFragment.this);
          }
        }
      });
    }
  }
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.ivBack) {
      // Clears the first-use flag before closing.
      AppEngine.getInstance().getSettings().setFristUseCommunityDetail(false);
      finish();
    } else if (id == R.id.zhengxu_view) {
      //正序
      showProgressDialog();
      // Changing the order clears the rows, saves the choice for this tid and reloads from the
      // first page. The progress dialog closes when the list reply arrives.
      mAdapter.clearList();
      mZhengxu.setSelected(true);
      mDaoxu.setSelected(false);
      SortTypeDataManager.getInstance().addSortType(mTid,eSequenceType.SEQUENCE_TYPE_POSITIVE);
      doRefresh();
    } else if (id == R.id.daoxue_view) {
      //倒序
      showProgressDialog();
      mAdapter.clearList();
      mZhengxu.setSelected(false);
      mDaoxu.setSelected(true);
      SortTypeDataManager.getInstance().addSortType(mTid,eSequenceType.SEQUENCE_TYPE_REVERSE);
      doRefresh();
    } else if (id == R.id.lin_share && mScData != null) {
      // Without the extra content, the title serves as both share title and body.
      if(TextUtils.isEmpty(mSimpleContent)){
        ShareUtils.shareNormalContent(this, mScData.getInfo().getTitle(), mScData.getInfo().getTitle(), null, mScData.getInfo().getShareUrl());
      }else{
        ShareUtils.shareNormalContent(this, mScData.getInfo().getTitle(), mSimpleContent, null, mScData.getInfo().getShareUrl());
      }
    }
  }
  @SuppressLint("SetJavaScriptEnabled")
  private void initWebView() {
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持JS打开新窗口
    mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存方式
    mWebView.getSettings().setAppCacheEnabled(true);// 开启缓存机制
    mWebView.getSettings().setAppCachePath(CommonUtils.getWebCachePath());// 缓存路径
    mWebView.getSettings().setAllowFileAccess(true); // 是否支持文件访问
    mWebView.setWebChromeClient(new WebChromeClient());
    mWebView.setWebViewClient(new MyWebviewCient());
    mWebView.addJavascriptInterface(new JSInvokeClass(), JS2JAVA_TAG);
    mWebView.setDownloadListener(new MyWebViewDownLoadListener());


  }
  /**
   * Keeps the WebView on the post HTML. Every navigation is handed to a separate web screen, and
   * returning true stops the WebView from loading the URL itself.
   */
  public class MyWebviewCient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){

      IntentForwardUtils.gotoWebActivity(getContext(), url);
      return true;
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      hideFullScreenLoadingView();
    }
    @Override
    public void onPageFinished(WebView view, String url){

    }
  }

  /**
   * WebView calls these methods on a background thread, so the UI work in openLargePhoto and
   * gotoUserCenter is posted to mHandler. openLargePhoto passes the whole picList so the viewer
   * can page through the post's pictures.
   */
  class JSInvokeClass {
    @JavascriptInterface
    public void openLargePhoto(final String src) {
      mHandler.post(new Runnable() {

        @Override
        public void run(){
          IntentForwardUtils.gotoLargePhotoActivity(CommunityDetailFragment.this.getContext(),
              src, picList);
        }
      });
    }

    @JavascriptInterface
    public void gotoUserCenter() {
      WLog.d("dev", "***gotoUserCenter***");
      mHandler.post(new Runnable() {

        @Override
        public void run(){
          // Tapping the author in the page opens the public-number center for V users and
          // otherwise the player page with -1.
          if(mUserInfo != null){
            if (isAuthedUser(mUserInfo)) {
              IntentForwardUtils.gotoPublicNumberUserCenterActivity(
                  CommunityDetailFragment.this.getContext(), mUserInfo.getUserId(), false);
            } else {
              PlayerPageActivity.active(CommunityDetailFragment.this.getContext(), -1,mUserInfo.getYsxUid(),mUserInfo.getUserId());
            }
          }


        }
      });
    }

    @JavascriptInterface
    public void callPlay(String src){
      // Unlike the other methods, this runs directly on the calling thread, wrapping the video
      // launch between the show and remove of the progress dialog.
      showProgressDialog(R.string.loading_tip);
      initAndToPlay(src);
      removeProgressDialog();
    }
  }

  private void initAndToPlay(String url) {
    // An empty or null URL is ignored; otherwise VideoActivity receives it under "videoUrl".
    if(!TextUtils.isEmpty(url)){
      Intent intent = new Intent(getContext(), VideoActivity.class);
      intent.putExtra("videoUrl", url);
      getContext().startActivity(intent);
    }
  }

  class MyWebViewDownLoadListener implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
        String mimetype, long contentLength){
      try {
        // Downloads from the page are handed to the ad-link route. Any exception is printed and
        // swallowed, so the page keeps running.
        IntentForwardUtils.gotoAdLink(CommunityDetailFragment.this.getContext(), url);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

  }

  @Override
  public void handleUIEvent(Message msg) {
    // Event 1036 adds a provisional reply row and 1037 replaces it with the server item. 1042
    // removes a deleted item by id, and 1038 clears all provisional rows. Messages with the wrong
    // payload type are ignored.
    switch (msg.what) {
      case 1036:
        if (msg.obj != null && msg.obj instanceof CSProto.DataItem) {
          DataItem dataItem=(DataItem)msg.obj;
          createGentieFakeMsg(dataItem);
        }
        break;
      case 1037:
        if (msg.obj != null && msg.obj instanceof CSProto.DataItem) {
          DataItem dataItem=(DataItem)msg.obj;
          replaceGentieFakeMsg(dataItem);
        }
        break;
      case 1042:
        if (msg.obj!=null && msg.obj instanceof CSProto.DeleteObjectSC) {
          CSProto.DeleteObjectSC sc = (CSProto.DeleteObjectSC) msg.obj;
          mAdapter.deletePostCommentItem(sc.getId());
        }
        break;
      case 1038:
        if (mAdapter!=null) {
          mAdapter.clearFakeMsg();
        }
        break;


      default:
        break;
    }
  }

  /**
   * Returns true when the user's groups include the V-user group. An empty list gives false. Two
   * overloads cover the two user types.
   */
  private boolean isAuthedUser(UserDetail user) {
    List<eAdvancedGroup> groupList = user.getGroupsList();
    for (eAdvancedGroup group : groupList) {
      if (group == eAdvancedGroup.ADVANCED_GROUP_V_USER) {
        return true;
      }
    }
    return false;
  }

  private boolean isAuthedUser(StForumUser user) {
    List<eAdvancedGroup> groupList = user.getGroupsList();
    for (eAdvancedGroup group : groupList) {
      if (group == eAdvancedGroup.ADVANCED_GROUP_V_USER) {
        return true;
      }
    }
    return false;
  }
  /**
   * Places a provisional reply where the current order would show it: appended and scrolled to the
   * end in positive order, or inserted at the top and scrolled to 0 in reverse order.
   */
  private void createGentieFakeMsg(DataItem dataItem) {
    eSequenceType sequenceType=SortTypeDataManager.getInstance().getSortType(mTid);
    if (sequenceType==eSequenceType.SEQUENCE_TYPE_POSITIVE) {
      mAdapter.addFakeMsg(dataItem, false);
      setSelection(mAdapter.getCount());

    }else{
      mAdapter.addFakeMsg(dataItem, true);
      setSelection(0);
    }
  }
  /**
   * The 100 ms delay lets the ListView absorb the adapter change before the selection moves.
   */
  private void setSelection(final int postion) {
    mHandler.postDelayed(new Runnable() {

      @Override
      public void run() {
        mListView.setSelection(postion);

      }
    }, 100);
  }
  private void replaceGentieFakeMsg(DataItem data) {
    mAdapter.replaceFakeMsg(data);
  }

  /**
   * Waits 500 ms, then fills the header and loads the first reply page, after the HTML load posted
   * just before.
   */
  private void lazyRefreshUi() {
    mHandler.postDelayed(new Runnable() {
      public void run() {
        refreshHeader();
        doRefresh();
      }
    }, 500);
  }

  /**
   * The topic poster from the detail response, not the logged-in user. It stays null until the
   * first successful detail, and the menus and click handlers that read it depend on that
   * response.
   */
  private StForumUser mUserInfo=null;
  private CommunityGetTopicDetailSC mScData;

  /**
   * Must run after a successful detail, since it reads mDetailInfo and mScData. The comment count
   * fills the huitie_comment_num format with getPostNum.
   */
  private void refreshHeader() {
    mTextViewCommentNum.setText(String.format(getContext().getResources().getString(R.string.huitie_comment_num), String.valueOf(mDetailInfo.getPostNum())));
    mLine.setVisibility(View.VISIBLE);
    mLine2.setVisibility(View.VISIBLE);
    mTvJinghuaTips.setVisibility(View.GONE);
    mFrom_zhuanqu.setVisibility(View.VISIBLE);
    // A V-user poster gets a "from V user" label linking to the account list. Others get the
    // game-zone label, formatted with the game name and linking to that zone.
    if(isAuthedUser(mScData.getInfo().getUserInfo())){
      mFrom_zhuanqu.setText(String.valueOf(getString(R.string.from_vuser)));
        mFrom_zhuanqu.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v){
            IntentForwardUtils.gotoPublicNumberAccountListActivity(getContext());
          }
        });

    }else{
      mFrom_zhuanqu.setText(String.format(getString(R.string.from_zq), mScData.getInfo().getGameInfo().getGameName()));
        mFrom_zhuanqu.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v){
            IntentForwardUtils.gotoZqActivity(getContext(),mScData.getInfo().getGameInfo().getGameId(),mScData.getInfo().getGameInfo().getYsxGameId(),mScData.getInfo().getGameInfo().getGameName());
          }
        });
    }
    mPostList.setVisibility(View.VISIBLE);
    refreshTagView(mScData.getInfo().getTagsList());
    refreshAdInfo();
    showPublishGentieFragment();
  }

  private void showPublishGentieFragment() {
    // Opens the publish screen 500 ms after the header refresh. It passes whether the viewer is
    // the topic poster and the current mIsLastPage value.
    if (mNeedShowKeyBroad) {
      mHandler.postDelayed(new Runnable() {

        @Override
        public void run() {
          IntentForwardUtils.gotoPublishGenTieActivity(getContext(), mTid, AppEngine.getInstance().getSettings().getUserId() == mScData.getInfo().getUserInfo().getUserId(), mIsLastPage);
        }
      }, 500);
    }
  }



  /**
   * Stores the topic id from the Intent, defaulting to 0. It reports failure only when there is no
   * Intent.
   */
  private boolean getArugment() {
    boolean isArguOk=false;
    if (getIntent()!=null) {
      mTid = getIntent().getIntExtra(KEY_TID,0);
      isArguOk=true;
    }
    return isArguOk;
  }

  /**
   * A null position, as before the detail arrives, counts as an ordinary user.
   */
  private boolean isHostOrSteward(eGamePosition position) {
    return (position == eGamePosition.GAME_POSITION_HOST || position == eGamePosition.GAME_POSITION_STEWARD);
  }

  /**
   * Shows the system-error toast when the detail is null or its return code is not 1.
   */
  private void handleCommunityTopiList(CSProto.CommunityGetTopicDetailSC sc) {
    if (sc == null || sc.getRet().getNumber() != 1) {
      ToastUtil.showToast(getApplicationContext(), getString(R.string.sys_error),
          Toast.LENGTH_LONG);
    }

  }

  /**
   * Starts as liked, so until the detail sets the real state, the support button cannot send a
   * like.
   */
  private boolean mIsSupported=true;

  /**
   * Local like count. It is set from the detail and incremented on each successful like reply
   * instead of being refetched.
   */
  private int mSupportNum;
  /**
   * The amount taken from the saved balance after a successful award (1005) reply.
   */
  private int mReduceEggnum=0;
  private int mCommentNum;
  private int mTid;
  /**
   * Topic id as returned in the detail. The author's delete and the reply navigation use it.
   */
  private int mHostPostId;

  /**
   * The viewer's role in this topic's game, set from StewardAddJingOrSilenceNumManager on detail
   * load, or COMMON when no entry exists.
   */
  private eGamePosition mPosition;

  private CSProto.TopicDetailInfo mDetailInfo=null;

  private boolean mIsJing;
  private static final int ADD_JING_WANBA_NUMBER = 18;
  public static final String COMMENT_NUM = "comment_num";
  private ContentPaserManager mContentPaserManager;

  /**
   * Fills the tag row. Tapping a tag opens the tag browser with the game name.
   */
  private void refreshTagView(List<TagItem> tagItems) {
    mTagView.setData(tagItems);
    mTagView.setOnTagNameClickListener(new TagView.OnTagNameClickListener() {
      @Override
      public void OnTagNameClick(TagItem tagItem) {
        IntentForwardUtils.gotoBrowseTagActivity(getContext(), tagItem ,mScData.getInfo().getGameInfo().getGameName());
      }
    });
  }

  /**
   * msg.arg1 carries the command id when checkNetworkMsg succeeds. Otherwise msg.obj holds the
   * failed command id as an Integer. A return code of 1 means success in every branch.
   */
  @Override
  public void handleHttpResponse(android.os.Message msg) {
    LogUtils.d("CommunityDetailFragment", "handleHttpResponse msg = " + msg);

    // Any response, success or failure, closes the progress dialog opened by the action that sent
    // the request.
    removeProgressDialog();

    if (checkNetworkMsg(msg)) {
      if (msg.arg1 == 1008) {
        CSProto.CommunityGetTopicDetailSC sc = (CSProto.CommunityGetTopicDetailSC) msg.obj;
        LogUtils.d("CommunityDetailFragment", "handleHttpResponse CMD_ID_COMMUNITY_GET_TOPIC_DETAIL_VALUE Number = " + sc.getRet().getNumber());

        if (sc != null && sc.getRet().getNumber() == 1) {
          mScData=sc;
          mDetailInfo = sc.getInfo();
          // Looks up the viewer's role for the topic's game; without an entry, only ordinary-user
          // menus appear.
          if(StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(sc.getInfo().getGameInfo().getGameId()) != null){
            mPosition = StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(sc.getInfo().getGameInfo().getGameId()).getPosition();
          }else{
            mPosition = eGamePosition.GAME_POSITION_COMMON;
          }
          mHostPostId = sc.getInfo().getTid();
          mDetailInfo = sc.getInfo();
          mUserInfo = sc.getInfo().getUserInfo();
          mHasAuthor = sc.hasInfo();

          mSupportNum = sc.getInfo().getLikeNum();
          mIsSupported = sc.getInfo().getStatusSet().getLiked();

          ivSupportStatus(mIsSupported);
          // Displays the count after a slash, for example 12 becomes "/12".
          mIvSupportNum.setText("/" + String.valueOf(mSupportNum));

          mIsJing = sc.getInfo().getStatusSet().getElited();


          // Relation values 4 and 2 count as not followed; every other value counts as followed.
          // The flag is passed into the HTML builder.
          if(mUserInfo.getRelations().getNumber() == 4
              || mUserInfo.getRelations().getNumber() == 2 ){
            mIsFollowed = false;
          }else{
            mIsFollowed = true;
          }

          ArticleContentInfo contentInfo =
              ContentPaserManager.getInstance().loadCommunityDetailContent(getContext(), mUserInfo, mIsFollowed, mDetailInfo);
          // Collects the post's picture URLs for openLargePhoto.
          picList.addAll(contentInfo.getPicList());
          // Posted through the handler, so the HTML loads after this response handler returns.
          mHandler.post(new LoadDataRunnable(contentInfo.getHtml()));
          handleBottomBar(sc.getInfo().getUserInfo().getUserId());
          lazyRefreshUi();

        } else if(sc != null && sc.getRet().getNumber() == 18) {
          ToastUtil.showToast(getApplicationContext(), getString(R.string.topic_tie_deleted), Toast.LENGTH_SHORT);
          finish();
        }else{
          // Any other failure shows the retry view.
          hideFullScreenLoadingView();
          showFailView();

        }
      } else if (msg.arg1 == 1009) {
        CSProto.CommunityGetPostListSC sc = (CSProto.CommunityGetPostListSC) msg.obj;
        if (sc != null && sc.getRet().getNumber() == 1)
        {
          handleCommunityPostList(sc);
          // A non-empty page reopens load-more (state 0). An empty page sets 25, so scrolling
          // stops requesting more.
          if (sc.getItemsCount() != 0) {
            mAdapter.updatePageState(0);
          } else {
            mAdapter.updatePageState(25);
          }
          mTopPageParam=sc.getTop();
          mBottomPageParm=sc.getBottom();
          // The no-reply label is shown only while the adapter holds no rows.
          mNoDataGentie.setVisibility(mAdapter.getCount()>0?View.GONE:View.VISIBLE);
        } else {
          // On failure the state returns to 0, so the next scroll to the bottom retries.
          mAdapter.updatePageState(0);
          ToastUtil.showToast(getApplicationContext(),
              getString(R.string.sys_error_gentie), Toast.LENGTH_SHORT);
        }
      } else if (msg.arg1 == 1006) {//点赞
        CSProto.CommunityLikeSC sc = (CommunityLikeSC) msg.obj;
        if (sc != null && sc.getRet().getNumber() == 1) {
          ToastUtil.showToast(getApplicationContext(), R.string.article_support_suc,
              Toast.LENGTH_SHORT);
          mSupportNum++;
          mIvSupportNum.setText("/" + String.valueOf(mSupportNum));
          ivSupportStatus(true);
        } else {
          ToastUtil.showToast(getApplicationContext(), R.string.article_support_fail,
              Toast.LENGTH_SHORT);
        }

      }else if (msg.arg1 == 1808) {//删除
        CSProto.DeleteObjectSC sc = (DeleteObjectSC) msg.obj;
        if (sc != null && sc.getRet().getNumber() == 1) {
          ToastUtil.showToast(getApplicationContext(), R.string.dalete_post_suc,
              Toast.LENGTH_SHORT);
          // A deleted topic (layer 1) closes this screen and broadcasts event 1039 with the id.
          // Deleted replies are removed from the list only.
          if(sc.getLayer() == eDataLayer.DATA_LAYER_1){
            finish();
            sendDeleteTopicTieEvent(sc.getId());
          }else{
            mAdapter.deletePostCommentItem(sc.getId());
          }

        } else if (sc != null && sc.getRet().getNumber() == 16) {
          ToastUtil.showToast(getApplicationContext(), R.string.power_not_enough,
              Toast.LENGTH_SHORT);
        } else if (sc != null && sc.getRet().getNumber() == 19) {
          ToastUtil.showToast(getApplicationContext(), R.string.action_upto_limit, Toast.LENGTH_SHORT);
        }  else{
          ToastUtil.showToast(getApplicationContext(), R.string.sys_error,
              Toast.LENGTH_SHORT);
        }

      } else if (msg.arg1 == 1005) {
        CSProto.CommunityAwardSC sc = (CommunityAwardSC) msg.obj;
        if (sc != null && sc.getRet().getNumber() == 1) {
          mReduceEggnum = sc.getAwardNum();
          // Deducts the award from the stored balance, for example 100 - 18 leaves 82.
          AppEngine.getInstance().getLoginInfoManager().setWanbaEgge(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getWbd() - mReduceEggnum);
          ToastUtil.showToast(getApplicationContext(),String.format(getString(R.string.award_post_suc),mReduceEggnum), Toast.LENGTH_SHORT);
        } else if (sc != null && sc.getRet().getNumber() == 8) {
          ToastUtil.showToast(getApplicationContext(), R.string.frencey_word, Toast.LENGTH_SHORT);
        } else if (sc != null && sc.getRet().getNumber() == 13) {
          ToastUtil.showToast(getApplicationContext(), R.string.egg_not_enough, Toast.LENGTH_SHORT);
        }  else {
          ToastUtil.showToast(getApplicationContext(), R.string.award_post_fail,
              Toast.LENGTH_SHORT);
        }
      } else if (msg.arg1 == 1809) {
        CSProto.EliteObjectSC sc = (EliteObjectSC) msg.obj;
        if (sc != null && sc.getRet().getNumber() == 1) {
          ToastUtil.showToast(getApplicationContext(), R.string.add_jing_suc,
              Toast.LENGTH_SHORT);
          // On success, event 1055 is dispatched through the engine. mIsJing and mScData keep
          // their earlier values.
          Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1055);
          AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
        } else if (sc != null && sc.getRet().getNumber() == 16) {
          ToastUtil.showToast(getApplicationContext(), R.string.power_not_enough,
              Toast.LENGTH_SHORT);
        } else if (sc != null && sc.getRet().getNumber() == 12) {
          ToastUtil.showToast(getApplicationContext(), R.string.tie_already_jing,
              Toast.LENGTH_SHORT);
        } else if (sc != null && sc.getRet().getNumber() == 19) {
          ToastUtil.showToast(getApplicationContext(), R.string.action_upto_limit, Toast.LENGTH_SHORT);
        } else{
          ToastUtil.showToast(getApplicationContext(), R.string.add_jing_failed,
              Toast.LENGTH_SHORT);
        }
      }else if (msg.arg1 == 1810) {
        CSProto.SilenceUserSC sc = (SilenceUserSC) msg.obj;
        if (sc != null && sc.getRet().getNumber() == 1) {
          ToastUtil.showToast(getApplicationContext(), R.string.silence_user_suc,
              Toast.LENGTH_SHORT);
        } else if (sc != null && sc.getRet().getNumber() == 12) {
          ToastUtil.showToast(getApplicationContext(), R.string.user_already_silence,
              Toast.LENGTH_SHORT);
        } else if (sc != null && sc.getRet().getNumber() == 19) {
          ToastUtil.showToast(this, R.string.action_upto_limit, Toast.LENGTH_SHORT);
        } else if (sc != null && sc.getRet().getNumber() == 16) {
          ToastUtil.showToast(getApplicationContext(), R.string.power_not_enough,
              Toast.LENGTH_SHORT);
        } else{
          ToastUtil.showToast(getApplicationContext(), R.string.silence_user_failed,
              Toast.LENGTH_SHORT);
        }
      }else if (msg.arg1 == 1805) {
        CSProto.AddFavoriteSC sc = (AddFavoriteSC) msg.obj;
        if (sc != null) {
          if (sc.getRet().getNumber() == 1) {
            ToastUtil.showToast(getApplicationContext(), R.string.article_collect_ok, Toast.LENGTH_LONG);
          } else if (sc.getRet().getNumber() == 12) {
            // The already-favourited case and the null-response case use literal text instead of
            // string resources.
            ToastUtil.showToast(getApplicationContext(), "已经收藏过啦", Toast.LENGTH_LONG);
          } else {
            ToastUtil.showToast(getApplicationContext(), R.string.sys_error, Toast.LENGTH_LONG);
          }
        } else {
          ToastUtil.showToast(getApplicationContext(), "系统错误", Toast.LENGTH_LONG);

        }
      }
    } else {
      if (msg.obj != null) {
        // The failed command id decides the reaction. A detail failure also shows the retry view,
        // and a list failure resets the page state so load-more can retry.
        int cmd = (Integer) msg.obj;
        if (cmd == 1008) {
          hideFullScreenLoadingView();
          showFailView();
          ToastUtil.showToast(getApplicationContext(), getString(R.string.network_erro),Toast.LENGTH_SHORT);
        } else if (cmd == 1009) {
          ToastUtil.showToast(getApplicationContext(), getString(R.string.network_erro),Toast.LENGTH_SHORT);
          mAdapter.updatePageState(0);
        } else if (cmd == 1006) {
          ToastUtil.showToast(getApplicationContext(), getString(R.string.network_erro),Toast.LENGTH_SHORT);
        }else if (cmd == 1808) {
          ToastUtil.showToast(getApplicationContext(), getString(R.string.network_erro),Toast.LENGTH_SHORT);
        } else if (cmd == 1005) {
          ToastUtil.showToast(getApplicationContext(), getString(R.string.network_erro),Toast.LENGTH_SHORT);
        } else if (cmd == 1809) {
          ToastUtil.showToast(getApplicationContext(), getString(R.string.network_erro),Toast.LENGTH_SHORT);
        } else if (cmd == 1810) {
          ToastUtil.showToast(getApplicationContext(), getString(R.string.network_erro),Toast.LENGTH_SHORT);
        }

      }
    }
  };

  /**
   * Lets the input bar open the publish screen. userId is the topic poster's id, compared with the
   * logged-in id to pass the author flag.
   */
  private void handleBottomBar(int userId) {
    mrelInput.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v){
        if (Controller.getInstance(getApplicationContext()).isLogin()) {
          IntentForwardUtils.gotoPublishGenTieActivity(getContext(), mTid, AppEngine.getInstance().getSettings().getUserId() == userId, mIsLastPage);
        } else {
          LoginActivity.active(CommunityDetailFragment.this);
        }
      }
    });
  }
  /**
   * Broadcasts the deleted topic id in arg1 of event 1039.
   */
  private void sendDeleteTopicTieEvent(int tid) {
    Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1039);
    message.arg1 = tid;
    AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
  }

  private void handleCommunityPostList(CommunityGetPostListSC sc) {
    // Converts the protocol items to adapter rows. The flag tells the adapter whether this page
    // came from a refresh (SLIDE_DOWN) or a load-more.
    mAdapter.setDataList(ChangeDataItemManager.getInstance().getAnswerItemList(sc.getItemsList()), sc.getSlide() == eSlide.SLIDE_DOWN ? true : false);
    if (sc.getItemsList().size() > 0) {
      // An empty page marks the last page, and the publish screen receives that value.
      mIsLastPage =false;
    } else {
      mIsLastPage = true;
    }

  }
  private boolean mHasAuthor=false;
  private boolean mIsFollowed=true;

  /**
   * Carries the HTML to load later on the handler. It skips the load if the WebView was destroyed
   * in the meantime, and loads with a null base URL as UTF-8 text/html.
   */
  private class LoadDataRunnable implements Runnable{
    String text;
    public LoadDataRunnable(String text){
      this.text=text;
    }
    public void run() {
      if(mWebView != null){
        mWebView.loadDataWithBaseURL(null,text,"text/html","utf-8",null);
      }
    }
  }
  /**
   * Picture URLs of the post, appended on each successful detail and passed whole to the
   * large-photo viewer.
   */
  private ArrayList<String> picList = new ArrayList<String>();
  /**
   * Requests the first page in the saved order, with no paging cursors.
   */
  private void doRefresh() {
    HttpHelper.getCommunityPostList(mHandler, mTid, SortTypeDataManager.getInstance().getSortType(mTid), eSlide.SLIDE_DOWN,null,null);
  }
  private boolean mIsLastPage=false;
  /**
   * Requests the next page in the same order, passing the cursors saved from the last successful
   * list response.
   */
  private void doLoadMore() {
    HttpHelper.getCommunityPostList(mHandler, mTid, SortTypeDataManager.getInstance().getSortType(mTid), eSlide.SLIDE_UP,mTopPageParam,mBottomPageParm);
  }

}
