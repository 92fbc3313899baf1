/*
 * Shows the interaction tab of a video detail screen: a header with the uploader card, play and
 * comment counts, then a paged list of hot and regular comments, plus a bottom input for posting
 * comments and replies. setmVideoDetail fills the header and sets the video id; pull-down and
 * pull-up on the list call loadData, whose callbacks fill the adapter. Clicking a comment caches
 * it in the input layout and opens a reply dialog; the confirm button posts either a reply or a
 * new comment. Following the uploader, posting and replying all first pass through checkUserLogin.
 */
package com.ixsatro.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ds.luyoutools.R;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.adapter.CommentAdapter2;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CommentListResult;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.VideoDetail;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.view.CommentLayout;
import com.ixsatro.common.view.CommentTextView2;
import com.ixsatro.common.view.UserItemView;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.widget.BottomDialog;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.dashen.view.WithFousButton;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;

/**
 * 视频详情-交互
 */
public class VideoInteractionFragment extends BaseFragment {

    /**
     * Comment list; it carries the custom header built in initUserItem above the adapter rows.
     */
    private YRecyclerView mYRecyclerList;
    private CommentAdapter2 mVideoCommentAdapter;
    private ImageButton mIbtnHorFocus;

    /**
     * Bottom input layout; it holds the cached comment that decides whether a post is a reply.
     */
    private CommentLayout mCommentLayout;

    /**
     * Header line showing play and comment counts, rewritten by setmVideoDetail and after each
     * successful post.
     */
    private  TextView countTv;

    private VideoDetail mVideoDetail;
    private Controller mController;
    private UserItemView user_layout;

    /**
     * Id of the video whose comments are loaded; loadData sends no request while it is zero or
     * less.
     */
    private int mVideoId;

    /**
     * Zero-based page of regular comments, reset to 0 on pull-down and advanced by one on pull-up.
     */
    private int mVideoCommentPageIndex;

    private int mVideoCommentTotalCount;

    /**
     * Hot comments from the last hot request; nulled on pull-down so a fresh page 0 does not show
     * stale hot items.
     */
    private ArrayList<Comment> mHotCommentlist;

    /**
     * Holds only the most recently received page, not the accumulated list.
     */
    private ArrayList<Comment> mAllCommentlist;

    /**
     * Uid sent with comment requests, or 0 when nobody is logged in.
     */
    private int mUid;

    /**
     * Request code passed to startActivityForResult when the login screen is opened.
     */
    private static final int FRAGMENT_LOGIN_CODE = 0+244;


