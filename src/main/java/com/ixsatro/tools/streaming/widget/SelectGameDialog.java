/*
 * Lets the user pick a game, either from a recommendation grid loaded when the dialog is built or
 * from keyword search results shown in a paged pull-to-refresh list, and reports the choice as an
 * id and name through SelectGameResultCallBack. A search starts from the keyboard's search action,
 * from the cancelTv button, or from pull-down (first page) and pull-up (next page) on the list.
 * All of them go through search(), which reads the current text, requests page mPageIndex and
 * either replaces or appends adapter data. mPageIndex and mTotalCount are shared by these paths: a
 * page is added before a load-more request and taken back when it fails. Clearing the search text
 * hides the result list and shows the stored recommendations again.
 */
package com.ixsatro.tools.streaming.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.WaitDialog;
import com.ixsatro.dashen.Controller;
import com.ixsatro.tools.rec.adapter.SelectGameRecommendAdapter;
import com.ixsatro.tools.rec.adapter.SelectGamesAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

/**
 * Registers itself both as the search field's editor-action listener and as the click listener of
 * cancelTv.
 */
public class SelectGameDialog extends Dialog implements TextView.OnEditorActionListener, View.OnClickListener {

    private final static String TAG = SelectGameDialog.class.getSimpleName();
    private Button cancelTv;
    private EditText searchEt;
    private Context mContext;
    private SelectGameResultCallBack mSelectGameResultCallBack;
    private WaitDialog waitDialog;
    public Request mRequest;
    private RefreshableListView mListView;
    private SelectGamesAdapter mAdapte;
    /**
     * Zero-based page number sent with each search; page 0 means a fresh search whose results
     * replace the list.
     */
    private int mPageIndex = 0;
    /**
     * Total match count from the last successful search, compared against loaded pages in
     * hasMoreData().
     */
    private int mTotalCount = 0;
    private LinearLayout hot_words_layout;
    private LinearLayout refreshLayout;
    private TextView noResultTv;
    private Controller mController;
    private String content;
    private int userId;
    /**
     * Recommendation list from the last successful recommendation request, kept so the grid can be
     * refilled after a search; stays null until that request succeeds.
     */
    private ArrayList<Game> mList;
    private GridView mRecommendGridView;
    private SelectGameRecommendAdapter seGameRecommendAdapter;
    private TextView hot_search_tv;

