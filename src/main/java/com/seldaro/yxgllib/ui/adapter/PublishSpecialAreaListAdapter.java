/*
 * Reuses AllSelectGameAdapter's behaviour unchanged, adding only a constructor that passes the
 * context through.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;

/**
 * 发帖选专区时没关注的专区。
 */
public class PublishSpecialAreaListAdapter extends AllSelectGameAdapter {

    public PublishSpecialAreaListAdapter(Context context) {
        super(context);
    }
}
