/*
 * Lists the hosts the user follows, fetched in pages of PAGE_SIZE. A two-column grid header shows
 * entries currently broadcasting, a text header labels the rest, and the main list below holds the
 * others. Pull-down sets pageIndex to 0 and pull-up increments it, and both call loadData.
 * loadData's callback splits each page between the two adapters. It replaces their contents on
 * page 0 and appends on later pages. The header button opens live-notification settings, but only
 * after a login check.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.widget.GridViewHeight;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.adapter.LiveFousLiveAdapter;
import com.ixsatro.dashen.adapter.LiveFousUserAdapter;
import com.ixsatro.live.activity.LiveNotifyActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;

public class MyFousLiveUserActivity extends BaseActivity {

    private YRecyclerView mYRecyclerList;
    private GridViewHeight mLivingList;
    /**
     * Used as the page size sent with each request and as the full-page test that decides whether
     * loading more stays enabled.
     */
    private int PAGE_SIZE = 50;
    private int pageIndex;
    protected int totalCount;
    private LiveFousLiveAdapter mLivingAdapter;
    private LiveFousUserAdapter mUnLineAdapter;
    private TextView mRightText;

    public static void active(Context packageContext) {
        Intent intent = new Intent(packageContext, MyFousLiveUserActivity.class);
        packageContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fous_live_user_gridview);
        setBarTitle("关注良师");
        setLeftTitleOnClick();

        mRightText = (TextView) findViewById(R.id.tv_header_right);
        mRightText.setText("开播提醒");
        mRightText.setOnClickListener(this);

        mYRecyclerList = (YRecyclerView) findViewById(R.id.yv_list);
        mYRecyclerList.setLayoutManager(new LinearLayoutManager(mContext));
        mYRecyclerList.setRefreshProgressStyle(22);
        mYRecyclerList.setLoadingMoreProgressStyle(7);

        mYRecyclerList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                pageIndex++;
                loadData();
            }
        });

        mLivingList = new GridViewHeight(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLivingList.setLayoutParams(params);
        // Headers appear in the order they are added, so the live grid sits above the label that
        // createText builds, and both sit above the adapter rows.
        mYRecyclerList.addHeaderView(mLivingList);
        mLivingList.setNumColumns(2);
        mLivingList.setVerticalSpacing(AndroidUtils.dip2px(mContext, 5));
        mLivingList.setHorizontalSpacing(AndroidUtils.dip2px(mContext, 5));
        int dip5 = AndroidUtils.dip2px(mContext, 5);
        mLivingList.setPadding(dip5, 0, dip5, 0);
        mLivingAdapter = new LiveFousLiveAdapter(mContext);
        mLivingList.setAdapter(mLivingAdapter);
        mYRecyclerList.addHeaderView(createText());

        mUnLineAdapter = new LiveFousUserAdapter(mContext);
        mYRecyclerList.setAdapter(mUnLineAdapter);
        mYRecyclerList.openHeader();
    }

    @Override
    public void onClick(View v) {
        if (v == mRightText) {
            if (checkLogin()) {
                LiveNotifyActivity.active(mContext);
            }
        }
    }

    private void loadData() {
        User user = Controller.getInstance(getApplicationContext()).getUser();
        // With no signed-in user the request is sent with uid 0.
        int uid = 0;
        if (user != null) {
            uid = user.getUid();
        }
        mRequest.loadLiveFocusList(pageIndex, uid, PAGE_SIZE, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                // Ends the load-more indicator on every response, whether it succeeded or failed,
                // before the result is inspected.
                mYRecyclerList.loadMoreComplete();
                // A failed pull-up rolls pageIndex back so the next pull-up asks for the same page
                // again. Page 0 is never decremented below zero.
                if (!result.isSuccess() && pageIndex > 0) {
                    pageIndex--;
                }
                if (result.isSuccess()) {
                    totalCount = result.getTotalCount();
                    ArrayList<LiveInfo> mList = result.getList();
                    if (result.isEmpty()) {
                        if (pageIndex == 0) {
                            mYRecyclerList.noData(null);
                        } else {
                            mYRecyclerList.setLoadingMoreEnabled(false);
                        }
                    } else {
                        if (pageIndex == 0) {
                            setFouceAnchorList(mList, true);
                        } else {
                            setFouceAnchorList(mList, false);
                        }
                        // Loading more stays on only when the page came back full. For example, 50
                        // entries keep it enabled, while 37 mean the last page was reached.
                        mYRecyclerList.setLoadingMoreEnabled(mList.size() == PAGE_SIZE);
                    }
                } else if (result.isNetworkErr()) {
                    mYRecyclerList.networkErr();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void setFouceAnchorList(ArrayList<LiveInfo> anchorList, boolean init) {
        // An empty or null page returns without touching either adapter, so the lists shown
        // earlier stay as they are.
        if (anchorList == null || anchorList.size() == 0) return;
        ArrayList<LiveInfo> livings = new ArrayList<>();
        ArrayList<LiveInfo> unLines = new ArrayList<>();
        for (LiveInfo info : anchorList) {
            // An entry goes to the live grid only when getIs_live and getIs_push add up to exactly
            // 2. For example, 1 and 1 puts it in the grid, while 1 and 0 puts it in the list
            // below.
            if (info.getIs_live() + info.getIs_push() == 2) {
                livings.add(info);
            } else {
                unLines.add(info);
            }
        }
        // On page 0 both adapters are replaced, even with an empty half, so a refresh where nobody
        // is live clears the grid. Later pages append to both.
        if (init) {
            mLivingAdapter.changeData(livings);
            mUnLineAdapter.changeData(unLines);
        }else {
            mLivingAdapter.addData(livings);
            mUnLineAdapter.addData(unLines);
        }
    }

    private TextView createText(){
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = AndroidUtils.dip2px(mContext,10);
        layoutParams.rightMargin = AndroidUtils.dip2px(mContext,10);
        layoutParams.topMargin = AndroidUtils.dip2px(mContext,10);
        layoutParams.bottomMargin = AndroidUtils.dip2px(mContext,10);
        tv.setLayoutParams(layoutParams);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.open_live, 0, 0, 0);
        tv.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext,8));
        tv.setText("未开播");
        tv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        tv.setTextSize(15);

        return tv;
    }
}
