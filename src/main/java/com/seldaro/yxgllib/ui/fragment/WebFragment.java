/*
 * Shows the page named by the webUrl extra in a WebView with JavaScript on, keeps the title bar
 * text in step with the page title, and exposes a Web2AppJavaScriptInterface to the page as
 * window.web2app. While the Activity is alive it listens for UI event 1075 and finishes when that
 * event arrives. onDestroy removes the listener and calls clean on the bridge, so both live
 * exactly as long as the Activity.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.data.Web2AppJavaScriptInterface;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.talmeria.ksl.R;

/**
 * 网页（extra webUrl）：页面可以通过 window.web2app 调用 App（取用户信息、分享、打开 App 页面、关闭本页 1075）。
 */
public class WebFragment extends NewBaseActivity implements UIEventListener {
    private WebView mWebView;
    private Web2AppJavaScriptInterface mWeb2App;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web);
        final TextView title = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing the
        // URL to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        // The bridge receives the Activity's handler and the WebView, so it must be built after
        // mWebView is assigned.
        mWeb2App = new Web2AppJavaScriptInterface(mHandler, this, mWebView);
        mWebView.addJavascriptInterface(mWeb2App, "web2app");
        AppEngine.getInstance().getEventController().addUIEventListener(1075, this);
        mWebView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    /**
     * Back first pops the WebView's page history; the Activity closes only when there is no page
     * to go back to.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1075, this);
        mWeb2App.clean();
        super.onDestroy();
    }

    @Override
    public void handleUIEvent(Message msg) {
        if (msg.what == 1075)
            finish();
    }

    @Override
    protected void handleHttpResponse(Message msg) {
    }
}
