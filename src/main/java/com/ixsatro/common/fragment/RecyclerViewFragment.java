/*
 * Base fragment for list screens built on a YRecyclerView with pull-down refresh and load-more.
 * onCreateView inflates the list layout, sets its layout manager, progress styles and app-bar
 * offset listener, and registers this fragment as the refresh listener. It then passes the view to
 * initView for subclass setup. Subclasses override onPullDownToRefresh and onPullUpToRefresh to
 * load data, then report the outcome with loadFinished, noData or networkErr. The login helpers
 * open the login activity with request code 244, and onActivityResult reports the outcome through
 * onLoginRefresh.
 */
package com.ixsatro.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.listener.AppBarOffsetChangedListener;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;
import com.ixsania.okhttp.OkHttpRequest;

import net.erenxing.pullrefresh.OnRefreshListener;

public class RecyclerViewFragment extends Fragment implements OnRefreshListener {

    public Context mContext;
    protected YRecyclerView mYRecyclerList;
    protected Request mRequest;
    protected OkHttpRequest mOkHttpRequest;
    protected AppBarOffsetChangedListener mOffsetListener;
    protected final static String TAG = RecyclerViewFragment.class.getSimpleName();

    /**
     * Works before or after the view exists: the stored listener is applied in onCreateView, or
     * immediately if the list is already built. Returns this for chaining.
     */
    public RecyclerViewFragment setOffsetListener(AppBarOffsetChangedListener offsetListener) {
        mOffsetListener = offsetListener;
        if (mYRecyclerList != null) {
            mYRecyclerList.setOffsetListener(mOffsetListener);
        }
        return this;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mContext from onAttach, which the lifecycle runs before onCreate. The assignment is
        // unconditional, so a Request passed to setRequest before this point is replaced.
        mRequest = Request.getInstance(mContext);
        mOkHttpRequest = OkHttpRequest.getInstance(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyler_view_fragment_layout, container, false);
        mYRecyclerList = (YRecyclerView) view.findViewById(R.id.yv_list);
        mYRecyclerList.setLayoutManager(getLayoutManager());
        mYRecyclerList.setRefreshProgressStyle(22);
        mYRecyclerList.setLoadingMoreProgressStyle(7);
        // Passes whatever listener is stored at this moment, which may be null if none was set.
        mYRecyclerList.setOffsetListener(mOffsetListener);
        mYRecyclerList.setOnRefreshListener(this);
        // Runs last so subclass setup sees a list that already has its layout manager and refresh
        // listener.
        initView(view, mYRecyclerList);
        return view;
    }

    /**
     * Called once per onCreateView; subclasses override it to supply another layout manager.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    /**
     * Requires onCreateView to have run, since mYRecyclerList is null before that.
     */
    public void openHeader() {
        mYRecyclerList.setRefreshing(true);
    }

    @Override
    public void onPullDownToRefresh() {
    }

    @Override
    public void onPullUpToRefresh() {
    }

    protected void initView(View view, YRecyclerView yRecyclerView) {

    }

    /**
     * Ends the refresh indicator; like openHeader it needs the view to exist.
     */
    public void loadFinished() {
        mYRecyclerList.refreshComplete();
    }

    /**
     * Does nothing when the view has not been created yet.
     */
    public void noData(String message) {
        if (mYRecyclerList != null) {
            mYRecyclerList.noData(message);
        }
    }

    public void showEmptyView() {
        // Shows the list's no-data state with an empty message.
        noData("");
    }

    /**
     * Sets the list's error state when the view exists and shows a short toast in either case; the
     * toast needs an attached activity.
     */
    public void networkErr() {
        if (mYRecyclerList != null) {
            mYRecyclerList.networkErr();
        }
        ToastUtil.showToast(getActivity().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the current Request; a value set here only lasts if the call comes after onCreate.
     */
    public void setRequest(Request mRequest) {
        this.mRequest = mRequest;
    }

    /**
     * 请求用户登录的requestCode
     */
    private static final int FRAGMENT_LOGIN_CODE = 244;

    /**
     * app 检查登陆
     *
     * @return true 已登录
     * false 未登录
     */
    public boolean checkLogin() {
        // Login state comes from the controller's isLogin flag.
        Controller controller = Controller.getInstance(getActivity()
                .getApplicationContext());
        if (!controller.isLogin()) {
            startActivityForResult(new Intent(getActivity(),
                            LoginActivity.class),
                    FRAGMENT_LOGIN_CODE);
            return false;
        }
        return true;
    }

    /**
     * Unlike checkLogin, this tests whether the controller has a User object and also shows a
     * not-logged-in toast. It returns null in that case, so callers must check the result. It uses
     * the same request code, so onLoginRefresh still fires.
     */
    protected User checkUserLogin() {
        Controller controller = Controller.getInstance(getActivity()
                .getApplicationContext());
        User loginUser = controller.getUser();
        if (loginUser == null) {
            startActivityForResult(new Intent(getActivity(),
                            LoginActivity.class),
                    FRAGMENT_LOGIN_CODE);
            ToastUtil.showToast(getActivity().getApplicationContext(),
                    mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return loginUser;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult code = " + requestCode);
        if (requestCode == FRAGMENT_LOGIN_CODE) {
            // Any result other than RESULT_OK counts as a failed login.
            if (resultCode == getActivity().RESULT_OK) {
                onLoginRefresh(true);
            } else {
                onLoginRefresh(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * app 登录后刷新
     *
     * @param isSuccess true 登录成功 false登录失败
     */
    public void onLoginRefresh(boolean isSuccess) {

    }


}
