/*
 * Builds two matching tab bars, one for a fixed header and one for a navigation bar, and keeps
 * their selection in step whenever a tab is clicked. In radio mode each bar is a RadioGroup of
 * RadioButtons and selection uses check. In linear mode, chosen by isLineEqualText, each tab is a
 * layout holding a TextView and selection uses setSelected. Getters can wrap a bar with a sort
 * row, whose label can be read or set and whose click goes to a SortCallBack. In radio mode a
 * click also shows the sort rows only for ids from setSortItemIds, and every click ends by going
 * to the listener from setOnClickListener.
 */
package com.ixsatro.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ds.luyoutools.R;

/**
 * 导航栏与默认排序统一平级
 */

public class SyncNavigationBar implements View.OnClickListener {

    /**
     * Radio-mode bars, built only when isLineEqualText is false.
     */
    private RadioGroup mFixedHeader;
    private RadioGroup mNavigationBar;
    /**
     * Linear-mode bars, built only when isLineEqualText is true.
     */
    private LinearLayout mFixedLayoutHeader;
    private LinearLayout mNavigationLayoutBar;
    /**
     * Fixed at construction; it decides which pair of bars exists and how onClick, setDefaultCheck
     * and check select a tab.
     */
    private boolean isLineEqualText;
    private View mNavigationBarSortlayout;
    private View mFixedHeaderSortLayout;
    /**
     * Defaults to false, so the getters return bare bars unless setSortItemEnable(true) is called
     * before them.
     */
    private boolean mSortItemEnable;
    /**
     * Tab ids for which onClick shows the sort rows in radio mode; while null, the sort rows keep
     * their visibility.
     */
    private int[] mSortItemIds;
    /**
     * Optional ids for the TextViews inside linear-mode tabs, indexed by tab position.
     */
    private int[] mTextIds;

    public void setSortItemEnable(boolean sortItemEnable) {
        this.mSortItemEnable = sortItemEnable;
    }

    public interface SortCallBack {
        void onShowSort(View v);
    }

    private int[] mIds;
    /**
     * Choose the container id each bar receives, fixed_bar or navigation_bar.
     */
    private static final int TYPE_FIXED_HEADER = 0;
    private static final int TYPE_NAVIGATION_BAR = 1;
    private Context mContext;
    private View.OnClickListener mClickListener;
    private SortCallBack mCallBack;
    private PopupWindow mPopupWindow;

