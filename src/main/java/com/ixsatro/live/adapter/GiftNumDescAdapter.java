/*
 * Fills a list of gift quantity options, one row per GiftNumberDesc. Each getView call inflates a
 * new row and styles it by the entry's id. Positive ids show a count with a unit suffix and a
 * right-aligned grey description. Other ids hide the count and show the text centred in red. The
 * landscape flag picks white or black count text.
 */
package com.ixsatro.live.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.GiftNumberDesc;
import com.talmeria.ksl.R;

import java.util.List;

public class GiftNumDescAdapter extends BaseAdapter {

    private List<GiftNumberDesc> mList;
    private boolean isLandScreen;
    /**
     * The list is kept by reference, and getCount treats a null list as empty.
     */
    public GiftNumDescAdapter(List<GiftNumberDesc> list, boolean isLandScreen){
        mList=list;
        this.isLandScreen=isLandScreen;
    }
    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public GiftNumberDesc getItem(int potion) {
        return mList.get(potion);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored, so every call inflates and returns a brand-new
        // row.
        LayoutInflater inflater=LayoutInflater.from(viewGroup.getContext());
        View convertView=inflater.inflate(R.layout.item_gift_number_desc,null);
        TextView countTv= (TextView) convertView.findViewById(R.id.tv_count);
        TextView descTv= (TextView) convertView.findViewById(R.id.tv_desc);
        GiftNumberDesc giftNumberDesc=getItem(i);
        // Only entries with a positive id get the count column. An id of zero or below turns the
        // row into a centred red notice.
        if (giftNumberDesc.getId() > 0) {
            countTv.setVisibility(View.VISIBLE);
            countTv.setText(giftNumberDesc.getNumber() + "个");
            if(isLandScreen) {
                countTv.setTextColor(Color.WHITE);
            }else{
                countTv.setTextColor(Color.BLACK);
            }
            descTv.setText(giftNumberDesc.getText());
            descTv.setGravity(Gravity.RIGHT|Gravity.CENTER);
            descTv.setTextColor(Color.parseColor("#969696"));
        } else {
            countTv.setVisibility(View.GONE);
            descTv.setText(giftNumberDesc.getText());
            descTv.setGravity(Gravity.CENTER);
            descTv.setTextColor(Color.RED);
        }
        return convertView;
    }
}
