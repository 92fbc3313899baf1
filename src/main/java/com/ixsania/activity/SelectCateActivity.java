/*
 * Shows a two-pane category picker backed by a category tree fetched through Request.getCateList.
 * The left list holds the top-level categories, and the right list holds the children of the
 * chosen one, each child row embedding a grid of its own children. Tapping a left row stores its
 * index in oneLevelPosition, which OneLevelAdapter reads to highlight it, and swaps the right
 * list's data. Tapping a grid cell returns that CateInfo under the extra "CateInfo" with RESULT_OK
 * and finishes. The grid highlight depends on threeLevelPosition and oldOneLevelPosition, both
 * written by that same tap.
 */
package com.ixsania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CateInfoResult;
import com.ixsatro.common.model.CateInfo;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;
import com.ixsania.view.CommonAdapter;
import com.ixsania.view.GridViewForScrollView;
import com.ixsania.view.ListAniImageView;
import com.ixsania.view.ViewHolder;

import java.util.List;

public class SelectCateActivity extends BaseActivity {
    private ListView lvOneLevel;
    private ListView lvTwoLevel;
    private List<CateInfo> datas;
    private OneLevelAdapter oneAdapter;
    private TwoLevelAdapter twoAdapter;
    /**
     * Index of the highlighted left row. OneLevelAdapter.convert compares each row against it
     * during binding, so it must be updated before notifyDataSetChanged. It starts at 0, matching
     * initData's preselection of datas.get(0).
     */
    private int oneLevelPosition = 0;
    /**
     * -1 matches no adapter position, so no grid cell is highlighted until one is tapped.
     */
    private int threeLevelPosition = -1;
    /**
     * Left-row index at the moment a grid cell was tapped. ThreeLevelAdapter highlights only while
     * the current left index still equals it.
     */
    private int oldOneLevelPosition = 0;
    private CateInfo nowOneObj;
    private Request mRequest;
    private Context mContext;
    private ListAniImageView flLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yzm_selectcate_activity);
        mContext = this;
        mRequest = Request.getInstance(mContext);
        ((TextView) findViewById(R.id.tv_header_mid_title)).setText("选择分类");
        TextView tv_header_left = (TextView) findViewById(R.id.tv_header_left);
        tv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        flLoading = (ListAniImageView) findViewById(R.id.flLoading);
        lvOneLevel = (ListView) findViewById(R.id.exam_popup_lvOneLevel);
        lvTwoLevel = (ListView) findViewById(R.id.exam_popup_lvTwoLevel);
        // On a new instance datas is still null here, so the list is fetched, and initData runs
        // only from the callback.
        if (datas == null) {
            showWaitDialog();
            getData();
        } else {
            initData();
        }
    }

    private void getData() {
        mRequest.getCateList(new ResultCallback<CateInfoResult>() {
            @Override
            public void onCallback(CateInfoResult result) {
                // The wait dialog is hidden before the result is checked, so it closes on success
                // and on failure alike.
                hideWaitDialog();
                if (result.isSuccess()) {
                    datas = result.getResult_data();
                    initData();
                } else {
                    // A network error shows a fixed string resource briefly. Any other failure
                    // shows the server's message for longer.
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    private void initData() {
        // Assumes at least one category: an empty list makes get(0) throw. The first category is
        // preselected to match oneLevelPosition starting at 0.
        nowOneObj = datas.get(0);
        oneAdapter = new OneLevelAdapter(mContext, datas, R.layout.yzm_item_location_search_onelevel);
        twoAdapter = new TwoLevelAdapter(mContext, nowOneObj.getChild(), R.layout.yzm_item_location_search_twolevel);
        lvOneLevel.setAdapter(oneAdapter);
        lvTwoLevel.setAdapter(twoAdapter);
        lvOneLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters here. The index is set before notifyDataSetChanged so the rebind
                // moves the highlight. The right list then receives the new children and is
                // scrolled back to its first row.
                oneLevelPosition = position;
                oneAdapter.notifyDataSetChanged();
                nowOneObj = datas.get(position);
                twoAdapter.onDataChange(nowOneObj.getChild());
                lvTwoLevel.setSelection(0);
            }
        });
    }

    private class OneLevelAdapter extends CommonAdapter<CateInfo> {

        public OneLevelAdapter(Context context, List<CateInfo> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CateInfo data) {
            TextView tvName = (TextView) holder.getView(R.id.popup_item_tvColumnName);
            tvName.setText(data.getCat_name());
            // The selected row gets a flat light background and accent text. The others get the
            // white selector background and dark text.
            if (holder.getPostion() == oneLevelPosition) {
                tvName.setBackgroundColor(getResources().getColor(R.color.yzm_f5f5f5));
                tvName.setTextColor(getResources().getColor(R.color.yzm_ff5215));
            } else {
                tvName.setBackgroundResource(R.drawable.global_blockaction_white_selector);
                tvName.setTextColor(getResources().getColor(R.color.yzm_333333));
            }
        }
    }

    private class TwoLevelAdapter extends CommonAdapter<CateInfo> {
        public TwoLevelAdapter(Context context, List<CateInfo> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CateInfo data) {
            TextView tvName = (TextView) holder.getView(R.id.popup_item_tvColumnName);
            tvName.setText(data.getCat_name());
            GridViewForScrollView gvThree = (GridViewForScrollView) holder.getView(R.id.gvThree);
            // Each bind builds a new ThreeLevelAdapter, and the click listener captures this row's
            // child list, so a tap resolves against the row now shown.
            final List<CateInfo> three_child_list = data.getChild_list();
            final ThreeLevelAdapter threeLevelAdapter = new ThreeLevelAdapter(mContext, three_child_list, R.layout.yzm_item_location_search_threelevel);
            gvThree.setAdapter(threeLevelAdapter);
            gvThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CateInfo three = three_child_list.get(position);
                    threeLevelPosition = position;
                    oldOneLevelPosition = oneLevelPosition;
                    threeLevelAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    // The tapped CateInfo object itself is the only result data. setResult must
                    // come before finish so the caller receives it.
                    intent.putExtra("CateInfo", three);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private class ThreeLevelAdapter extends CommonAdapter<CateInfo> {

        public ThreeLevelAdapter(Context context, List<CateInfo> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CateInfo data) {
            TextView tvName = (TextView) holder.getView(R.id.popup_item_tvColumnName);
            tvName.setText(data.getCat_name());
            // threeLevelPosition is an index inside a level-three grid. It is compared in every grid
            // shown under the current level-one item.
            if (holder.getPostion() == threeLevelPosition && oneLevelPosition == oldOneLevelPosition) {
                // Example: tap cell 2 under left row 1, then tap left row 0. oneLevelPosition is 0
                // and oldOneLevelPosition is 1, so nothing is highlighted until row 1 is shown
                // again.
                tvName.setTextColor(getResources().getColor(R.color.yzm_ff5215));
            } else {
                tvName.setTextColor(getResources().getColor(R.color.yzm_666666));
            }
        }
    }
}