    /**
     * The layout must be set before initView() looks up its views, and initView() must create the
     * recommendation adapter before initRecommentData() can deliver data to it.
     */
    public SelectGameDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
        setContentView(R.layout.select_game);
        mRequest = Request.getInstance(mContext.getApplicationContext());
        mController = Controller.getInstance(mContext.getApplicationContext());
        initView();
        initRecommentData();
    }

    @SuppressLint("NewApi")
    private void initView() {
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        findViewById(R.id.head_fame_layout).setVisibility(View.GONE);
        hot_search_tv = (TextView) findViewById(R.id.hot_search_tv);
        hot_search_tv.setText(mContext.getResources().getString(R.string.smart_search));
        cancelTv = (Button) findViewById(R.id.cancelTv);
        findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        cancelTv.setOnClickListener(this);
        searchEt = (EditText) findViewById(R.id.searchEt);
        searchEt.setOnEditorActionListener(this);
        // The watcher reads hot_words_layout, which is assigned further down in this method; that
        // works because it only runs on later text edits.
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty field counts, so deleting the last character switches back from
                // results to the recommendation grid.
                if (s.length() == 0) {
                    if (mListView != null) {
                        mListView.setVisibility(View.GONE);
                    }
                    hot_words_layout.setVisibility(View.VISIBLE);
                    initRecommentView(mList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setup();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Game game = mAdapte.getItem(position);
                LogUtils.d(game.toString());
                LogUtils.i(TAG, "mListView name = " + game.getCat_name());
                LogUtils.i(TAG, "mListView id = " + game.getId());
                if (mSelectGameResultCallBack != null) {
                    mSelectGameResultCallBack.onSelectResult(game.getId(), game.getCat_name());
                }
            }
        });
        mAdapte = new SelectGamesAdapter(mContext);
        mListView.setAdapter(mAdapte);
        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // Pull-down always restarts at the first page, so the next response replaces the
                // adapter contents.
                mPageIndex = 0;
                search();
            }

            @Override
            public void onPullUpToRefresh() {
                // For load more, the page is advanced before searching; search() or its callback
                // decrements it again if no page is actually loaded.
                boolean loadMore = hasMoreData();
                if (loadMore) {
                    mPageIndex++;
                    search();
                } else {
                    loadFinished();
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }

            }
        });
        hot_words_layout = (LinearLayout) findViewById(R.id.hot_words_layout);
        noResultTv = (TextView) findViewById(R.id.no_result_tv);
        mRecommendGridView = (GridView) findViewById(R.id.hot_words_grid);
        mRecommendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i(TAG, "onItemClick name = " + seGameRecommendAdapter.getItem(position).getCat_name());
                LogUtils.i(TAG, "onItemClick id = " + seGameRecommendAdapter.getItem(position).getId());
                if (mSelectGameResultCallBack != null) {
                    mSelectGameResultCallBack.onSelectResult(seGameRecommendAdapter.getItem(position).getId()
                            , seGameRecommendAdapter.getItem(position).getCat_name());
                }
            }
        });
        seGameRecommendAdapter = new SelectGameRecommendAdapter();
        mRecommendGridView.setAdapter(seGameRecommendAdapter);
    }

    /**
     * Assumes ten results per page: with 25 matches, page 1 gives 25 > 20 (more to load) and page
     * 2 gives 25 > 30 (none left).
     */
    public boolean hasMoreData() {
        return mTotalCount > (mPageIndex + 1) * 10;
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Recommendations are requested only when the controller has a logged-in user; otherwise the
     * grid stays empty and mList stays null.
     */
    private void initRecommentData() {
        User user = mController.getUser();
        if (user != null) {
            userId = user.getUid();
            mRequest.loadDataByUid(userId, userId, 4, 0,-1, new ResultCallback<GameResultList>() {

                @Override
                public void onCallback(GameResultList result) {
                    // The refresh layout is hidden on every response, whether it succeeded or not.
                    refreshLayout.setVisibility(View.GONE);
                    if (result.isSuccess()) {
                        mList = result.getList();
                        if (mList != null) {
                            initRecommentView(mList);
                        }
                    } else {
                        if (result.isNetworkErr()) {
                            networkErr();
                        } else {
                            ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
    }

    private void initRecommentView(ArrayList<Game> list) {
        // A null list becomes an empty one, so the adapter is cleared rather than being given
        // null.
        if (null == list) {
            list = new ArrayList<Game>();
        }
        seGameRecommendAdapter.changeData(list);
    }

    @Override
    public void onClick(View v) {
        // Despite its name, cancelTv submits a new first-page search; a blank or whitespace-only
        // field is ignored without feedback.
        switch (v.getId()) {
            case R.id.cancelTv:
                if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                    showWaitDialog();
                    mPageIndex = 0;
                    search();
                }
                break;
        }
    }

    /**
     * When nothing is loaded yet, the list shows its own network-error state; otherwise a toast is
     * shown and the existing rows stay visible.
     */
    private void networkErr() {
        if (mListView.isEmpty()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(mContext.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false reports the action as not consumed, so any default IME handling still
        // runs after the search starts.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            showWaitDialog();
            mPageIndex = 0;
            search();
        }
        return false;
    }

    /**
     * Every path that finishes a search ends the list's loading indicator, both the blank-text
     * branch and the request callback.
     */
    private void search() {
        content = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            hideWaitDialog();
            loadFinished();
            // Undoes the increment made by pull-up, so a blank field does not leave the page
            // counter ahead of the loaded data.
            if (mPageIndex > 0) {
                mPageIndex--;
            }
            ToastUtil.showToast(mContext.getApplicationContext(), "请输入搜索关键字!", Toast.LENGTH_LONG);
        } else {
            User user = mController.getUser();
            // Anonymous searches send uid 0.
            int uid = user == null ? 0 : user.getUid();
            mRequest.sreach(5, content, uid, mPageIndex, 0, new ResultCallback<GameResultList>() {
                @Override
                public void onCallback(GameResultList result) {
                    // The wait dialog is only shown for first-page searches, so only those
                    // responses hide it.
                    if (mPageIndex == 0) {
                        hideWaitDialog();
                    }
                    loadFinished();
                    if (result.isSuccess()) {
                        ArrayList<Game> results = result.getList();
                        mTotalCount = result.getTotalCount();
                        // The list's more-data flag is recomputed from the new total with the
                        // current page, e.g. total 12 on page 0 gives 12 > 10, so load more stays
                        // enabled.
                        mListView.setHasMoreData(hasMoreData());
                        if (results != null && results.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            hot_words_layout.setVisibility(View.GONE);
                            // Page 0 replaces the adapter data; any later page is appended after
                            // the rows already shown.
                            if (mPageIndex == 0) {
                                mAdapte.changeDate(results);
                            } else {
                                mAdapte.addDate(results);
                            }
                        } else {
                            // An empty result hides the list and shows the no-result text together
                            // with the stored recommendations.
                            mListView.setVisibility(View.GONE);
                            noResultTv.setText(R.string.search_no_game_result);
                            noResultTv.setVisibility(View.VISIBLE);
                            hot_words_layout.setVisibility(View.VISIBLE);
                            initRecommentView(mList);
                        }
                    } else {
                        if (result.isNetworkErr()) {
                            networkErr();
                        } else {
                            ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                        // A failed load-more request gives back the page that onPullUpToRefresh
                        // added, so the next pull-up asks for the same page again.
                        if (mPageIndex > 0) {
                            mPageIndex--;
                        }
                    }
                }
            });
        }
    }

    /**
     * Reuses the wait dialog if one exists and only calls show() when it is not already visible.
     */
    private void showWaitDialog() {
        LogUtils.d(TAG, "showWaitDialog");
        if (waitDialog == null) {
            waitDialog = new WaitDialog(mContext);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    private void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            // Dropping the reference makes the next showWaitDialog() create a new dialog.
            waitDialog = null;
        }
    }

    public void setResultCallBack(SelectGameResultCallBack callBack) {
        mSelectGameResultCallBack = callBack;
    }

    /**
     * Implemented by the caller to receive the id and category name of the game tapped in either
     * the search list or the recommendation grid.
     */
    public interface SelectGameResultCallBack {
        public void onSelectResult(long id, String name);
    }
}
