/*
 * Lists the districts of one city passed in by the previous screen, with the city itself as the
 * first row, and stores the tapped choice in static fields of LocationUtils before finishing with
 * RESULT_OK. active sends the city as a serializable extra and starts this screen for a result.
 * onCreate reads the city back and builds the row list, and initView binds that list to the
 * ListView through ListAdapter. No data Intent is attached to the result, so the caller reads the
 * selection from LocationUtils.
 */
package com.ixsania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.common.utils.StringUtils;
import com.talmeria.ksl.R;
import com.ixsania.model.ThreeCity.AllListBean.CityListBean;
import com.ixsania.model.ThreeCity.AllListBean.CityListBean.AreaListBean;
import com.ixsania.utils.LocationUtils;
import com.ixsania.view.CommonAdapter;
import com.ixsania.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市设置三级
 *
 */
public class ThreeLevelCityActivity extends Activity {

    /**
     * Request code for startActivityForResult. TwoLevelCityActivity uses the same value, 11, and
     * its onActivityResult matches on it to detect this screen's result.
     */
    public static final int REQUEST_CODE_SELECT_CITY = 11;
    private Context mContext;
    private ListView lvContent;

    private ListAdapter listAdapter;


    /**
     * Rows for the adapter. Index 0 is a synthetic entry standing for the whole city, and the
     * city's own districts follow in their original order.
     */
    private List<AreaListBean> areaList = new ArrayList<AreaListBean>();
    private CityListBean city;

    /**
     * The key "AreaList" must match the one read in onCreate. The result comes back to the
     * caller's onActivityResult.
     */
    public static void active(Activity context, CityListBean city) {
        Intent intent = new Intent(context, ThreeLevelCityActivity.class);
        intent.putExtra("AreaList", city);
        context.startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yzm_location_activity);
        mContext = this;
        areaList.clear();
        // There is no null check here: if the "AreaList" extra is missing, city is null and the
        // next line throws.
        city = (CityListBean) getIntent().getSerializableExtra("AreaList");
        List<AreaListBean> list = city.getArea_list();
        // The city is copied into an AreaListBean, with its ID in areaID and its name in area, so
        // that picking the city as a whole is an ordinary row. Only the ID and name are set.
        AreaListBean cityListBean = new AreaListBean();
        cityListBean.setAreaID(city.getCityID());
        cityListBean.setArea(city.getCity());
        areaList.add(cityListBean);
        // A city with a null district list still shows its single self row.
        if (list != null) {
            areaList.addAll(list);
        }

        initView();


    }

    private void initView() {
        TextView tv_header_mid_title = (TextView) findViewById(R.id.tv_header_mid_title);
        tv_header_mid_title.setText("选择区域");
        TextView tv_header_left = (TextView) findViewById(R.id.tv_header_left);

        tv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing without setResult leaves the result at RESULT_CANCELED, so the caller
                // does not treat this as a selection.
                finish();

            }
        });

        lvContent = (ListView) findViewById(R.id.lvContent);
        listAdapter = new ListAdapter(mContext, areaList, R.layout.yzm_item_threecity);

        lvContent.setAdapter(listAdapter);


    }


    private class ListAdapter extends CommonAdapter<AreaListBean> {

        public ListAdapter(Context context, List<AreaListBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final AreaListBean data) {

            final TextView tvName = holder.getView(R.id.tvColumnName);
            ImageView ivRight = holder.getView(R.id.ivRight);


            // This is the last level, so no row shows the drill-down arrow.
            ivRight.setVisibility(View.GONE);

            tvName.setText(data.getArea());
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row 0 is the synthetic city row. Its areaID holds the city ID, so that ID
                    // becomes selectCityId and the district is 0. For any other row, the city ID
                    // comes from the district's father and the district ID from its areaID. The
                    // province ID always comes from the city's father.
                    if (holder.getPostion() == 0) {
                        LocationUtils.selectLocationName = data.getArea();
                        LocationUtils.selectProvinceId = StringUtils.toInt(city.getFather());//省id
                        LocationUtils.selectCityId = StringUtils.toInt(data.getAreaID());//市id
                        LocationUtils.selectAreaId = 0;//区id
                    } else {
                        LocationUtils.selectLocationName = data.getArea();
                        LocationUtils.selectProvinceId = StringUtils.toInt(city.getFather());//省id
                        LocationUtils.selectCityId = StringUtils.toInt(data.getFather());//市id
                        LocationUtils.selectAreaId = StringUtils.toInt(data.getAreaID());//区id
                    }

                    // Setting RESULT_OK lets TwoLevelCityActivity close as well and pass the
                    // result on.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

    }
}
