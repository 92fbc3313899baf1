/*
 * Same game grid and single-selection highlight as AllSelectGameAdapter, with nothing changed.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;

/**
 * 发帖选专区时已关注的专区。
 */
public class FollowedZqAdapter extends AllSelectGameAdapter {

    public FollowedZqAdapter(Context context) {
        super(context);
    }
}
