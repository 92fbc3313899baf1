/*
 * Shows the signed-in user's message list as a paged, pull-to-refresh RecyclerView and lets the
 * user reply to a message. Pull-down and pull-up set pageIndex and call loadData, which asks
 * mRequest for that page and fills MyNewsAdapter in its callback. Loading waits until the fragment
 * is both visible and has a view. isLoadedData stops repeat loads once one request has succeeded.
 * A reply starts in the adapter through ReplyCallBack, which tags the CommentLayout with the Info.
 * The confirm click then turns that Info into a comment request, and mCommentCallback handles the
 * result. Every async callback checks isDestory before touching views.
 */
package com.ixsatro.dashen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.InfoResultList;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.Info;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.CommentLayout;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.widget.WaitDialog;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.adapter.MyNewsAdapter;
import com.ixsatro.dashen.config.Constants;
import com.ixsatro.dashen.services.GameShowService;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;

/**
 * 我的消息fragment
 */

public class NewsMyVideoFragment extends BaseFragment implements OnRefreshListener {

    protected static final String TAG = NewsMyVideoFragment.class.getSimpleName();
    private MyNewsAdapter mNewAdapter;

    /**
     * Set in onDestroy. Request callbacks and the wait-dialog methods check it so they skip view
     * work after destruction.
     */
    private boolean isDestory;
    private YRecyclerView mYRecyclerView;
    /**
     * Zero-based page number. Pull-down resets it to 0, pull-up increments it, and a failed load
     * rolls it back.
     */
    private int pageIndex;
    private WaitDialog waitDialog;
    private Controller mController;
    /**
     * Mirrors the user-visible hint so onViewCreated can start loading when visibility arrived
     * before the view existed.
     */
    private boolean isVisible = false;
    /**
     * Becomes true only after a successful response. Until then, each time the fragment becomes
     * visible, loadViewData tries again.
     */
    private boolean isLoadedData = false;

    private View mLoginView;
    private CommentLayout mCommentLayout; //评论页面
    private ReplyCallBack mReplyCallBack;
    private TextView mLoginTv;

    private View mRootView;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public NewsMyVideoFragment() {

    }

    /**
     * Restarts at page 0, so the callback replaces the adapter data instead of appending to it.
     */
    @Override
    public void onPullDownToRefresh() {
        pageIndex = 0;
        loadData();
    }

