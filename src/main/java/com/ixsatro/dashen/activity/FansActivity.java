/*
 * Shows a paged, pull-to-refresh list of the fans of the user whose uid arrives in the launch
 * intent. active() starts the screen; onCreate() finishes at once when the uid is missing or not
 * positive, and otherwise builds the list and opens its header. Pulling down resets
 * myFansPageIndex to 0 before loadData(), and pulling up increments it first. The callback
 * replaces the adapter's rows for page 0 and appends them for later pages. When a later page
 * fails, the index is stepped back so the next pull asks for the same page again.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.adapter.MyPlayerAdapter;
import com.ixsatro.dashen.config.Constants;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

public class FansActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout rootView = null;
    private RefreshableListView mListView;
    private MyPlayerAdapter mFansAdapter;
    private int uid;
    private int myFansTotalCount;
    private int myFansPageIndex;

    /**
     * The "uid" extra key must match the one read in onCreate().
     */
    public static void active(Context context, int uid){
        Intent intent = new Intent(context,FansActivity.class);
        intent.putExtra("uid",uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        uid = getIntent().getIntExtra("uid",0);
        // getIntExtra falls back to 0 when the extra is absent, so a missing uid also closes the
        // screen.
        if(uid <=0){
            finish();
        }else{
            initView();
            mListView.openHeader();
        }
    }

    private void initView() {
        setBarTitle("Ta的粉丝");
        setLeftTitleOnClick();
        rootView = (LinearLayout)findViewById(com.ds.luyoutools.R.id.content);
        rootView.removeAllViews();
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setListViewDivider();
        mListView.setup();
        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                pageIndexIncrease();
                loadData();

            }
        });
        // mContext and mRequest come from BaseActivity.
        mFansAdapter = new MyPlayerAdapter(mContext,mRequest);
        mListView.setAdapter(mFansAdapter);
    }
    /**
     * Requests whatever page myFansPageIndex currently holds, so callers must adjust the index
     * before calling.
     */
    private void loadData() {
        // 6 selects the fans list
        mRequest.loadDataByUid(uid,uid, Constants.FANS_TYPE,  myFansPageIndex, -1, new ResultCallback<UserResultList>() {

            @Override
            public void onCallback(UserResultList result) {
                // The refresh indicator is stopped first, whatever the outcome.
                loadFinished();
                if (result.isSuccess()) {
                    myFansTotalCount = result.getTotalCount();
                    // Uses the total count just received; hasMoreData() compares it against the
                    // current page.
                    mListView.setHasMoreData(hasMoreData());
                    ArrayList<User> mList = result.getList();
                    if (FansActivity.this.getPageIndex() == 0) {
                        // An empty first page shows the list's no-data state and does not call
                        // changeData.
                        if (result.isEmpty()) {
                            mListView.noData();
                        } else {
                            mFansAdapter.changeData(mList);
                        }
                    } else {
                        mFansAdapter.addData(mList);
                    }
                } else if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    // Rolls back a failed later page, so a second pull-up for page 2 asks for page
                    // 2 again and does not skip to page 3.
                    if (FansActivity.this.getPageIndex() > 0) {
                        FansActivity.this.pageIndexDiscrease();
                    }
                    ToastUtil.showToast(FansActivity.this.getApplicationContext(),result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });

    }
    private int getPageIndex(){
        return myFansPageIndex;
    }

    private void resetPageIndex() {
        myFansPageIndex = 0;
    }

    /**
     * The index never goes below 0.
     */
    private void pageIndexDiscrease() {
        if (myFansPageIndex > 0) {
            myFansPageIndex--;
        }
    }

    private void pageIndexIncrease() {
        myFansPageIndex++;
    }

    /**
     * On a later page, the index is rolled back and only a toast is shown. On the first page, the
     * list's network-error view appears only when the list is empty; otherwise the rows already
     * loaded stay and a toast is shown.
     */
    private void networkErr() {
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(),R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getApplicationContext(),R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }

    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    @Override
    public void onLoginRefresh(boolean isLogin) {
        if (isLogin) {
            loadData();
        } else {
            finish();
        }
    }
    /**
     * With a page size of 10 and 25 fans, index 1 gives 25 > 20 (more data), and index 2 gives 25
     * > 30 (no more data).
     */
    private boolean hasMoreData() {
        // 10 items per page
        return myFansTotalCount > ((myFansPageIndex + 1) * Constants.PAGE_SIZE);
    }
}
