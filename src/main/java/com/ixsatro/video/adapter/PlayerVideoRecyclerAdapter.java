/*
 * Holds two guardian-star lists, weekly under type 1 and overall under type 2, and shows the one
 * chosen by mType through the parent's changeData. Each setter always stores its list but
 * refreshes the display only when that list is the one showing. Any type other than 1 selects the
 * overall list.
 */
package com.ixsatro.video.adapter;

import android.content.Context;

import com.ixsatro.common.model.GuardianStar;
import com.ixsatro.dashen.adapter.PlayerGiftRecyclerAdapter;

import java.util.ArrayList;

/**
 * 守护星榜：周榜(1)和总榜(2)两份数据，显示其中一份
 */
public class PlayerVideoRecyclerAdapter extends PlayerGiftRecyclerAdapter {
    private int mType = 1;
    private ArrayList<GuardianStar> mWeekList, mAllList;

    public PlayerVideoRecyclerAdapter(Context context) {
        super(context);
    }

    public void setShowViewType(int type) {
        mType = type;
        changeData(type == 1 ? mWeekList : mAllList);
    }

    public int getType() {
        return mType;
    }

    public void changeWeekStarData(ArrayList<GuardianStar> list) {
        mWeekList = list;
        if (mType == 1) changeData(list);
    }

    public void changeAllStarData(ArrayList<GuardianStar> list) {
        mAllList = list;
        if (mType == 2) changeData(list);
    }

    /**
     * Counts a list that has not been set yet as 0.
     */
    public int getItemCount(int type) {
        ArrayList<GuardianStar> list = type == 1 ? mWeekList : mAllList;
        return list == null ? 0 : list.size();
    }
}
