/*
 * Shows a URL in a WebView inside a pull-to-refresh frame and reloads the page on each pull.
 * newInstance stores the URL in the arguments, and onCreateView reads it, configures the WebView
 * and frame, then triggers autoRefresh. That runs onRefreshBegin, then onPullDownToRefresh, then
 * loadUrl, the same path a manual pull takes. When the application holds a user, the load carries
 * an Authorization header: an AES-encrypted JSON of uid, request time, a double-MD5 signature,
 * token and app version code. A page finish or load error closes the refresh header, and an error
 * shows the bundled error_page.html.
 */
package com.ixsatro.common.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.KuPlays.common.utils.MD5Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixsatro.common.listener.AppBarOffsetChangedListener;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AES;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.dashen.GameShowApp;
import com.talmeria.ksl.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewFragment extends Fragment {
    /**
     * Recreated in each onCreateView and set to null in onDestroyView.
     */
    private WebView mWebView;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    protected AppBarOffsetChangedListener mOffsetListener;
    /**
     * Read from the arguments in onCreateView, so it is null before the view is created.
     */
    private String mUrl;
    protected static final String TAG = WebViewFragment.class.getSimpleName();

    /**
     * The URL goes into the arguments bundle, so it survives when the system recreates the
     * fragment.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment newFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Only stored here; checkCanDoRefresh reads it on every pull, so it can be set before or after
     * the view exists.
     */
    public WebViewFragment setOffsetListener(AppBarOffsetChangedListener offsetListener) {
        this.mOffsetListener = offsetListener;
        return this;
    }

    private void loadUrl() {
        // With an empty URL no load is started.
        if (!TextUtils.isEmpty(mUrl)) {
            GameShowApp controller = (GameShowApp) getActivity().getApplication();
            // The user may be null; loadUrl then loads the page without the Authorization header.
            User user = controller.getUser_2();
            loadUrl(user, mUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUrl = getArguments().getString("url");
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) inflater.inflate(R.layout.common_webview, container, false);
        mWebView = (WebView) mPtrClassicFrameLayout.findViewById(R.id.webView);
        setupWebView(mWebView);
        setupPtrClassicFrameLayout(mPtrClassicFrameLayout);
        // autoRefresh opens the header and fires onRefreshBegin, so the first load uses the same
        // code as a manual pull.
        openHeader();
        return mPtrClassicFrameLayout;
    }

    private void setupPtrClassicFrameLayout(PtrClassicFrameLayout ptrLayout) {
        // A resistance of 1.7 slows the pull, and a ratio of 1.2 means the header must be dragged
        // to 1.2 times its height before a refresh starts; the close durations are in
        // milliseconds.
        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(1000);
        ptrLayout.setPullToRefresh(true);
        ptrLayout.setKeepHeaderWhenRefresh(true);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // With an app-bar listener, a pull is only allowed when its top-and-bottom offset
                // is 0 and the page itself can be pulled down.
                if (mOffsetListener != null) {
                    return mOffsetListener.getTopAndBottomOffset() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                } else {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onPullDownToRefresh();
            }
        });
    }

    public void openHeader() {
        mPtrClassicFrameLayout.autoRefresh();
    }

    public void onPullDownToRefresh() {
        WebViewFragment.this.loadUrl();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading stops and the view is removed from its parent before destroy, because a WebView
        // should be detached before it is destroyed.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
        }
        mWebView = null;
    }

    /**
     * A new header is built on each call because it embeds the current time. Only this top-level
     * load carries it; links followed through shouldOverrideUrlLoading are loaded without extra
     * headers.
     */
    public void loadUrl(User loginUser, String url) {
        if (loginUser != null) {
            Map<String, String> extraHeaders = new HashMap<>();
            String head = getHead(loginUser);
            extraHeaders.put("Authorization", head);
            mWebView.loadUrl(url, extraHeaders);
        } else {
            mWebView.loadUrl(url);
        }
    }

    private void setupWebView(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        // TEXT_AUTOSIZING exists only from KitKat (API 19), so older devices use NARROW_COLUMNS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);//开启 database storage API 功能
        webSettings.setDefaultTextEncodingName("utf-8");//设置字符编码
        webSettings.setJavaScriptEnabled(true);//支持js脚本
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        // This later call overrides the earlier setAllowFileAccess(true), leaving file access off.
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadWithOverviewMode(false);  //宽屏适配
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the pull header once any page finishes, whether it was loaded by a pull
                // or by a link.
                mPtrClassicFrameLayout.refreshComplete();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Every navigation stays in this WebView instead of opening an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with the bundled asset; if the asset cannot be read,
                // getNativePager returns "" and the page is blank.
                mWebView.loadDataWithBaseURL("", getNativePager("error_page.html"), "text/html", "UTF-8", "");
                mPtrClassicFrameLayout.refreshComplete();
            }
        });


    }

    /**
     * Builds the header value. Example: uid 42 and request_time "1000" give MD5("421000"). That
     * hex string has the constant salt appended and is hashed again to form "secret". The map is
     * then serialized to JSON and AES-encrypted with the constant key.
     */
    private String getHead(User user) {
        final HashMap<String, Object> map = new HashMap<>();
        //to encrypt
        long now;
        now = System.currentTimeMillis();
        String request_time = now + "";
        // All map values are strings; the uid and version code are converted with String.valueOf.
        map.put("oid", String.valueOf(user.getUid()));
        map.put("request_time", request_time);
        String secret = user.getUid() + request_time;
        String md5_secret = MD5Utils.getMD5String(secret);
        md5_secret += "YOUR_SECRET_SALT";
        md5_secret = MD5Utils.getMD5String(md5_secret);
        map.put("secret", md5_secret);
        map.put("token", user.getToken());
        map.put("ysx_build", String.valueOf(AndroidUtils.getAppVersionCode(getContext())));
        // Pretty printing adds line breaks inside the JSON, but those are encrypted; only line
        // breaks in the encrypted output are stripped below.
        Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
        String json = gson.toJson(map);
        String user_info = AES.encrypt("YOUR_AES_KEY_16B", json);
        // HTTP header values cannot contain line breaks, so every newline in the encrypted text is
        // removed.
        Pattern p = Pattern.compile("\\n");
        Matcher m = p.matcher(user_info);
        return m.replaceAll("");
    }


    /**
     * Reads a file from the app's assets. Read errors are only printed, and the method returns ""
     * instead of throwing.
     */
    public String getNativePager(String fileName) {
        String text = "";
        InputStream in = null;
        try {
            in = getResources().getAssets().open(fileName);
            text = convertStreamToString(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * readLine drops line terminators, so the lines are joined without newlines. InputStreamReader
     * uses the platform default charset, which is UTF-8 on Android. The stream is closed here as
     * well, so the caller's later close is a second close.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
