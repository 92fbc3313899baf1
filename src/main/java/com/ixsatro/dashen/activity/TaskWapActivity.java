/*
 * Opens a titled screen that hosts a WebViewFragment. active() puts the url and title into the
 * intent as extras. onCreate reads them back, sets the bar title and adds the fragment into
 * fl_content.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.fragment.WebViewFragment;
import com.talmeria.ksl.R;

/**
 * 任务页（WAP），登录后带 Authorization 头加载
 */
public class TaskWapActivity extends BaseActivity {

    public static void active(Context context, String url, String title) {
        Intent intent = new Intent(context, TaskWapActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_wap);
        setBarTitle(getIntent().getStringExtra("title"));
        setLeftTitleOnClick();
        // The fragment is added only on a fresh start. After a recreate the fragment manager
        // restores the existing one, and adding it again would stack a second web view.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, WebViewFragment.newInstance(getIntent().getStringExtra("url"))).commit();
        }
    }
}
