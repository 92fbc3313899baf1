/*
 * Shows a horizontally scrolling row of comment views under a title bar, inflated into this
 * LinearLayout. setData grows the row to fit the list, then binds each comment to the view whose
 * id is 2000 plus its index. Tapping the tip text opens the video activity with the last list
 * given to setData, so until setData runs that list is null.
 */
package com.ixsatro.common.view.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.video.activity.DsVideoActivity;
import com.ixsatro.video.view.OriginalView;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class HomeOriginalCommentViewLayout extends LinearLayout implements View.OnClickListener {
    private TextView mTvVideoTipText;
    /**
     * With zero, initContainer creates no views up front and setData creates every view it needs.
     */
    private static final int DEFAULT_COMMENTARY = 0;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mContainer;
    private LinearLayout.LayoutParams mParams;

    private RelativeLayout mRelativeLayout;
    private Context mContext;

    private ArrayList<OriginalComment> mOriginalComment;

    @SuppressLint("NewApi")
    public HomeOriginalCommentViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialView();

    }

    public HomeOriginalCommentViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeOriginalCommentViewLayout(Context context) {
        this(context, null);
    }

    public View getHorizontalScrollView() {
        return mHorizontalScrollView;
    }

    private void initialView() {
        LayoutInflater.from(mContext).inflate(R.layout.hot_commentary_layout, this);

        mHorizontalScrollView = (HorizontalScrollView) this.findViewById(R.id.hot_commentray_container);
        mRelativeLayout = (RelativeLayout) this.findViewById(R.id.hot_commentray_title);
        mTvVideoTipText = (TextView) this.findViewById(R.id.tv_video_tip_text);
        mTvVideoTipText.setOnClickListener(this);
        // Every comment view is 100dp wide, converted to pixels for this screen, with height
        // wrapping its content.
        mParams = new LinearLayout.LayoutParams(AndroidUtils.dip2px(mContext, 100), LayoutParams.WRAP_CONTENT);

        initContainer();
    }

    private void initContainer() {
        mContainer = new LinearLayout(mContext);
        for (int i = 0; i < DEFAULT_COMMENTARY; i++) {
            OriginalView hotView = new OriginalView(mContext);
            hotView.setId(i + 2000);
            hotView.setTag(R.id.home_hot_commentary_index, i);
            hotView.setLayoutParams(mParams);
            mContainer.addView(hotView);
        }
        // A HorizontalScrollView accepts only one direct child, so any existing child is removed
        // before the container is added.
        mHorizontalScrollView.removeAllViews();
        mHorizontalScrollView.addView(mContainer);
    }


    public void setData(List<OriginalComment> originalComments) {
        // The cast requires an ArrayList; another List type throws ClassCastException, and a null
        // list fails at size() below.
        mOriginalComment = (ArrayList<OriginalComment>) originalComments;
        int childCount = mContainer.getChildCount();
        // Example: with 3 comments and 1 existing view, needAddCount is 2, creating views with ids
        // 2001 and 2002 and index tags 1 and 2.
        int needAddCount = originalComments.size() - childCount;
        if (needAddCount > 0) {
            // The title is made visible only when views are added; otherwise its visibility is
            // left as it was.
            mRelativeLayout.setVisibility(VISIBLE);
            for (int i = 0; i < needAddCount; i++) {
                OriginalView hotView = new OriginalView(mContext);
                hotView.setId(childCount + 2000 + i);
                hotView.setTag(R.id.home_original_comment_index, childCount + i);
                hotView.setLayoutParams(mParams);
                mContainer.addView(hotView);
            }
        }

        // Views are never removed, so if the list is shorter than the row, the extra views keep
        // their earlier binding.
        for (int i = 0; i < originalComments.size(); i++) {
            OriginalComment original = originalComments.get(i);
            // The lookup is by id across the container's tree, so ids 2000 and up must stay unique
            // within it.
            OriginalView hotCommLayout = (OriginalView) mContainer.findViewById(i + 2000);
            if (hotCommLayout != null) {
                hotCommLayout.bindValue(original);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvVideoTipText) {
            LogUtils.d("HomeOriginalCommentViewLayout onClick mRelativeLayout");
            DsVideoActivity.active(mContext, mOriginalComment);
        }
    }
}