    /**
     * Builds only the pair of bars that matches isLineEqualText and leaves the other pair null, so
     * callers must use the getters for that mode.
     */
    public SyncNavigationBar(Context context, int[] buttonTexts, int[] ids,boolean isLineEqualText) {
        mContext = context;
        mIds = ids;
        this.isLineEqualText = isLineEqualText;
        if (buttonTexts.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        if (this.isLineEqualText) {
            mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
            mNavigationLayoutBar = createLinearNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
        }else{
            mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
            mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
        }
    }

    /**
     * Same as the first constructor, but it stores textIds before the bars are built, because
     * createLinearButton reads them while building; textIds needs at least ids.length entries.
     */
    public SyncNavigationBar(Context context, int[] buttonTexts, int[] ids,boolean isLineEqualText,int[] textIds) {
        mContext = context;
        mIds = ids;
        this.isLineEqualText = isLineEqualText;
        mTextIds = textIds;
        if (buttonTexts.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        if (this.isLineEqualText) {
            mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
            mNavigationLayoutBar = createLinearNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
        }else{
            mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
            mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
        }
    }

    /**
     * setDefaultCheck runs after the bars exist because it looks the tab up in them; it marks the
     * tab without going through onClick.
     */
    public SyncNavigationBar(Context context, int[] buttonTexts, int[] ids,int defaultCheckId,boolean isLineEqualText) {
        mContext = context;
        mIds = ids;
        this.isLineEqualText = isLineEqualText;
        if (buttonTexts.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        if (this.isLineEqualText) {
            mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
            mNavigationLayoutBar = createLinearNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
        }else{
            mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
            mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
        }
        setDefaultCheck(defaultCheckId);
    }

    public void setSortItemIds(int[] sortItemIds) {
        mSortItemIds = sortItemIds;
    }

    /**
     * Radio-mode getter. With the sort item enabled it wraps the bar in a new vertical layout
     * above a fresh sort row and records that row; otherwise it returns the bar itself.
     */
    public LinearLayout getFixedHeader() {
        LinearLayout fixedLayout;
        if(mSortItemEnable){
            fixedLayout = new LinearLayout(mContext);
            fixedLayout.setOrientation(LinearLayout.VERTICAL);
            fixedLayout.addView(mFixedHeader);
            mFixedHeaderSortLayout = getSortItemView();
            fixedLayout.addView(mFixedHeaderSortLayout);
        }else{
            fixedLayout = mFixedHeader;
        }
        return fixedLayout;
    }

    /**
     * Linear-mode counterpart of getFixedHeader. Both write mFixedHeaderSortLayout, so use only
     * the getter for the active mode.
     */
    public LinearLayout getFixedLinearHeader() {
        LinearLayout fixedLayout;
        if(mSortItemEnable){
            fixedLayout = new LinearLayout(mContext);
            fixedLayout.setOrientation(LinearLayout.VERTICAL);
            fixedLayout.addView(mFixedLayoutHeader);
            mFixedHeaderSortLayout = getSortItemView();
            fixedLayout.addView(mFixedHeaderSortLayout);
        }else{
            fixedLayout = mFixedLayoutHeader;
        }
        return fixedLayout;
    }

    /**
     * Builds a white horizontal row holding the label and a pull arrow. The whole row takes clicks
     * and passes itself to the SortCallBack if one is set, and unlike the other class's sort row
     * it has no divider line.
     */
    private View getSortItemView() {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        TextView tv = new TextView(mContext);
        tv.setPadding(20, 20, 0, 20);
        tv.setText("默认");
        tv.setTextSize(14);
        tv.setTextColor(Color.parseColor("2131558526"));
        tv.setGravity(Gravity.LEFT);
        // setSortText and getSortText find the label by this id.
        tv.setId(com.talmeria.ksl.R.id.sort_view_type_item);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCallBack)
                    mCallBack.onShowSort(v);
            }
        });
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(com.talmeria.ksl.R.drawable.pull_arrow_icon);
        imageView.setPadding(15, 0, 0, 0);
        ll.addView(tv);
        ll.addView(imageView);
        return ll;
    }

    /**
     * Writes both sort rows, so both the fixed and the navigation getters must have run with the
     * sort item enabled.
     */
    public void setSortText(String text) {
        ((TextView) mNavigationBarSortlayout.findViewById(com.talmeria.ksl.R.id.sort_view_type_item)).setText(text);
        ((TextView) mFixedHeaderSortLayout.findViewById(com.talmeria.ksl.R.id.sort_view_type_item)).setText(text);
    }
    /**
     * Reads only the navigation copy; setSortText keeps the two copies equal.
     */
    public String getSortText() {
        return ((TextView) mNavigationBarSortlayout.findViewById(com.talmeria.ksl.R.id.sort_view_type_item)).getText().toString();
    }

    /**
     * Radio-mode navigation getter; getNavigationLayoutBar is its linear-mode counterpart, and
     * both record the new sort row in mNavigationBarSortlayout.
     */
    public LinearLayout getNavigationBar() {
        LinearLayout navigationLayout;
        if(mSortItemEnable){
            navigationLayout = new LinearLayout(mContext);
            navigationLayout.setOrientation(LinearLayout.VERTICAL);
            navigationLayout.addView(mNavigationBar);
            mNavigationBarSortlayout = getSortItemView();
            navigationLayout.addView(mNavigationBarSortlayout);
        }else{
            navigationLayout = mNavigationBar;
        }
        return navigationLayout;
    }

    public LinearLayout getNavigationLayoutBar() {
        LinearLayout navigationLayout;
        if(mSortItemEnable){
            navigationLayout = new LinearLayout(mContext);
            navigationLayout.setOrientation(LinearLayout.VERTICAL);
            navigationLayout.addView(mNavigationLayoutBar);
            mNavigationBarSortlayout = getSortItemView();
            navigationLayout.addView(mNavigationBarSortlayout);
        }else{
            navigationLayout = mNavigationLayoutBar;
        }
        return navigationLayout;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * All buttons share one RadioGroup.LayoutParams with width 0, weight 1 and the height_45
     * dimension, so they split the width equally. Both bars reuse the same ids, and
     * RadioGroup.check only affects buttons in its own group, so onClick checks the id in each
     * group.
     */
    private RadioGroup createNavigationBar(int type, int[] buttonTexts, int[] ids) {
        RadioGroup radioGroup = new RadioGroup(mContext);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) mContext.getResources().getDimension(com.talmeria.ksl.R.dimen.height_45);

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, height, 1);
        if (type == TYPE_FIXED_HEADER)
            radioGroup.setId(com.talmeria.ksl.R.id.fixed_bar);
        else
            radioGroup.setId(com.talmeria.ksl.R.id.navigation_bar);
        for (int i = 0; i < ids.length; i++) {
            RadioButton btn = createRadioButton();

            btn.setId(ids[i]);
            btn.setText(buttonTexts[i]);
            btn.setOnClickListener(this);
            radioGroup.addView(btn, i, params);
        }
        return radioGroup;
    }

    /**
     * Same layout as createNavigationBar but built from plain LinearLayouts with a white
     * background and no group behaviour, so onClick has to clear the other tabs itself.
     */
    private LinearLayout createLinearNavigationBar(int type, int[] buttonTexts, int[] ids) {
        LinearLayout radioLayout = new LinearLayout(mContext);
        radioLayout.setOrientation(LinearLayout.HORIZONTAL);
        radioLayout.setBackgroundColor(Color.WHITE);
        int height = (int) mContext.getResources().getDimension(com.talmeria.ksl.R.dimen.height_45);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
        if (type == TYPE_FIXED_HEADER)
            radioLayout.setId(com.talmeria.ksl.R.id.fixed_bar);
        else
            radioLayout.setId(com.talmeria.ksl.R.id.navigation_bar);
        for (int i = 0; i < ids.length; i++) {
            LinearLayout btn = createLinearButton(buttonTexts[i],i);

            btn.setId(ids[i]);
            btn.setOnClickListener(this);
            radioLayout.addView(btn, i, params);
        }
        return radioLayout;
    }

    /**
     * In radio mode, check in each group also unchecks that group's previous button. In linear
     * mode it only selects the given tab and clears nothing, which fits an initial state where no
     * tab is selected yet.
     */
    public void setDefaultCheck(int id) {
        if(isLineEqualText){
            mFixedLayoutHeader.findViewById(id).setSelected(true);
            mNavigationLayoutBar.findViewById(id).setSelected(true);
        }else{
            mFixedHeader.check(id);
            mNavigationBar.check(id);
        }
    }

    /**
     * Routes through onClick with the fixed bar's view, so both bars update, the sort rows may
     * change, and the listener receives the fixed header's view.
     */
    public void check(int id) {
        if(isLineEqualText){
            onClick(mFixedLayoutHeader.findViewById(id));
        }else{
            onClick(mFixedHeader.findViewById(id));
        }
    }

    /**
     * A transparent button drawable hides the radio circle, so only the background and the text
     * colour state list show the checked state.
     */
    private RadioButton createRadioButton() {
        RadioButton radioButton = new RadioButton(mContext);
        radioButton.setButtonDrawable(android.R.color.transparent);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setBackgroundResource(com.talmeria.ksl.R.drawable.navigation_bar_btn);
        radioButton.setTextColor(mContext.getResources().getColorStateList(
                com.talmeria.ksl.R.color.navi_bar_font));
        radioButton.setTextSize(14);
        return radioButton;
    }

    /**
     * ViewGroup passes setSelected down to its children, so selecting the outer layout in onClick
     * also reaches this TextView and lets its background and colour state list react.
     */
    private LinearLayout createLinearButton(int text,int position) {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);

        TextView view = new TextView(mContext);
        // Only the textIds constructor sets mTextIds; otherwise the TextView gets no id.
        if(mTextIds != null){
            view.setId(mTextIds[position]);
        }
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(llParams);
        view.setBackgroundResource(android.R.color.transparent);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(com.talmeria.ksl.R.drawable.navigation_layout_bar_btn);
        view.setTextColor(mContext.getResources().getColorStateList(com.talmeria.ksl.R.color.navi_layout_bar_font));
        view.setTextSize(14);
        view.setText(text);
        ll.addView(view);
        return ll;
    }

    /**
     * In linear mode, walks every id, selects the matching tab in both bars and deselects the
     * rest. Example: with ids {a, b, c}, a click on b leaves only b selected in each bar.
     */
    @Override
    public void onClick(View v) {

        int vId = v.getId();
        if(isLineEqualText){
            for (int mId : mIds) {
                if (vId == mId) {
                    mFixedLayoutHeader.findViewById(vId).setSelected(true);
                    mNavigationLayoutBar.findViewById(vId).setSelected(true);
                }else{
                    mFixedLayoutHeader.findViewById(mId).setSelected(false);
                    mNavigationLayoutBar.findViewById(mId).setSelected(false);
                }
            }
        }else{
            mFixedHeader.check(vId);
            mNavigationBar.check(vId);
            // Visibility changes only when the sort item is enabled, sort ids were given and both
            // getters have created their sort rows; otherwise the rows keep their current state.
            if (mSortItemEnable && mSortItemIds != null && mFixedHeaderSortLayout != null &&mNavigationBarSortlayout != null) {
                boolean isNeedShowSortItem = false;
                for (int mId : mSortItemIds) {
                    if (vId == mId) {
                        isNeedShowSortItem = true;
                        break;
                    }
                }
                // GONE takes the rows out of layout, so the bars shrink back to their own height.
                int visibility = isNeedShowSortItem ? View.VISIBLE : View.GONE;
                mFixedHeaderSortLayout.setVisibility(visibility);
                mNavigationBarSortlayout.setVisibility(visibility);
            }
        }

        // Runs in both modes, after the bars are updated.
        if (mClickListener != null) {
            mClickListener.onClick(v);
        }
    }

    public void setSortCallBack(SortCallBack callBack) {
        this.mCallBack = callBack;
    }
}
