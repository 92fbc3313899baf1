/*
 * Shows a fixed grid of grade labels. Tapping a cell returns its label as the string extra "grade"
 * with RESULT_OK and closes the screen. The header's left button closes it without setting a
 * result.
 */
package com.ixsania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.talmeria.ksl.R;
import com.ixsania.view.CommonAdapter;
import com.ixsania.view.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectGradeActivity extends Activity {
    private GridView lvOneLevel;
    private List<String> datas;
    private GVAdapter oneAdapter;
    private Context mContext;

    /**
     * Array order is grid order. init copies these labels into datas, which backs the adapter.
     */
    private String[] gds = {"幼儿", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三", "其他"};
    public String grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yzm_grade_activity);
        mContext = this;
        init();
    }

    private void init() {
        TextView tv_header_left = (TextView) findViewById(R.id.tv_header_left);
        tv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult call precedes this finish, so the caller gets the platform default
                // of RESULT_CANCELED.
                finish();
            }
        });
        datas = new ArrayList<>();
        Collections.addAll(datas, gds);
        lvOneLevel = (GridView) findViewById(R.id.lvContent);
        oneAdapter = new GVAdapter(mContext, datas, R.layout.yzm_item_grade);
        lvOneLevel.setAdapter(oneAdapter);
        lvOneLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter returning the label string for each position. The
                // local variable shadows the public grade field, which is not written here.
                String grade = (String) parent.getItemAtPosition(position);
                Intent data = new Intent();
                data.putExtra("grade", grade);
                setResult(RESULT_OK, data);
                SelectGradeActivity.this.finish();
            }
        });
    }

    private class GVAdapter extends CommonAdapter<String> {

        public GVAdapter(Context context, List<String> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, String data) {
            // Each cell shows only the label text.
            TextView tvName = (TextView) holder.getView(R.id.tvName);
            tvName.setText(data);
        }
    }
}
