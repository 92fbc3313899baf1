/*
 * City picker that works through static state in LocationUtils rather than intent extras. active
 * either fetches the city tree first via getCityList, which caches it in LocationUtils.threeCity
 * and then calls active again, or starts this screen for result. onCreate reads that cache,
 * replaces missing lists with empty ones and makes sure the hot list starts with a "全国" entry.
 * Every choice writes the LocationUtils.select* fields and returns RESULT_OK with no data, so
 * callers read the choice from those fields. Provinces that have cities open TwoLevelCityActivity,
 * and a RESULT_OK carrying this screen's request code is passed on upward.
 */
package com.ixsania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.ThreeCityResult;
import com.ixsatro.common.utils.StringUtils;
import com.talmeria.ksl.R;
import com.ixsania.model.ThreeCity;
import com.ixsania.okhttp.OkHttpRequest;
import com.ixsania.utils.LocationUtils;
import com.ixsania.view.CommonAdapter;
import com.ixsania.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.ListViewInScrollView;

public class SelectThreeCityActivity extends Activity {
    private ListViewInScrollView lvHotCity;
    private ListViewInScrollView lvProvice;
    private TextView tvNowCity;
    private HotAdapter hotAdapter;
    private ProviceAdapter proviceAdapter;

    private ThreeCity threeCity;
    private List<ThreeCity.HotListBean> hot_list;
    private List<ThreeCity.AllListBean> all_list;
    private Context mContext;

    /**
     * Used by active to start this screen. onActivityResult here forwards only results that carry
     * this code.
     */
    public static final int REQUEST_CODE_SELECT_CITY = 11;

    /**
     * @param isStartAct 是否跳转到 三级选择页面
     */
    public static void getCityList(final Activity context, OkHttpRequest mRequest, final boolean isStartAct) {
        // Starts a location lookup through LocationUtils before the city list request is sent.
        LocationUtils.getLocationByBaidu();
        mRequest.loadThreeCityList(new ResultCallback<ThreeCityResult>() {
            @Override
            public void onCallback(ThreeCityResult result) {
                // A null or failed result does nothing: the cache stays empty, no message is shown
                // and no screen opens.
                if (result != null && result.isSuccess()) {
                    ThreeCity result_data = result.getResult_data();
                    // The tree is cached statically so later active calls skip the network.
                    // initLocationId runs only after the cache is filled.
                    LocationUtils.threeCity = result_data;
                    LocationUtils.initLocationId();
                    // Re-entering active now finds the cache set, so it launches the screen.
                    if (isStartAct) {
                        active(context);
                    }
                }
            }
        });
    }

