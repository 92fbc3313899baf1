/*
 * Shows the weekly or all-time guardian star list for one anchor in a pull-to-refresh list, with a
 * radio group choosing between the two. The adapter's view type decides which request getData
 * sends, and each callback ends the loading state and fills only the matching list. A pull-down
 * always calls getData for the selected tab. setmAnchorId clears both lists and reloads the
 * current tab, so it must only be called after onCreateView has created the adapter.
 */
package com.ixsatro.dashen.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.GuardianStarResult;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.video.adapter.PlayerVideoRecyclerAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;

public class PlayerPageGiftFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Read from the arguments in onCreateView (0 when absent), replaced by setmAnchorId, and sent
     * with each star request.
     */
    private int mAnchorId;

    private YRecyclerView mGiftList;

    private PlayerVideoRecyclerAdapter mPlayerAdapter;

    private RadioGroup mRgGiftTab;

    /**
     * The id goes into the arguments under "anchorId", the key onCreateView reads back, so it
     * survives when the system re-creates the fragment.
     */
    public static PlayerPageGiftFragment newInstance(int anchordId) {
        PlayerPageGiftFragment newFragment = new PlayerPageGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("anchorId", anchordId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_page_gift_view, null);
        // The default of 0 stands for no anchor, and then the header is not opened below.
        mAnchorId = getArguments().getInt("anchorId", 0);

        mGiftList = (YRecyclerView) view.findViewById(R.id.yrv_player);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mGiftList.setLayoutManager(layoutManager);

        mGiftList.setRefreshProgressStyle(22);
        mGiftList.setLoadingMoreProgressStyle(7);

        // Only a pull-down loads data; pull-up does nothing, so the list has no paging.
        mGiftList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                getData();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });

        mRgGiftTab = (RadioGroup) view.findViewById(R.id.rg_gift_tab);
        mRgGiftTab.setOnCheckedChangeListener(this);

        mPlayerAdapter = new PlayerVideoRecyclerAdapter(mContext);
        mGiftList.setAdapter(mPlayerAdapter);

        // 1 = weekly star list, 2 = all-time star list
        mPlayerAdapter.setShowViewType(1);
        if (mAnchorId > 0)
            mGiftList.openHeader();
        return view;
    }

    private void getData() {
        // Type 1 sends the weekly request, and any other value sends the all-time request.
        if (mPlayerAdapter.getType() == 1) {
            getGuardianWeekStar();
        } else {
            getGuardianTotalStar();
        }
    }

    private void getGuardianWeekStar() {
        mRequest.guardianWeekStar(mAnchorId, new ResultCallback<GuardianStarResult>() {

            @Override
            public void onCallback(GuardianStarResult result) {
                // Called before the result is checked, so the loading state ends on success,
                // network error and failure alike.
                mGiftList.loadFinished();
                if (result.isSuccess()) {
                    // A successful but empty result leaves the list's current data as it is.
                    if (!result.isEmpty()){
                        mPlayerAdapter.changeWeekStarData((ArrayList) result.getResult_data());
                    }
                } else if (result.isNetworkErr()) {
                    mGiftList.networkErr();
                } else {
                    mGiftList.noData(null);
                }
            }
        });
    }

    /**
     * Works like getGuardianWeekStar; only the request and the adapter setter differ.
     */
    private void getGuardianTotalStar() {
        mRequest.guardianTotalStar(mAnchorId, new ResultCallback<GuardianStarResult>() {
            @Override
            public void onCallback(GuardianStarResult result) {
                mGiftList.loadFinished();
                if (result.isSuccess()) {
                    if (!result.isEmpty()){
                        mPlayerAdapter.changeAllStarData((ArrayList) result.getResult_data());
                    }
                } else if (result.isNetworkErr()) {
                    mGiftList.networkErr();
                } else {
                    mGiftList.noData(null);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_gift_week) {
            mPlayerAdapter.setShowViewType(1);
            // The header is opened only when the chosen list has no items, so a list already
            // loaded is shown again without a new request.
            if (mPlayerAdapter.getItemCount(1) == 0)  mGiftList.openHeader();
        } else if (checkedId == R.id.rb_gift_total) {
            mPlayerAdapter.setShowViewType(2);
            if (mPlayerAdapter.getItemCount(2) == 0) mGiftList.openHeader();
        }
    }

    /**
     * Zero and the current id are ignored. Both lists are emptied first, so the other tab's old
     * data is not shown; that tab then has 0 items and opens its header when selected.
     */
    public void setmAnchorId(int anchorId) {
        if (anchorId != 0 && anchorId != mAnchorId) {
            mAnchorId = anchorId;
            mPlayerAdapter.changeWeekStarData(new ArrayList());
            mPlayerAdapter.changeAllStarData(new ArrayList());
            getData();
        }
    }
}
