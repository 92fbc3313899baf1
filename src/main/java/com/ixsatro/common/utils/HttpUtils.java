/*
 * Supplies one shared Apache HttpClient, request headers, and JSON decoding of responses.
 * getHttpClient builds the client lazily on its first call, configures it through setupHttpParams
 * with a thread-safe pooled connection manager for http on 80 and https on 443, and returns that
 * same instance afterwards. fromResponse turns a 200 response body into an object of the given
 * class via Gson, unzipping it first when the server reports gzip. For a null response or any
 * other status it throws ResultExcetion.
 */
package com.ixsatro.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.ixsatro.gameshow.exception.ResultExcetion;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {

	private static final int DEFAULT_MAX_CONNECTIONS = 20;

	private static final int DEFAULT_HOST_CONNECTIONS = 10;

	public static final int DEFAULT_SOCKET_TIMEOUT = 20 * 1000;

	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;

	/**
	 * Created once and shared by all callers; creation is guarded by the synchronized getters.
	 */
	private static DefaultHttpClient httpClient;

	public synchronized static HttpClient getHttpClient() {
		return getHttpClient(DEFAULT_SOCKET_TIMEOUT);
	}

	/**
	 * The timeOut argument matters only on the call that creates the client. Later calls return
	 * the existing instance with its first timeouts, so getHttpClient(5000) after getHttpClient()
	 * still uses 20000 ms.
	 */
	public synchronized static HttpClient getHttpClient(int timeOut) {

		if (null == httpClient) {
			final HttpParams httpParams = new BasicHttpParams();
			setupHttpParams(timeOut, httpParams);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// The thread-safe manager lets the single client serve several threads at once, within
			// the pool limits set in setupHttpParams.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(
					httpParams, schemeRegistry);

			httpClient = new DefaultHttpClient(manager, httpParams);
		}

		return httpClient;
	}

	public static void setupHttpParams(int timeOut, HttpParams httpParams) {
		// Waiting for a free pooled connection times out after 10 s, separately from the connect
		// and read timeouts set next.
		ConnManagerParams.setTimeout(httpParams, 10 * 1000);
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);
		// At most 10 connections per host and 20 in total; an 11th concurrent request to one host
		// waits for a free connection, up to the 10 s above.
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
				new ConnPerRouteBean(DEFAULT_HOST_CONNECTIONS));
		ConnManagerParams.setMaxTotalConnections(httpParams,
				DEFAULT_MAX_CONNECTIONS);

		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams,
				"UTF-8");

		// Redirects are not followed, so a 3xx reaches fromResponse and is thrown as
		// ResultExcetion carrying that status.
		HttpClientParams.setRedirecting(httpParams, false);

		HttpProtocolParams.setUserAgent(httpParams, "gameshow-app/android");

		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams,
				DEFAULT_SOCKET_BUFFER_SIZE);
	}

	public static void setHeaders(HttpRequestBase method, String authString)
			throws JsonSyntaxException, JsonIOException {
		method.setHeader("Authorization", authString);
		method.setHeader("User-Agent", "gameshow-app/android");
		method.setHeader("Content-Type", "application/x-www-form-urlencoded");
	}

	public static <T> T fromResponse(HttpResponse response, Class<T> clazz)
			throws ResultExcetion {
		if (response == null) {

			// A null response is reported as -1, a code no real HTTP status uses.
			throw new ResultExcetion(-1);

		}

		HttpEntity mEntity = response == null ? null : response.getEntity();
		int status = response.getStatusLine().getStatusCode();

		if (status == 200) {

			InputStream is = null;
			if (mEntity != null)
				try {
					is = mEntity.getContent();
					Header ceHeader = response.getFirstHeader("Content-Encoding");
					if (ceHeader != null) {
						String encoding = ceHeader.getValue();
						// Only a Content-Encoding of gzip, in any letter case, wraps the stream;
						// any other encoding is read as is.
						if (encoding.toLowerCase().equals("gzip")) {
							is = new GZIPInputStream(is);
						}
					}
					Gson gson = new Gson();
					// Gson parse errors propagate as unchecked exceptions. The
					// IllegalStateException and IOException caught below are swallowed and lead to
					// the null return at the end.
					T rs = gson.fromJson(new InputStreamReader(is), clazz);
					return rs;
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					try {
						// consumeContent lets the connection go back to the pool even when parsing
						// failed.
						mEntity.consumeContent();
					} catch (IOException e) {
					}
					if (is != null && is instanceof GZIPInputStream) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
		} else {
			throw new ResultExcetion(status);
		}
		// Reached for a 200 with no entity or when reading failed, so callers must handle null.
		return null;
	}

	public static <T> T fromResponse(String response, Class<T> clazz)
			throws JsonSyntaxException {
		// Parses a body that has already been read, with no status handling; Gson returns null for
		// a null string.
		Gson gson = new Gson();
		T rs = gson.fromJson(response, clazz);
		return rs;
	}

}
