/*
 * Activity that loads a local asset page into a WebView under a title, both taken from intent
 * extras. The back button closes it, and its HTTP hook does nothing.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.talmeria.ksl.R;

/**
 * 帮助页：显示 assets 里的网页（extra fileName），标题为 extra title。
 */
public class BBSHelpView extends NewBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/" + getIntent().getStringExtra("fileName"));
    }

    @Override
    protected void handleHttpResponse(Message msg) {
    }
}
