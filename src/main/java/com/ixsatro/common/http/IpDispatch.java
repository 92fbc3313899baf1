package com.ixsatro.common.http;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Synchronous POST to a dispatch server (call it off the main thread).
 */
public class IpDispatch {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** 返回应答内容，失败为 null */
    public static String post(String url) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
