/*
 * Builds two copies of one horizontal tab bar from shared label resources and ids, the fixed
 * header and the navigation bar, and keeps their selection in step. isLineEqualText picks the form
 * once: RadioGroups of RadioButtons, selected by checking, or LinearLayout rows of cells around
 * TextViews, selected with setSelected and text alpha. Tab clicks and check() all run through
 * onClick, which updates both copies and then forwards the view to the outside listener. If
 * sorting is enabled before the getters run, each getter stacks a tappable sort row under its
 * copy, reported to SortCallBack and, in radio form, shown only for listed tabs.
 */
package com.ixsatro.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talmeria.ksl.R;

public class SyncNavigationBlackBar implements View.OnClickListener {
    /**
     * Passed to the builders only to choose which id, fixed_bar or navigation_bar, the container
     * gets.
     */
    private static final int TYPE_FIXED_HEADER = 0;
    private static final int TYPE_NAVIGATION_BAR = 1;
    private Context mContext;
    private RadioGroup mFixedHeader;
    private RadioGroup mNavigationBar;
    private LinearLayout mFixedLayoutHeader;
    private LinearLayout mNavigationLayoutBar;
    /**
     * Set once in the constructor; it decides which pair of bar fields is built and which branch
     * the selection calls and onClick take, while the other pair stays null.
     */
    private boolean isLineEqualText;
    /**
     * Ids given to each cell's TextView in linear form, matched to mIds by index; when null the
     * texts get no id and never leave the dimmed 0.60 alpha.
     */
    private int[] mTextIds;
    private View.OnClickListener mClickListener;
    /**
     * Tab ids in display order; an index here also indexes the label and text id arrays, and is
     * what setDefaultCheck takes.
     */
    private int[] mIds;
    /**
     * Tab ids whose selection shows the sort row in radio form; any other tab hides it.
     */
    private int[] mSortItemIds;
    private PopupWindow mPopupWindow;
    private SortCallBack mCallBack;
    /**
     * Read by the getters, so it must be set before them for the sort rows to be built.
     */
    private boolean mSortItemEnable;
    /**
     * Set only by the getters when sorting is enabled; setSortText and getSortText look the label
     * up in these rows, so they need those getters to have run first.
     */
    private View mFixedHeaderSortLayout;
    private View mNavigationBarSortlayout;