    public static void active(Activity context) {
        // Example: the first call with an empty cache goes to getCityList(context, request, true).
        // On success the callback calls active again, which takes the else branch and calls
        // startActivityForResult.
        if (LocationUtils.threeCity == null) {
            OkHttpRequest mRequest = OkHttpRequest.getInstance(context.getApplicationContext());
            getCityList(context, mRequest, true);
        } else {
            Intent intent = new Intent(context, SelectThreeCityActivity.class);
            context.startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yzm_threecity_activity);
        mContext = this;
        this.threeCity = LocationUtils.threeCity;
        // With no cached tree only a toast is shown. initView and initData are skipped, so the
        // layout stays unbound and the screen stays open.
        if (threeCity == null)
            Toast.makeText(mContext, "不能获取城市列表", Toast.LENGTH_SHORT).show();
        else {
            hot_list = threeCity.getHot_list();
            if (hot_list == null) {
                hot_list = new ArrayList<>();
            }
            all_list = threeCity.getAll_list();
            if (hot_list == null) {
                hot_list = new ArrayList<>();
            }
            if (all_list == null) {
                all_list = new ArrayList<>();
            }
            // Guarantees a leading nationwide entry with ID "0". Example: ["北京", …] becomes ["全国",
            // "北京", …], while a list already starting with "全国" is left unchanged, so reopening
            // the screen adds no duplicate.
            if (hot_list.isEmpty() || !hot_list.get(0).getCity().equals("全国")) {
                hot_list.add(0, new ThreeCity.HotListBean("0", "全国"));
            }
            initView();
            initData();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_header_mid_title)).setText("选择城市");
        TextView tv_header_left = (TextView) findViewById(R.id.tv_header_left);
        tv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvNowCity = (TextView) findViewById(R.id.tvNowCity);
        lvHotCity = (ListViewInScrollView) findViewById(R.id.lvHotCity);
        lvProvice = (ListViewInScrollView) findViewById(R.id.lvProvice);
    }

    private void initData() {
        Log.d("XXX", LocationUtils.gpsLocationName + "  " + LocationUtils.gpsProvinceId + "  " + LocationUtils.gpsCityId + "  " + LocationUtils.gpsAreaId);
        // The top row shows the GPS-derived location. Tapping it copies all four GPS values into
        // the select fields, so a city chosen earlier is replaced as a whole.
        tvNowCity.setText(LocationUtils.gpsLocationName);
        tvNowCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationUtils.selectLocationName = LocationUtils.gpsLocationName;
                LocationUtils.selectProvinceId = LocationUtils.gpsProvinceId;
                LocationUtils.selectCityId = LocationUtils.gpsCityId;
                LocationUtils.selectAreaId = LocationUtils.gpsAreaId;
                // The result carries no intent, so the choice travels only through the
                // LocationUtils fields set above.
                setResult(RESULT_OK);
                finish();
            }
        });
        hotAdapter = new HotAdapter(mContext, hot_list, R.layout.yzm_item_threecity);
        lvHotCity.setAdapter(hotAdapter);
        proviceAdapter = new ProviceAdapter(mContext, all_list, R.layout.yzm_item_threecity);
        lvProvice.setAdapter(proviceAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A nested screen that returns RESULT_OK with this code has already set the select fields.
        // This screen passes RESULT_OK on and closes too, so both pickers go away together.
        if (requestCode == REQUEST_CODE_SELECT_CITY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private class HotAdapter extends CommonAdapter<ThreeCity.HotListBean> {
        public HotAdapter(Context context, List<ThreeCity.HotListBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final ThreeCity.HotListBean data) {
            TextView tvName = (TextView) holder.getView(R.id.tvColumnName);
            ImageView ivRight = (ImageView) holder.getView(R.id.ivRight);
            // Hot entries are leaves and never show the arrow. A tap selects at city level only,
            // with province and area IDs set to 0, and the ID string is converted through
            // StringUtils.toInt.
            ivRight.setVisibility(View.GONE);
            tvName.setText(data.getCity());
            // The listener is attached to the text view on every bind, and each call replaces the
            // previous listener on a recycled view.
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocationUtils.selectLocationName = data.getCity();
                    LocationUtils.selectProvinceId = 0;
                    LocationUtils.selectCityId = StringUtils.toInt(data.getCityID());
                    LocationUtils.selectAreaId = 0;
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    private class ProviceAdapter extends CommonAdapter<ThreeCity.AllListBean> {

        public ProviceAdapter(Context context, List<ThreeCity.AllListBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final ThreeCity.AllListBean data) {
            TextView tvName = (TextView) holder.getView(R.id.tvColumnName);
            ImageView ivRight = (ImageView) holder.getView(R.id.ivRight);
            tvName.setText(data.getProvince());
            // A province with at least one city shows the arrow and opens the city screen. A
            // province with a null or empty city list is selected directly, with city and area IDs
            // set to 0.
            if (data.getCity_list() != null && data.getCity_list().size() > 0) {
                ivRight.setVisibility(View.VISIBLE);
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TwoLevelCityActivity.active(SelectThreeCityActivity.this, data);
                    }
                });
            } else {
                ivRight.setVisibility(View.GONE);
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LocationUtils.selectLocationName = data.getProvince();
                        LocationUtils.selectProvinceId = StringUtils.toInt(data.getProvinceID());
                        LocationUtils.selectCityId = 0;
                        LocationUtils.selectAreaId = 0;
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }
    }
}
