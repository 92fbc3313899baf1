/*
 * Fixed configuration: every flag method returns false, getGameID returns 0 and getGameName an
 * empty string. Each call to a fragment getter builds a new HomeFragment or
 * CommunityTopicListFragment.
 */
package com.seldaro.yxgl.engine;

import android.support.v4.app.Fragment;

import com.seldaro.yxgllib.ui.fragment.CommunityTopicListFragment;
import com.seldaro.yxgllib.ui.fragment.HomeFragment;

/**
 * 这一版的配置：多游戏的通用版（不是只带一个游戏的定制版），没有固定的游戏。
 */
public class AppConfig {

    public boolean isDingZhiBanVersion() {
        return false;
    }

    public int getGameID() {
        return 0;
    }

    public String getGameName() {
        return "";
    }

    public boolean isXiaoMiChannel() {
        return false;
    }

    public boolean isSkipHome() {
        return false;
    }

    public Fragment getMainFragment() {
        return new HomeFragment();
    }

    public Fragment getSpecialAreaFragment() {
        return new CommunityTopicListFragment();
    }
}