    /**
     * Labels are string resource ids; a length mismatch with ids throws before any view is made.
     * This form leaves mTextIds null.
     */
    public SyncNavigationBlackBar(Context context, int[] buttonNames, int[] ids, boolean isLineEqualText) {
        mContext = context;
        mIds = ids;
        this.isLineEqualText = isLineEqualText;
        if (buttonNames.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        if (isLineEqualText) {
            mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER, buttonNames, ids);
            mNavigationLayoutBar = createLinearNavigationBar(TYPE_NAVIGATION_BAR, buttonNames, ids);
        } else {
            mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonNames, ids);
            mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonNames, ids);
        }
    }

    public SyncNavigationBlackBar(Context context, int[] buttonNames, int[] ids, boolean isLineEqualText, int[] textIds) {
        mContext = context;
        mIds = ids;
        this.isLineEqualText = isLineEqualText;
        // Assigned before the bars are built because createLinearButton reads it to give each text
        // view its id.
        mTextIds = textIds;
        if (buttonNames.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        if (isLineEqualText) {
            mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER, buttonNames, ids);
            mNavigationLayoutBar = createLinearNavigationBar(TYPE_NAVIGATION_BAR, buttonNames, ids);
        } else {
            mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonNames, ids);
            mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonNames, ids);
        }
    }

    public SyncNavigationBlackBar(Context context, int[] buttonNames, int[] ids, int selectedPos, boolean isLineEqualText, int[] textIds) {
        mContext = context;
        mIds = ids;
        mTextIds = textIds;
        this.isLineEqualText = isLineEqualText;
        if (buttonNames.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        if (isLineEqualText) {
            mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER, buttonNames, ids);
            mNavigationLayoutBar = createLinearNavigationBar(TYPE_NAVIGATION_BAR, buttonNames, ids);
        } else {
            mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonNames, ids);
            mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonNames, ids);
        }
        // Runs after both copies exist, since it touches both; e.g. ids {a, b, c} and selectedPos
        // 1 select b in each.
        setDefaultCheck(selectedPos);
    }

    public void setSortItemEnable(boolean sortItemEnable) {
        mSortItemEnable = sortItemEnable;
    }

    public void setSortItemIds(int[] ids) {
        mSortItemIds = ids;
    }

    /**
     * Radio form only. With sorting enabled every call builds a new wrapper and sort row and
     * replaces mFixedHeaderSortLayout, so later sort calls reach the row from the latest call;
     * otherwise the bare RadioGroup is returned.
     */
    public LinearLayout getFixedHeader() {
        LinearLayout ll = null;
        if (mSortItemEnable) {
            ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.addView(mFixedHeader);
            mFixedHeaderSortLayout = getSortItemView();
            ll.addView(mFixedHeaderSortLayout);
        } else {
            return mFixedHeader;
        }
        return ll;
    }

    /**
     * Linear-form counterpart of getFixedHeader, with the same wrapping and sort row bookkeeping.
     */
    public LinearLayout getFixedLinearHeader() {
        LinearLayout ll = null;
        if (mSortItemEnable) {
            ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.addView(mFixedLayoutHeader);
            mFixedHeaderSortLayout = getSortItemView();
            ll.addView(mFixedHeaderSortLayout);
        } else {
            return mFixedLayoutHeader;
        }
        return ll;
    }


    /**
     * Builds the sort row: a label carrying sort_view_type_item, so setSortText can find it,
     * followed by an arrow. A tap anywhere on the row passes the row to the callback, which is
     * read at tap time, so setSortCallBack may come later. Padding values are raw pixels.
     */
    private View getSortItemView() {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setBackgroundColor(mContext.getResources().getColor(R.color.sync_navigation_bar));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setPadding(20, 20, 0, 20);
        tv.setText("默认");
        tv.setTextSize(14);
        // text color from the color resource with this id
        tv.setTextColor(mContext.getResources().getColor(2131558526));
        tv.setGravity(Gravity.LEFT);
        tv.setId(R.id.sort_view_type_item);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallBack != null){
                    mCallBack.onShowSort(v);
                }
            }
        });

        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.pull_arrow_icon);
        imageView.setPadding(15, 0, 0, 0);

        ll.addView(tv);
        ll.addView(imageView);

        return ll;
    }

    /**
     * Writes the same text into both sort rows so the copies stay alike; getSortText then reads
     * only the navigation copy.
     */
    public void setSortText(String pos) {
        TextView tvA = (TextView) mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item);
        tvA.setText(pos);
        TextView tvB = (TextView) mFixedHeaderSortLayout.findViewById(R.id.sort_view_type_item);
        tvB.setText(pos);
    }

    public String getSortText(){
        TextView tvA = (TextView) mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item);
        return tvA.getText().toString();
    }


    /**
     * Navigation-bar counterpart of getFixedHeader, filling mNavigationBarSortlayout instead.
     */
    public LinearLayout getNavigationBar() {
        LinearLayout ll = null;
        if (mSortItemEnable) {
            ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.addView(mNavigationBar);
            mNavigationBarSortlayout = getSortItemView();
            ll.addView(mNavigationBarSortlayout);
        } else {
            return mNavigationBar;
        }
        return ll;
    }


    /**
     * Linear navigation-bar counterpart, with the same bookkeeping.
     */
    public LinearLayout getNavigationLayoutBar() {
        LinearLayout ll = null;
        if (mSortItemEnable) {
            ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.addView(mNavigationLayoutBar);
            mNavigationBarSortlayout = getSortItemView();
            ll.addView(mNavigationBarSortlayout);
        } else {
            return mNavigationLayoutBar;
        }
        return ll;
    }


    public void setOnClickListener(View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }

    private RadioGroup createNavigationBar(int type, int[] buttonTexts, int[] ids) {
        RadioGroup radioGroup = new RadioGroup(mContext);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        // getDimension returns pixels as a float; the cast truncates any fraction.
        int height = (int) mContext.getResources().getDimension(R.dimen.height_45);
        // Width 0 with weight 1 gives each button an equal share of the row, e.g. four tabs get a
        // quarter each; one params object serves all buttons.
        ViewGroup.LayoutParams params = new RadioGroup.LayoutParams(0, height, 1.0f);
        if (type == TYPE_FIXED_HEADER) {
            radioGroup.setId(R.id.fixed_bar);
        } else {
            radioGroup.setId(R.id.navigation_bar);
        }
        for (int i = 0; i < ids.length; i++) {
            RadioButton btn = createRadioButton();
            btn.setId(ids[i]);
            btn.setText(buttonTexts[i]);
            // Every button reports to this object, so a click in either copy reaches onClick.
            btn.setOnClickListener(this);
            radioGroup.addView(btn, i, params);
        }
        return radioGroup;
    }

    private LinearLayout createLinearNavigationBar(int type, int[] buttonTexts, int[] ids) {
        LinearLayout radioLayout = new LinearLayout(mContext);
        radioLayout.setOrientation(LinearLayout.HORIZONTAL);

        radioLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white_text_color));
        int height = (int) mContext.getResources().getDimension(R.dimen.height_40);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1.0f);
        if (type == TYPE_FIXED_HEADER) {
            radioLayout.setId(R.id.fixed_bar);
        } else {
            radioLayout.setId(R.id.navigation_bar);
        }
        for (int i = 0; i < ids.length; i++) {
            // The id and listener go on the outer cell, which is the clickable view; its inner
            // TextView carries the text id.
            LinearLayout btn = createLinearButton(buttonTexts[i], i);
            btn.setId(ids[i]);
            btn.setOnClickListener(this);
            radioLayout.addView(btn, i, params);
        }
        return radioLayout;
    }


    /**
     * Marks only the given index in both copies and clears no others, so it suits the starting
     * state; onClick is what clears the rest. The index must lie within mIds.
     */
    public void setDefaultCheck(int mSelectPos) {
        if (isLineEqualText) {
            mFixedLayoutHeader.findViewById(mIds[mSelectPos]).setSelected(true);
            mNavigationLayoutBar.findViewById(mIds[mSelectPos]).setSelected(true);
        } else {
            mFixedHeader.check(mIds[mSelectPos]);
            mNavigationBar.check(mIds[mSelectPos]);
        }

        // Text ids exist only in linear form, where these lookups find the cell texts to brighten.
        if (mTextIds != null) {
            mFixedLayoutHeader.findViewById(mTextIds[mSelectPos]).setAlpha(1.0f);
            mNavigationLayoutBar.findViewById(mTextIds[mSelectPos]).setAlpha(1.0f);
        }
    }

    /**
     * Looks the id up in the fixed copy and replays it through onClick, so both copies, the sort
     * row and the outside listener react as to a tap; the id must be one of the tab ids.
     */
    public void check(int id) {
        View view;
        if (isLineEqualText) {
            view = mFixedLayoutHeader.findViewById(id);
        } else {
            view = mFixedHeader.findViewById(id);
        }
        onClick(view);
    }

    private RadioButton createRadioButton() {
        RadioButton radioButton = new RadioButton(mContext);
        // A transparent button drawable hides the radio circle, leaving only the text, whose color
        // state list tells checked from unchecked.
        radioButton.setButtonDrawable(android.R.color.transparent);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTextColor(mContext.getResources().getColorStateList(R.color.navi_bar_color));
        radioButton.setTextSize(14);
        return radioButton;
    }

    private LinearLayout createLinearButton(int stringId, int position) {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        TextView view = new TextView(mContext);
        if (mTextIds != null) {
            view.setId(mTextIds[position]);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.navigation_layout_black_btn);
        view.setTextColor(mContext.getResources().getColorStateList(R.color.navi_bar_color));
        view.setTextSize(14);
        view.setText(stringId);
        // Starts dimmed; onClick raises the selected tab's text to 1.0 and lowers the rest back to
        // 0.60.
        view.setAlpha(0.60f);
        ll.addView(view);
        return ll;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (isLineEqualText) {
            // Walks every tab, selecting the match and clearing the rest in both copies; e.g. ids
            // {a, b, c} and a click on b select b and deselect a and c. An id that matches none
            // clears all.
            for (int i = 0; i < mIds.length; i++) {
                if (id == mIds[i]) {
                    mFixedLayoutHeader.findViewById(id).setSelected(true);
                    mNavigationLayoutBar.findViewById(id).setSelected(true);
                    if (mTextIds != null) {

                        mFixedLayoutHeader.findViewById(mTextIds[i]).setAlpha(1.0f);
                        mNavigationLayoutBar.findViewById(mTextIds[i]).setAlpha(1.0f);
                    }
                } else {
                    mFixedLayoutHeader.findViewById(mIds[i]).setSelected(false);
                    mNavigationLayoutBar.findViewById(mIds[i]).setSelected(false);
                    if (mTextIds != null) {
                        mFixedLayoutHeader.findViewById(mTextIds[i]).setAlpha(0.60f);
                        mNavigationLayoutBar.findViewById(mTextIds[i]).setAlpha(0.60f);
                    }
                }
            }
        } else {
            // RadioGroup.check keeps one checked button per group, so checking the id in both
            // groups moves the selection in each.
            mFixedHeader.check(id);
            mNavigationBar.check(id);

            // Needs sorting on, a sort id list and both sort rows built by the getters; otherwise
            // visibility is left as it is. With sort ids {b}, clicking b shows both rows and
            // clicking a hides them.
            if(mSortItemEnable && mSortItemIds != null && mFixedHeaderSortLayout != null && mNavigationBarSortlayout != null){
                boolean isNeedShowSortItem = false;
                for(int i = 0;i < mSortItemIds.length;i++){
                    if(id == mSortItemIds[i]){
                        isNeedShowSortItem = true;
                        break;
                    }
                }

                mFixedHeaderSortLayout.setVisibility(isNeedShowSortItem ? View.VISIBLE : View.GONE);
                mNavigationBarSortlayout.setVisibility(isNeedShowSortItem ? View.VISIBLE : View.GONE);
            }

        }
        // Called after both copies are updated, with the view actually clicked, which may belong
        // to either copy or come from check().
        if (mClickListener != null) {
            mClickListener.onClick(view);
        }
    }


    public void setSortCallBack(SortCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Receives the sort row view when that row is tapped.
     */
    public interface SortCallBack{
        void onShowSort(View view);
    }


}
