/*
 * Shows one community post with its comment list and lets the user reply, delete, report and open
 * pictures. On display it reads the post and topic ids from the intent, builds a list header for
 * the post, and requests the post detail over HttpHelper. Responses come back through
 * handleHttpResponse, keyed by msg.arg1; they fill the header and the adapter and store the paging
 * cursors that later comment-list requests send back. Sending goes through PostMessageManager, and
 * the placeholder and confirmed comments arrive as UI events 1040 and 1041, which the adapter
 * shows and swaps. Event listeners are added in init and removed in onDestroy.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.manager.EmoManager;
import com.seldaro.yxgllib.manager.PostMessageManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.ThreadDetailAdapter;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.GameShowApp;
import com.talmeria.ksl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the MessagePage data source, so the list calls doRefresh and doLoadMore here, and as a
 * UIEventListener for the three comment event codes registered in registerEvent.
 */
public class ThreadDetailFragment extends NewBaseActivity implements MessagePage.MessagePageDataSource,
        UIEventListener {

    /**
     * Intent extra keys read by initArgument; an absent int extra becomes 0 and an absent keyboard
     * flag becomes false.
     */
    public static final String KEY_GAME_ID = "game_id";
    /**
     * the pid of the topic
     */
    public static final String POST_PID = "pid";
    /**
     * the tid of the topic
     */
    public static final String HOST_TID = "tid";

    /**
     * whether need show keyboard
     */
    public static final String KEY_NEED_OPEN_KEYBORAD = "open_keybroad";

    /**
     * Extra holding the user id that is passed as the topic-owner argument when a top-level
     * comment on the post is sent.
     */
    public static final String KEY_NEED_LOUZHU_USERID = "louzhu_userid";

    /**
     * Picture area views inside the list header; initHeader binds them and refreshPicArea toggles
     * them by picture count.
     */
    private View mPicArean;
    private View mOnepic_layout;
    private View mMorepic_layout;
    /**
     * This view is the load target for a single picture but stays hidden; once loaded, the bitmap
     * is copied into the vertical or the default preview view.
     */
    private ImageView mReview_pic;
    private ImageView mPreview_pic_vertical;
    private ImageView mPreview_pic_defalut;
    private ImageView mPreview_pic_one;
    private ImageView mPreview_pic_two;
    private ImageView mPreview_pic_three;

    private TextView mTvInputComment;
    private MessagePage mMessagePge;
    private EditText mInputComment;
    private ImageView mBack;
    private ThreadDetailAdapter mAdapter;
    /**
     * Paging cursors from the latest successful detail or list response; loadCommentList sends
     * both back for SLIDE_UP loads.
     */
    private CSProto.PagingParam mTopPageParam;
    private CSProto.PagingParam mBottomPageParam;
    /**
     * Comment being replied to; null means the next send goes to the post itself. The list click
     * and the reply action in showMoreDlg set it, and only the header reply action in doAction
     * resets it to null.
     */
    private CSProto.CommentItem mTempSendComentItem = null;
    private Button mSend;
    /**
     * Post id and topic id from the intent; the detail, comment-list and send requests all use
     * this pair.
     */
    private int mPid;
    private int mTid;
    private boolean mNeedShowKeyBroad;
    /**
     * the louzhu userid
     */
    private int mLouzhuUserId;
    /**
     * Game id sent with every delete request.
     */
    private int mGameId;
    /**
     * True when the latest detail or list response carried zero comments.
     */
    private boolean mIsLastPage = false;
    private LayoutInflater mInflater;
    private ImageView mActionMore;
    private HeadView mHeadView;
    private TextView mTime;
    private TextView mAuthor;
    private ImageView mSex;
    private ImageView mHost;
    private TextView mContent;
    private LinearLayout mContentPic;
    private TextView mNoDataComment;
    private View mLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.fragment_thread_detail_layout));
        setConvertView(R.id.thread_detail_parent);
        this.getWindow().setBackgroundDrawableResource(R.color.ding_color_normal);
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        // Views are looked up and the first request sent only once the base class reports the
        // display finished, not in onCreate.
        init();
        // 设置滑动关闭界面功能
        setSlashFunction(0, R.id.thread_detail_parent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listeners for 1040, 1041 and 1042 that init registered.
        unReigsterEvent();
    }

    /**
     * init the view
     */
    private void init() {
        // Registration comes first, so the three comment events are handled from the moment setup
        // begins.
        registerEvent();
        // Ids and flags must be read before getThreadDetail at the end of init sends mPid and
        // mTid.
        initArgument();
        initHeader();
        mBack = (ImageView) findViewById(R.id.ivBack);
        mSend = (Button) findViewById(R.id.send);
        // Hides the keyboard before closing; the listener reads mInputComment only at click time,
        // after it has been assigned further down.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyBoard(mInputComment);
                finish();
            }
        });

        /** MessageList initialize */
        mMessagePge = (MessagePage) findViewById(R.id.messagePage);
        mMessagePge.setDataSource(this);
        mMessagePge.setUseEmptyView(false);
        // initHeader rebinds every header field on each call, so the views that loadUiContent and
        // refreshPicArea fill later belong to this header, the one actually added to the list.
        mMessagePge.addHeaderView(initHeader());
        initAdapter();
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        mTvInputComment = (TextView) findViewById(R.id.tvInputComment);
        // Tapping the placeholder text swaps it for the real EditText and opens the keyboard.
        mTvInputComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvInputComment.setVisibility(View.GONE);
                mInputComment.setVisibility(View.VISIBLE);
                showSoftKeyBoard();
            }
        });
        mInputComment = (EditText) findViewById(R.id.inputComment);
        mInputComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftKeyBoard();
            }
        });

        // Pulling stays off until the first successful comment-list response switches it to
        // PULL_FROM_END.
        mMessagePge.setRefreshMode(MessagePage.Mode.DISABLED);

        mMessagePge.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                WLog.d("phil","**************");
                // List positions include the header views, so with the single post header, list
                // position 1 maps to adapter index 0.
                CSProto.CommentItem commentItem = mAdapter.getItem(position - mMessagePge.getHeaderViewsCount());
                if (commentItem != null) {
                    if (AppEngine.getInstance().getSettings().getUserId() == commentItem.getUserInfo().getUserId()) {//对自己的回复提示不能回复
                        ToastUtil.showToast(getContext(), R.string.cant_reply_self, Toast.LENGTH_SHORT);
                    } else {
                        // Remembers the tapped comment so that sendComment posts the next text as
                        // a reply to it.
                        mTempSendComentItem = commentItem;
                        reply(commentItem.getUserInfo().getUserId(), commentItem.getUserInfo().getUserName());
                    }
                }
            }

        });

        // Runs after mInputComment and mTvInputComment are bound, since both are touched when the
        // intent asked for the keyboard.
        showKeyBroadIfNeed();
        // The response arrives in handleHttpResponse with arg1 set to 1012.
        getThreadDetail();//获取帖子详情
    }

    /**
     * Only the user name is used here, to fill the hint from the article_reply_at format; the
     * caller must already have stored the reply target in mTempSendComentItem.
     */
    private void reply(final int commentUserId, final String commentUserName) {
        mTvInputComment.setVisibility(View.GONE);
        mInputComment.setVisibility(View.VISIBLE);
        mInputComment.setHint(String.format(getString(R.string.article_reply_at),
                commentUserName));
        showSoftKeyBoard();
    }

    //处理有图片的情况
    private void refreshPicArea(final List<CSProto.PicItem> picUrls) {
        // Branches on picture count: one picture uses the single layout; two or more use the
        // three-slot layout, with only the first three shown; none hides the whole area. Previews
        // load thumbnail urls from CommonUtils.getOneThunailImageUrl, while the click handlers get
        // the full urls.
        if (picUrls.size() == 1) {//一张图片
            mPicArean.setVisibility(View.VISIBLE);
            mOnepic_layout.setVisibility(View.VISIBLE);
            mMorepic_layout.setVisibility(View.GONE);
            // The default view is shown while the image loads; the listener below chooses the
            // final view.
            mPreview_pic_defalut.setVisibility(View.VISIBLE);
            mReview_pic.setVisibility(View.GONE);
            mPreview_pic_vertical.setVisibility(View.GONE);

            String imageUrl = CommonUtils.getOneThunailImageUrl(picUrls.get(0).getUrl());
            ImageLoader.getInstance().displayImage(imageUrl, mReview_pic, ImageLoaderUtils.sNormalOption,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // Bitmaps of at least 300 px on both sides go to the vertical view and all
                    // others to the default view; for example, 400x350 uses the vertical view,
                    // while 400x200 or 250x500 stays in the default one.
                    if(bitmap.getWidth()>=300&&bitmap.getHeight()>=300){
                        mPreview_pic_defalut.setVisibility(View.GONE);
                        mReview_pic.setVisibility(View.GONE);
                        mPreview_pic_vertical.setVisibility(View.VISIBLE);
                        mPreview_pic_vertical.setImageBitmap(bitmap);
                    }else {
                        mPreview_pic_defalut.setVisibility(View.VISIBLE);
                        mReview_pic.setVisibility(View.GONE);
                        mPreview_pic_vertical.setVisibility(View.GONE);
                        mPreview_pic_defalut.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // The whole single-picture layout is the click target, not one ImageView.
            setViewClick(mOnepic_layout, picUrls.get(0).getUrl(), picUrls);

        } else if (picUrls.size() == 2) {//两张图片
            mPicArean.setVisibility(View.VISIBLE);
            mOnepic_layout.setVisibility(View.GONE);
            mMorepic_layout.setVisibility(View.VISIBLE);
            mPreview_pic_three.setVisibility(View.GONE);
            mPreview_pic_one.setVisibility(View.VISIBLE);
            mPreview_pic_two.setVisibility(View.VISIBLE);

            String imageurl1 = CommonUtils.getOneThunailImageUrl(picUrls.get(0).getUrl());
            String imageurl2 = CommonUtils.getOneThunailImageUrl(picUrls.get(1).getUrl());

            ImageLoader.getInstance().displayImage(imageurl1, mPreview_pic_one, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(imageurl2, mPreview_pic_two, ImageLoaderUtils.sNormalOption);
            setViewClick(mPreview_pic_one, picUrls.get(0).getUrl(), picUrls);
            setViewClick(mPreview_pic_two, picUrls.get(1).getUrl(), picUrls);

        } else if (picUrls.size() > 2) {//大于两张
            mPicArean.setVisibility(View.VISIBLE);
            mOnepic_layout.setVisibility(View.GONE);
            mMorepic_layout.setVisibility(View.VISIBLE);
            mPreview_pic_three.setVisibility(View.VISIBLE);
            mPreview_pic_one.setVisibility(View.VISIBLE);
            mPreview_pic_two.setVisibility(View.VISIBLE);

            String imageurl1 = CommonUtils.getOneThunailImageUrl(picUrls.get(0).getUrl());
            String imageurl2 = CommonUtils.getOneThunailImageUrl(picUrls.get(1).getUrl());
            String imageurl3 = CommonUtils.getOneThunailImageUrl(picUrls.get(2).getUrl());

            ImageLoader.getInstance().displayImage(imageurl1, mPreview_pic_one, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(imageurl2, mPreview_pic_two, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(imageurl3, mPreview_pic_three, ImageLoaderUtils.sNormalOption);

            setViewClick(mPreview_pic_one, picUrls.get(0).getUrl(), picUrls);
            setViewClick(mPreview_pic_two, picUrls.get(1).getUrl(), picUrls);
            setViewClick(mPreview_pic_three, picUrls.get(2).getUrl(), picUrls);
        }else {//没有图
            mPicArean.setVisibility(View.GONE);
            mOnepic_layout.setVisibility(View.GONE);
            mMorepic_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 点击图片监听
     *
     * @param view
     * @param imageUrl
     * @param allUrls
     */
    private void setViewClick(View view, final String imageUrl, final List<CSProto.PicItem> allUrls) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lone picture opens the viewer with just its url; otherwise the full urls of
                // all pictures are collected and passed along with the tapped one.
                if (allUrls.size() == 1) {
                    IntentForwardUtils.gotoLargePhotoActivity(ThreadDetailFragment.this.getContext(), imageUrl);
                } else {
                    ArrayList<String> urls = new ArrayList<String>();
                    for (CSProto.PicItem picItem : allUrls) {
                        urls.add(picItem.getUrl());
                    }
                    IntentForwardUtils.gotoLargePhotoActivity(ThreadDetailFragment.this.getContext(), imageUrl, urls);
                }
            }
        });
    }


    private void report(final int commentId, int objectType) {
        // Opens the report screen; the callers here pass object type 2 for the post and 3 for a
        // comment, always with false as the last argument.
        IntentForwardUtils.gotoReportActivity(getContext(), commentId, objectType, false);
    }


    /**
     * delete the comment
     *
     * @param commentId
     */
    private void deleteComment(final int commentId, final int parentId, final CSProto.eDataLayer layerId) {
        // Nothing is sent until the user confirms; then a progress dialog shows until
        // handleHttpResponse removes it when the 1808 response or its failure arrives.
        DialogUtils.show2BtnDialog(getContext(), getString(R.string.sure_for_delete),
                getString(R.string.sure_to_delete), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        // handleDeleteItem handles the reply: it closes this screen for a
                        // DATA_LAYER_2 delete and removes the comment from the adapter otherwise.
                        HttpHelper.deleteContent(mHandler, layerId, commentId, mGameId, CSProto.eBodyType.BODY_TYPE_COMMUNITY);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * show the more dlg
     *
     * @param arrayTexts
     * @param commentUserId
     * @param commentUserName
     * @param commentId
     */
    private void showMoreDlg(String[] arrayTexts, final int[] actions, final int commentUserId,
                             final String commentUserName, final int commentId, final CSProto.CommentItem commentItem) {
        // Texts and action codes are paired by index, so the dialog is shown only when both arrays
        // have the same length; a mismatch shows nothing.
        if (arrayTexts.length == actions.length) {
            DialogUtils.showListDialog(getContext(), arrayTexts, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Action codes: 1 replies to the comment, 2 deletes it at DATA_LAYER_3
                            // by its id, and 3 reports it as object type 3; 4 and any other code
                            // just close the dialog.
                            int action = actions[which];
                            if (action == 1) {//reply楼中楼
                                mTempSendComentItem = commentItem;
                                reply(commentUserId, commentUserName);
                            } else if (action == 2) {//delete楼中楼
                                deleteComment(commentId, mPid, CSProto.eDataLayer.DATA_LAYER_3);
                            } else if (action == 3) {//举报楼中楼
                                report(commentId, 3);
                            } else if (action == 4) {//取消
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * 显示更多菜单选项
     *
     * @param commentItem
     */
    private void showMoreAction(final CSProto.CommentItem commentItem) {
        int loginUserId = AppEngine.getInstance().getSettings().getUserId();
        final int commentUserId = commentItem.getUserInfo().getUserId();
        final String commentUserName = commentItem.getUserInfo().getUserName();
        final int topicUid = commentItem.getTopicUid();
        final int commentId = commentItem.getCid();

        // The logged-in user's own comments get delete and cancel. Other comments get reply,
        // report and cancel, plus delete when CommonUtils.isLouzhu returns true for the topic uid
        // and comment id. The string arrays must hold 2, 4 and 3 entries to match these action
        // arrays, or showMoreDlg shows nothing.
        if (CommonUtils.isCommentItemLoginUserSelf(commentUserId)) {
            //自己的楼中楼 取消 删除
            String [] selefmoreActionOne = getResources().getStringArray(R.array.thread_detail_more_action_only_delete);
            int[] actions = {2, 4};
            showMoreDlg(selefmoreActionOne, actions, commentUserId, commentUserName, commentId, commentItem);
        }else {
            if (CommonUtils.isLouzhu(commentItem.getTopicUid(), commentItem.getCid())) { // 另一种情况,自己是楼主,楼中楼不是自己的  回复 举报 删除
                String [] moreActionTwo = getResources().getStringArray(R.array.thread_detail_more_action);
                int[] actions = {1, 2, 3, 4};
                showMoreDlg(moreActionTwo, actions, commentUserId, commentUserName, commentId, commentItem);
            }else {
                String [] moreActionTwo = getResources().getStringArray(R.array.thread_detail_more_action_reply_jubao);
                int[] actions = {1, 3, 4};
                showMoreDlg(moreActionTwo, actions, commentUserId, commentUserName, commentId, commentItem);
            }
        }
    }

    /**
     * send the comment, if is the reply, mTempSendComentItem holds the
     * replied comment
     */
    private void sendComment() {
        // A null user-info value from the login manager counts as not logged in, and nothing is
        // sent.
        if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() == null) {
            ToastUtil.showToast(getContext(), getString(R.string.wanba_login_fail), Toast.LENGTH_LONG);
            return;
        }
        // The text is trimmed first, so whitespace-only input counts as empty.
        String comment = mInputComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showToast(getContext(), R.string.blueprint_comment_empty, Toast.LENGTH_LONG);
            return;
        }
        // getEditLength counts GB2312 bytes in pairs, so the limit of 140 allows about 140 Chinese
        // characters or 280 ASCII ones.
        int length=getEditLength(comment);
        if(length>140){
            ToastUtil.showToast(getContext(), "请不要超过140字!", Toast.LENGTH_SHORT);
            return ;
        }

        // The input is cleared and the keyboard hidden before the request is made; the local copy
        // is what gets filtered and sent.
        mInputComment.getText().clear();
        Utils.hideSoftKeyBoard(mInputComment);
        // The application's sensitive-word filter rewrites the text before posting; the cast
        // requires the application object to be a GameShowApp.
        comment = ((GameShowApp) getApplication()).getSensitiveWordFilter().replaceSensitiveWord(comment);
        if (mTempSendComentItem == null) {
            // A top-level comment carries zero for the reply cid and user id, a null name, and the
            // topic-owner id from the intent.
            PostMessageManager.getInstance().commentCommunityPost(mTid, mPid, 0, 0, null, comment, mLouzhuUserId, true);
        } else {
            // Replies get the article_reply_at text for the target's name plus a space prepended,
            // and carry the target's cid, user id, name and topic uid. The target stays set
            // afterwards, so the next send replies to the same comment.
            String usernameNameHead = String.format(getString(R.string.article_reply_at), mTempSendComentItem.getUserInfo().getUserName());
            comment = usernameNameHead + " " + comment;
            PostMessageManager.getInstance().commentCommunityPost(mTid, mPid, mTempSendComentItem.getCid(), mTempSendComentItem.getUserInfo().getUserId(), mTempSendComentItem.getUserInfo().getUserName(), comment, mTempSendComentItem.getTopicUid(), true);
        }

    }

    /**
     * Encodes the text as GB2312 and decodes the bytes as ISO-8859-1, which maps each byte to one
     * char, so str.length() equals the byte count. That count is halved and rounded up: "ab" plus
     * one Chinese character is 4 bytes, giving 2; "abc" is 3 bytes, also giving 2.
     */
    private int getEditLength(String editText){
        String str=editText;
        try{
            // If the encoding is unavailable, str keeps the original text and its char count is
            // halved instead.
            str=new String(editText.getBytes("gb2312"),"iso-8859-1");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        int length=0;
        if(str.length()%2!=0){
            length=str.length()/2+1;
        }else{
            length=str.length()/2;
        }
        return length;
    }

    /**
     * show keyboard if need
     */
    private void showKeyBroadIfNeed() {
        // When the intent asked for the keyboard, the EditText replaces the placeholder text;
        // otherwise the keyboard is explicitly hidden.
        if (mNeedShowKeyBroad) {
            mTvInputComment.setVisibility(View.GONE);
            mInputComment.setVisibility(View.VISIBLE);
            showSoftKeyBoard();
        } else {
            Utils.hideSoftKeyBoard(mInputComment);
        }
    }

    /**
     * show the keyboard
     */
    private void showSoftKeyBoard() {
        // Keyboard and focus are requested 500 ms later on mHandler, after the visibility changes
        // that callers make just before calling this.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftKeyBoard(mInputComment);
                mInputComment.requestFocus();
            }
        }, 500);
    }

    private void initAdapter() {
        mAdapter = new ThreadDetailAdapter(getContext());
        mMessagePge.setAdapter(mAdapter);
    }

    /**
     * init the argument
     */
    private void initArgument() {
        // Missing extras fall back to 0 or false; a pid and tid of 0 would still be sent in the
        // detail request.
        if (getIntent() != null) {
            mPid = getIntent().getIntExtra(POST_PID, 0);
            mTid = getIntent().getIntExtra(HOST_TID, 0);
            mNeedShowKeyBroad = getIntent().getBooleanExtra(KEY_NEED_OPEN_KEYBORAD, false);
            mLouzhuUserId = getIntent().getIntExtra(KEY_NEED_LOUZHU_USERID, 0);
            mGameId = getIntent().getIntExtra(KEY_GAME_ID, 0);
        }
    }

    private void getThreadDetail() {
        // The result comes back through mHandler to handleHttpResponse with arg1 set to 1012.
        HttpHelper.getThreadDetail(mHandler, mPid, mTid);
    }

    /**
     * Each call inflates a fresh header and points every header field at its views, replacing any
     * earlier bindings.
     */
    private View initHeader() {

        mInflater = LayoutInflater.from(getContext());
        View header = mInflater.inflate(R.layout.thread_detail_header_layout, null, false);
        mNoDataComment = (TextView) header.findViewById(R.id.icon_comment);
        mHeadView = (HeadView) header.findViewById(R.id.headView);
        mAuthor = (TextView) header.findViewById(R.id.author);
        mSex = (ImageView) header.findViewById(R.id.sex);
        mHost = (ImageView) header.findViewById(R.id.is_louzhu);
        mActionMore = (ImageView) header.findViewById(R.id.actionMore);
        mTime = (TextView) header.findViewById(R.id.time);
        // The content TextView is found with an id from com.ds.luyoutools.R rather than the app's
        // own R.
        mContent = (TextView) header.findViewById(com.ds.luyoutools.R.id.content);

        mPicArean = (RelativeLayout) header.findViewById(R.id.pic_area);
        mOnepic_layout = (RelativeLayout) header.findViewById(R.id.onepic_layout);
        mReview_pic = (ImageView) header.findViewById(R.id.preview_pic);
        mPreview_pic_vertical = (ImageView) header.findViewById(R.id.preview_pic_vertical);
        mPreview_pic_defalut = (ImageView) header.findViewById(R.id.preview_pic_defalut);
        mMorepic_layout = (RelativeLayout) header.findViewById(R.id.morepic_layout);
        mPreview_pic_one = (ImageView) header.findViewById(R.id.preview_pic_one);
        mPreview_pic_two = (ImageView) header.findViewById(R.id.preview_pic_two);
        mPreview_pic_three = (ImageView) header.findViewById(R.id.preview_pic_three);
        mLine = header.findViewById(R.id.line);
        return header;
    }

    @Override
    public void handleHttpResponse(Message msg) {
        // Every response, list loads included, removes the progress dialog that deleteComment
        // shows.
        removeProgressDialog();
        // When checkNetworkMsg passes, msg.arg1 holds the command and msg.obj the decoded
        // response; otherwise msg.obj must be the failed command as an Integer, or the cast below
        // throws.
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 1012) {
                //get the threadDetail
                CSProto.CommunityGetPostDetailSC sc = (CSProto.CommunityGetPostDetailSC) msg.obj;
                // A return code of 1 fills the header and list; 18 shows the gentie_deleted text
                // and closes the screen; a null response or any other code ends the refresh and
                // disables pulling.
                if (sc != null && sc.getRet().getNumber() == 1) {
                    loadUiContent(sc);
                    // loadUiContent has already loaded this response's items, so the empty label
                    // reflects them.
                    mNoDataComment.setVisibility(mAdapter.getCount()>0?View.GONE:View.VISIBLE);
                    // The cursors are kept for later SLIDE_UP loads.
                    mTopPageParam = sc.getTop();
                    mBottomPageParam = sc.getBottom();
                } else if (sc != null && sc.getRet().getNumber() == 18) {
                    ToastUtil.showToast(getContext(), getString(R.string.gentie_deleted), Toast.LENGTH_SHORT);
                    finish();
                } else {
                    mMessagePge.completeRefresh(false, true);
                    mMessagePge.setRefreshMode(MessagePage.Mode.DISABLED);
                    ToastUtil.showToast(getContext(), getString(R.string.get_data_failed), Toast.LENGTH_SHORT);
                }
            } else if (msg.arg1 == 1010) {//get the comment list
                CSProto.CommunityGetCommentListSC sc = (CSProto.CommunityGetCommentListSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    // The second argument is true only for SLIDE_DOWN responses, the ones
                    // requested by doRefresh with no cursors.
                    mAdapter.setDataList(sc.getItemsList(), (sc.getSlide()) == CSProto.eSlide.SLIDE_DOWN);
                    mTopPageParam = sc.getTop();
                    mBottomPageParam = sc.getBottom();
                    if (sc.getItemsList().size() == 0) {
                        mIsLastPage = true;
                    } else {
                        mIsLastPage = false;
                    }
                    // A successful list response enables loading more from the end of the list.
                    mMessagePge.setRefreshMode(MessagePage.Mode.PULL_FROM_END);
                    // The first argument says whether this page had items; an empty SLIDE_UP page,
                    // for example, passes false and true.
                    mMessagePge.completeRefresh((sc.getItemsList().size() > 0), sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);
                } else {
                    mMessagePge.completeRefresh(true, false);
                    mMessagePge.setRefreshMode(MessagePage.Mode.DISABLED);
                    ToastUtil.showToast(getContext(), getString(R.string.get_data_failed), Toast.LENGTH_SHORT);
                }
                mNoDataComment.setVisibility(mAdapter.getCount()>0?View.GONE:View.VISIBLE);
            } else if (msg.arg1 == 1808) {
                CSProto.DeleteObjectSC sc = (CSProto.DeleteObjectSC) msg.obj;
                handleDeleteItem(sc);
            }
        } else {
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                WLog.d("good:", "跟帖详情cmd" + String.valueOf(cmd));

                // Detail and list failures end the pull state; a failed delete only shows the
                // toast.
                if (cmd == 1012) {//get thread detail failed
                    ToastUtil.showToast(getContext(), getString(R.string.network_erro), Toast.LENGTH_SHORT);
                    mMessagePge.completeRefresh(true, false);
                } else if (cmd == 1010) { //get comment list faild
                    ToastUtil.showToast(getContext(), getString(R.string.network_erro), Toast.LENGTH_SHORT);
                    mMessagePge.completeRefresh(true, false);
                } else if (cmd == 1808) {
                    ToastUtil.showToast(getContext(), getString(R.string.network_erro), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private void handleDeleteItem(CSProto.DeleteObjectSC sc) {
        // On success, a DATA_LAYER_2 delete closes the screen, and any other layer removes the
        // comment with the returned id from the adapter.
        if (sc != null && sc.getRet().getNumber() == 1) {
            if (sc.getLayer() == CSProto.eDataLayer.DATA_LAYER_2) {
                finish();
            } else {
                int cid = sc.getId();
                mAdapter.deleteById(cid);
            }
            // Success is then dispatched as event 1042 with the response attached; this screen
            // also registers for that code in registerEvent.
            final Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1042);
            message.obj = sc;
            AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
        } else {
            ToastUtil.showToast(getContext(), R.string.sys_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * when get the detail of the topic, show the detail of the topic
     *
     * @param sc
     */
    private void loadUiContent(final CSProto.CommunityGetPostDetailSC sc) {
        mHeadView.setVisibility(View.VISIBLE);
        // The avatar uses the user detail that ExhangeUserInfoAndUserDetail builds from the post
        // author's info.
        mHeadView.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(sc.getInfo().getUserInfo()), getContext());
        mAuthor.setText(sc.getInfo().getUserInfo().getUserName());
        // A male or female author gets the matching icon; any other value hides the icon, and
        // nothing here makes it visible again.
        if (sc.getInfo().getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
            mSex.setImageResource(R.drawable.boy_icon);
        } else if (sc.getInfo().getUserInfo().getSex() == CSProto.eSex.E_Sex_F) {
            mSex.setImageResource(R.drawable.girl_icon);
        } else {
            mSex.setVisibility(View.GONE);
        }
        // The host badge shows when the post author is the topic host.
        if (sc.getInfo().getHostUid() == sc.getInfo().getUserInfo().getUserId()) {
            mHost.setVisibility(View.VISIBLE);
        } else {
            mHost.setVisibility(View.GONE);
        }
        //图片处理
        refreshPicArea(sc.getInfo().getPicItemsList());
        mActionMore.setVisibility(View.VISIBLE);
        // The menu is built on each tap from this response's sc. It offers report, reply and
        // delete when CommonUtils.isLouzhu and isNotLoginUserSelf both pass for the author; reply
        // and delete for the logged-in user's own post; and report and reply otherwise. Each code
        // array is paired by index with its texts.
        mActionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isLouzhu(sc.getInfo().getHostUid(), sc.getInfo().getUserInfo().getUserId()) && CommonUtils.isNotLoginUserSelf(sc.getInfo().getUserInfo().getUserId())) {
                    //如果是楼主，并且楼主不是自己，则显示
                    final int[] actions = {3, 1, 2};
                    String content[] = {ThreadDetailFragment.this.getString(R.string.bbs_reply_pop_jubao), ThreadDetailFragment.this.getString(R.string.showmore_reply), ThreadDetailFragment.this.getString(R.string.msg_center_del)};
                    setMoreActionViewOnClick(content, actions, sc);
                } else if (CommonUtils.isCommentItemLoginUserSelf(sc.getInfo().getUserInfo().getUserId())) {//如果是自己的帖子的流程
                    final int[] actions = {1, 2};
                    String[] content = {ThreadDetailFragment.this.getString(R.string.showmore_reply), ThreadDetailFragment.this.getString(R.string.msg_center_del)};
                    setMoreActionViewOnClick(content, actions, sc);
                } else {//别人的帖子的流程
                    final int[] actions = {3, 1};//举报回复
                    String[] content = {ThreadDetailFragment.this.getString(R.string.bbs_reply_pop_jubao), ThreadDetailFragment.this.getString(R.string.showmore_reply)};
                    setMoreActionViewOnClick(content, actions, sc);
                }
            }
        });
        String time = CommonUtils.getFormatTime(getContext(), sc.getInfo().getTime());
        // Combines the formatted time and the floor number through the time_info_format string.
        String timerInfo = String.format(getContext().getString(R.string.time_info_format), time, sc.getInfo().getFloorNo());
        mTime.setText(timerInfo);

        setEmojiText(sc.getInfo().getContent(), mContent);

        // The divider line shows only when the post has no comments; event 1040 hides it when a
        // placeholder comment arrives.
        if (sc.getItemsList().size() == 0) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.GONE);
        }
        // Always passes true, the same flag that a SLIDE_DOWN list response uses.
        mAdapter.setDataList(sc.getItemsList(), true);
        if (sc.getItemsList().size() == 0) {
            mIsLastPage = true;
        } else {
            mIsLastPage = false;
        }
        mMessagePge.completeRefresh((sc.getItemsList().size() > 0), true);
    }

    /**
     * Replaces each bracketed token, such as "[smile]", with the drawable that EmoManager returns
     * for "smile", spanning the brackets too. The lazy \S+? stops at the first closing bracket, so
     * "[a][b]" gives two tokens, while "[a b]" contains whitespace and never matches. Tokens
     * without a positive resource id stay as plain text.
     */
    private void setEmojiText(String txt, TextView view) {
        SpannableString msp = new SpannableString(txt);
        Pattern p = Pattern.compile("\\[(\\S+?)\\]");
        Matcher m = p.matcher(txt);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            Integer id = EmoManager.getInstance().getEmoResId(m.group(1));
            if (id != null && id > 0) {//如果有此表情则进行增加到content中
                Drawable d = getContext().getResources().getDrawable(id);
                // An ImageSpan sizes itself from the drawable's bounds, so they are set to the
                // intrinsic size first.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                msp.setSpan(span, start, end, 0);
            }
        }
        view.setText(msp);
    }

    /**
     * 监听显示底部条目Dialog
     *
     * @param content
     * @param actions
     * @param sc      帖子详情
     */
    private void setMoreActionViewOnClick(String[] content, final int[] actions, final CSProto.CommunityGetPostDetailSC sc) {
        // A new bottom dialog is made per tap; doAction maps the chosen position through the
        // actions array.
        BottomListDialog bottomListDialog = new BottomListDialog(ThreadDetailFragment.this.getContext());
        bottomListDialog.setData(content);
        bottomListDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
            @Override
            public void onContentItemClick(int postion) {
                doAction(postion, actions, sc);
            }
        });
        bottomListDialog.show();
    }

    private void doAction(int postion, int[] actions, CSProto.CommunityGetPostDetailSC sc) {
        // The position indexes the actions array: in the {3, 1} case, tapping position 1 gives
        // code 1, a reply.
        int action = actions[postion];
        if (action == 1) {//回复
            // Clearing the reply target makes sendComment post a top-level comment on the post.
            mTempSendComentItem = null;
            mTvInputComment.setVisibility(View.GONE);
            mInputComment.setVisibility(View.VISIBLE);
            showSoftKeyBoard();
        } else if (action == 2) { //删除
            // The post is deleted by its pid at DATA_LAYER_2, so a successful response closes this
            // screen in handleDeleteItem.
            deleteComment(sc.getInfo().getPid(), sc.getInfo().getTid(), CSProto.eDataLayer.DATA_LAYER_2);
        } else if (action == 3) {//举报
            // Reports the post as object type 2.
            report(sc.getInfo().getPid(), 2);
        }
    }

    /**
     * load the comment list
     *
     * @param slide
     */
    private void loadCommentList(CSProto.eSlide slide) {
        // SLIDE_DOWN sends no cursors and starts over; other directions send the cursors from the
        // last successful detail or list response, which stay null until one arrives.
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            HttpHelper.getCommunityPostCommentList(mHandler, mPid, mTid, slide, null, null);
        } else {
            HttpHelper.getCommunityPostCommentList(mHandler, mPid, mTid, slide, mTopPageParam, mBottomPageParam);
        }
    }

    @Override
    public boolean doLoadMore() {
        // Load-more asks for SLIDE_UP and returns true to report that a request was started.
        loadCommentList(CSProto.eSlide.SLIDE_UP);
        return true;
    }

    @Override
    public boolean doRefresh() {
        // Refresh asks for SLIDE_DOWN, which sends no cursors.
        loadCommentList(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }

    private void registerEvent() {
        // These three codes are the ones handleUIEvent handles; unReigsterEvent must remove the
        // same set.
        AppEngine.getInstance().getEventController().addUIEventListener(1040, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1041, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1042, this);
    }

    private void unReigsterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1040, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1041, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1042, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1040:
                // 1040 carries a CommentItem that the adapter adds as a placeholder; the divider
                // is hidden and the empty label updated.
                if (msg.obj != null && (msg.obj instanceof CSProto.CommentItem)) {
                    CSProto.CommentItem item = (CSProto.CommentItem) msg.obj;
                    mAdapter.addFakeCommentItem(item);
                    mLine.setVisibility(View.GONE);
                    mNoDataComment.setVisibility(mAdapter.getCount()>0?View.GONE:View.VISIBLE);
                }
                break;
            case 1041:
                if (msg.obj != null && (msg.obj instanceof CSProto.CommentItem)) {
                    CSProto.CommentItem realItem = (CSProto.CommentItem) msg.obj;
                    // 1041 carries the confirmed comment that replaces the placeholder; the input
                    // is cleared again, although sendComment already cleared it.
                    mAdapter.replaceFakeMsgToReal(realItem);
                    mInputComment.getText().clear();
                }
                break;
            case 1042:
                // 1042 clears all placeholders; the null check covers an event arriving before
                // initAdapter ran, since listeners are added earlier in init.
                if (mAdapter != null) {
                    mAdapter.clearFakeMsg();
                    mNoDataComment.setVisibility(mAdapter.getCount()>0?View.GONE:View.VISIBLE);
                }
                break;
        }
    }

    private void messagePageToFrist() {
        // Scrolls the list back to position 0, the post header.
        mMessagePge.setSelecton(0);
    }

}