    /**
     * Handles each page of regular comments and decides whether more pages may be loaded.
     */
    private ResultCallback<CommentListResult> mCommentsCallback = new ResultCallback<CommentListResult>() {
        @Override
        public void onCallback(CommentListResult result) {
            // Ends the load-more indicator first so it stops on success and on failure alike.
            mYRecyclerList.loadMoreComplete();
            LogUtils.d("VideoInteractionFragment", "isEmpty=" + result.isEmpty() + " mVideoCommentPageIndex = " + mVideoCommentPageIndex);
            LogUtils.d("VideoInteractionFragment","onCallback result="+result);
            if (result.isSuccess()) {
                mAllCommentlist = result.getList();
                mVideoCommentTotalCount = result.getTotalCount();

                // An empty page 0 shows the no-data view; an empty later page only turns off
                // further paging.
                if (result.isEmpty()) {
                    if (mVideoCommentPageIndex == 0) {
                        mYRecyclerList.noData(null);
                    } else {
                        mYRecyclerList.setLoadingMoreEnabled(false);
                    }
                } else {
                    if (mVideoCommentPageIndex == 0) {
                        // Page 0 replaces the adapter content, using whatever hot list is
                        // currently held, which is null right after a pull-down.
                        mVideoCommentAdapter.changeData(mHotCommentlist, mAllCommentlist);
                        // The hot request is only sent when the video has more than three
                        // comments; its result is appended later by mHotCommentsCallback.
                        if (mVideoCommentTotalCount > 3) {
                            mRequest.loadVideoHotComment(mVideoId, mUid, mHotCommentsCallback);
                        }

                    } else {
                        mVideoCommentAdapter.addData(null, mAllCommentlist);
                    }
                    // A full page of 10 keeps paging on; a shorter page, for example 7 rows, is
                    // taken as the last one and disables it.
                    mYRecyclerList.setLoadingMoreEnabled(mAllCommentlist.size() == 10);

                }

            } else {
                // Steps the page back after a failed load so the next pull-up asks for the same
                // page again, e.g. a failed page 2 returns the index to 1.
                if (mVideoCommentPageIndex > 0) {
                    mVideoCommentPageIndex--;
                }
                // Network failures go to the list's error view; other failures show the server
                // message as a toast.
                if (result.isNetworkErr()) {
                    mYRecyclerList.networkErr();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gets the shared request helper before the view exists, since initView hands it to the
        // adapter.
        mRequest = Request.getInstance(mContext);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.talmeria.ksl.R.layout.video_interaction_fragment_layout, container, false);
        mYRecyclerList = (YRecyclerView) view.findViewById(com.talmeria.ksl.R.id.yv_list);
        mCommentLayout = (CommentLayout) view.findViewById(com.talmeria.ksl.R.id.comment);
        mCommentLayout.setOnClickListener(mCommentConfirmClickListener);

        mYRecyclerList.setLayoutManager(getLayoutManager());
        mYRecyclerList.setRefreshProgressStyle(22);
        mYRecyclerList.setLoadingMoreProgressStyle(7);
        // The listener drives every comment load: pull-down restarts from page 0, pull-up asks for
        // the next page.
        mYRecyclerList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                LogUtils.d("VideoInteractionFragment", "onPullDownToRefresh");
                mVideoCommentPageIndex = 0;
                mHotCommentlist = null;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                LogUtils.d("VideoInteractionFragment", "onPullDownToRefresh");
                mVideoCommentPageIndex++;
                loadData();
            }
        });

        // initView receives the list directly because it runs inside onCreateView, before the
        // method returns the view.
        initView(view, mYRecyclerList);
        return view;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    /**
     * Builds the header first, then the adapter, and caches the Controller that loadData later
     * reads the user from.
     */
    protected void initView(View parent, YRecyclerView mYRecyclerList) {
        initUserItem(mYRecyclerList);
        mVideoCommentAdapter = new CommentAdapter2(mContext, mRequest);
        mVideoCommentAdapter.setUpType(6);
        mVideoCommentAdapter.setOnCommentTextClick(mCommentTextClick);
        mYRecyclerList.setAdapter(mVideoCommentAdapter);

        mController = Controller.getInstance(getContext());
    }

