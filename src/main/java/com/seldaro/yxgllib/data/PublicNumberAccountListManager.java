/*
 * Process-wide cache of the latest public account list and its top and bottom paging markers.
 */
package com.seldaro.yxgllib.data;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 最近取到的公众号列表和它的翻页位置。
 */
public class PublicNumberAccountListManager {
    private static final PublicNumberAccountListManager sInstance = new PublicNumberAccountListManager();
    private List<CSProto.AdvancedUserItem> mAccountItems = new ArrayList<>();
    private CSProto.PagingParam mTop;
    private CSProto.PagingParam mBottom;

    public static PublicNumberAccountListManager getInstance() {
        return sInstance;
    }

    public List<CSProto.AdvancedUserItem> getAccountItems() {
        return mAccountItems;
    }

    public void setPublicNumberList(List<CSProto.AdvancedUserItem> items) {
        // Stores a copy, so later changes to the caller's list do not reach the cache;
        // getAccountItems returns that stored copy directly.
        mAccountItems = new ArrayList<>(items);
    }

    public void setTopAndBottom(CSProto.PagingParam top, CSProto.PagingParam bottom) {
        mTop = top;
        mBottom = bottom;
    }
}
