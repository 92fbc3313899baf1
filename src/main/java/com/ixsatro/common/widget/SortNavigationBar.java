/*
 * Builds two identical rows of equal-width tab cells from parallel arrays of ids, texts, drawables
 * and divider shapes, one for a fixed header and one for a navigation bar, and keeps their
 * selection in step. A click on any cell runs onClick. It gives that cell in both rows a grey
 * background, a leading divider shape and an icon in place of its text, and it restores every
 * other cell to white with its text. Each getter can wrap its row with a sort row, whose label can
 * be read or set and whose click goes to a SortCallBack. After a click the sort row is shown only
 * if the clicked id equals the one from setDefaultShowSort, and the click is then passed to the
 * listener from setOnClickListener.
 */
package com.ixsatro.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.luyoutools.R;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.view.DrawableCenterTextView;

/**
 * 默认排序与其他导航栏统一排列
 */

public class SortNavigationBar implements View.OnClickListener {

    /**
     * Header copy of the tab row, built in the constructor; onClick updates it on every click
     * whether or not the caller has attached it anywhere.
     */
    private LinearLayout mFixedHeaderLayout;
    private LinearLayout mNavigationBarLayout;
    /**
     * Read by the two layout getters to decide whether to add a sort row; onClick overwrites it on
     * every click, so a getter called after a click sees the result of that click.
     */
    private boolean mSortItemEnable = true;
    private View.OnClickListener mClickListener;
    private Context mContext;
    /**
     * Parallel arrays indexed by tab position: ids[i] is the id of cell i, buttonTexts[i] its
     * label resource, and drawables[i] and shapes[i] its icon and divider while selected.
     */
    private int[] ids;
    private int[] shapes;
    private int[] buttonTexts;
    private int[] drawables;
    /**
     * Tab id whose selection shows the sort row; it stays 0 until setDefaultShowSort is called.
     */
    private int mShowSortId;
    private SortCallBack mCallBack;
    /**
     * Sort rows created by the getters; each stays null until its getter runs with the sort item
     * enabled.
     */
    private View mFixedHeaderSortLayout;
    private View mNavigationBarSortlayout;