    /**
     * Builds the list header in code: a 10dp gap, a divider, the uploader card, a divider with a
     * 10dp top margin, the count text and a final divider.
     */
    private void initUserItem(YRecyclerView mYRecyclerList) {
        LinearLayout headerView = new LinearLayout(mContext);
        headerView.setOrientation(LinearLayout.VERTICAL);

        View blankView1 = new View(mContext);
        headerView.addView(blankView1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 10)));

        View mTitleSplitLine1 = new View(mContext);
        mTitleSplitLine1.setBackgroundColor(mContext.getResources().getColor(com.talmeria.ksl.R.color.color_e5e5e5));
        headerView.addView(mTitleSplitLine1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 0.5F)));
        user_layout = new UserItemView(mContext);
        user_layout.setBackgroundColor(getResources().getColor(R.color.white));

        // Follow clicks on the uploader card go to focus, which checks login before sending any
        // request.
        user_layout.setWithFousClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focus((WithFousButton) v);
            }
        });
        user_layout.setFoucsBtn(com.talmeria.ksl.R.drawable.user_fous_c_btn);
        user_layout.setUserSignTvHide(false);
        user_layout.setListDivierVisibility(View.VISIBLE);
        headerView.addView(user_layout);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 0.5F));
        params1.topMargin = com.ixsatro.common.utils.AndroidUtils.dip2px(mContext, 10);
        View mTitleSplitLine2=new View(mContext);
        mTitleSplitLine2.setBackgroundColor(mContext.getResources().getColor(com.talmeria.ksl.R.color.color_e5e5e5));
        headerView.addView(mTitleSplitLine2, params1);

        // 全部评论（当前共 x 播放 y 条评论）
        countTv = new TextView(mContext);
        countTv.setGravity(Gravity.CENTER);
        countTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        countTv.setPadding(0, AndroidUtils.dip2px(mContext, 13), 0, AndroidUtils.dip2px(mContext, 13));
        countTv.setTextSize(14);
        countTv.setTextColor(mContext.getResources().getColor(com.talmeria.ksl.R.color.color_333333));
        countTv.setBackgroundColor(mContext.getResources().getColor(com.talmeria.ksl.R.color.white_text_color));
        headerView.addView(countTv);


        View mTitleSplitLine3=new View(mContext);
        mTitleSplitLine3.setBackgroundColor(mContext.getResources().getColor(com.talmeria.ksl.R.color.color_e5e5e5));
        headerView.addView(mTitleSplitLine3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,AndroidUtils.dip2px(mContext, 0.5F)));
        mYRecyclerList.addHeaderView(headerView);
    }

    /**
     * Refreshes mUid on every call, so a login in the middle of a session is picked up by the next
     * page request.
     */
    private void loadData() {
        LogUtils.i("VideoInteractionFragment", "loadData mVideoId=" + mVideoId);
        mUid = mController.getUser() == null ? 0 : mController.getUser().getUid();
        if (mVideoId > 0) {
            LogUtils.e("VideoInteractionFragment", "loadData loadComment mVideoId=" + mVideoId);
            mRequest.loadComment(mVideoId, mUid, mVideoCommentPageIndex, mCommentsCallback);
        }

    }

    /**
     * Needs onCreateView to have run first, because countTv, user_layout and the list are created
     * there.
     */
    public void setmVideoDetail(VideoDetail videoDetail) {
        LogUtils.d("VideoInteractionFragment","setmVideoDetail videoDetail = "+videoDetail);
        LogUtils.d("VideoInteractionFragment","setmVideoDetail mContext = "+mContext);
        this.mVideoDetail = videoDetail;
        // Drops comments belonging to the previous video before the new one is shown.
        if (mVideoCommentAdapter != null) {
            mVideoCommentAdapter.clearData();
        }
        if (videoDetail != null ) {
            int commentCount = videoDetail.getComment_count();
            videoDetail.setComment_count(commentCount);
            // Without a context the counts cannot be formatted, so the header falls back to plain
            // "0".
            if (mContext != null) {
                countTv.setText(Html.fromHtml("全部评论（当前共 <font color='#ff5215'>" + StringUtils.getShortString(mContext,videoDetail.getClick_num()) + "</font> 播放&nbsp;&nbsp;&nbsp<font color='#ff5215'>" + StringUtils.getShortString(mContext,videoDetail.getComment_count()) + "</font> 条评论）"));
            }else{
                countTv.setText("0");
            }
            user_layout.bindValue(videoDetail.getUid(), videoDetail.getAnchor_id(), videoDetail.getHead_image_url(),
                    videoDetail.getNick(), videoDetail.getSex(),videoDetail.getSignature(), videoDetail.getF_count(),
                    videoDetail.getVideo_count());

            int focusUserState = videoDetail.getFocus_user_state();
            user_layout.setFocusState(videoDetail.getFocus_user_state());

            // Setting the video id here is what lets later loadData calls send requests.
            int vid = videoDetail.getVid();
            changeVideoId(vid);
        }
    }

    /**
     * Ignores ids of zero or less, keeping the previous id and page; otherwise it restarts from
     * page 0 and opens the list header.
     */
    private void changeVideoId(int vid) {
        LogUtils.d("VideoInteractionFragment ", "changeVideoId videoId = "+vid);
        if (vid > 0) {
            mVideoId = vid;
            mVideoCommentPageIndex = 0;
            mYRecyclerList.openHeader();
        }
    }

    /**
     * Opens the bottom dialog for the comment cached by mCommentTextClick, passing the logged-in
     * uid (0 when there is none) and the commenter's uid.
     */
    private void showDialog() {
        BottomDialog bottomDialog = new BottomDialog(mContext);
        bottomDialog.show();
        int uid = 0;
        User lastUser = User.last(User.class);
        if (lastUser != null)
            uid = lastUser.getUid();
        Comment cacheComment = mCommentLayout.getCacheComment();
        boolean isAuthor = true;
        int report_id;
        if (cacheComment != null)
            report_id = cacheComment.getId();
        else
            report_id = cacheComment.getPid();
        int to_uid = cacheComment.getUid();
        bottomDialog.setReplyCommentParams(isAuthor, uid, to_uid, report_id, 1);
        bottomDialog.setOnClickListener(mReplyClickListener);
        bottomDialog.setCancelListener(mReplyCancelListener);
    }

    /**
     * Opens the input dialog for a new top-level comment.
     */
    public void showCommentDialog() {
        mCommentLayout.showCommentDialog(1);
    }

    /**
     * Handles a tap on a comment's text: a tap on the nickname part is ignored here, anything else
     * caches the comment for a reply and opens the dialog.
     */
    private View.OnClickListener mCommentTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentTextView2 ctv = (CommentTextView2) v;
            if (ctv.isClickNick()) {
                return;
            }
            // The comment is read from the view tag stored under R.id.content and is also kept in
            // the comment field for mReplyClickListener.
            comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);
            if (comment != null) {
                // Stamps the current video id on the comment so the cached copy matches this
                // video.
                comment.setVid(mVideoId);
                mCommentLayout.cacheComment(comment);
            }
            showDialog();
        }
    };

    /**
     * Installs a fresh adapter with the same setup as initView instead of clearing the old one,
     * then empties the held lists in place.
     */
    public void clear() {
        LogUtils.d("VideoInteractionFragment","clear");
        mVideoCommentAdapter = new CommentAdapter2(mContext, mRequest);
        mVideoCommentAdapter.setUpType(6);
        mVideoCommentAdapter.setOnCommentTextClick(mCommentTextClick);
        mYRecyclerList.setAdapter(mVideoCommentAdapter);
        if (mHotCommentlist != null)
            mHotCommentlist.clear();
        if (mAllCommentlist != null)
            mAllCommentlist.clear();
    }

    /**
     * Comment last tapped in the list; reply actions reuse it after the dialog closes.
     */
    private Comment comment;

    private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = checkUserLogin();
            if (user != null && comment != null) {
                mCommentLayout.showCommentLayout(2);
                mCommentLayout.cacheComment(comment);
                mCommentLayout.setHint("回复@" + comment.getNick() + ":");
            }
        }
    };

    private View.OnClickListener mReplyCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCommentLayout.hideCommentDialog();
        }
    };

    /**
     * Sends the text in the input layout; a cached comment makes the post a reply to that
     * comment's id, otherwise 0 is sent as the parent.
     */
    private View.OnClickListener mCommentConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Comment cacheComment = mCommentLayout.getCacheComment();
            User user = checkUserLogin();
            if (user != null) {
                AndroidUtils.hideKeyboard(v);
                // Disables the send button until mCommentCallback re-enables it, so a second tap
                // cannot post twice.
                mCommentLayout.setCommentBtnEnabled(false);
                if (cacheComment != null) {
                    mRequest.comment(2,user.getUid(), mVideoId, mCommentLayout.getText().toString(), cacheComment.getId(), mCommentCallback);
                } else {
                    mRequest.comment(2,user.getUid(), mVideoId, mCommentLayout.getText().toString(), 0, mCommentCallback);
                }
            }
        }
    };

    /**
     * Handles the post result: on success it shows any reward toasts, updates the header count,
     * clears the input and reopens the list header.
     */
    private ResultCallback<IntegralResult> mCommentCallback = new ResultCallback<IntegralResult>() {
        @Override
        public void onCallback(IntegralResult result) {
            if (result.isSuccess()) {
                IntegralNodeResult<Integral> result_data = result.getResult_data();
                if (result_data != null) {
                    // User info is refreshed only when the response carries result data.
                    GameShowService.refreshUserInfo(mContext);
                    Integral integral = result_data.getIntegral();
                    String reward_info = integral.getReward_info();
                    if (!TextUtils.isEmpty(reward_info))
                        ToastUtil.showToast(mContext, reward_info, Toast.LENGTH_LONG);
                    String promote_tip = integral.getPromote_tip();
                    // The promotion tip shows only when getIs_promote is 1 and the tip text is
                    // non-empty.
                    if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                        ToastUtil.showToast(mContext, promote_tip, Toast.LENGTH_LONG);
                    }
                }
                if (mVideoDetail != null) {
                    // Counts the new comment locally instead of reloading details, e.g. a count of
                    // 41 becomes 42 and the header text is rebuilt from it.
                    int cid = mVideoDetail.getComment_count();
                    mVideoDetail.setComment_count(cid + 1);

                    String comment_count = StringUtils.getShortString(mContext, (cid + 1));
                    String comment_tip = "全部评论（当前共 <font color='#ff5215'>" + StringUtils.getShortString(mContext,mVideoDetail.getClick_num()) + "</font> 播放&nbsp;&nbsp;&nbsp<font color='#ff5215'>" + comment_count + "</font> 条评论）";
                    countTv.setText(Html.fromHtml(comment_tip));

                }
                mCommentLayout.clear();
                mYRecyclerList.openHeader();
            } else {
                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
            }
            // Runs after both success and failure, so the button never stays disabled.
            mCommentLayout.setCommentBtnEnabled(true);
        }
    };

    /**
     * Handles the hot comments requested for page 0; it ends the list's loading state even when
     * the request fails.
     */
    private ResultCallback<CommentListResult> mHotCommentsCallback = new ResultCallback<CommentListResult>() {
        @Override
        public void onCallback(CommentListResult result) {
            mYRecyclerList.loadFinished();
            if (result.isSuccess()) {
                mHotCommentlist = result.getList();
                // Appends hot comments to rows already placed by the page-0 load; the null second
                // argument adds no regular comments.
                mVideoCommentAdapter.addData(mHotCommentlist, null);
            }
        }
    };

    /**
     * Follows or unfollows the uploader after a login check; on success the card button and the
     * stored detail both move to the button's next state.
     */
    private void focus(final WithFousButton v ) {
        User user = checkUserLogin();
        if (user != null) {
            ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult response) {
                    if (response.isSuccess()) {
                        int nextState = v.getNextState();
                        mVideoDetail.setFocus_user_state(nextState);
                        v.changeState(nextState);
                        user_layout.setFocusState(mVideoDetail.getFocus_user_state());
                    }
                }
            };
            // States 1 and 4 send an unfollow request; every other state sends a follow request.
            int focus_user_state = mVideoDetail.getFocus_user_state();
            if (focus_user_state == 1 || focus_user_state == 4)
                mRequest.cancelFocusUser(user.getUid(), mVideoDetail.getUid(), focusCallback);
            else
                mRequest.withFocusUser(user.getUid(), mVideoDetail.getUid(), focusCallback);
        }
    }

    /**
     * Simulates a tap on the card's follow button, which runs the same path as a real tap.
     */
    public  void focusPerformClick(){
        user_layout.focusPerformClick();
    }

    /**
     * Returns the logged-in user, or null after opening the login screen and showing a
     * not-logged-in toast; each caller must stop on null.
     */
    protected User checkUserLogin() {
        User user = Controller.getInstance(getActivity().getApplicationContext()).getUser();
        if (user == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent,FRAGMENT_LOGIN_CODE);
            ToastUtil.showToast(getActivity().getApplicationContext(), mContext.getText(com.talmeria.ksl.R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }


}
