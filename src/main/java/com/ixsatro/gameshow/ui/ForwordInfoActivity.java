/*
 * Shows a repost's detail header above a paged list of hot and regular comments, and lets a
 * logged-in user post a comment or a reply. Loading runs through the refresh listener into
 * loadData, which asks for the hot comments and the detail at the same time. The hot-comments
 * callback then asks for the regular comment page, so both lists are ready when the comment
 * callback fills the adapter. pageIndex is shared by all these requests. Tapping a comment caches
 * it in the comment layout, and that cached comment becomes the parent when the user submits.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ds.luyoutools.R;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.adapter.CommentAdapter;
import com.ixsatro.common.adapter.NoDataAdapter;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CommentListResult;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.ReprintResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.ReprintDetail;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ArrayUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.view.CommentLayout;
import com.ixsatro.common.view.CommentTextView2;
import com.ixsatro.common.view.HideKeyboardLayout;
import com.ixsatro.common.widget.BottomDialog;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.config.Constants;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.video.view.VideoItemView;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

public class ForwordInfoActivity extends BaseActivity{
    /**
     * The video extra is optional: active(Context, int) sends only the id, so onCreate must accept
     * a null video.
     */
    private static final String EXTRA_VIDEO = "VIDEO";
    private static final String EXTRA_FORWORD_ID = "fid";
    private static final String EXTRA_IS_COMMENT = "is_comment";

    public static void active(Context context, Video video) {
        active(context, video, false);
    }

    /**
     * The whole video lets the header show content right away, and its getRid() becomes the id
     * used by every request.
     */
    public static void active(Context context, Video video, boolean isComment) {
        Intent intent = new Intent(context, ForwordInfoActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_FORWORD_ID, video.getRid());
        intent.putExtra(EXTRA_IS_COMMENT, isComment);
        context.startActivity(intent);
    }

    /**
     * Opens with only an id, so the header stays empty until the detail request binds it.
     */
    public static void active(Context context, int forwordId) {
        Intent intent = new Intent(context, ForwordInfoActivity.class);
        intent.putExtra(EXTRA_FORWORD_ID, forwordId);
        context.startActivity(intent);
    }

    private CommentLayout mCommentLayout;
    private RefreshableListView mListView;
    private CommentAdapter mAdapter;

    private int forwordId;
    /**
     * Zero-based page number used by both comment requests. Pull-down sets it to 0, pull-up adds
     * one, and a failed load on a later page subtracts one so the next pull-up asks for the same
     * page again.
     */
    private int pageIndex = 0;
    private VideoItemView mHeaderView;
    private ArrayList<Comment> mHotCommentlist;
    private ArrayList<Comment> mAllCommentlist;
    private Controller mController;


    /**
     * Total from the latest comment page, read by hasMoreData.
     */
    private int totalCount;
    /**
     * Set on each loadData, so the regular-comments request chained inside the hot callback uses
     * the same user id.
     */
    private int loginUserId;
    /**
     * Last tapped comment; the reply button in the bottom dialog reads it.
     */
    private Comment comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d("onCreate");
        super.onCreate(savedInstanceState);
        mController = Controller.getInstance(getApplicationContext());
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        forwordId = intent.getIntExtra(EXTRA_FORWORD_ID, 0);
        mAdapter = new CommentAdapter(this, mRequest);
        mAdapter.setUpType(5);
        mAdapter.setOnCommentTextClick(mCommentTextClick);
        initView();
        // This runs after initView because mHeaderView is created there.
        Video video = (Video) intent.getSerializableExtra(EXTRA_VIDEO);
        if (video != null) {
            mHeaderView.bindValue(video);
        }
    }

    private void initView() {
        setContentView(com.talmeria.ksl.R.layout.activity_info_common);
        setBarTitle("正文");
        mCommentLayout = (CommentLayout) findViewById(com.talmeria.ksl.R.id.comment);
        mCommentLayout.setOnClickListener(mCommentClickListener);
        mCommentLayout.showCommentLayout(1);
        FrameLayout rootView = (FrameLayout) findViewById(com.talmeria.ksl.R.id.fl_content);
        // noData swaps in a NoDataAdapter, so a later successful first-page load must set mAdapter
        // back on the list.
        mListView = new RefreshableListView(this) {
            @Override
            public void noData() {
                super.noData();
                mListView.setAdapter(new NoDataAdapter(ForwordInfoActivity.this.mContext, 2).hideTipImg());
            }
        };
        rootView.removeAllViews();
        // When the keyboard-hiding wrapper resets, the comment layout is returned to its previous
        // state, for example out of reply mode.
        HideKeyboardLayout frameLayout = new HideKeyboardLayout(this) {
            @Override
            protected void reset() {
                super.reset();
                if (mCommentLayout != null) {
                    mCommentLayout.resetToPreviousState();
                }
            }
        };
        frameLayout.addView(mListView);
        rootView.addView(frameLayout);
        mHeaderView = new VideoItemView(this, mRequest);
        mHeaderView.setOnCommentClickListener(new VideoItemView.OnCommentClickListener() {
            @Override
            public void onComment() {
                mCommentLayout.select();
            }
        });
        mListView.addHeaderView(mHeaderView);
        mListView.setup();
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                pageIndex++;
                loadData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows carry their type and data in view tags. Only type 4 with comment data
                // caches the comment and opens the dialog.
                int type = UiUtil.getViewTagIntegerValue(view, com.talmeria.ksl.R.id.fixed_tag_type);
                Object tagData = UiUtil.getViewTagValue(view, com.talmeria.ksl.R.id.fixed_tag_data);

                if (tagData != null) {
                    switch (type) {
                        // comment item
                        case 4:
                            CommentAdapter.Data data = (CommentAdapter.Data) tagData;
                            if (data.isComment()) {
                                comment = (Comment) data.data;
                                mCommentLayout.cacheComment(comment);
                                showDialog();
                            }
                            break;
                    }
                }
            }
        });
        setLeftTitleOnClick();
        mListView.openHeader();
    }

    /**
     * Uses the comment that was cached in the layout, not the comment field. The user id stays 0
     * when nobody is logged in. The dialog's reply button goes to mReplyClickListener.
     */
    private void showDialog() {
        Comment cacheComment = mCommentLayout.getCacheComment();
        if (cacheComment != null) {
            int report_id = cacheComment.getId();
            int userId = 0;
            BottomDialog dialog = new BottomDialog(mContext);
            dialog.show();
            User user = mController.getUser();
            if (user != null) {
                userId = user.getUid();
            }
            dialog.setReplyCommentParams(true, userId, cacheComment.getUid(), report_id, 3);
            dialog.setOnClickListener(mReplyClickListener);
        }
    }

    /**
     * Only the hot comments and the detail are requested here. The regular page is requested from
     * the hot callback, so mHotCommentlist is already set when the two lists are merged.
     */
    private void loadData() {
        User loginUser = mController.getUser();
        loginUserId = loginUser == null ? 0 : loginUser.getUid();
        mRequest.loadReprintHotComments(forwordId, loginUserId, reprintHotCommentCallback);
        mRequest.loadReprintDetail(forwordId, loginUserId, pageIndex, rerintDetailCallback);

    }

    private ResultCallback<ReprintResult> rerintDetailCallback = new ResultCallback<ReprintResult>() {

        @Override
        public void onCallback(ReprintResult result) {
            // loadFinished is also called by the comment callback, so the refresh indicator ends
            // when the first of the two answers arrives.
            loadFinished();
            if (result.isSuccess()) {
                ReprintDetail detail = result.getResult_data();
                mHeaderView.bindValue(detail);
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        result.getMsg(mContext), Toast.LENGTH_SHORT);
            }
        }
    };

    private ResultCallback<CommentListResult> reprintHotCommentCallback = new ResultCallback<CommentListResult>() {

        @Override
        public void onCallback(CommentListResult result) {
            if (result.isSuccess()) {
                mHotCommentlist = result.getList();
            }
            // Sent whether or not the hot request succeeded. On failure the earlier
            // mHotCommentlist stays in place.
            mRequest.loadReprintComments(forwordId, loginUserId, pageIndex, reprintCommentCallback);
        }
    };


    private ResultCallback<CommentListResult> reprintCommentCallback = new ResultCallback<CommentListResult>() {

        @Override
        public void onCallback(CommentListResult result) {

            loadFinished();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                // Checked with the pageIndex that was just loaded.
                mListView.setHasMoreData(hasMoreData());
                mAllCommentlist = result.getList();
                // Page 0 replaces the whole list and sets mAdapter again, in case noData had
                // replaced it. Later pages append. Both lists are empty only when the ArrayUtils
                // check is true, and then the empty view is shown.
                if (pageIndex == 0) {
                    if (ArrayUtils.isEmpty(mHotCommentlist, mAllCommentlist)) {
                        mListView.noData();
                    } else {
                        mListView.setAdapter(mAdapter);
                        mAdapter.changeData(mHotCommentlist, mAllCommentlist);
                    }
                } else {
                    mAdapter.addData(mHotCommentlist, mAllCommentlist);
                }
            } else {
                // Network errors go to networkErr. Any other failure rolls back a later page and
                // shows the server message.
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }

        }
    };

    /**
     * Handles a tap on a comment's text. A tap on the nickname is left alone. The comment comes
     * from the view's R.id.content tag.
     */
    private View.OnClickListener mCommentTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentTextView2 ctv = (CommentTextView2) v;
            if (!ctv.isClickNick()){
                comment = (Comment) UiUtil.getViewTagValue(v,R.id.content);
                if (comment != null) {
                    mCommentLayout.cacheComment(comment);
                    showDialog();
                }
            }
        }
    };

    private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // checkUserLogin returns null when nobody is logged in, and nothing happens then.
            // Otherwise the layout switches to mode 2, caches the comment and shows a reply hint
            // with the nickname.
            User u = checkUserLogin();
            if (u != null) {
                if (comment != null) {
                    mCommentLayout.showCommentLayout(2);
                    mCommentLayout.cacheComment(comment);
                    mCommentLayout.setHint("回复@" + comment.getNick() + ":");
                }
            }
        }
    };
    /**
     * Submits the layout's text. The cached comment's id is sent as the parent, or 0 when there is
     * no cached comment, which makes it a top-level comment.
     */
    private View.OnClickListener mCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentLayout commentLayout = (CommentLayout) v;
            final Comment cacheComment = commentLayout.getCacheComment();
            User u = checkUserLogin();
            if (u != null) {
                AndroidUtils.hideKeyboard(v);
                ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {

                    @Override
                    public void onCallback(IntegralResult result) {
                        if (result.isSuccess()) {
                            IntegralNodeResult<Integral> result_data = result.getResult_data();
                            // When result_data is null, the reward and promotion toasts are
                            // skipped, but the input is still cleared and the list still reloads.
                            if (result_data != null) {
                                GameShowService.refreshUserInfo(mContext);
                                Integral integral = result_data.getIntegral();
                                //这个是奖励信息
                                String reward_info = integral.getReward_info();
                                if (!TextUtils.isEmpty(reward_info)) {
                                    ToastUtil.showToast(getApplicationContext(), reward_info, Toast.LENGTH_LONG);
                                }
                                //这个是升级信息
                                String promote_tip = integral.getPromote_tip();
                                // The promotion tip is shown only when is_promote is 1 and the tip
                                // is not empty.
                                if ((integral.getIs_promote() == 1) && (!TextUtils.isEmpty(promote_tip))) {
                                    ToastUtil.showToast(getApplicationContext(), promote_tip, Toast.LENGTH_LONG);
                                }
                            }
                            mCommentLayout.clear();
                            // Resets to page 0 and opens the header again, so the list reloads
                            // from the start and includes the new comment.
                            pageIndex = 0;
                            mListView.openHeader();
                        } else {
                            ToastUtil.showToast(getApplicationContext(),
                                    result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                        // Runs on both success and failure, undoing the disable below.
                        mCommentLayout.setCommentBtnEnabled(true);
                    }
                };
                // Disabled before the request so the button cannot send again while a post is
                // pending.
                mCommentLayout.setCommentBtnEnabled(false);
                if (cacheComment != null) {
                    mRequest.comment(5, u.getUid(), forwordId,
                            mCommentLayout.getText().toString(), cacheComment.getId(), callback);
                } else {
                    mRequest.comment(5, u.getUid(), forwordId,
                            mCommentLayout.getText().toString(), 0, callback);
                }
            }
        }
    };

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * True while the pages loaded so far hold fewer items than totalCount. For example, with a
     * page size of 10 and a total of 25: page 0 gives 25 > 10, so there is more; page 2 gives 25 >
     * 30 false, so there is no more.
     */
    private boolean hasMoreData() {
        return totalCount > ((pageIndex + 1) * Constants.PAGE_SIZE);
    }

    /**
     * A failed later page rolls pageIndex back and shows a toast. On page 0 the list's
     * network-error view appears only if the list is empty. Otherwise a toast appears and the
     * content already shown is kept.
     */
    private void networkErr() {
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(getApplicationContext(), com.talmeria.ksl.R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getApplicationContext(), com.talmeria.ksl.R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }


}