    /**
     * Only buttonTexts and ids are checked for equal length, because only they are read while
     * building; drawables and shapes are read later, on click. Two separate view trees are built
     * from the same arrays so each can sit in a different parent.
     */
    public SortNavigationBar(Context context, int[] drawables, int[] shapes,
                             int[] buttonTexts, int[] ids) {
        this.mContext = context;
        this.drawables = drawables;
        this.shapes = shapes;
        this.ids = ids;
        this.buttonTexts = buttonTexts;
        if(buttonTexts.length != ids.length){
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        mFixedHeaderLayout =  createNavigationBar(drawables,shapes,buttonTexts,ids);
        mNavigationBarLayout =  createNavigationBar(drawables,shapes,buttonTexts,ids);
    }

    public  void setSortItemEnable(boolean sortItemEnable){
        mSortItemEnable = sortItemEnable;
    }

    /**
     * With the sort item enabled, returns a new vertical wrapper holding the header row above a
     * fresh sort row, and records that sort row for setSortText and onClick; otherwise returns the
     * bare header row. Call it once, since a view can have only one parent.
     */
    public LinearLayout getFixedHeaderLayout(){
        LinearLayout fixedLayout;
        if(mSortItemEnable){
            fixedLayout = new LinearLayout(mContext);
            fixedLayout.setOrientation(LinearLayout.VERTICAL);
            fixedLayout.addView(mFixedHeaderLayout);
            mFixedHeaderSortLayout = getSortItemView();
            fixedLayout.addView(mFixedHeaderSortLayout);
        }else{
            fixedLayout = mFixedHeaderLayout;
        }
        return fixedLayout;
    }

    /**
     * Builds a white vertical block: a full-width 1dp line in color_f5f5f5, then a centred row
     * holding the label and an arrow icon. The whole block takes clicks, not only the text, and
     * passes itself to the SortCallBack if one is set.
     */
    private View getSortItemView() {

        LinearLayout ll = new LinearLayout(mContext);
        ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        View view = new View(mContext);
        view.setBackgroundResource(com.talmeria.ksl.R.color.color_f5f5f5);

        LinearLayout ml = new LinearLayout(mContext);
        ml.setOrientation(LinearLayout.HORIZONTAL);
        ml.setGravity(Gravity.CENTER);

        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);

        TextView tv = new TextView(mContext);
        tv.setPadding(20, 20, 0, 20);
        tv.setText("默认");
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#ff5215"));
        tv.setGravity(Gravity.CENTER);
        // This id lets setSortText and getSortText find the label inside whichever sort row they
        // search.
        tv.setId(com.talmeria.ksl.R.id.sort_view_type_item);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCallBack)
                    mCallBack.onShowSort(v);
            }
        });
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(com.talmeria.ksl.R.drawable.living_show_bottom_open);
        imageView.setPadding(15, 0, 0, 0);

        ll.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,AndroidUtils.dip2px(mContext,1)));
        ml.addView(tv);
        ml.addView(imageView);
        ll.addView(ml);

        return ll;
    }

    /**
     * Updates the label in both sort rows, so both getters must already have run with the sort
     * item enabled.
     */
    public void setSortText(String text) {
        ((TextView) mNavigationBarSortlayout.findViewById(com.talmeria.ksl.R.id.sort_view_type_item)).setText(text);
        ((TextView) mFixedHeaderSortLayout.findViewById(com.talmeria.ksl.R.id.sort_view_type_item)).setText(text);
    }
    /**
     * Reads only the navigation bar's copy; setSortText keeps the two copies equal.
     */
    public String getSortText() {
        return ((TextView) mNavigationBarSortlayout.findViewById(com.talmeria.ksl.R.id.sort_view_type_item)).getText().toString();
    }
    /**
     * Navigation-row counterpart of getFixedHeaderLayout; it records its new sort row in
     * mNavigationBarSortlayout.
     */
    public LinearLayout getNavigationBarLayout(){
        LinearLayout navigationLayout;
        if(mSortItemEnable){
            navigationLayout = new LinearLayout(mContext);
            navigationLayout.setOrientation(LinearLayout.VERTICAL);
            navigationLayout.addView(mNavigationBarLayout);
            mNavigationBarSortlayout = getSortItemView();
            navigationLayout.addView(mNavigationBarSortlayout);
        }else{
            navigationLayout = mNavigationBarLayout;
        }
        return navigationLayout;
    }

    public void setOnClickListener(View.OnClickListener listener){
        mClickListener = listener;
    }

    /**
     * All cells share one LayoutParams with width 0 and weight 1, so they split the row width
     * equally, and the row is at least 35dp tall. Each cell gets ids[i], so onClick and the reset
     * loops can find its twin in the other row by id. Each cell also gets this object as its click
     * listener.
     */
    private LinearLayout createNavigationBar(int[] drawables, int[] shapes,
                                             int[] buttonTexts, int[] ids) {
        LinearLayout root_ll = new LinearLayout(mContext);
        root_ll.setMinimumHeight(AndroidUtils.dip2px(mContext,35));
        root_ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < ids.length; i++) {
            LinearLayout chlid_ll = createLinearLayout(buttonTexts[i]);
            chlid_ll.setId(ids[i]);
            chlid_ll.setOnClickListener(this);
            chlid_ll.setGravity(Gravity.CENTER);
            root_ll.addView(chlid_ll, i, params);
        }
        return root_ll;
    }

    /**
     * Each cell is a vertical layout whose only child is a DrawableCenterTextView; clickNavigation
     * and resetNavigation rely on that child being at index 0.
     */
    private LinearLayout createLinearLayout(int buttonTexts) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        DrawableCenterTextView textView = new DrawableCenterTextView(mContext);
        textView.setText(buttonTexts);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mContext.getResources().getColor(com.talmeria.ksl.R.color.color_969696));
        linearLayout.addView(textView, lp);
        return linearLayout;
    }

    /**
     * Clicks the navigation row's cell with this id. That runs onClick, which selects the cell in
     * both rows and forwards the click to any listener already set; the id must match a cell.
     */
    public void setDefaultCheck(int id) {
        mNavigationBarLayout.findViewById(id).performClick();
    }

    /**
     * Only stores the id; it takes effect on the next onClick.
     */
    public void setDefaultShowSort(int id) {
        mShowSortId = id;
    }

    /**
     * Example: with ids {a, b, c, d}, a click on c applies drawables[2] and shapes[2] to the c
     * cell in both rows, then resets a, b and d in both rows. Only the first four positions are
     * matched for the selected look.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ids[0]) {
            clickNavigation(mFixedHeaderLayout,vId,drawables[0],shapes[0]);
            clickNavigation(mNavigationBarLayout,vId,drawables[0],shapes[0]);
        } else if (vId == ids[1]) {
            clickNavigation(mFixedHeaderLayout,vId,drawables[1],shapes[1]);
            clickNavigation(mNavigationBarLayout,vId,drawables[1],shapes[1]);
        } else if (vId == ids[2]) {
            clickNavigation(mFixedHeaderLayout,vId,drawables[2],shapes[2]);
            clickNavigation(mNavigationBarLayout,vId,drawables[2],shapes[2]);
        } else if (vId == ids[3]) {
            clickNavigation(mFixedHeaderLayout,vId,drawables[3],shapes[3]);
            clickNavigation(mNavigationBarLayout,vId,drawables[3],shapes[3]);
        }
        // The sort row stays visible only while the selected tab is the one given to
        // setDefaultShowSort; the same flag also changes what later getter calls build.
        if (vId == mShowSortId) {
            mSortItemEnable = true;
        } else {
            mSortItemEnable = false;
        }
        // Resetting goes by id rather than position, and resetNavigation restores each label from
        // buttonTexts by matching that id.
        for (int i = 0; i < mFixedHeaderLayout.getChildCount(); i++) {
            LinearLayout chlidLayout = (LinearLayout) mFixedHeaderLayout.getChildAt(i);
            if(chlidLayout.getId() != vId){
                resetNavigation(mFixedHeaderLayout,chlidLayout.getId());
            }
        }
        for (int i = 0; i < mNavigationBarLayout.getChildCount(); i++) {
            LinearLayout chlidLayout = (LinearLayout) mNavigationBarLayout.getChildAt(i);
            if(chlidLayout.getId() != vId){
                resetNavigation(mNavigationBarLayout,chlidLayout.getId());
            }
        }
        // GONE rather than INVISIBLE, so a hidden sort row gives up its height.
        int visibility = mSortItemEnable ? View.VISIBLE : View.GONE;
        // the sort rows only exist when the layouts were built with the sort item enabled
        if (mFixedHeaderSortLayout != null) {
            mFixedHeaderSortLayout.setVisibility(visibility);
        }
        if (mNavigationBarSortlayout != null) {
            mNavigationBarSortlayout.setVisibility(visibility);
        }

        // The outer listener runs last, once both rows and their sort rows reflect the click.
        if(mClickListener != null){
            mClickListener.onClick(v);
        }
    }

    /**
     * Marks a cell selected: grey background, the shape drawn as a divider before its first child,
     * and the icon at the left of an emptied label.
     */
    private void clickNavigation(View view,int id,int resoursId,int shapeId){
        LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
        linearLayout.setBackgroundColor(mContext.getResources().getColor(com.talmeria.ksl.R.color.color_f5f5f5));
        linearLayout.setDividerDrawable( mContext.getResources().getDrawable(shapeId));
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
        DrawableCenterTextView tv = (DrawableCenterTextView) linearLayout
                .getChildAt(0);
        Drawable drawable = mContext.getResources().getDrawable(resoursId);
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tv.setText(null);
    }

    /**
     * Undoes clickNavigation for one cell: white background, no divider, no icon, grey text, and
     * the label from buttonTexts at the position whose id matches.
     */
    private void resetNavigation(View view,int id) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
        linearLayout.setBackgroundColor(mContext.getResources().getColor(
                R.color.white));
        linearLayout.setDividerDrawable(null);
        DrawableCenterTextView drawableCenterTextView = (DrawableCenterTextView) linearLayout
                .getChildAt(0);
        drawableCenterTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                null, null, null);
        drawableCenterTextView.setTextColor(mContext.getResources().getColor(
                com.talmeria.ksl.R.color.color_969696));


        if (id == ids[0]) {
            drawableCenterTextView.setText(buttonTexts[0]);
        } else if (id == ids[1]) {
            drawableCenterTextView.setText(buttonTexts[1]);
        } else if (id == ids[2]) {
            drawableCenterTextView.setText(buttonTexts[2]);
        } else if (id == ids[3]) {
            drawableCenterTextView.setText(buttonTexts[3]);
        }
    }

    /**
     * Receives the whole sort row view when that row is clicked.
     */
    public interface SortCallBack {
        void onShowSort(View v);
    }

    public void setSortCallBack(SortCallBack callBack) {
        this.mCallBack = callBack;
    }
}
