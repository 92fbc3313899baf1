package com.seldaro.yxgllib.ui.widget;

/**
 * 滑动手势：dir 为方向，6 表示向右滑。返回 true 表示处理了。
 */
public interface OnSlashListener {
    boolean onSlash(float startX, float startY, int dir);
}
