/*
 * Singleton client that posts form requests to the app API and returns a parsed result on the main
 * thread. Each public method builds a field map and calls post. post drops null values, adds the
 * headers from GameShowRequest and enqueues the call on OkHttp's threads. Both the failure path
 * and the response path end in deliver, which parses the body with Gson. When there is no usable
 * result, deliver builds an empty one carrying a result code and then posts it to the callback.
 */
package com.ixsania.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.LogUtils;
import com.google.gson.Gson;
import com.ixsania.utils.LocationUtils;
import com.ixsatro.common.http.GameShowRequest;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.ADLiveResult;
import com.ixsatro.common.http.rs.AnchorBannerResultList;
import com.ixsatro.common.http.rs.CateInfoResult;
import com.ixsatro.common.http.rs.ConfigResult;
import com.ixsatro.common.http.rs.GiftNumDescResultList;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.http.rs.ProductResultList;
import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.http.rs.SwitchResultList;
import com.ixsatro.common.http.rs.ThreeCityResult;
import com.ixsatro.common.http.rs.WelcomeInfoResult;
import com.ixsatro.common.utils.AndroidUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The API calls made over OkHttp: form fields posted to API_HOST + path with the app's headers,
 * the reply parsed by Gson into the given Result class and handed to the callback on the main
 * thread. As with Request, result_code is 9999 for an unparsable body, the HTTP status for an
 * error status and 99999 when no reply came.
 */
public class OkHttpRequest {
    /**
     * Created once, lazily, under the class lock in getInstance.
     */
    private static OkHttpRequest sInstance;
    /**
     * This is the application context, so the singleton does not keep an Activity alive.
     */
    private final Context mContext;
    /**
     * All calls share one client, so OkHttp pools connections and threads across requests.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    private OkHttpRequest(Context context) {
        mContext = context;
    }

    public static synchronized OkHttpRequest getInstance(Context context) {
        if (sInstance == null) {
            // The first caller's context is turned into the application context; on later calls
            // the context argument is ignored.
            sInstance = new OkHttpRequest(context.getApplicationContext());
        }
        return sInstance;
    }

    private <V extends Result<?>> void post(String path, Map<String, String> map, final Class<V> clz,
            final ResultCallback<V> callback) {
        FormBody.Builder form = new FormBody.Builder();
        // A null map gives an empty form body, which is still sent as a POST.
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                // Null values are left out of the form, so the server sees the field as absent
                // rather than receiving the text "null".
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        // Each path carries its own query string, for example
        // "/v2_config/index?ysx_api_version=2.0", and is appended directly to API_HOST.
        Request.Builder builder = new Request.Builder().url(Constants.API_HOST + path).post(form.build());
        // Headers are fetched on every call; header() replaces any earlier value with the same
        // name.
        for (Map.Entry<String, String> h : GameShowRequest.getHeaders(mContext).entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        // enqueue runs the call and its callback on OkHttp's dispatcher threads, so post returns
        // at once.
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w("OkHttpRequest", path + " " + e);
                // No reply at all: deliver gets a null body, so its fallback sets result_code to
                // 99999.
                deliver(clz, callback, null, 99999);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response, and with it the connection, on every
                // path, including when string() throws.
                try (Response r = response) {
                    // Only a 2xx body is read. For any other status the body is dropped, and the
                    // status becomes result_code (for example, 404).
                    deliver(clz, callback, r.isSuccessful() ? r.body().string() : null, r.code());
                }
            }
        });
    }

    private <V extends Result<?>> void deliver(Class<V> clz, final ResultCallback<V> callback, String body, int code) {
        V result = null;
        try {
            // Gson returns null for a null or empty body, so both failure paths and an empty reply
            // reach the fallback below; malformed JSON throws and is logged.
            result = mGson.fromJson(body, clz);
        } catch (Exception e) {
            LogUtils.e("OkHttpRequest", clz.getName() + "\r\n" + LogUtils.getStackTraceString(e));
        }
        if (result == null) {
            try {
                // The fallback needs a no-argument constructor that newInstance can call; if it
                // fails, result stays null and the callback receives null.
                result = clz.newInstance();
                // A null body means no reply or a non-2xx status, so the passed code is kept. A
                // body that was read but gave no result becomes 9999, for example a 200 with an
                // empty body or invalid JSON.
                result.setResult_code(body == null ? code : 9999);
            } catch (Exception e) {
                LogUtils.w("OkHttpRequest", LogUtils.getStackTraceString(e));
            }
        }
        final V r = result;
        // With a null callback the request still runs, and its result is dropped.
        if (callback != null) {
            // The callback runs on the main looper after deliver returns, so it may touch views.
            mHandler.post(() -> callback.onCallback(r));
        }
    }

    public void loadWelcomeImage(ResultCallback<WelcomeInfoResult> callback) {
        post("/v2_index/get_run_image?ysx_api_version=2.0", null, WelcomeInfoResult.class, callback);
    }

    public void getModuleSwitch(ResultCallback<SwitchResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("os", "1");
        // Every switch query sends os "1" and the app's version name.
        map.put("version", AndroidUtils.getAppVersionName(mContext));
        post("/v2_switchs/get_all_switch?ysx_api_version=2.0", map, SwitchResultList.class, callback);
    }

    public void getConfig(int id, ResultCallback<ConfigResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(id));
        post("/v2_config/index?ysx_api_version=2.0", map, ConfigResult.class, callback);
    }

    public void loadLiveList(int limit, int userType, int offset, ResultCallback<LiveResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("limit", String.valueOf(limit));
        map.put("type", String.valueOf(userType));
        map.put("offset", String.valueOf(offset));
        // These filters are the user's chosen region in LocationUtils, sent as ids; 0 at a level
        // means all places at that level.
        map.put("province", String.valueOf(LocationUtils.selectProvinceId));
        map.put("city", String.valueOf(LocationUtils.selectCityId));
        map.put("area", String.valueOf(LocationUtils.selectAreaId));
        post("/v2_anchor/get_live_list?ysx_api_version=2.0", map, LiveResultList.class, callback);
    }

    public void loadADList(int type, ResultCallback<AnchorBannerResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        // A type of 0 or below sends no sign field at all.
        if (type > 0) {
            map.put("sign", String.valueOf(type));
        }
        post("/v2_anchor/app_ad_list?ysx_api_version=2.0", map, AnchorBannerResultList.class, callback);
    }

    public void getAPPIndexAd(ResultCallback<ADLiveResult> callback) {
        post("/v2_anchor/app_live_ad_list?ysx_api_version=2.0", null, ADLiveResult.class, callback);
    }

    public void getCateList(ResultCallback<CateInfoResult> callback) {
        post("/v2_game/cate_list?ysx_api_version=2.0", null, CateInfoResult.class, callback);
    }

    public void loadThreeCityList(ResultCallback<ThreeCityResult> callback) {
        post("/v2_area/get_list?ysx_api_version=2.0", null, ThreeCityResult.class, callback);
    }

    public void getProductList(int limit, String paidFlag, ResultCallback<ProductResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("limit", String.valueOf(limit));
        // A null or empty paidFlag leaves type out rather than sending it empty.
        if (!TextUtils.isEmpty(paidFlag)) {
            map.put("type", paidFlag);
        }
        post("/v2_product/product_list?ysx_api_version=2.0", map, ProductResultList.class, callback);
    }

    public void getGiftNumberDesList(ResultCallback<GiftNumDescResultList> callback) {
        post("/v2_product/gift_number_des_list?ysx_api_version=2.0", null, GiftNumDescResultList.class, callback);
    }
}
