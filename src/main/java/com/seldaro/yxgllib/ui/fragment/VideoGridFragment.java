/*
 * Fragment showing the videos of one catalog in a pull-to-refresh grid, loaded page by page. The
 * catalog id arrives in the fragment arguments. init wires the grid, the refresh listeners and the
 * retry button, then asks for page 0. Every request goes through getArticalList, and
 * handleHttpResponse records the page number the server returns in mPageNum and either replaces or
 * extends the adapter's data.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.adapter.VideoGridAdapter;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;


import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableGridView;

/**
 * Two-column grid of the videos in one catalog. Pulling down reloads the first page; pulling up
 * pages relative to the last confirmed page.
 */
public class VideoGridFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String CATALOG_ID = "catalogId";

    private VideoGridAdapter mAdapter;
    private  RefreshableGridView mPullToRefreshGridView;
    private View mEmptyView;
    private ViewSwitcher mBlackSwitcher;
    private TextView failedRefreshBtn;


    /**
     * Last page confirmed by a successful reply. It moves only on success, so with mPageNum 2 a
     * failed request for page 3 leaves the next pull-up asking for page 3 again.
     */
    private int mPageNum = 0;
    private int mCatalogId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("VideoGridFragment", "onCreateView");
        mRoot = inflater.inflate(R.layout.fragment_ptr_grid, container, false);
        init(mRoot);
        return mRoot;
    }

    /**
     * Shown only for a failed request whose command is 34. The next getArticalList call hides it
     * again and brings the grid back.
     */
    private void showFailView() {
        mPullToRefreshGridView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mBlackSwitcher.setDisplayedChild(1);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    private void init(View root) {
        mPageName = "VideoGridFragment";
        mPullToRefreshGridView = (RefreshableGridView) mRoot.findViewById(R.id.pullToRefreshGridView);
        mPullToRefreshGridView.getRefreshableView().setNumColumns(2);
        mAdapter = new VideoGridAdapter(getActivity());
        mPullToRefreshGridView.setAdapter(mAdapter);
        mPullToRefreshGridView.setOnItemClickListener(this);
        mPullToRefreshGridView.setHasMoreData(true);
        mPullToRefreshGridView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // Pull-down reloads page 0, which replaces the list. Pull-up is relative to
                // mPageNum: with mPageNum 3, pull-up requests page 4.
                getArticalList(0);
            }

            @Override
            public void onPullUpToRefresh() {
                getArticalList(mPageNum + 1);
            }
        });
        mEmptyView = root.findViewById(R.id.list_empty);
        mBlackSwitcher = (ViewSwitcher) root.findViewById(R.id.blank_vs);
        failedRefreshBtn = (TextView)root.findViewById(R.id.blank_refresh);
        // The retry button in the failure view starts over from page 0.
        failedRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getArticalList(0);
            }
        });
        // Read before the first request so that the catalog id sent with page 0 is the one placed
        // in the arguments.
        mCatalogId = getArguments().getInt(CATALOG_ID);
        getArticalList(0);

    }

    private void getArticalList(int pageNum) {
        // Undoes any earlier showFailView before each request, so the grid is visible while
        // loading.
        mPullToRefreshGridView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        HttpHelper.getVideoList(mHandler, mCatalogId, pageNum);
    }

    @Override
    public void handleHttpResponse(Message msg) {
        // Ends the pull animation for every reply, success or failure, so the grid never stays in
        // the refreshing state.
        mPullToRefreshGridView.loadFinished();
        if(checkNetworkMsg(msg)) {
            if (msg.arg1 == 34) {
                CSProto.GetVideoListSC sc = (CSProto.GetVideoListSC)msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    // Takes the page number from the reply rather than from the request.
                    mPageNum = sc.getPageNum();
                    // Page 0 passes false and any later page passes true. Page 0 is what pull-down
                    // and retry request, so those replace the list.
                    mAdapter.setDataList(sc.getVideosList(), mPageNum != 0);
                }else{
                    // A null reply or a ret number other than 1 only shows the no-more-data toast;
                    // mPageNum and the list stay as they were.
                    ToastUtil.showToast(getContext(), R.string.nomore_data,
                            Toast.LENGTH_SHORT);
                }
            }
        }else{
            // On a failed network check the failure view appears only when the message's command
            // object is 34; other commands are ignored.
            if(msg.obj != null) {
                int cmd = (int) msg.obj;
                if (cmd == 34) {
                    showFailView();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item is skipped; otherwise its video id opens the detail screen.
        CSProto.StVideo video = mAdapter.getItem(position);
        if (video != null)
            IntentForwardUtils.gotoVideoDetailActivity(getContext(), video.getVideoId(), false);
    }
}
