/*
 * Builds a horizontal tab bar in code and marks the clicked tab as selected while returning the
 * other tabs to their default look. The constructor takes parallel arrays indexed by tab: ids,
 * texts, icon drawables and shape drawables, so entry i of each array describes the same tab.
 * Every tab's click goes to onClick. It selects the clicked tab through clickNavigation, resets
 * each other tab through resetNavigation, and then forwards the click to the listener given to
 * setOnClickListener. The default tab is selected inside the constructor, before an outside
 * listener can be set, so that first selection is not forwarded.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.utils.AndroidUtils;
import com.talmeria.ksl.R;

public class NavigationLayout implements View.OnClickListener {

    private Context mContext;

    private LinearLayout mNavigationBar;
    /**
     * Icon resource ids, one per tab, shown in place of the label while that tab is selected.
     */
    private int[] drawables;
    /**
     * Drawable resource ids used as the selected tab's divider marker, one per tab.
     */
    private int[] shapes;
    private int[] ids;

    /**
     * Text resource ids are kept so resetNavigation can restore a tab's label after its icon
     * replaced it.
     */
    private int[] buttonTexts;

    /**
     * Outside listener, notified after each tab click once every tab's look has been updated.
     */
    private View.OnClickListener mClickListener;

    /**
     * Receives clicks from the sort row built by getSortItemView and may be null.
     */
    private SortCallBack mCallBack;

    private boolean mSortItemEnable;

    /**
     * @param drawables   依次传入，选中时显示的图标资源id
     * @param shapes      点击后，下划线，用shape定义即可
     * @param buttonTexts 每个按钮的不同文本
     * @param ids         每个按钮的唯一id号
     */
    public NavigationLayout(Context context, int[] drawables, int[] shapes, int[] buttonTexts, int[] ids, int defaultCheckId) {
        //初始化资源文件
        mContext = context;
        this.drawables = drawables;
        this.shapes = shapes;
        this.ids = ids;
        this.buttonTexts = buttonTexts;

        // The bar must exist before setDefaultCheck, because that method looks up the tab view
        // inside mNavigationBar.
        mNavigationBar = createNavigationBar(this.drawables, this.shapes, this.buttonTexts, this.ids);
        // The 35dp minimum height is converted to pixels for the device's density.
        mNavigationBar.setMinimumHeight(AndroidUtils.dip2px(mContext, 35));
        setDefaultCheck(defaultCheckId);

    }

    private LinearLayout createNavigationBar(int[] drawables, int[] shapes, int[] buttonTexts, int[] ids) {

        //布局最外层
        LinearLayout root_ll = new LinearLayout(mContext);
        root_ll.setOrientation(LinearLayout.HORIZONTAL);
        // All tabs share one params object. Width 0 with weight 1 splits the row evenly, so with
        // four tabs each tab takes a quarter of the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        //一级导航处理
        for (int i = 0; i < ids.length; i++) {

            //最底层文本处理
            LinearLayout chlid_ll = createLinearLayout(buttonTexts[i]);
            // The tab's view id is the caller's id, which is how onClick, clickNavigation and
            // resetNavigation map a view back to its array index.
            chlid_ll.setId(ids[i]);
            chlid_ll.setOnClickListener(this);
            chlid_ll.setGravity(Gravity.CENTER);
            root_ll.addView(chlid_ll, i, params);

        }
        return root_ll;
    }

    //线性布局处理
    private LinearLayout createLinearLayout(int buttonTexts) {

        LinearLayout linearLayout = new LinearLayout(mContext);

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The label is the tab's only child. clickNavigation and resetNavigation fetch it with
        // getChildAt(0) and cast it back to DrawableCenterTextView.
        DrawableCenterTextView textView = new DrawableCenterTextView(mContext);
        textView.setText(buttonTexts);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_969696));
        linearLayout.addView(textView, lp);

        return linearLayout;
    }

    //设置默认选中
    public void setDefaultCheck(int id) {

        // The id must be one of the tab ids. performClick runs onClick, so the default tab gets
        // the same selected look as a tapped one.
        mNavigationBar.findViewById(id).performClick();
    }

    public void setSortItemEnable(boolean enabled) {
        mSortItemEnable = enabled;
    }

    public void setSortCallBack(SortCallBack callBack) {
        mCallBack = callBack;
    }

    public LinearLayout getNavigationBar() {
        return mNavigationBar;
    }


    public void setOnClickListener(View.OnClickListener listener) {

        mClickListener = listener;

    }


    /**
     * Builds a white row with a label and an arrow icon. A click on the row goes to
     * SortCallBack.onShowSort when a callback has been set.
     */
    private View getSortItemView() {

        final LinearLayout ll = new LinearLayout(mContext);

        ll.setBackgroundColor(mContext.getResources().getColor(com.ds.luyoutools.R.color.white));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setPadding(20, 20, 0, 20);
        tv.setText("默认");
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#ff5215"));
        tv.setGravity(Gravity.LEFT);
        tv.setId(R.id.sort_view_type_item);

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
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

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        // Finds the clicked tab's index by comparing against ids[0] to ids[3] in turn, then
        // selects the tab with that index's icon and shape.
        if (viewId == ids[0]) {
            clickNavigation(viewId, drawables[0], shapes[0]);
        } else if (viewId == ids[1]) {
            clickNavigation(viewId, drawables[1], shapes[1]);
        } else if (viewId == ids[2]) {
            clickNavigation(viewId, drawables[2], shapes[2]);
        } else if (viewId == ids[3]) {
            clickNavigation(viewId, drawables[3], shapes[3]);
        }

        //恢复没选中的控件
        for (int i = 0; i < mNavigationBar.getChildCount(); i++) {

            LinearLayout chlidLayout = (LinearLayout) mNavigationBar.getChildAt(i);

            if (chlidLayout.getId() == viewId) {
                continue;
            } else {
                resetNavigation(chlidLayout.getId());
            }
        }

        // The outside listener runs last, after the look of every tab has been updated.
        if (mClickListener != null) {
            mClickListener.onClick(v);

        }

    }

    private void clickNavigation(int id, int resoursId, int shapeId) {

        final LinearLayout ll = (LinearLayout) mNavigationBar.findViewById(id);
//        选中状态的UI
        ll.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
        // In this vertical layout a divider shown at the beginning is drawn before the label, so
        // the shape appears at the top edge of the selected tab.
        ll.setDividerDrawable(mContext.getResources().getDrawable(shapeId));
        ll.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);

        //图标替换文字
        final DrawableCenterTextView tv = (DrawableCenterTextView) ll.getChildAt(0);
        Drawable drawable = mContext.getResources().getDrawable(resoursId);
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Clearing the text leaves only the left compound drawable, so the icon takes the label's
        // place.
        tv.setText(null);

    }

    private void resetNavigation(int id) {

        final LinearLayout ll = (LinearLayout) mNavigationBar.findViewById(id);
//        默认得UI
        ll.setBackgroundColor(mContext.getResources().getColor(com.ds.luyoutools.R.color.white));
        // With no divider drawable, the beginning divider enabled by clickNavigation draws
        // nothing.
        ll.setDividerDrawable(null);
        //重新获取子控件
        DrawableCenterTextView drawableCenterTextView = (DrawableCenterTextView) ll.getChildAt(0);
        drawableCenterTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        drawableCenterTextView.setTextColor(mContext.getResources().getColor(R.color.color_969696));
        // Matches the id to its index to restore that tab's own label text.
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
     * 排序回调
     */
    public interface SortCallBack {
        /**
         * Called with the sort row view that was clicked.
         */
        void onShowSort(View v);
    }


}
