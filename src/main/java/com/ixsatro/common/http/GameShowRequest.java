/*
 * Builds Volley string requests that send form-encoded parameters and per-request auth headers,
 * and hands the raw reply string to a ResponseListener or ResponseFuture, which serves as both
 * success and error listener. getHeaders rebuilds the header map on each call, so the
 * Authorization value carries a fresh timestamp every time. getBody flattens the parameter map
 * into one body string. parseNetworkResponse decodes the reply bytes with the charset from the
 * reply headers.
 */
package com.ixsatro.common.http;

import android.content.Context;

import com.KuPlays.common.utils.MD5Utils;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.GsonBuilder;
import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AES;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.dashen.GameShowApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that posts the map as form fields (array values as key[]=v repeated) with the
 * app's User-Agent and, when a user is logged in, its Authorization header. Replies are not
 * cached; the body is read as UTF-8 unless the server names another charset.
 */
public class GameShowRequest<T, V extends Result<T>> extends StringRequest {
    private final Context mContext;
    /**
     * Values may be any object: object arrays expand into repeated key[] fields, and null values
     * are left out of the body.
     */
    private final Map<String, ?> mParams;

    public GameShowRequest(Context context, String url, Map<String, ?> params, ResponseListener<T, V> listener) {
        // The listener receives both success and error callbacks, and the method is fixed to POST.
        this(context, Method.POST, url, params, listener, listener);
    }

    public GameShowRequest(Context context, int method, String url, Map<String, ?> params, ResponseFuture<T, V> future) {
        // Accepts any HTTP method, unlike the listener constructor above.
        this(context, method, url, params, future, future);
    }

    private GameShowRequest(Context context, int method, String url, Map<String, ?> params,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mContext = context;
        mParams = params;
        // 表单 POST 不按 URL 缓存
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        return getHeaders(mContext);
    }

    /** User-Agent, and Authorization for the logged-in user */
    public static Map<String, String> getHeaders(Context context) {
        // The map is built anew on each call; the method is public and static, so headers can be
        // made without a request instance.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "gameshow-app/android");
        // With no logged-in user, only User-Agent is sent.
        User user = GameShowApp.getInstance().getUser_2();
        if (user != null) {
            headers.put("Authorization", getHead(context, user));
        }
        return headers;
    }

    /**
     * The same header as WebViewFragment.getHead: AES of the pretty JSON {oid, request_time,
     * secret = MD5(MD5(uid + request_time) + salt), token, ysx_build}, line breaks removed.
     */
    private static String getHead(Context context, User user) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The same millisecond timestamp goes into request_time and into the secret. Example: uid
        // 42 with requestTime "1000" gives the inner MD5 input "421000".
        String requestTime = String.valueOf(System.currentTimeMillis());
        map.put("oid", String.valueOf(user.getUid()));
        map.put("request_time", requestTime);
        // The inner digest string is joined with a fixed salt and hashed a second time.
        map.put("secret", MD5Utils.getMD5String(MD5Utils.getMD5String(user.getUid() + requestTime) + "YOUR_SECRET_SALT"));
        map.put("token", user.getToken());
        map.put("ysx_build", String.valueOf(AndroidUtils.getAppVersionCode(context)));
        // Key order in the JSON follows HashMap iteration, not the order of the put calls above.
        String json = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(map);
        // Line breaks are stripped from the encrypted text because an HTTP header value can't hold
        // them.
        return AES.encrypt("YOUR_AES_KEY_16B", json).replaceAll("\n", "");
    }

    @Override
    public byte[] getBody() {
        // Example: {a=1, ids=[7, 8], b=null} encodes as a=1&ids%5B%5D=7&ids%5B%5D=8. Field order
        // follows the map's iteration.
        StringBuilder body = new StringBuilder();
        if (mParams != null) {
            for (Map.Entry<String, ?> e : mParams.entrySet()) {
                Object value = e.getValue();
                // Only Object[] is expanded. A primitive array such as int[], or a List, goes
                // through String.valueOf as one field.
                if (value instanceof Object[]) {
                    for (Object v : (Object[]) value) {
                        // Array elements are not null-checked: a null element becomes the text
                        // "null" through String.valueOf.
                        appendField(body, e.getKey() + "[]", v);
                    }
                } else if (value != null) {
                    appendField(body, e.getKey(), value);
                }
            }
        }
        try {
            // getBodyContentType is inherited, so this body goes out with Volley's default
            // form-urlencoded content type.
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static void appendField(StringBuilder body, String key, Object value) {
        try {
            // The first field gets no leading &. Key and value are URL-encoded separately, so an &
            // or = inside them can't split a field.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Without a charset in the reply headers, the text is read as UTF-8 rather than
            // Volley's usual ISO-8859-1 default.
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to StringRequest's own decoding.
            return super.parseNetworkResponse(response);
        }
    }
}
