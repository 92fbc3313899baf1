/*
 * Shows hot search keywords, one text row each, from the list handed to changeData.
 */
package com.ixsatro.dashen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.HotSreachKey;
import com.talmeria.ksl.R;

import java.util.List;

public class SearchHotKeyAdapter extends BaseAdapter {
    private List<HotSreachKey> list;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public HotSreachKey getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list reference and refreshes. A null list gives zero rows.
     */
    public void changeData(List<HotSreachKey> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so the holder is only used
        // locally and never stored as a tag.
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_tips_item,
                null);
        viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tips_text);
        viewHolder.mTextView.setText(getItem(position).getKeyword());
        return convertView;
    }

    public static class ViewHolder {
        private TextView mTextView;
    }
}
