/*
 * Tag grid adapter that handles row recycling. Subclasses change only the layout, through
 * getLayout, and the per-row binding, through bindTag. getView inflates getLayout only for a new
 * row but calls bindTag on every row, so the two hooks must agree on view ids.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmeria.ksl.R;

import java.util.List;

import CSProtocol.CSProto;

/**
 * 标签格子。
 */
public class CommunityTagAdapter extends WBBaseAdapter<CSProto.TagItem> {
    private final LayoutInflater mInflater;

    public CommunityTagAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public void addDataList(List<CSProto.TagItem> tags) {
        // The one-argument form always passes true to the two-argument base method.
        addDataList(tags, true);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The default binding only sets the name on R.id.tag.
     */
    protected void bindTag(View convertView, CSProto.TagItem tag) {
        ((TextView) convertView.findViewById(R.id.tag)).setText(tag.getName());
    }

    protected int getLayout() {
        return R.layout.community_tag_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(getLayout(), parent, false);
        bindTag(convertView, getItem(position));
        return convertView;
    }
}
