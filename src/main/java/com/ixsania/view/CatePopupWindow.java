/*
 * Shows a full-screen popup that lists CateInfo entries in a grid and reports the tapped entry to
 * a listener set by the caller. The constructor stores the list and then builds the view. The same
 * list backs the grid adapter and is what changeCheck marks, so each cell's highlight follows its
 * entry's check flag. A grid tap marks that entry as the only checked one, passes it and its
 * position to OnColumnsClickListener, and then dismisses the popup. Tapping the close image or the
 * outer frame only dismisses it.
 */
package com.ixsania.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsatro.common.model.CateInfo;
import com.talmeria.ksl.R;

import java.util.List;

/**
 * 课程分类之类级课程分级选项PopupWindow
 */
public class CatePopupWindow extends PopupWindow {

    private FrameLayout flAllContent;
    private ImageView ivCbRight;
    private GridView lvContent;

    private ListAdapter listAdapter;
    private List<CateInfo> datas;
    private OnColumnsClickListener onColumnsClickListener;

    public CatePopupWindow(Context context, List<CateInfo> datas) {
        super(context);
        // The list must be stored before init runs, because init hands it to the adapter.
        this.datas = datas;
        init(context);
    }

    private void init(final Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.yzm_view_popup_course, null);
        setContentView(contentView);
        setFocusable(true);
        // Width and height fill the parent, so the layout's outer frame covers the screen and can
        // catch taps that miss the grid.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.popwin_null_anim_style);

        flAllContent = (FrameLayout) contentView.findViewById(R.id.flAllContent);
        ivCbRight = (ImageView) contentView.findViewById(R.id.ivCbRight);
        lvContent = (GridView) contentView.findViewById(R.id.lvContent);

        listAdapter = new ListAdapter(context, datas, R.layout.yzm_item_popup_course);
        lvContent.setAdapter(listAdapter);

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flags are updated before the callback runs, so the listener already sees the
                // tapped entry as the only checked one.
                changeCheck(position);
                // The entry passed on is the adapter's item at the tapped position, which is the
                // entry whose flag was just set.
                onColumnsClickListener.onColumnsClick((CateInfo) parent.getItemAtPosition(position), position);
                dismiss();
            }
        });

        ivCbRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        flAllContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private class ListAdapter extends CommonAdapter<CateInfo> {

        public ListAdapter(Context mContext, List<CateInfo> mData, int mLayoutId) {
            super(mContext, mData, mLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, CateInfo item) {
            TextView tvName = (TextView) helper.getView(R.id.tvItemCourse);

            tvName.setText(item.getCat_name());
            if (item.isCheck()) {
                tvName.setBackgroundResource(R.drawable.yzm_coursecircle_selected_shape);
                tvName.setTextColor(mContext.getResources().getColor(R.color.yzm_ff5215));
            } else {
                tvName.setBackgroundResource(R.drawable.yzm_coursecircle_default_shape);
                tvName.setTextColor(mContext.getResources().getColor(R.color.yzm_333333));
            }
        }
    }

    /**
     * Makes the entry at index value the only checked one by clearing every flag and setting only
     * the matching index. For example, value 2 on four entries leaves just the third checked, and
     * a value outside 0 to size-1 leaves none checked.
     */
    private void changeCheck(int value) {
        for (int i = 0; i < datas.size(); i++) {
            CateInfo info = datas.get(i);
            info.setCheck(false);
            if (value == i) {
                info.setCheck(true);
            }
        }
    }

    /**
     * Receives the tapped entry and its grid position.
     */
    public interface OnColumnsClickListener {
        void onColumnsClick(CateInfo info, int value);
    }

    public void setOnColumnsClickListener(OnColumnsClickListener onColumnsClickListener) {
        this.onColumnsClickListener = onColumnsClickListener;
    }
}
