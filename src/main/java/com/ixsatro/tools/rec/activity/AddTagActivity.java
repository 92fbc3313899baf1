/*
 * Keeps two lists: mTags holds every tag shown in the grid, and mSelected holds the chosen ones.
 * Tags passed in as "datas" are seeded into both lists. Recommended tags fetched from the server
 * are then appended to mTags unless a tag with the same tid is already there. Tapping a cell
 * toggles that tag in mSelected, and the adapter marks a cell selected when its tid is found in
 * mSelected.
 */
package com.ixsatro.tools.rec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.AddTagResult;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.ArrayList;

/**
 * 给视频选标签：已选标签加推荐标签，点选切换，确定后以 "datas" 返回已选列表
 */
public class AddTagActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Grows only, so a tag that is deselected stays visible in the grid and can be picked again.
     */
    private final ArrayList<Tag> mTags = new ArrayList<Tag>();
    /**
     * The list from the intent is used directly; toggles change it in place, and it is the list
     * returned on confirm.
     */
    private ArrayList<Tag> mSelected;
    private TagAdapter mAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        setBarTitle(getString(R.string.add_tag_title));
        setLeftTitleOnClick();
        mSelected = (ArrayList<Tag>) getIntent().getSerializableExtra("datas");
        if (mSelected == null) mSelected = new ArrayList<Tag>();
        // The incoming selection goes in first, so previously chosen tags head the grid even if
        // the server does not recommend them.
        mTags.addAll(mSelected);
        TextView sure = (TextView) findViewById(R.id.tv_header_right);
        sure.setVisibility(View.VISIBLE);
        sure.setText(R.string.add_tag_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("datas", mSelected));
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.gv_tags);
        mAdapter = new TagAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        mRequest.getRecommentTag(new ResultCallback<AddTagResult>() {
            @Override
            public void onCallback(AddTagResult result) {
                if (result.isSuccess() && result.getResult_data() != null) {
                    for (Tag tag : result.getResult_data()) {
                        // A recommended tag whose tid is already shown is skipped, so each tid
                        // appears once.
                        if (indexOf(mTags, tag) < 0) mTags.add(tag);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On failure only a toast is shown, and the grid keeps just the passed-in
                    // tags.
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Matches by tid alone, not by object or name, using a linear scan; returns -1 when the tid is
     * absent.
     */
    private static int indexOf(ArrayList<Tag> list, Tag tag) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTid() == tag.getTid()) return i;
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tag tag = mTags.get(position);
        int index = indexOf(mSelected, tag);
        // Tapping a selected tag removes it by tid; tapping any other tag appends it, so selection
        // order follows tap order.
        if (index >= 0) {
            mSelected.remove(index);
        } else {
            mSelected.add(tag);
        }
        mAdapter.notifyDataSetChanged();
    }

    private class TagAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTags.size();
        }

        @Override
        public Tag getItem(int position) {
            return mTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The tag's tid serves as the row id.
            return getItem(position).getTid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                // The padding is raw pixels, not dp, so it looks thinner on dense screens.
                tv.setPadding(0, 12, 0, 12);
                tv.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
            }
            Tag tag = getItem(position);
            tv.setText(tag.getName());
            // The selected state drives the selector background; it is set on every bind, since
            // recycled cells keep their old state.
            tv.setSelected(indexOf(mSelected, tag) >= 0);
            return tv;
        }
    }
}
