/*
 * Keeps a daily allowance of popularity points and saves it through the Popularity record's
 * update() after each change. load() restores or resets the allowance and must run before anything
 * else. checkRefresh() adds 100 points per elapsed minute until the day's total reaches 3000, and
 * restarts the allowance when the stored refresh time falls on an earlier day. use() takes points
 * away and counts them as pending until sendToSeverSuccess() releases them. pauseTimer() and
 * resumeTimer() shift the refresh time so that time spent away from the screen does not count
 * toward the next grant.
 */
package com.ixsatro.live.gift;

import com.ixsatro.common.model.Popularity;
import com.ixsatro.common.utils.StringUtils;

public class PopularityManager {

    private static final boolean DEBUG = false;

    private static final String TAG = PopularityManager.class.getSimpleName();

    // 每次给用户100 per
    private static final int PRE_POPULAR = 100;

    // 最大3000人气
    public static final int TOTAL_POPULAR = 3000;

    // 一开始默认加500
    private static final int FIRST_POPULAR = 500;

    private Popularity mPopularity = new Popularity();
    
    

    
    public void load() {

        // The pending count is never restored from storage, so points sent but not confirmed
        // before a restart are forgotten.
        mPopularity.setCurrentUsed(0);
        Popularity pm = Popularity.last(Popularity.class);
        if (pm == null) {
            // 第一次
            mPopularity.setCurrentPopularity(FIRST_POPULAR);
            mPopularity.setTotalPopularity(FIRST_POPULAR);
            // No stored record exists yet, so the allowance starts at 500 points, and refresh()
            // stamps the current time and saves it.
            refresh();
        } else {
            boolean isToday = StringUtils.isToday(System.currentTimeMillis(), pm.getRefreshTime());
            if (!isToday) {
                // 隔天
                mPopularity.setId(pm.getId());
                mPopularity.setCurrentPopularity(FIRST_POPULAR);
                mPopularity.setPauseTime(0);
                mPopularity.setTotalPopularity(FIRST_POPULAR);
                refresh();
            } else {
                mPopularity.setId(pm.getId());
                mPopularity.setCurrentPopularity(pm.getCurrentPopularity());
                mPopularity.setTotalPopularity(pm.getTotalPopularity());
                mPopularity.setRefreshTime(pm.getRefreshTime());
                mPopularity.setPauseTime(pm.getPauseTime());
                // An out-of-range stored value is set to 0 rather than capped, so 3200 points
                // become 0, as does 600 against a total of 500.
                if (mPopularity.getCurrentPopularity() > TOTAL_POPULAR) {
                    mPopularity.setCurrentPopularity(0);
                }
                if (mPopularity.getCurrentPopularity() > mPopularity.getTotalPopularity()) {
                    mPopularity.setCurrentPopularity(0);
                }
                mPopularity.update();

            }
        }
        

    }
    

    
    /***
     * 当前能使用的人气，这个人气包括发送给服务器还没有成功的和直接使用完
     * @param currUsePopular
     */
    public void use(int currUsePopular) {
        // The balance is floored at 0 after the subtraction, so using 600 of 500 leaves 0 while
        // the pending count still grows by the full 600.
        mPopularity.setCurrentPopularity(mPopularity.getCurrentPopularity() - currUsePopular);
        mPopularity.setCurrentUsed(mPopularity.getCurrentUsed() + currUsePopular);
        if (mPopularity.getCurrentPopularity() <= 0) {
            // 人气小于等于0
            mPopularity.setCurrentPopularity(0);
        } else if (mPopularity.getCurrentPopularity() > TOTAL_POPULAR) {
            // 人气不能超过3000
            mPopularity.setCurrentPopularity(TOTAL_POPULAR);
        }
        
        mPopularity.update();
        
    }
    
    /**
     * 人气送给服务成功后调用
     * @param currUsePopular
     */
    public void sendToSeverSuccess(int currUsePopular) {

        // Removes confirmed points from the pending count and floors it at 0, so confirming more
        // than is pending gives 0.
        mPopularity.setCurrentUsed(mPopularity.getCurrentUsed() - currUsePopular);
        if (mPopularity.getCurrentUsed() <= 0) {
            // 剩余已使用人气不足
            mPopularity.setCurrentUsed(0);
        }

        mPopularity.update();

    }

