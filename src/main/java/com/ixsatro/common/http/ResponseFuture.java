package com.ixsatro.common.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.ixsatro.common.http.rs.Result;

import java.util.concurrent.ExecutionException;

/**
 * Listener of a request whose typed Result is awaited with get() (not on the main thread, where
 * Volley delivers it). The callback gets the Result too.
 */
class ResponseFuture<T, V extends Result<T>> implements Response.Listener<String>, Response.ErrorListener {
    private final RequestFuture<V> mFuture = RequestFuture.newFuture();
    private final ResponseListener<T, V> mListener;

    public ResponseFuture(Class<V> clazz, final ResultCallback<V> callback) {
        mListener = new ResponseListener<T, V>(clazz, new ResultCallback<V>() {
            @Override
            public void onCallback(V result) {
                if (callback != null) {
                    callback.onCallback(result);
                }
                mFuture.onResponse(result);
            }
        });
    }

    public V get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    @Override
    public void onResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        mListener.onErrorResponse(error);
    }
}
