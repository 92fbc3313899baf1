/*
 * Turns a Volley string response into a typed Result for a ResultCallback: the body is parsed into
 * clazz, and on any failure a new instance of clazz is built with only its result code set. Parse
 * failures, including an empty body, give 9999; transport errors give the HTTP status when one
 * came back, else 99999. The callback can receive null, for instance when clazz cannot be
 * instantiated in onErrorResponse.
 */
package com.ixsatro.common.http;

import android.text.TextUtils;

import com.KuPlays.common.utils.LogUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.utils.HttpUtils;

class ResponseListener<T, V extends Result<T>> implements Response.Listener<String>, Response.ErrorListener {
    private static final String TAG = ResponseListener.class.getSimpleName();
    /**
     * A field rather than a local, so it keeps the last value from onResponse between calls;
     * onErrorResponse declares its own local and does not touch it.
     */
    V fromResponse = null;
    private Class<V> clazz;
    private ResultCallback<V> callback;

    public ResponseListener(Class<V> clazz, ResultCallback<V> callback) {
        super();
        this.clazz = clazz;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                throw new Exception(clazz.getName() + ": response is null");
            }
            fromResponse = HttpUtils.fromResponse(response, clazz);
        } catch (Exception e) {
            LogUtils.e(TAG, clazz.getName() + "\r\n" + LogUtils.getStackTraceString(e));
            try {
                fromResponse = clazz.newInstance();
                // 解析错误，构造 9999
                fromResponse.setResult_code(9999);
            } catch (InstantiationException e1) {
                LogUtils.w(TAG, clazz.getName() + "\r\n" + LogUtils.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                LogUtils.w(TAG, clazz.getName() + "\r\n" + LogUtils.getStackTraceString(e1));
            }
        }
        if (callback != null) {
            callback.onCallback(fromResponse);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        V fromResponse = null;
        try {
            fromResponse = clazz.newInstance();
            // A status means the server answered, e.g. a 500 reply gives result_code 500; with no
            // networkResponse, as on a timeout, 99999 is set instead.
            if (error.networkResponse != null) {
                LogUtils.i(TAG, "onErrorResponse error.networkResponse.statusCode = " + error.networkResponse.statusCode);
                fromResponse.setResult_code(error.networkResponse.statusCode);
            } else {
                LogUtils.i(TAG, "onErrorResponse unknown.");
                fromResponse.setResult_code(99999);//未知错误，构造 99999
            }

        } catch (InstantiationException e) {
            LogUtils.w(TAG, LogUtils.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            LogUtils.w(TAG, LogUtils.getStackTraceString(e));
        }
        if (callback != null) {
            callback.onCallback(fromResponse);
        }
    }

}