    public void pauseTimer() {
        mPopularity.setPauseTime(System.currentTimeMillis());
        mPopularity.update();
    }

    /**
     * Keeps the time that passed between the last grant and the pause. For example, refreshed at 0
     * s, paused at 40 s and resumed at 300 s, the refresh time becomes 260 s, so the next grant
     * comes 20 s later.
     */
    public void resumeTimer() {
        // 离开界面的时间
        long pauseTime = mPopularity.getPauseTime();
        // 离开界面时间与上次刷新人气的时间偏移
        long offsetTime = pauseTime - mPopularity.getRefreshTime();
        // When the screen was never paused, pauseTime is 0 and the offset is negative, so the
        // timer restarts from now.
        if (offsetTime > 0) {
            // 时间偏移正常的，记录的刷新时间重新校对
            mPopularity.setRefreshTime(System.currentTimeMillis() - offsetTime);
        } else {
            // 时间偏移异常，记录的刷新时间设为当前系统时间
            mPopularity.setRefreshTime(System.currentTimeMillis());
        }
        mPopularity.setPauseTime(0);
        mPopularity.update();
    }

    /**
     * Caps the balance at 3000, stamps the grant time and saves, so the next minute is counted
     * from this call.
     */
    public void refresh() {
        // 刷新的时候不能超过3000点
        if (mPopularity.getCurrentPopularity() > TOTAL_POPULAR) {
            mPopularity.setCurrentPopularity(TOTAL_POPULAR);
        }
        mPopularity.setRefreshTime(System.currentTimeMillis());
        mPopularity.update();
    }
    
    public int getCurrentUsed() {
        return mPopularity.getCurrentUsed();
    }
    
    public int getCurrentPopularity() {
        return mPopularity.getCurrentPopularity();
    }
    
    /**
     * 为了这个方法能使用，需要先调用{@link #checkRefresh()}
     * 
     * @return
     */
    public boolean canUsePopulairty() {
        // Reads only the stored balance, so it is accurate only after checkRefresh() has granted
        // any points that are due.
        return mPopularity.getCurrentPopularity() > 0;
    }

    /**
     * 可用人气值
     * @return
     */
    public boolean hasAvailablePopulairty() {
        // Stays true at exactly 3000, because the test is less than or equal.
        return mPopularity.getTotalPopularity() <= TOTAL_POPULAR;
    }

    /**
     * 不可用人气值, 当且仅当总人气值等于3000 and 可用人气为0时 为空
     */
    public boolean noPopulairty() {
        // True only when the day's cap has been granted and the balance is spent, so a spent
        // balance under the cap still returns false.
        return mPopularity.getTotalPopularity() == TOTAL_POPULAR && mPopularity.getCurrentPopularity() == 0;
    }


    /**
     * 发送消息前必须判断这个值
     * 
     * @return
     */
    public boolean checkRefresh() {        
        boolean performRefresh = false;
        // Once the total reaches 3000, the method returns false without checking for a new day.
        if (mPopularity.getTotalPopularity() >= TOTAL_POPULAR) {
            // 人气值达到3000，不进一步判断
            return performRefresh;
        }

        long refreshTime = mPopularity.getRefreshTime();
        boolean isToday = StringUtils.isToday(System.currentTimeMillis(), refreshTime);
        // After a rollover, refresh() stamps the current time, so the minute check below finds
        // almost no elapsed time and grants nothing on this call.
        if (!isToday) {
            // 隔天
            mPopularity.setCurrentPopularity(FIRST_POPULAR);
            mPopularity.setTotalPopularity(FIRST_POPULAR);
            refresh();
        }

        refreshTime = mPopularity.getRefreshTime();
        if (refreshTime > 0) {
            // 每隔一分钟增加一次人气
            if (System.currentTimeMillis() - refreshTime >= 60000L) {
                performRefresh = true;
                mPopularity.setTotalPopularity(mPopularity.getTotalPopularity() + PRE_POPULAR);
                mPopularity.setCurrentPopularity(mPopularity.getCurrentPopularity() + PRE_POPULAR);
                refresh();
            }
        }
        return performRefresh;
    }
}
