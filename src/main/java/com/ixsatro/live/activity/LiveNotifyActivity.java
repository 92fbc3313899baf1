/*
 * Lists the anchors the user follows, with a toggle on each item and a master push switch above
 * the list. Pulling down resets to page 0 and reloads both the switch state and the first page.
 * Pulling up loads the next page only while the last total count says more items exist. Tapping
 * the master checkbox sends the switch to the server; the mask image and the enabled state of the
 * item checkboxes follow the confirmed state in mIsNotifyCheck. Without a logged-in user the
 * screen closes.
 */
package com.ixsatro.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.adapter.LiveNotifyFocusAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

public class LiveNotifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private final static String TAG = LiveNotifyActivity.class.getSimpleName();
    /**
     * The same size is used in the page request and in the arithmetic in hasMoreData.
     */
    private final static int PAGE_SIZE = 80;
    private RefreshableListView mRefreshableView;
    private List<LiveInfo> mLiveInfoLists = new ArrayList<>();
    private LiveNotifyFocusAdapter mLiveAdapter;
    private CheckBox mTotalNotifyCkb;
    private ImageView mMaskIv;
    /**
     * The last switch state the server confirmed; it restores the UI when setPushSwitch fails.
     */
    private boolean mIsNotifyCheck;

    /**
     * Stays 0 without a valid user, and in that case initView finishes the screen.
     */
    private int mUid = 0;

    /**
     * The total from the last successful page response; together with mPageIndex it decides
     * hasMoreData.
     */
    private int mTotalCount = 0;
    private int mPageIndex = 0;

    public static void active(Context context) {
        Intent intent = new Intent(context, LiveNotifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.activity_live_notify);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
    }

    private void initView() {
        LogUtils.d(TAG, "initView");
        setBarTitle("开播提醒");
        setLeftTitleOnClick();
        mTotalNotifyCkb = (CheckBox) findViewById(R.id.live_notify_total_checkbox);
        mMaskIv = (ImageView) findViewById(R.id.live_notify_mask_iv);
        mTotalNotifyCkb.setOnCheckedChangeListener(this);
        mRefreshableView = (RefreshableListView) findViewById(R.id.live_notify_listview);
        mRefreshableView.setNoData("你还没有关注任何良师哦~");
        if (Build.VERSION.SDK_INT >= 21) {
            // Activity.getDrawable(int) needs API 21, so older devices keep the list's default
            // divider.
            mRefreshableView.setDividerDrawable(getDrawable(R.drawable.listview_driver));
        }
        Controller controller = Controller.getInstance(getApplicationContext());
        User user = controller.getUser();
        if (null != user && user.getUid() > 0) {
            mUid = user.getUid();
        }
        mLiveAdapter = new LiveNotifyFocusAdapter(this, mLiveInfoLists, mUid);
        mRefreshableView.setAdapter(mLiveAdapter);
        mRefreshableView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                LogUtils.d(TAG, "onPullDownToRefresh");
                initCheckBoxState();
                // Pull-down always restarts at page 0, so the response replaces the adapter data
                // instead of appending to it.
                mPageIndex = 0;
                initListView();
            }

            @Override
            public void onPullUpToRefresh() {
                LogUtils.d(TAG, "onPullUpToRefresh");
                // The page index advances only when more data exists; otherwise the spinner is
                // stopped and a no-more-data toast is shown.
                if (hasMoreData()) {
                    mPageIndex++;
                    initListView();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
        // With a valid user the header is opened; otherwise the screen finishes. No list request
        // is sent directly from initView, so loading runs through the refresh listener above.
        if (null != user && user.getUid() > 0) {
            mUid = user.getUid();
            mRefreshableView.openHeader();
        } else {
            finish();
        }
        LogUtils.d(TAG, "initView mUid = " + mUid);
    }

    private void initCheckBoxState() {
        LogUtils.d(TAG, "initCheckBoxState");
        if (null == mRequest) {
            mRequest = Request.getInstance(getApplicationContext());
        }
        mRequest.getPushSwitch(mUid, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                LogUtils.d(TAG, "initCheckBoxState onCallback result = " + result);
                if (result.isSuccess()) {
                    // A result of "0" means notifications are on and the box is checked; any other
                    // string unchecks it. A failed response leaves the UI unchanged.
                    boolean isNotifyCheck = result.getResult_data().equals("0");
                    setListViewCanOperate(isNotifyCheck);
                }
            }
        });
    }

    private void initViewData() {
        initCheckBoxState();
        initListView();
    }

    private boolean hasMoreData() {
        // With 170 items: page 0 gives 170 > 80, which is true; page 1 gives 170 > 160, which is
        // true; page 2 gives 170 > 240, which is false, so loading stops after three pages.
        boolean isMoreData = mTotalCount > (mPageIndex + 1) * PAGE_SIZE;
        LogUtils.d(TAG, "hasMoreData isMoreData = " + isMoreData);
        return isMoreData;
    }

    private void setListViewCanOperate(boolean isNotifyCheck) {
        mIsNotifyCheck = isNotifyCheck;
        mTotalNotifyCkb.setChecked(isNotifyCheck);
        // When the switch is off, the mask is shown over the list and the item checkboxes are
        // disabled.
        mMaskIv.setVisibility(isNotifyCheck ? View.GONE : View.VISIBLE);
        if (isNotifyCheck) {
            mLiveAdapter.setItemCheckBoxEnable(true);
        } else {
            mLiveAdapter.setItemCheckBoxEnable(false);
        }
    }

    private void initListView() {
        LogUtils.d(TAG, "initListView");
        if (null == mRequest) {
            mRequest = Request.getInstance(getApplicationContext());
        }
        mRequest.loadLiveFocusList(mPageIndex, mUid, PAGE_SIZE, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                LogUtils.d(TAG, "initListView onCallback result = " + result);
                // The spinner stops before the success check, so it also stops on a failed
                // request.
                loadFinished();
                if (result.isSuccess()) {
                    mTotalCount = result.getTotalCount();
                    mRefreshableView.setHasMoreData(hasMoreData());
                    mRefreshableView.checkOnePage(mPageIndex);
                    ArrayList<LiveInfo> lists = result.getList();
                    if (null != lists && lists.size() > 0) {
                        // Page 0 replaces the adapter data and later pages append to it. An empty
                        // first page shows the no-data text, while an empty later page adds
                        // nothing.
                        if (mPageIndex == 0) {
                            mLiveAdapter.changeData(lists);
                        } else {
                            mLiveAdapter.addData(lists);
                        }
                    } else {
                        if (mPageIndex == 0) {
                            mRefreshableView.setNoData("你还没有关注任何良师哦~");
                        }
                    }
                } else {
                    // A failed page load rolls the index back, so the next pull-up retries the
                    // same page.
                    if (mPageIndex > 0) {
                        mPageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void loadFinished() {
        LogUtils.d(TAG, "loadFinished  ");
        mRefreshableView.loadFinished();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        LogUtils.d(TAG, "onClick");
        if (mMaskIv == v) {
            LogUtils.d(TAG, "onClick  mMaskIv");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        LogUtils.d(TAG, "onCheckedChanged");
        // isPressed filters out the setChecked calls made by setListViewCanOperate inside
        // callbacks, so only a user tap sends a request; this keeps the server reply from
        // triggering another request.
        if (buttonView.isPressed() && buttonView == mTotalNotifyCkb) {
            // The mask changes before the server answers. Success commits isChecked, and failure
            // reapplies mIsNotifyCheck, which also puts the checkbox back.
            mMaskIv.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            mRequest.setPushSwitch(isChecked, mUid, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    LogUtils.d(TAG, "setPushSwitch onCallback result = " + result);
                    if (result.isSuccess()) {
                        setListViewCanOperate(isChecked);
                    } else {
                        setListViewCanOperate(mIsNotifyCheck);
                    }
                }
            });
        }
    }
}
