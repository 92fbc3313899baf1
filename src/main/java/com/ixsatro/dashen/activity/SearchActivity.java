/*
 * Searches live streams by keyword. Hot keywords for the type passed in the intent load once into
 * a grid, and tapping one fills the box and searches. The keyboard search action and the search
 * button also start a search. The search resets the page and remembers the trimmed keyword.
 * Pull-down reloads page 0 and pull-up fetches the next page, both reusing that keyword. The
 * result callback replaces the list for page 0 and appends for later pages.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.HotSreachKeyResultList;
import com.ixsatro.common.http.rs.LiveSearchResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.adapter.SearchHotKeyAdapter;
import com.ixsatro.dashen.adapter.SearchLiveUserAdapter;
import com.ixsatro.dashen.config.Constants;
import com.talmeria.ksl.R;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

/**
 * 搜索：热门关键词，以及按关键词搜到的直播（主播）列表
 */
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private static final String EXTRA_TYPE = "type";
    // 搜索类型 7 = 直播
    private static final int SEARCH_TYPE_LIVE = 7;

    private EditText mSearchEt;
    private TextView mNoResultTv;
    private RefreshableListView mListView;
    private SearchHotKeyAdapter mHotKeyAdapter;
    private SearchLiveUserAdapter mAdapter;
    /**
     * Last submitted keyword, already trimmed; it stays null until the first valid search, and
     * loadData refuses to run without it.
     */
    private String mText;
    /**
     * Zero-based page number of the latest request, shared by search, both refresh directions and
     * the result callback.
     */
    private int mPageIndex;

    /**
     * type: 热门关键词的类型
     */
    public static void active(Context context, int type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setLeftTitleOnClick();
        mSearchEt = (EditText) findViewById(R.id.searchEt);
        mSearchEt.setOnEditorActionListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        mNoResultTv = (TextView) findViewById(R.id.no_result_tv);

        GridView hotKeyGv = (GridView) findViewById(R.id.hot_words_grid);
        mHotKeyAdapter = new SearchHotKeyAdapter();
        hotKeyGv.setAdapter(mHotKeyAdapter);
        hotKeyGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's keyword is written into the box first because search reads its
                // keyword from the box.
                mSearchEt.setText(mHotKeyAdapter.getItem(position).getKeyword());
                search();
            }
        });

        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setup();
        mAdapter = new SearchLiveUserAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                mPageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                mPageIndex++;
                loadData();
            }
        });

        // The type defaults to 0 when the extra is missing. The grid changes only on a successful,
        // non-empty result.
        mRequest.loadHotSreachKey(getIntent().getIntExtra(EXTRA_TYPE, 0), new ResultCallback<HotSreachKeyResultList>() {
            @Override
            public void onCallback(HotSreachKeyResultList result) {
                if (result.isSuccess() && !result.isEmpty()) {
                    mHotKeyAdapter.changeData(result.getResult_data().getResult());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            search();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the keyboard's search action; other actions fall through to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    private void search() {
        // Text is trimmed, so input of only spaces counts as empty and shows the toast instead of
        // searching.
        mText = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(mText)) {
            ToastUtil.showToast(getApplicationContext(), "请输入搜索关键字!", Toast.LENGTH_SHORT);
        } else {
            // A new keyword restarts at page 0, so the callback replaces the old results instead
            // of appending.
            mPageIndex = 0;
            showWaitDialog();
            loadData();
        }
    }

    private void loadData() {
        // 还没有搜索过时下拉不请求
        if (TextUtils.isEmpty(mText)) {
            mListView.loadFinished();
            return;
        }
        // Logged-out users are sent as uid 0.
        User user = Controller.getInstance(getApplicationContext()).getUser();
        mRequest.sreach(SEARCH_TYPE_LIVE, mText, user == null ? 0 : user.getUid(), mPageIndex, 0,
                new ResultCallback<LiveSearchResultList>() {
                    @Override
                    public void onCallback(LiveSearchResultList result) {
                        // The wait dialog and refresh indicator are dismissed on success and on
                        // failure alike.
                        hideWaitDialog();
                        mListView.loadFinished();
                        if (result.isSuccess()) {
                            // More pages exist while the total exceeds the items loaded so far.
                            // With a page size of 20, a total of 45 on page 1 gives 45 > 40, so
                            // there is more to load.
                            mListView.setHasMoreData(result.getTotalCount() > (mPageIndex + 1) * Constants.PAGE_SIZE);
                            if (mPageIndex == 0) {
                                mAdapter.changeData(result.getList());
                            } else {
                                mAdapter.addData(result.getList());
                            }
                            // The no-result text shows only when the list is empty after this page
                            // is applied.
                            mNoResultTv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            // 失败的页下次重新请求
                            if (mPageIndex > 0) {
                                mPageIndex--;
                            }
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
