/*
 * Second step of the location picker. It shows a province's cities, with the province itself as
 * the first row. Cities that have districts show an arrow and open ThreeLevelCityActivity. Other
 * rows write the choice into LocationUtils and finish with RESULT_OK. When the third level returns
 * RESULT_OK, onActivityResult also finishes with RESULT_OK, so a district choice closes both
 * screens and reaches whoever started this one.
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

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.utils.StringUtils;
import com.talmeria.ksl.R;
import com.ixsania.model.ThreeCity;
import com.ixsania.utils.LocationUtils;
import com.ixsania.view.CommonAdapter;
import com.ixsania.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市设置二级
 */
public class TwoLevelCityActivity extends Activity {

    /**
     * This value equals ThreeLevelCityActivity.REQUEST_CODE_SELECT_CITY, and that equality is what
     * onActivityResult relies on.
     */
    public static final int REQUEST_CODE_SELECT_CITY = 11;
    private Context mContext;
    private ListView lvContent;

    private ListAdapter listAdapter;


    /**
     * Rows for the adapter. Index 0 is a synthetic entry for the whole province, and the
     * province's cities follow.
     */
    private List<ThreeCity.AllListBean.CityListBean> cityList = new ArrayList<ThreeCity.AllListBean.CityListBean>();
    private ThreeCity.AllListBean province;

    public static void active(Activity context, ThreeCity.AllListBean province) {
        Intent intent = new Intent(context, TwoLevelCityActivity.class);
        intent.putExtra("CityList", province);
        context.startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yzm_location_activity);
        mContext = this;
        cityList.clear();
        // If the "CityList" extra is missing, province is null and getCity_list throws.
        province = (ThreeCity.AllListBean) getIntent().getSerializableExtra("CityList");
        List<ThreeCity.AllListBean.CityListBean> list = province.getCity_list();

        LogUtils.i("morgan", "province name= " + province.getProvince() + " , province id = " + province.getProvinceID());

        // The province is copied into a CityListBean, with its ID in cityID and its name in city.
        // Row 0 therefore looks like a city row whose ID is really the province ID; convert relies
        // on this when it reads position 0.
        ThreeCity.AllListBean.CityListBean provinceListBean = new ThreeCity.AllListBean.CityListBean();
        provinceListBean.setCityID(province.getProvinceID());
        provinceListBean.setCity(province.getProvince());
        cityList.add(provinceListBean);
        // A province with a null city list still shows its single self row.
        if (list != null) {
            cityList.addAll(list);
        }

        initView();


    }

    private void initView() {

        TextView tv_header_mid_title = (TextView) findViewById(R.id.tv_header_mid_title);
        tv_header_mid_title.setText("选择城市");
        TextView tv_header_left = (TextView) findViewById(R.id.tv_header_left);
        // Back finishes with the default RESULT_CANCELED, so the previous screen keeps its current
        // selection.
        tv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        lvContent = (ListView) findViewById(R.id.lvContent);
        listAdapter = new ListAdapter(mContext, cityList, R.layout.yzm_item_threecity);

        lvContent.setAdapter(listAdapter);


    }

    /**
     * ThreeLevelCityActivity finishes with RESULT_OK only after it has written LocationUtils.
     * Forwarding RESULT_OK here closes this screen too, so the original caller sees one result. If
     * the third level was left through its back button, the result is RESULT_CANCELED and this
     * list stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_CITY
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    private class ListAdapter extends CommonAdapter<ThreeCity.AllListBean.CityListBean> {

        public ListAdapter(Context context, List<ThreeCity.AllListBean.CityListBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final ThreeCity.AllListBean.CityListBean data) {

            final TextView tvName = holder.getView(R.id.tvColumnName);
            ImageView ivRight = holder.getView(R.id.ivRight);

            tvName.setText(data.getCity());
            // A row whose district list is non-empty leads to the third level. A row whose list is
            // null or empty is selected at once.
            if (data.getArea_list() != null && data.getArea_list().size() > 0) {
                // The arrow marks rows that open another level. Both branches set its visibility
                // because rows are recycled.
                ivRight.setVisibility(View.VISIBLE);
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去三级城市页面
                        ThreeLevelCityActivity.active(TwoLevelCityActivity.this, data);
                    }
                });
            } else {
                ivRight.setVisibility(View.GONE);
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row 0 is the synthetic province row. Its cityID is the province ID, so
                        // only the province is selected and the city and district are 0. For any
                        // other row, the province comes from the city's father and the city from
                        // its cityID. For example, tapping a district-less city in row 3 stores
                        // its father, its own ID and 0.
                        if (holder.getPostion() == 0) {
                            //省
                            LocationUtils.selectLocationName = data.getCity();
                            LocationUtils.selectProvinceId = StringUtils.toInt(data.getCityID());//省id
                            LocationUtils.selectCityId = 0;//市id
                            LocationUtils.selectAreaId = 0;//区id
                        } else {
                            LocationUtils.selectLocationName = data.getCity();
                            LocationUtils.selectProvinceId = StringUtils.toInt(data.getFather());//省id
                            LocationUtils.selectCityId = StringUtils.toInt(data.getCityID());//市id
                            LocationUtils.selectAreaId = 0;//区id
                        }

                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }


        }

    }
}
