/*
 * Shows the welcome layout, starts GameShowService with four request codes, deletes stored
 * MainData entries, and after 3000 ms opens MainActivity and finishes. Delayed messages go through
 * a Handler bound to this activity's handleMessage. onDestroy drops any pending message, so
 * leaving early does not launch the main screen. onResume takes the same route to MainActivity
 * when isClickWeb is set. newFunction builds a guide pager from three drawables whose start
 * button, shown only on the last page, saves the current version code and opens MainActivity.
 */
package com.ixsatro.dashen.activity.dex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.MainData;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.services.GameShowService;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页面
 * 
 */
public class WelcomeActivity extends BaseActivity implements Handler.Callback {

    /** 首次发布的 */
    private static final boolean IS_FIRST_PUBLISH = false;
    /**
     * Message code of the delayed start; the wait is 3000 ms.
     */
    private static final int MSG_START_MAIN = 1000;
    private static final int WAIT_WAHT = 1;

    /**
     * versionCode is the value saved under "version_code"; currentVersionCode is the installed
     * app's. The guide's start button copies the latter into the former.
     */
    private int versionCode;
    private int currentVersionCode;

    public boolean isFirst;
    private Handler mHandler;

    private ImageView imageView;
    private Bitmap mBitmap;
    /**
     * The guide's page count and last page index come from this length: three images give last
     * index 2.
     */
    private final int[] mResIds = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3

    };
    protected int mCurrentPage;
    private View btnStart;
    private ViewPager viewPager;
    private List<ImageView> viewList;
    /**
     * Passed to the service as an int array extra under COMMANDS.
     */
    private final int[] mReQuest = { GameShowService.GET_RUN_IMAGE, GameShowService.RECOMMEND_VIDEO, GameShowService.GET_CONFIG, GameShowService.LIVE_ROOM_GIFT };
    private boolean isClickWeb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before changToDataLoadedView, which posts the delayed start message to it.
        mHandler = new Handler(this);
        Intent service = new Intent(this, GameShowService.class);
        service.putExtra(GameShowService.COMMANDS, mReQuest);
        startService(service);
        currentVersionCode = AndroidUtils.getAppVersionCode(mContext);
        versionCode = GPreferencesUtils.getInt(mContext, "version_code");
        changToDataLoadedView();
        initData();
        LogUtils.d("length = " + mReQuest.length);
    }

    private void initData() {
        // Removes every stored MainData entry. It also runs again when the guide reaches page 1.
        MainData.deleteAll(MainData.class);
    }

    private void changToDataLoadedView() {
        setContentView(R.layout.welcome);
        imageView = (ImageView) findViewById(R.id.imageView1);
        // 等待一段时间
        mHandler.sendEmptyMessageDelayed(MSG_START_MAIN, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before navigating, so a later resume does not open MainActivity
        // twice.
        if (isClickWeb) {
            isClickWeb = false;
            MainActivity.active(this);
            WelcomeActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending MSG_START_MAIN keeps a destroyed welcome screen from starting
        // MainActivity, for example when the user leaves within the 3000 ms wait.
        mHandler.removeCallbacksAndMessages(null);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_START_MAIN is acted on, but true is returned for every message, marking it
        // handled.
        switch (msg.what) {
            case MSG_START_MAIN:
                MainActivity.active(this);
                finish();
                break;
        }
        return true;
    }

    private void newFunction() {
        viewPager = (ViewPager) findViewById(R.id.ViewPager);
        btnStart = findViewById(R.id.btn_start);
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Storing both values marks the guide as seen for this version code.
                GPreferencesUtils.putBoolean(mContext, "isFirst", false);
                GPreferencesUtils.putInt(mContext, "version_code", currentVersionCode);
                MainActivity.active(WelcomeActivity.this);
                finish();
            }
        });
        btnStart.setVisibility(View.GONE);
        // 初始化引导页视图列表
        viewList = new ArrayList<ImageView>();

        ImageUtils.getImageLoader();
        for (int i = 0; i < mResIds.length; i++) {
            ImageView iv = new ImageView(mContext);

            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            iv.setImageResource(mResIds[i]);
            viewList.add(iv);
        }
        ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                // With three images, the start button appears only at position 2 and hides again
                // on any other page.
                if (mCurrentPage == (mResIds.length - 1)) {
                    btnStart.setVisibility(View.VISIBLE);
                } else {
                    btnStart.setVisibility(View.GONE);
                }
                if (mCurrentPage == 1) {
                    initData();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        };
        viewPager.setOnPageChangeListener(mPageChangeListener);
        // Each page's ImageView is itself the key object, so isViewFromObject compares by
        // identity. destroyItem removes the same view that instantiateItem added for that
        // position.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {

                ((ViewPager) container).addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return viewList.size();
            }
        };
        LogUtils.d("WelcomeActivity", "viewList == " + viewList.size());
        viewPager.setAdapter(pagerAdapter);

    }
}
