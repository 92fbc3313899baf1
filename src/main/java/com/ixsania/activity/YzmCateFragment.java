/*
 * Two-pane category browser. getCateList loads the top-level categories into datas. The left list
 * shows those categories. The right list shows the children of the highlighted category, and each
 * child row embeds a grid of that child's own children. Tapping a left row moves the highlight and
 * swaps the right list's data. Tapping a child's name or a grid cell opens YzmCateLiveActivity
 * with that category's id and a title. Because datas outlives the view, a recreated view reuses it
 * without a new request.
 */
package com.ixsania.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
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

public class YzmCateFragment extends BaseFragment {
    private View mRootView;
    private Context mContext;
    private ListAniImageView flLoading;
    private ListView lvOneLevel, lvTwoLevel;

    /**
     * Top-level categories from the last successful request. The field is null until then, and a
     * failed request leaves it null.
     */
    private List<CateInfo> datas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ensureRequest();
        mRootView = inflater.inflate(R.layout.yzm_fragment_cate, null);
        mContext = getActivity();
        flLoading = (ListAniImageView) mRootView.findViewById(R.id.flLoading);
        lvOneLevel = (ListView) mRootView.findViewById(R.id.exam_popup_lvOneLevel);
        lvTwoLevel = (ListView) mRootView.findViewById(R.id.exam_popup_lvTwoLevel);

        // The first view creation fetches the data. Later creations of the view in the same
        // fragment instance bind the stored list straight away.
        if (datas == null) {
            getData();
        } else {
            initData();
        }


        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void getData() {
        mRequest.getCateList(new ResultCallback<CateInfoResult>() {
            @Override
            public void onCallback(CateInfoResult result) {

                // On failure datas stays null and neither list gets an adapter. A network error
                // shows a short toast; any other error shows the server message in a long toast.
                if (result.isSuccess()) {
                    datas = result.getResult_data();
                    initData();
                } else {
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }

            }
        });
    }

    private OneLevelAdapter oneAdapter;
    private TwoLevelAdapter twoAdapter;
    /**
     * Index of the highlighted left row. OneLevelAdapter.convert compares each row's position to
     * this value, so a change only shows after notifyDataSetChanged.
     */
    private int oneLevelPosition = 0;

    /**
     * Category whose children fill the right pane. It starts as the first entry and follows taps
     * on the left list.
     */
    private CateInfo nowOneObj;

    private void initData() {

        // Requires at least one category. A successful but empty list makes get(0) throw
        // IndexOutOfBoundsException.
        nowOneObj = datas.get(0);

        oneAdapter = new OneLevelAdapter(mContext, datas, R.layout.yzm_item_location_search_onelevel);
        twoAdapter = new TwoLevelAdapter(mContext, nowOneObj.getChild(), R.layout.yzm_item_location_search_twolevel);

        lvOneLevel.setAdapter(oneAdapter);
        lvTwoLevel.setAdapter(twoAdapter);

        lvOneLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                oneLevelPosition = position;
                // Rebinds every left row so that the old row loses the highlight and the tapped
                // row gains it.
                oneAdapter.notifyDataSetChanged();

                nowOneObj = datas.get(position);
                twoAdapter.onDataChange(nowOneObj.getChild());
                // Scrolls the right pane back to its first row, so a new category is not shown at
                // the previous one's scroll offset.
                lvTwoLevel.setSelection(0);

            }
        });
    }

    private class OneLevelAdapter extends CommonAdapter<CateInfo> {

        public OneLevelAdapter(Context context, List<CateInfo> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final CateInfo data) {

            TextView tvName = holder.getView(R.id.popup_item_tvColumnName);
            tvName.setText(data.getCat_name());
            // The highlighted row gets fixed background and text colours. Other rows reset both
            // values, because recycled views may still carry the highlight.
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
        public void convert(ViewHolder holder, final CateInfo data) {

            TextView tvName = holder.getView(R.id.popup_item_tvColumnName);
            tvName.setText(data.getCat_name());
            // A tap on the child's name opens its live list. YzmCateLiveActivity.active parses the
            // id with Long.parseLong, so a non-numeric id throws NumberFormatException there.
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YzmCateLiveActivity.active(getActivity(), data.getId(), data.getCat_name());
                }
            });


            GridViewForScrollView gvThree = holder.getView(R.id.gvThree);
            final List<CateInfo> three_child_list = data.getChild_list();
            // A new grid adapter is built over the child's child_list each time the row is bound.
            // The list is final so that the click listener below can index into it.
            final ThreeLevelAdapter threeLevelAdapter = new ThreeLevelAdapter(mContext, three_child_list, R.layout.yzm_item_location_search_threelevel);
            gvThree.setAdapter(threeLevelAdapter);

            gvThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CateInfo three = three_child_list.get(position);
                    threeLevelAdapter.notifyDataSetChanged();

                    // The title joins both levels with " - ". For example, a parent named "Games"
                    // and a cell named "RPG" produce "Games - RPG".
                    YzmCateLiveActivity.active(getActivity(), three.getId(), data.getCat_name() + " - " + three.getCat_name());
                }
            });
        }


    }

    /**
     * Grid cells only show a name. Taps on them are handled by the grid's item listener set in
     * TwoLevelAdapter.convert.
     */
    private class ThreeLevelAdapter extends CommonAdapter<CateInfo> {

        public ThreeLevelAdapter(Context context, List<CateInfo> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final CateInfo data) {

            TextView tvName = holder.getView(R.id.popup_item_tvColumnName);
            tvName.setText(data.getCat_name());
        }

    }
}
