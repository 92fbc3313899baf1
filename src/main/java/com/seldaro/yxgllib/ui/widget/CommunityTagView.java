/*
 * Grid of community tags in three columns that opens a tag-browsing screen when a tag is tapped.
 * Tags are appended through addDataList to the adapter created in init. A tap looks up the tag by
 * its position and passes it on together with the name of the current game. That name is found
 * from the app's configured game id and is empty when that game isn't known.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.adapter.CommunityTagAdapter;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.ixsatro.community.WanbaFocusManager;
import com.talmeria.ksl.R;

import java.util.List;

public class CommunityTagView extends GridView {
    private static final int COLUM_NUM = 3;
    private CommunityTagAdapter mAdapter;

    public CommunityTagView(Context c) {
        super(c);
        init();
    }

    public CommunityTagView(Context c, AttributeSet attrs) {
        super(c, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setSelector(R.drawable.transparent);
        setNumColumns(COLUM_NUM);
        mAdapter = new CommunityTagAdapter(getContext());
        setAdapter(mAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final TextView tagView = (TextView) view.findViewById(R.id.tag);
                final CSProto.TagItem tagItem = mAdapter.getItem(position);
                // A position with no tag item is ignored, and nothing is opened.
                if (tagItem == null)
                    return;
                CSProto.GameMiniInfo miniInfo = WanbaFocusManager.getWanbaGameByID(AppEngine.getInstance().getAppConfig().getGameID());
                // An unknown game id falls back to an empty name rather than stopping navigation.
                String gameName = "";
                if(miniInfo!=null)
                    gameName = miniInfo.getName();
                IntentForwardUtils.gotoBrowseTagActivity(getContext(), tagItem, gameName);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * The new items go straight to the adapter, which handles adding them to what is already
     * shown.
     */
    public void addDataList(List<CSProto.TagItem> itemList) {
        mAdapter.addDataList(itemList);
    }

    /**
     * The height is shifted right by two because a MeasureSpec stores its mode in the top two bits
     * and leaves 30 bits for the size. AT_MOST with this bound lets the grid take the full height
     * of its rows.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure at full height so all rows show inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
