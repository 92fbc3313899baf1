/*
 * Lists downloadable tools from a list of maps keyed "name", "desc", "icon" and "url". It binds
 * each map into a recycled row view and wires the row's download button to open the "url" value
 * with an ACTION_VIEW intent. The caller replaces the whole list through setData, which refreshes
 * the list view.
 */
package com.ixsatro.tools.rec.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.utils.ImageUtils;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * ROOT 工具列表：每项有 name、desc、icon 和下载地址 url，点击下载用浏览器打开
 */
public class RootToolsAdapter extends BaseAdapter {
    private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

    /**
     * Takes the caller's list as is, without a copy, so later changes to that list show up on the
     * next refresh; elements must be Map<String, Object> or getItem fails with a cast error.
     */
    public void setData(ArrayList data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are inflated only when there is none to reuse; every field and the click
        // listener are set again on each bind, so a recycled row never keeps a previous tool's
        // data.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_root_tool, parent, false);
        }
        // tool.get returns Object, so String.valueOf turns a missing key into the text "null"
        // rather than throwing.
        final Map<String, Object> tool = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_tool_name)).setText(String.valueOf(tool.get("name")));
        ((TextView) convertView.findViewById(R.id.tv_tool_desc)).setText(String.valueOf(tool.get("desc")));
        ImageUtils.getImageLoader().displayImage((String) tool.get("icon"), (ImageView) convertView.findViewById(R.id.iv_tool_icon));
        convertView.findViewById(R.id.btn_tool_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(tool.get("url"))));
                // NEW_TASK lets the start succeed even when the view's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
