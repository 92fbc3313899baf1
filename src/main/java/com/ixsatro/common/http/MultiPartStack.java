package com.ixsatro.common.http;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stack of the upload queue: request bodies (multipart files) are streamed in chunks instead of
 * being buffered a second time by HttpURLConnection.
 */
public class MultiPartStack extends HurlStack {

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        connection.setChunkedStreamingMode(0);
        return connection;
    }
}
