/*
 * Shows a pull-to-refresh list of root tools fetched through mRequest.loadRootTools. initView
 * builds the RefreshableListView in code, adds it to the layout and sets the pull-down handler,
 * and initData attaches an empty RootToolsAdapter. The callback ends the loading state, then fills
 * the adapter on success or shows a toast on failure. The list's setup and openHeader are called
 * once the listener is set.
 */
package com.ixsatro.tools.rec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.RootToolsResult;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.tools.rec.adapter.RootToolsAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

public class RootToolsActivity extends BaseActivity {

    private RefreshableListView mListView;
    private RootToolsAdapter mAdapter;

    public static void active(Context context) {
        Intent intent = new Intent(context, RootToolsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_root_tools);
        initView();
        initData();
        super.onCreate(savedInstanceState);
    }

    /**
     * The adapter starts empty; rows arrive only through setData in the refresh callback.
     */
    private void initData() {
        mAdapter = new RootToolsAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void initView() {
        LinearLayout contentView = (LinearLayout) findViewById(R.id.tool_lists);
        mListView = new RefreshableListView(this);
        mListView.getRefreshableView().setBackgroundColor(getResources()
                .getColor(R.color.color_f5f5f5));
        mListView.setListViewDivider();
        contentView.addView(mListView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // The pull-down refresh is the only path that loads data; pull-up does nothing.
                mRequest.loadRootTools(new ResultCallback<RootToolsResult>() {
                    @Override
                    public void onCallback(RootToolsResult result) {
                        // Called before the result is checked, so the loading header closes on
                        // both success and failure.
                        mListView.loadFinished();
                        if (result.isSuccess()) {
                            mAdapter.setData((ArrayList) result.getResult_data());
                        } else if (result.isNetworkErr()) {
                            // A network error shows the fixed code_99999 string; other failures
                            // show the message the result supplies.
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.code_99999), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(RootToolsActivity.this), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });
        setLeftTitleOnClick();
        setBarTitle("ROOT");
        // Stored download info is cleared each time this screen is built.
        GPreferencesUtils.removeDownloadInfo(this);
        // setup comes after the refresh listener is set and before openHeader.
        mListView.setup();
        mListView.openHeader();
    }
}
