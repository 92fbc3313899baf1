/*
 * Shows a two-column grid of the live streams followed by the logged-in user, or a login prompt
 * when no user is present. onCreateView builds both views, and initData registers refresh
 * listeners that reset or advance pageIndex before calling loadData. loadData requests 20 streams
 * per page and replaces or extends allList, which the adapter reads directly. Login state is
 * checked again on every onResume and changeLogin, and a successful login callback calls
 * refreshData.
 */
package com.ixsania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.Controller;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;
import com.ixsania.view.YzmLiveVideoView;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

public class YzmFollowFragment extends BaseFragment{
    private LinearLayout llFollowList;
    private View mNologinView;
    private Button mLoginBtn;
    private View mRootView;
    private YRecyclerView mListView;
    private RecyclerViewAdapter mHomeVideoAdapter;
    /**
     * Zero-based page of the followed list. It is reset to 0 on pull down, incremented on pull up,
     * and stepped back when a later page fails.
     */
    private int pageIndex = 0;
    /**
     * Rows shown by the adapter. They are replaced when page 0 arrives and appended to for later
     * pages.
     */
    private List<LiveInfo> allList = new ArrayList<LiveInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ensureRequest();
        mRootView = inflater.inflate(R.layout.yzm_fragment_follow, null);
        initNologinView();
        // initContentView assigns llFollowList, which showNoLoginView dereferences from onResume
        // onward.
        initContentView();
        return mRootView;
    }

    private void initNologinView() {
        mNologinView = mRootView.findViewById(R.id.no_login_view);
        mLoginBtn = (Button) mRootView.findViewById(R.id.community_login_btn);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Started from the host activity rather than the fragment, so the result with
                // request code 100 goes to the activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Logged in means Controller currently holds a non-null User.
     */
    private boolean isLogin() {
        Controller mController = Controller.getInstance(getContext());
        User loginUser = mController.getUser();
        return loginUser != null;
    }

    /**
     * Does nothing until initContentView has assigned mListView.
     */
    public void refreshData(){
        if (mListView != null) {
            mListView.openHeader();
        }
    }

    public void changeLogin() {
        showNoLoginView(!isLogin());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume so that returning from LoginActivity swaps the prompt and the
        // list.
        showNoLoginView(!isLogin());
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        super.onLoginRefresh(isSuccess);
        if (isSuccess) {
            refreshData();
        }
    }

    /**
     * The prompt and the follow list are always set to opposite visibility.
     */
    private void showNoLoginView(boolean isShow) {
        if (isShow) {
            mNologinView.setVisibility(View.VISIBLE);
            llFollowList.setVisibility(View.GONE);
        } else {
            mNologinView.setVisibility(View.GONE);
            llFollowList.setVisibility(View.VISIBLE);
        }
    }

    private void initContentView() {
        llFollowList = (LinearLayout) mRootView.findViewById(R.id.llFollowList);

        mListView = (YRecyclerView) mRootView.findViewById(R.id.fragment_home_live_listview);
        // Load more stays off until loadData receives a full page and turns it back on.
        mListView.setLoadingMoreEnabled(false);
        // Two spans per row; the adapter uses position parity to match this column layout.
        mListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mHomeVideoAdapter = new RecyclerViewAdapter();
        mListView.setAdapter(mHomeVideoAdapter);

        initData();
    }

    private void initData() {
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Page 0 tells the callback to replace allList rather than append to it.
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // Advanced before the request; the callback undoes it if the request fails.
                pageIndex++;
                loadData();
            }
        });

        mListView.openHeader();
    }

    private void loadData() {
        if (isLogin()) {
            User user = Controller.getInstance(getActivity()).getUser();
            // uid stays 0 only if the user becomes null between isLogin and this call.
            int uid = 0;
            if (user != null) {
                uid = user.getUid();
            }
            // Requests page pageIndex of the followed streams for uid, with 20 items per page.
            mRequest.loadLiveFocusList(pageIndex, uid, 20, new ResultCallback<LiveResultList>() {
                @Override
                public void onCallback(LiveResultList result) {
                    mListView.loadMoreComplete();
                    // A failed later page rolls back pageIndex so the next pull up retries it: for
                    // example, pageIndex 2 fails, becomes 1, and the next pull up asks for 2
                    // again. A failed page 0 stays at 0.
                    if (!result.isSuccess() && pageIndex > 0) {
                        pageIndex--;
                    }
                    if (result.isSuccess()) {
                        ArrayList<LiveInfo> mList = result.getList();
                        // An empty page 0 clears the rows and shows the no-data state. An empty
                        // later page keeps the existing rows and only stops further loading.
                        if (result.isEmpty()) {
                            if (pageIndex == 0) {
                                allList.clear();
                                mListView.noData(null);
                            }else{
                                mListView.setLoadingMoreEnabled(false);
                            }
                        } else {
                            if (pageIndex == 0) {
                                allList.clear();
                                allList.addAll(mList);
                            }else{
                                allList.addAll(mList);
                            }
                            // A full page of 20 suggests there is more to load. A shorter page,
                            // such as 13 items, is treated as the last one and disables load more.
                            mListView.setLoadingMoreEnabled(mList.size() != 20 ? false : true);
                        }
                        mHomeVideoAdapter.notifyDataSetChanged();
                    } else if (result.isNetworkErr()) {
                        mListView.networkErr();
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            // When logged out, nothing is requested and only the refresh indicator is ended.
            mListView.refreshComplete();
        }
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

        @Override
        public RecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerViewAdapter.MyViewHolder holder = new RecyclerViewAdapter.MyViewHolder(new YzmLiveVideoView(mContext));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewAdapter.MyViewHolder holder, int position) {

            final LiveInfo info = allList.get(position);
            holder.live_video1.bindValue(info);
            // In the two-span grid, even positions sit in the left column and get vLeft hidden
            // with vRight shown; odd positions get the reverse.
            if (position % 2 == 0) {
                holder.live_video1.vLeft.setVisibility(View.GONE);
                holder.live_video1.vRight.setVisibility(View.VISIBLE);
            } else {
                holder.live_video1.vLeft.setVisibility(View.VISIBLE);
                holder.live_video1.vRight.setVisibility(View.GONE);
            }
            holder.live_video1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is set again on each bind, so a recycled view opens the row it
                    // is currently showing.
                    if (info != null) {
                        LiveVideoActivity.active(mContext, info);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return allList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            YzmLiveVideoView live_video1;

            public MyViewHolder(View view) {
                super(view);
                // The cast holds because onCreateViewHolder always passes a YzmLiveVideoView.
                live_video1 = (YzmLiveVideoView) view;
            }
        }

    }
}
