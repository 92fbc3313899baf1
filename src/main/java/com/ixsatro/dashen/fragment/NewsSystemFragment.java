/*
 * Shows system messages as a paged RecyclerView on top of RecyclerViewFragment, which supplies
 * mYRecyclerList and the refresh callbacks. Pull-down and pull-up set pageIndex and call loadData.
 * Its callback fills MySystemAdapter, and on a non-empty first page it calls systemMessageLook.
 * That method stores the first message's id per uid in a NewMessage record, raising it only, and
 * then notifies the optional listener. Loading starts once the fragment is visible and its list
 * exists, and repeats on later visibility until a load succeeds. A missing user is treated as uid
 * 0.
 */
package com.ixsatro.dashen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SystemInfoResultList;
import com.ixsatro.common.model.NewMessage;
import com.ixsatro.common.model.SystemMessage;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.adapter.MySystemAdapter;
import com.ixsatro.dashen.config.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息fragment
 */

public class NewsSystemFragment extends RecyclerViewFragment {

    private MySystemAdapter mSystemNewAdapter;
    /**
     * Set in onDestroy. The load callback checks it before touching the list.
     */
    private boolean isDestory;
    private int pageIndex;
    private Controller mController;
    private boolean isVisible = false;
    /**
     * Set after the first successful response. While false, each time the fragment becomes visible
     * it opens the list header again.
     */
    private boolean isLoadedData = false;

    public NewsSystemFragment() {

    }

    @Override
    public void onPullDownToRefresh() {
        // The parent's handler runs first, then paging restarts at 0 so results replace the
        // adapter contents.
        super.onPullDownToRefresh();
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onPullUpToRefresh() {
        super.onPullUpToRefresh();
        pageIndex++;
        loadData();
    }

    @Override
    protected void initView(View parent, YRecyclerView mYRecyclerList) {
        super.initView(parent, mYRecyclerList);
        mSystemNewAdapter = new MySystemAdapter(mContext);
        mController = Controller.getInstance(getContext());
        mYRecyclerList.addItemDecoration(new SpaceItemDecoration(AndroidUtils.dip2px(mContext, 10)));
        mYRecyclerList.setAdapter(mSystemNewAdapter);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isVisible) {
            loadViewData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();

        // A null mYRecyclerList means initView has not run yet. onViewCreated then loads using the
        // saved isVisible flag.
        if (getUserVisibleHint() && mYRecyclerList != null) {
            loadViewData();
        }
    }

    private void loadViewData() {
        // 只执行一次
        if (!isLoadedData) {
            mYRecyclerList.openHeader();
        }
    }

    private void loadData() {
        User user = mController.getUser();
        final int uid;
        // Without a login, messages are requested and tracked under uid 0.
        if (user == null) {
            uid = 0;
        } else {
            uid = user.getUid();
        }
        mRequest.loadSystemInfos(uid, pageIndex, 0, new ResultCallback<SystemInfoResultList>() {

            @Override
            public void onCallback(SystemInfoResultList result) {
                if (!isDestory) {
                    // Finishes load-more before branching, so the spinner stops on success and on
                    // failure.
                    mYRecyclerList.loadMoreComplete();
                    if (result.isSuccess()) {
                        isLoadedData = true;
                        ArrayList<SystemMessage> mList = result.getList();
                        // An empty first page shows the no-data state. An empty later page only
                        // turns off load-more.
                        if (result.isEmpty()) {
                            if (pageIndex == 0) {
                                mYRecyclerList.noData(null);
                            } else {
                                mYRecyclerList.setLoadingMoreEnabled(false);
                            }
                        } else {
                            if (pageIndex == 0) {
                                mSystemNewAdapter.changeData(mList);
                                // Only a first page updates the stored id, so appended pages never
                                // change it.
                                systemMessageLook(mList, uid);
                            } else {
                                mSystemNewAdapter.addData(mList);
                            }
                            // A full page of 10 keeps load-more on, and any other count turns it
                            // off.
                            mYRecyclerList.setLoadingMoreEnabled(!(mList.size() != Constants.PAGE_SIZE));
                        }
                    } else {
                        // Undoes the pull-up increment so a retry requests the same page again.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        if (result.isNetworkErr()) {
                            mYRecyclerList.networkErr();
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);

                        }
                    }
                }
            }
        });
    }

    private OnLoookedListener mOnLoookedListener;

    public void setOnLoookedListener(OnLoookedListener onLoookedListener) {
        mOnLoookedListener = onLoookedListener;
    }

    public interface OnLoookedListener {
        void looked();
    }

    /**
     * 将系统消息的最大ID保存到NewMessage中
     */
    private void systemMessageLook(ArrayList<SystemMessage> list, int uid) {
        // Null and empty lists skip both the save and the listener call.
        if (list != null) {
            if (list.size() > 0) {
                // The first item's id is the value recorded and compared.
                long temp_id = list.get(0).getId();
                // Looks up NewMessage rows whose UID column matches this uid. Only the first match
                // is used.
                List<NewMessage> newMessageList = NewMessage.find(NewMessage.class,
                        "UID = ?", String.valueOf(uid));
                // With no row, a new one is saved. Otherwise the row is saved only when the new id
                // is larger, so the stored id never decreases. For example, stored 120 stays for
                // 118 and becomes 125 for 125.
                if (newMessageList == null || newMessageList.size() == 0) {
                    NewMessage newMessage = new NewMessage();
                    newMessage.setSystem_message_max_id(temp_id);
                    newMessage.setUid(uid);
                    newMessage.save();
                } else {
                    NewMessage newMessage = newMessageList.get(0);
                    long max_id = newMessage.getSystem_message_max_id();
                    if (max_id < temp_id) {
                        newMessage.setSystem_message_max_id(temp_id);
                        newMessage.setUid(uid);
                        newMessage.save();
                    }
                }
                // Fires for any non-empty list, even when the stored id was unchanged.
                if (mOnLoookedListener != null) {
                    mOnLoookedListener.looked();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Flagged before super.onDestroy so a late load response sees it and skips UI updates.
        this.isDestory = true;
        super.onDestroy();
    }

}
