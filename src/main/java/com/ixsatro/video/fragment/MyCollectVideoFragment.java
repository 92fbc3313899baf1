/*
 * Lists the logged-in user's collected videos in a refreshable list, ten per page, and lets each
 * row remove its video from the collection. Pull-down resets pageIndex to 0 and pull-up raises it
 * only while hasMoreData says more remain; each response is added to mList, which holds every
 * loaded page and is handed whole to the adapter. The adapter reports removals through
 * CollectCallBack, which sends the request, then removes the matching entry from mList on mHandler
 * and sends message 100 so the adapter is refreshed. The refresh listener is installed only when
 * checkLogin passes, and initData checks it again.
 */
package com.ixsatro.video.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CollectVideoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.CollectVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.video.adapter.MyCollectVideoAdtapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

public class MyCollectVideoFragment extends BaseFragment {

    private static final String TAG = MyCollectVideoFragment.class.getSimpleName();
    private Controller mController;

    /**
     * Zero-based index of the last page requested; failed later pages decrement it again, so it
     * tracks the last page that loaded.
     */
    protected int pageIndex;
    /**
     * Total reported by the server on the last successful response; hasMoreData compares it with
     * the rows covered so far.
     */
    protected int totalCount;
    private View mRootView;
    private RefreshableListView mListView;
    private ArrayList<CollectVideo> mList;
    private CollectCallBack mCollectCallBack;
    private MyCollectVideoAdtapter mCollectVideoAdtapter;
    private int userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_my_collect_video_fragment, null);
        mController = Controller.getInstance(getContext().getApplicationContext());
        initView(mRootView);
        mListView.openHeader();
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View rootView) {
        mListView = (RefreshableListView) rootView.findViewById(R.id.collect_video_fragment_listview);
        mCollectCallBack = new CollectCallBack();
        mCollectVideoAdtapter = new MyCollectVideoAdtapter(getContext());
        mCollectVideoAdtapter.setmCollectCallBack(mCollectCallBack);
        // When not logged in, the list gets no divider, setup or refresh listener, so its pull
        // gestures never start a load.
        if (checkLogin()) {
            mListView.setListViewDivider(R.color.list_divider_line, AndroidUtils.dip2px(getContext(), 0.5f));
            mListView.setup();
            mListView.setOnRefreshListener(new OnRefreshListener() {

                @Override
                public void onPullDownToRefresh() {
                    pageIndex = 0;
                    initData();
                }

                @Override
                public void onPullUpToRefresh() {
                    // Checked before the increment, against the page already loaded: totalCount 25
                    // at pageIndex 1 gives 25 > 20, so page 2 is requested; at pageIndex 2 it
                    // gives 25 > 30, so the no-more-data toast is shown instead.
                    boolean hasMoreData = hasMoreData();
                    if (hasMoreData) {
                        pageIndex++;
                        initData();
                    } else {
                        loadFinished();
                        ToastUtil.showToast(getContext().getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                    }

                }
            });
        }
    }

    private void initData() {
        if (checkLogin()) {
            // The uid is read on every request, after checkLogin has passed.
            User user = mController.getUser();
            userId = user.getUid();
            mRequest.loadCollectVideoList(pageIndex, userId, new ResultCallback<CollectVideoResult>() {

                @Override
                public void onCallback(CollectVideoResult result) {
                    loadFinished();
                    if (result.isSuccess()) {
                        totalCount = result.getTotalCount();
                        // Uses the page this response belongs to and the new totalCount, so the
                        // list's load-more state matches what was just loaded.
                        mListView.setHasMoreData(hasMoreData());
                        // Holds every page loaded so far; removal and mHandler both work on
                        // this list.
                        if (pageIndex == 0 || mList == null) {
                            mList = result.getList();
                        } else {
                            mList.addAll(result.getList());
                        }
                        if (pageIndex == 0) {
                            // Only the first page chooses between the empty view and attaching the
                            // adapter; the adapter is set on the list only here.
                            if (result.isEmpty()) {
                                mListView.noData();
                                mListView.checkOnePage(pageIndex);
                            } else {
                                mListView.setAdapter(mCollectVideoAdtapter);
                                mCollectVideoAdtapter.changeData(mList);
                            }
                        } else {
                            // Later pages pass the whole accumulated mList, not only the new page.
                            mCollectVideoAdtapter.changeData(mList);

                        }
                    } else {
                        if (result.isNetworkErr()) {
                            // networkErr does its own page-index rollback, so this branch does not
                            // decrement pageIndex itself.
                            networkErr();
                        } else {
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            ToastUtil.showToast(getContext().getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }
    }

    private boolean hasMoreData() {
        // Rows covered after the current page are (pageIndex + 1) * 10; with totalCount 10 at
        // pageIndex 0 this gives 10 > 10, so there is no second page.
        return totalCount > ((pageIndex + 1) * 10);
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    private void networkErr() {
        // A failed later page rolls back the index and only toasts, keeping the rows already
        // shown; on the first page the network error view replaces the list only when it has
        // nothing to show.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(getContext().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getContext().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    private void setListViewDivider() {
        ColorDrawable divider = new ColorDrawable(Color.rgb(102, 102, 102));
        ListView refreshableView = mListView.getRefreshableView();
        refreshableView.setDivider(divider);
        refreshableView.setDividerHeight(1);
        refreshableView.setHeaderDividersEnabled(false);
    }

    class CollectCallBack implements MyCollectVideoAdtapter.ICollectCallBack {

        @Override
        public void removeCollectVideo(int oid, final int top_id, int o_type, int position) {
            mRequest.removeCollectVideo(oid, top_id, o_type, new ResultCallback<SimpleResult>() {

                @Override
                public void onCallback(SimpleResult result) {
                    if (result.isSuccess()) {
                        if (mList != null) {
                            // The removal and the adapter refresh both run on mHandler's thread,
                            // and the removal is queued before message 100, so the adapter
                            // receives the list after the entry is gone.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int size = mList.size();
                                    for (int i = 0; i < size; i++) {
                                        // Only the first entry with this top_id is removed;
                                        // breaking here also keeps the loop from indexing past the
                                        // list after remove shrinks it.
                                        if (mList.get(i).getTop_id() == top_id) {
                                            mList.remove(i);
                                            break;
                                        }
                                    }
                                    // The adapter is refreshed through mHandler; 100 is the only
                                    // code it acts on.
                                    mHandler.sendEmptyMessage(100);
                                }

                            });
                            // Shown as soon as the removal is queued, possibly before it has run;
                            // no toast appears when mList is null.
                            ToastUtil.showToast(getContext().getApplicationContext(), getString(R.string.str_cancel_collect_success), Toast.LENGTH_SHORT);
                        }

                    } else {
                        ToastUtil.showToast(getContext().getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            });

        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment, handling posted Runnables and message 100 in the order they were queued.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (mList != null) {
                    mCollectVideoAdtapter.changeData(mList);
                }

            }
        }
    };

}
