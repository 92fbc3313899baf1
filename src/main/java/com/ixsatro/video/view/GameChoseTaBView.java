/*
 * A title bar that links a TabLayout to a ViewPager and to a popup grid of game choices, keeping
 * the selected tab and the grid's highlighted item in step. Construction inflates the bar and
 * builds the popup and its adapter once, so setViewPager and setDataList can be called any time
 * after. Picking a tab highlights the grid item at the same position and moves the pager. Picking
 * a grid item selects the tab at that position, which runs the tab listener again, and then closes
 * the popup. The left label shows the chosen location name and opens a city picker.
 */
package com.ixsatro.video.view;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgllib.ui.widget.NoScrollGridView;
import com.ixsatro.video.adapter.SelectGameAdapter;
import com.ixsatro.video.data.SelectGame;
import com.talmeria.ksl.R;
import com.ixsania.activity.SelectThreeCityActivity;
import com.ixsania.utils.LocationUtils;

import java.util.List;

public class GameChoseTaBView extends RelativeLayout implements View.OnClickListener{

    private static final String TAG = GameChoseTaBView.class.getSimpleName();

    private static final int CLOSE = 0, OPEN = 1;

    private Context mContext;

    private View mRootView;

    private TextView mMoreIv;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private PopupWindow mPopupWindow;
    private View mMarkView;
    private NoScrollGridView mGridView;
    private SelectGameAdapter mGridViewAdapter;
    private ImageView mPopCloseView;

    private int mMoreIvState = CLOSE;
    private ImageView mBackIv;
    private BackListener mBackListener;

    public GameChoseTaBView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public GameChoseTaBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * setupWithViewPager builds one tab per pager page. The listener set afterwards takes the
     * place of the one TabLayout installed, which is why onTabSelected moves the pager itself.
     */
    public void setViewPager(ViewPager viewPager){
        mViewPager = viewPager;
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.d(TAG,"onTabSelected tab.getPosition() = "+tab.getPosition());
                if (mGridViewAdapter != null) {
                    // Grid items and tabs are matched by index, so both lists must use the same
                    // order. For example, tab 2 highlights the third game in the grid.
                    mGridViewAdapter.setSelection(mGridViewAdapter.getItem(tab.getPosition()));
                }
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtils.d(TAG,"onTabUnselected tab.getPosition() = "+tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.d(TAG,"onTabReselected tab.getPosition() = "+tab.getPosition());
            }
        });
    }
    public void setDataList(List<SelectGame> dataList) {
        LogUtils.d(TAG,"setDataList mGridViewAdapter = "+ mGridViewAdapter);
        if (mGridViewAdapter != null) {
            mGridViewAdapter.setData(dataList);
        }
    }

    /**
     * Moves the tab indicator while the pager scrolls. off is the fraction toward the next tab, so
     * position 1 with off 0.5 puts the indicator halfway between tabs 1 and 2.
     */
    public void setScrollPosition(int position,float off,boolean isSelectText){
        if(mTabLayout != null){
            mTabLayout.setScrollPosition(position,off,isSelectText);
        }
    }

    /**
     * The back icon starts GONE, and taps on it do nothing until a listener is stored here.
     */
    public void showBackBtn(BackListener l){
        mBackIv.setVisibility(VISIBLE);
        mBackListener = l;
    }

    /**
     * mMoreIv must be found before setCity, because setCity does nothing while it is null.
     * initPopWindow comes last and creates the adapter that the other setters use.
     */
    private void initView(){
        LogUtils.d(TAG,"initView");
        mRootView = LayoutInflater.from(mContext)
                .inflate(R.layout.video_game_chose_title_view,this,true);
        mMoreIv = (TextView) findViewById(R.id.game_title_down_more);
        setCity();
        mBackIv = (ImageView) findViewById(R.id.game_title_back);
        mBackIv.setVisibility(GONE);
        mTabLayout = (TabLayout) findViewById(R.id.game_title_view_tablayout);
        mMoreIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        initPopWindow();
    }

    /**
     * Reads the shared static LocationUtils.selectLocationName, so calling this again refreshes
     * the label from its current value.
     */
    public void setCity(){
        if(mMoreIv !=null){
            mMoreIv.setText(LocationUtils.selectLocationName);
        }
    }
    @Override
    public void onClick(View v) {
        LogUtils.d(TAG,"onClick view = "+v);
        if(v == mMoreIv){
            LogUtils.d(TAG, "onClick mMoreIv");
            // The cast requires the view to be created with an Activity context; any other context
            // throws ClassCastException here.
            SelectThreeCityActivity.active((Activity)mContext);

        }else if(v == mMarkView){
            LogUtils.d(TAG,"onClick mMarkView");
            mMoreIvState = CLOSE;
            hidePopWindow();
        }else if(v == mBackIv){
            if(mBackListener != null){
                // The popup is dismissed before the listener runs so it does not stay open over
                // whatever the back action shows next.
                if(mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }
                mBackListener.onBackPress();
            }
        }else if(v == mPopCloseView){
            mMoreIvState = CLOSE;
            hidePopWindow();
        }
    }
    public interface BackListener{
        void onBackPress();
    }
    private void initPopWindow(){
        // The popup view has no parent because it lives in its own PopupWindow. The logged width
        // and height are 0 because nothing has been laid out yet.
        View popView = LayoutInflater.from(mContext)
                .inflate(R.layout.video_game_chose_popwindow,null,false);
        LogUtils.d(TAG,"initPopWindow popView.getHeight() = "+popView.getHeight()
                +" popView.getWidth() = "+popView.getWidth());
        // The popup spans the full width, takes the height of its content and is not focusable.
        mPopupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
        mMarkView = popView.findViewById(R.id.game_chose_popwindow_mark);
        mGridView = (NoScrollGridView) popView.findViewById(R.id.game_chose_popwindow_gridview);
        mPopCloseView = (ImageView) popView.findViewById(R.id.game_chose_popwindow_up);

        mGridViewAdapter = new SelectGameAdapter(mContext);
        mGridView.setAdapter(mGridViewAdapter);
        // A grid tap highlights the item, then selects the matching tab. That re-enters
        // onTabSelected, which sets the same selection again and moves the pager, and then the
        // popup closes.
        mGridViewAdapter.setSelectItemListener(new SelectGameAdapter.SelectItemListener() {
            @Override
            public void onSelectItemClick(View v, int position) {
                LogUtils.d(TAG,"onSelectItemClick ");
                mGridViewAdapter.setSelection(mGridViewAdapter.getItem(position));
                selectGameChange(position);
                mMoreIvState = CLOSE;
                hidePopWindow();
            }
        });

        // Both of these views go through onClick, which closes the popup.
        mMarkView.setOnClickListener(this);
        mPopCloseView.setOnClickListener(this);
        mPopupWindow.setTouchable(true);
        // Touches outside the popup also dismiss it.
        mPopupWindow.setOutsideTouchable(true);
    }

    private void showPopWindow(){
        LogUtils.d(TAG,"showPopWindow");
        if(!mPopupWindow.isShowing()){
            // mTabLayout only supplies the window to attach to; the popup is placed at the top of
            // that window with zero offset.
            mPopupWindow.showAtLocation(mTabLayout, Gravity.TOP, 0, 0);
        }
    }
    private void hidePopWindow(){
        LogUtils.d(TAG,"hidePopWindow");
        // The isShowing check makes repeated hide calls harmless.
        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    private void selectGameChange(int position){
        // getTabAt returns null for a position outside the tab count, which would throw here, so
        // grid positions must stay below the number of pager pages.
        mTabLayout.getTabAt(position).select();
    }

}
