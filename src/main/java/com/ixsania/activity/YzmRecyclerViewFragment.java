/*
 * Base list fragment that the other screens' fragments extend: it builds a YRecyclerView and
 * leaves loading to subclasses through empty hooks. onAttach keeps the context, onCreate takes the
 * shared Request and OkHttpRequest instances, and onCreateView inflates the layout, configures the
 * list and registers this fragment as its refresh listener before calling initView. Helpers such
 * as loadFinished, noData and networkErr push load results back into the list. The login checks
 * start LoginActivity for a result under a fixed request code, and onActivityResult turns that
 * result into a call to onLoginRefresh. The order matters because mContext must be set in onAttach
 * before onCreate and getLayoutManager use it.
 */
package com.ixsania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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

public class YzmRecyclerViewFragment extends Fragment implements OnRefreshListener {

    /*登录请求代码*/
    private static final int FRAGMENT_LOGIN_CODE = 244;
    protected YRecyclerView mYRecyclerList;
    /**
     * Set in onAttach and read by onCreate, getLayoutManager and checkUserLogin, so it is only
     * valid once the fragment is attached.
     */
    public Context mContext;
    protected Request mRequest;
    protected OkHttpRequest mOkHttpRequest;
    /**
     * Kept so that a listener given before the view exists can still be applied in onCreateView.
     */
    protected AppBarOffsetChangedListener mOffsetListener;

    protected static final String TAG = YzmRecyclerViewFragment.class.getSimpleName();

    /**
     * Stores the listener and applies it at once if the list already exists; otherwise
     * onCreateView applies it later. It returns this so calls can be chained.
     */
    public YzmRecyclerViewFragment setOffsetListener(AppBarOffsetChangedListener mOffsetListener) {
        this.mOffsetListener = mOffsetListener;
        if (mYRecyclerList != null) {
            mYRecyclerList.setOffsetListener(mOffsetListener);
        }
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This can later be replaced through setRequest.
        mRequest = Request.getInstance(mContext);
        mOkHttpRequest = OkHttpRequest.getInstance(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.yzm_recyler_view_fragment_layout, container, false);
        mYRecyclerList = (YRecyclerView) v.findViewById(R.id.yv_list);
        mYRecyclerList.setLayoutManager(getLayoutManager());
        mYRecyclerList.setRefreshProgressStyle(22);
        mYRecyclerList.setLoadingMoreProgressStyle(7);
        // Passes the stored listener, which is still null if setOffsetListener was never called.
        mYRecyclerList.setOffsetListener(mOffsetListener);
        mYRecyclerList.setOnRefreshListener(this);
        // The subclass hook runs only after the list has its layout manager, styles and listeners,
        // so subclasses get a list that is already configured.
        initView(v, mYRecyclerList);
        return v;
    }

    /**
     * The default is a two-column grid; subclasses can override this for another layout. It runs
     * inside onCreateView, so mContext must already be set.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext, 2);
    }

    /**
     * 不下拉刷新直接加载数据
     */
    public void openHeader() {
        // There is no null check, so this may only be called after onCreateView has assigned the
        // list.
        mYRecyclerList.setRefreshing(true);
    }

    /**
     * Empty default; subclasses load their first page here.
     */
    @Override
    public void onPullDownToRefresh() {

    }

    /**
     * Empty default; subclasses load the next page here.
     */
    @Override
    public void onPullUpToRefresh() {

    }

    protected void initView(View v, YRecyclerView mYRecyclerList) {

    }

    /**
     * 加载完成
     */
    public void loadFinished() {
        // Unlike noData and networkErr, this has no null check and needs the view to have been
        // created.
        mYRecyclerList.refreshComplete();
    }

    /**
     * 无数据处理
     */
    public void noData(String errMessage) {
        if (mYRecyclerList != null) {
            mYRecyclerList.noData(errMessage);
        }
    }

    /**
     * 空的数据显示
     */
    public void showEmptyView() {
        noData("");
    }

    /**
     * 网络错误处理
     */
    public void networkErr() {
        if (mYRecyclerList != null) {
            mYRecyclerList.networkErr();
        }
        // getActivity() must be non-null here, meaning the fragment has to be attached when this
        // is called.
        ToastUtil.showToast(getActivity().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setRequest(Request mRequest) {
        this.mRequest = mRequest;
    }

    /**
     * 检查用户是否登陆
     */
    public boolean checkLogin() {
        // Returns false and starts LoginActivity when no one is logged in; the login result
        // arrives later through onActivityResult.
        boolean hasLogin = true;
        if (!Controller.getInstance(getActivity().getApplicationContext()).isLogin()) {
            hasLogin = false;
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, FRAGMENT_LOGIN_CODE);
        }
        return hasLogin;
    }

    /**
     * 获取用户如果为null提示未登陆
     */
    protected User checkUserLogin() {
        // When there is no user, this starts login, shows a toast and still returns null, so
        // callers must check the result before using it.
        User user = Controller.getInstance(getActivity().getApplicationContext()).getUser();
        if (user == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, FRAGMENT_LOGIN_CODE);
            ToastUtil.showToast(getActivity().getApplicationContext(),
                    mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult code = " + requestCode);
        // Only the login request code is handled; any other result is passed to super without
        // calling onLoginRefresh.
        if (requestCode == FRAGMENT_LOGIN_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                onLoginRefresh(true);
            } else {
                onLoginRefresh(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty hook; it receives true only when LoginActivity returned RESULT_OK.
     */
    public void onLoginRefresh(boolean isSuccess) {
    }
}
