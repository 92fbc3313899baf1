/*
 * Shows a horizontally scrolling strip of commentator items with the title row hidden.
 * Construction puts an empty LinearLayout into the scroll view. setData grows that container to at
 * least one child per entry. It then binds each entry to the child whose id is 2000 plus its
 * index, storing the entry as the view's tag. A click reads that tag back and opens the player
 * page when the entry has a non-empty anchor id. Children are only ever added, so a shorter list
 * leaves later children with their earlier data.
 */
package com.ixsatro.dashen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.talmeria.ksl.R;

import java.util.List;

public class HomeHotCommentaryViewLayout extends LinearLayout implements View.OnClickListener {

    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mContainer;
    private Context mContext;
    /**
     * At 0, initContainer creates no items, so all items are created by setData.
     */
    private static final int DEFAULT_COMMENTARY = 0;

    public View getHorizontalScrollView() {
        return mHorizontalScrollView;
    }

    @SuppressLint("NewApi")
    public HomeHotCommentaryViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialView();
    }

    public HomeHotCommentaryViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHotCommentaryViewLayout(Context context) {
        this(context, null);
    }

    private void initialView() {
        LayoutInflater.from(mContext).inflate(R.layout.hot_commentary_layout, this);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_commentray_container);
        RelativeLayout title = (RelativeLayout) findViewById(R.id.hot_commentray_title);
        title.setVisibility(View.GONE);
        initContainer();
    }

    private void initContainer() {
        mContainer = new LinearLayout(mContext);
        for (int i = 0; i < DEFAULT_COMMENTARY; i++) {
            HotCommentaryViewLayout view = new HotCommentaryViewLayout(mContext);
            view.setId(2000 + i);
            view.setTag(R.id.home_hot_commentary_index, i);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mContainer.addView(view);
        }
        // HorizontalScrollView accepts only one direct child, so any existing children are removed
        // before the container is added.
        mHorizontalScrollView.removeAllViews();
        mHorizontalScrollView.addView(mContainer);
    }

    public void setData(List<Commentray> commentrays) {
        int childCount = mContainer.getChildCount();
        // For example, 3 existing children and 5 entries give a delta of 2. The new views then get
        // ids 2003 and 2004 and index tags 3 and 4.
        int delta = commentrays.size() - childCount;
        if (delta > 0) {
            for (int i = 0; i < delta; i++) {
                HotCommentaryViewLayout view = new HotCommentaryViewLayout(mContext);
                view.setId(2000 + childCount + i);
                // The keyed index tag is stored apart from the plain tag, which setData later sets
                // to the entry, so neither overwrites the other.
                view.setTag(R.id.home_hot_commentary_index, childCount + i);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mContainer.addView(view);
            }
        }
        for (int i = 0; i < commentrays.size(); i++) {
            Commentray comm = commentrays.get(i);
            // Items are found by their 2000-based id, which relies on ids staying in step with
            // list positions.
            HotCommentaryViewLayout hotLayout = (HotCommentaryViewLayout) mContainer.findViewById(2000+i);
            if (hotLayout != null) {
            	
            	// The plain tag is replaced on every bind, and onClick reads it to learn which
            	// entry was tapped.
            	hotLayout.setTag(comm);
            	hotLayout.setAnchorIcon(comm.getAnchor());
            	hotLayout.setImageUrl(comm.getHead_image_url());
            	hotLayout.setHotNameText(comm.getNick());
            	hotLayout.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Commentray comm = (Commentray) v.getTag();
        if (comm != null) {
        	String anchor_id = comm.getAnchor_id();
        	int uid=StringUtils.toInt(comm.getUid());
        	// Without a non-empty anchor id, the click does nothing; the uid parsed above is used
        	// only when the page is opened.
        	if(!TextUtils.isEmpty(anchor_id))
        	PlayerPageActivity.active(mContext, StringUtils.toInt(anchor_id),uid);
        }
    }
}
