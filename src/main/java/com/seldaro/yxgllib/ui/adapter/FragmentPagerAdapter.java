/*
 * Abstract pass-through over the support FragmentPagerAdapter; subclasses still supply getItem and
 * getCount.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 社区里分页的页面适配器，页面由子类给出。
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