    /**
     * Requests the next page. If the request fails, the callback decrements pageIndex so the same
     * page is asked for again.
     */
    @Override
    public void onPullUpToRefresh() {
        pageIndex++;
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept in a field. initView reads views from it, and setUserVisibleHint treats
        // a non-null mRootView as "views are ready".
        mRootView = inflater.inflate(R.layout.fragment_news_video_layout, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        mYRecyclerView = (YRecyclerView) mRootView.findViewById(R.id.news_yrecycler_view);
        mLoginView = mRootView.findViewById(R.id.news_fragment_ll_empty);
        mLoginTv = (TextView) mRootView.findViewById(R.id.news_fragment_go_login);
        // This fragment is the click listener. onClick sends taps on mLoginTv to checkUserLogin.
        mLoginTv.setOnClickListener(this);

        mReplyCallBack = new ReplyCallBack();
        mNewAdapter = new MyNewsAdapter(mContext);
        // Lets a row's reply action reach this fragment, which opens the comment input for that
        // message.
        mNewAdapter.setmReplyCallBack(mReplyCallBack);
        mController = Controller.getInstance(getContext());

        mYRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mYRecyclerView.setRefreshProgressStyle(22);
        mYRecyclerView.setLoadingMoreProgressStyle(7);
        mYRecyclerView.addItemDecoration(new SpaceItemDecoration(AndroidUtils.dip2px(mContext, 10)));

        mYRecyclerView.setAdapter(mNewAdapter);
        mYRecyclerView.setOnRefreshListener(this);

        mCommentLayout = new CommentLayout(mContext);
        // The confirm handler reads the target Info from this layout's tag, which ReplyCallBack
        // sets.
        mCommentLayout.setOnClickListener(mCommentConfirmClickListener);

        // Only sets which view is visible from the login state. Data is requested later through
        // loadViewData and the refresh callbacks.
        User user = mController.getUser();

        if (user != null) {
            showLoginView(false);
        } else {
            showLoginView(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where setUserVisibleHint(true) ran while mRootView was still null and so
        // could not load.
        if (isVisible) {
            loadViewData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();

        // The mRootView check prevents touching views that do not exist yet when the hint arrives
        // before onCreateView.
        if (getUserVisibleHint() && mRootView != null) {
            loadViewData();
        }
    }

    private void loadViewData() {
        // 只执行一次
        if (!isLoadedData) {
            User user = mController.getUser();
            if (user != null) {
                showLoginView(false);
                mYRecyclerView.openHeader();
            } else {
                showLoginView(true);
            }
        }
    }

    private void showLoginView(boolean isShow) {
        if (isShow) {
            mLoginView.setVisibility(View.VISIBLE);
            mYRecyclerView.setVisibility(View.GONE);
        } else {
            mLoginView.setVisibility(View.GONE);
            mYRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginRefresh(boolean result) {
        super.onLoginRefresh(result);
        // A true result means the user is now logged in. The list replaces the login prompt and
        // its header is opened.
        showLoginView(!result);
        if (result) {
            mYRecyclerView.openHeader();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mLoginTv) {
            checkUserLogin();
        }
    }

    private void loadData() {
        LogUtils.d(TAG, "loadData pageIndex = " + pageIndex);
        User user = mController.getUser();
        // A request is made only for a logged-in user. Without one, only the load-more state is
        // closed so the list does not stay in loading.
        if (user != null) {
            mRequest.loadMyInfos(user.getUid(), pageIndex, new ResultCallback<InfoResultList>() {

                @Override
                public void onCallback(InfoResultList result) {
                    LogUtils.e(TAG, "loadData onCallback result = " + result);
                    // The response can arrive after onDestroy. The flag check keeps it from
                    // updating released views.
                    if (!isDestory) {
                        // Called before branching so load-more finishes whatever the outcome.
                        mYRecyclerView.loadMoreComplete();
                        if (result.isSuccess()) {
                            isLoadedData = true;
                            ArrayList<Info> mList = result.getList();
                            if (result.isEmpty()) {
                                // An empty first page shows the no-data state. An empty later page
                                // only turns off load-more.
                                if (pageIndex == 0) {
                                    mYRecyclerView.noData(null);
                                } else {
                                    mYRecyclerView.setLoadingMoreEnabled(false);
                                }
                            } else {
                                if (pageIndex == 0) {
                                    // The first page replaces existing rows and notifies
                                    // mOnLoookedListener, if one is set.
                                    mNewAdapter.changeData(mList);
                                    if (mOnLoookedListener != null) {
                                        mOnLoookedListener.looked();
                                    }
                                } else {
                                    mNewAdapter.addData(mList);
                                }
                                // Enabled only for a full page. For example, 10 items keep
                                // load-more on, while 7 items turn it off.
                                mYRecyclerView.setLoadingMoreEnabled(!(mList.size() != Constants.PAGE_SIZE));
                            }
                        } else {
                            // Rolls back the increment from onPullUpToRefresh so a retry asks for
                            // the same page. The guard keeps page 0 from going negative.
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            // Network failures show the list's network-error state. Other failures
                            // show the server message in a long toast.
                            if (result.isNetworkErr()) {
                                mYRecyclerView.networkErr();
                            } else {
                                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                            }
                        }
                    }
                }
            });
        } else {
            mYRecyclerView.loadMoreComplete();
        }
    }

    /**
     * Optional listener. When set, it is notified each time a non-empty first page loads.
     */
    private OnLoookedListener mOnLoookedListener;

    public void setOnLoookedListener(OnLoookedListener onLoookedListener) {
        mOnLoookedListener = onLoookedListener;
    }

    public interface OnLoookedListener {
        void looked();
    }

    /**
     * 用户登录判断
     *
     * @return
     */
    protected User checkUserLogin() {

        // Reads the user from the Controller singleton built with the application context.
        User loginUser = Controller.getInstance(getActivity().getApplicationContext()).getUser();
        if (loginUser == null) {
            // Because it is started on the activity, result code LOGIN_CODE is delivered to the
            // activity's onActivityResult, not this fragment's.
            getActivity().startActivityForResult(new Intent(
                    getActivity(), LoginActivity.class), BaseActivity.LOGIN_CODE);
            ToastUtil.showToast(getActivity().getApplicationContext(),
                    mContext.getText(R.string.user_no_login).toString(),
                    Toast.LENGTH_SHORT);
        }

        // Returns null when nobody is logged in, and every caller must check for that. Login is
        // only started here, not awaited.
        return loginUser;
    }

    /**
     * 评论回调
     */
    private ResultCallback<IntegralResult> mCommentCallback = new ResultCallback<IntegralResult>() {

        @Override
        public void onCallback(IntegralResult result) {
            // After destruction nothing happens. Otherwise the wait dialog is hidden. On success,
            // user info is refreshed when integral data is present, reward and promotion toasts
            // are shown, and the comment dialog closes.
            if (!isDestory) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    IntegralNodeResult<Integral> result_data = result.getResult_data();
                    if (result_data != null) {
                        GameShowService.refreshUserInfo(mContext);
                        Integral integral = result_data.getIntegral();
                        String reward_info = integral.getReward_info();
                        if (!TextUtils.isEmpty(reward_info)) {
                            ToastUtil.showToast(mContext, reward_info, Toast.LENGTH_LONG);
                        }
                        String promote_tip = integral.getPromote_tip();
                        // The promotion tip appears only when is_promote equals IS_PROMOTE (1) and
                        // the tip text is not empty.
                        if (integral.getIs_promote() == Constants.IS_PROMOTE && !TextUtils.isEmpty(promote_tip)) {
                            ToastUtil.showToast(mContext, promote_tip, Toast.LENGTH_LONG);
                        }
                    }
                    mCommentLayout.hideCommentDialog();
                    ToastUtil.showToast(mContext, mContext.getString(R.string.str_reply_success), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.str_reply_fail), Toast.LENGTH_SHORT);
                }
                // Runs on both success and failure. This pairs with the disable done before the
                // request was sent.
                mCommentLayout.setCommentBtnEnabled(true);
            }
        }
    };

    @Override
    public void showWaitDialog() {
        // Creates the dialog lazily and skips show() if it is already showing, so repeated calls
        // open a single dialog.
        if (!isDestory) {
            LogUtils.d(TAG, "showWaitDialog");
            if (waitDialog == null) {
                waitDialog = new WaitDialog(mContext);
            }
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }

    }

    @Override
    public void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        // The dialog is dismissed only while the context exists and the fragment is alive. The
        // reference is cleared either way, so the next showWaitDialog creates a new dialog.
        if (waitDialog != null && waitDialog.isShowing()) {
            if (mContext != null && !isDestory) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so any callback delivered afterwards sees the fragment as
        // destroyed.
        this.isDestory = true;
        super.onDestroy();
    }

    private View.OnClickListener mCommentConfirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When no one is logged in, checkUserLogin starts the login screen and nothing is
            // sent.
            User loginUser = checkUserLogin();
            if (loginUser != null) {
                AndroidUtils.hideKeyboard(v);
                // The tag holds the Info set by ReplyCallBack. It is null if the dialog was not
                // opened from a reply, and then nothing happens.
                Info info = (Info) mCommentLayout.getTag();
                if (info != null) {
                    showWaitDialog();
                    // The message kind selects the request type code. For example, act_type 3
                    // becomes TRANSMIT_COMMENT_TYPE (5), act_type 4 becomes ACTIVI_COMMENT_TYPE
                    // (3), and any value other than 1 to 5 falls back to VIDEO_TYPE (2).
                    int type;
                    // 将消息的act_type转换为评论接口的类型
                    if (info.getAct_type() == 1) {
                        type = Constants.UpType.PICTURE_TYPE;
                    } else if (info.getAct_type() == 2) {
                        type = Constants.UpType.VIDEO_TYPE;
                    } else if (info.getAct_type() == 3) {
                        type = Constants.UpType.TRANSMIT_COMMENT_TYPE;
                    } else if (info.getAct_type() == 4) {
                        type = Constants.UpType.ACTIVI_COMMENT_TYPE;
                    } else if (info.getAct_type() == 5) {
                        type = Constants.UpType.GAME_COMMENT_TYPE;
                    } else {
                        type = Constants.UpType.VIDEO_TYPE;
                    }
                    // The button stays disabled until mCommentCallback runs, which re-enables it
                    // in every branch.
                    mCommentLayout.setCommentBtnEnabled(false);
                    // Sends the message's original_id and msg_id along with the typed text, and
                    // the result goes to mCommentCallback.
                    mRequest.comment(type, loginUser.getUid(), info.getOriginal_id(), mCommentLayout.getText().toString(), info.getMsg_id(), mCommentCallback);
                }
            }
        }
    };

    /**
     * Handles a reply tap from the adapter. Without a logged-in user it opens the login screen.
     * Otherwise it shows the input with a "回复@nick:" hint and stores the Info as the layout's tag
     * for the confirm handler.
     */
    class ReplyCallBack implements MyNewsAdapter.IReplyCallBack {

        @Override
        public void onReplyMessage(Info info) {
            if (mController.getUser() == null) {
                LoginActivity.active(mContext);
            } else {
                mCommentLayout.showCommentDialogInputVisible(2);
                mCommentLayout.setHint("回复@" + info.getAct_nick() + ":");
                mCommentLayout.setTag(info);
            }
        }
    }
}
