/*
 * Hosts the local video list in a one-page ViewPager under a header bar. LocalVideoFragment asks
 * through HeadHideListener to hide or show the header, and the same callbacks pass false or true
 * to the pager's setScanScroll. A back press goes to the fragment first, and the activity closes
 * only if the fragment does not use it. The header's right item opens the upload manager after
 * checkLogin passes, and the left item hides the keyboard and finishes.
 */
package com.ixsatro.tools.rec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.tools.rec.fragment.LocalVideoFragment;
import com.ixsatro.tools.rec.fragment.UpLoadedVideoFragment;
import com.ixsatro.tools.rec.view.LocalVideoViewPager;
import com.talmeria.ksl.R;

public class RecordVideoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "RecordVideoActivity";
    private TextView mLeftTv;
    private RadioGroup mRadioGroup;
    private LocalVideoViewPager mViewPager;
    private FrameLayout mHeadLayout;


    private RadioButton mUnUploadRb;
    private RadioButton mUploadRb;
    private TextView mUploadManagerTv;
    private LocalVideoFragment mLocalFragment;
    private UpLoadedVideoFragment mUpLoadedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate ");
        setContentView(R.layout.record_video_activity);
        initView();
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume ");
        super.onResume();
    }

    private void initView(){
        LogUtils.d(TAG, "initView ");

        mHeadLayout = (FrameLayout) findViewById(R.id.record_video_head);
        mLeftTv = (TextView) findViewById(R.id.revideo_header_left_tv);
        mUploadManagerTv = (TextView) findViewById(R.id.revideo_header_right_tv);
        mLeftTv.setOnClickListener(this);
        mUploadManagerTv.setOnClickListener(this);

        initViewPager();
    }

    private void initViewPager(){
        LogUtils.d(TAG, "initViewPager ");

        mViewPager = (LocalVideoViewPager) findViewById(R.id.record_video_viewPager);
        // getCount is 1, so only position 0 is ever asked for; getItem builds the fragment once,
        // caches it and attaches the header listener.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position){
                    case 0:
                        LogUtils.d(TAG, "getItem 1");
                        if(mLocalFragment == null){
                            mLocalFragment = new LocalVideoFragment();
                            mLocalFragment.setHeadListener(createHeadListener());

                        }
                        fragment = mLocalFragment;
                        break;
                }
                return fragment;
            }

            // When the FragmentManager restores an existing fragment, getItem is not called and
            // the cached field is still null; this picks up the restored instance and attaches the
            // header listener to it.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if(position == 0 && mLocalFragment == null && item instanceof LocalVideoFragment){
                    mLocalFragment = (LocalVideoFragment) item;
                    mLocalFragment.setHeadListener(createHeadListener());
                }
                return item;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG, "onPageSelected position = " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    /**
     * Each call returns a new listener bound to this activity's header and pager.
     */
    private HeadHideListener createHeadListener(){
        return new HeadHideListener() {
            @Override
            public void hideHead() {
                hideHeadLayout(true);
                // Passes false to setScanScroll while the header is hidden, and true in showHead.
                mViewPager.setScanScroll(false);
            }

            @Override
            public void showHead() {
                hideHeadLayout(false);
                mViewPager.setScanScroll(true);
            }
        };
    }

    private void hideHeadLayout(boolean isHide){
        if(isHide){
            mHeadLayout.setVisibility(View.GONE);
        }else{
            mHeadLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Position 0 maps to the un-uploaded button and position 1 to the uploaded one; any other
     * position does nothing.
     */
    private void buttonChecks(int position,boolean isChecked){
        switch (position){
            case 0:
                mUnUploadRb.setChecked(isChecked);
                break;
            case 1:
                mUploadRb.setChecked(isChecked);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        LogUtils.d(TAG, "onClick ");
        if(v == mUploadManagerTv){
            LogUtils.d(TAG, "onClick v == mUploadManagerTv");
            // checkLogin gates the upload manager; when it returns false nothing is opened.
            if(checkLogin()){
                Intent intent = new Intent(this,UploadManagerActivity.class);
                startActivity(intent);
            }
        }else if(v == mLeftTv){
            LogUtils.d(TAG, "onClick v == mLeftTv");
            // Hides the keyboard before finishing so it does not linger over the previous screen.
            AndroidUtils.hideKeyboard(v);
            finish();
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.d(TAG, "onCheckedChanged ");
    }

    /**
     * LocalVideoFragment.onBackPressed returns true when it uses the event; only false falls
     * through to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if(mLocalFragment != null){
            boolean isEvent = mLocalFragment.onBackPressed();
            if(!isEvent){
                super.onBackPressed();
            }
        }
    }

    /**
     * Implemented by createHeadListener and handed to LocalVideoFragment to hide and show the
     * header.
     */
    public interface HeadHideListener{
        public void hideHead();
        public void showHead();
    }
}
