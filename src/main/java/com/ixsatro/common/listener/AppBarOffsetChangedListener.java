package com.ixsatro.common.listener;

/**
 * Hands a list the app bar's current vertical offset; pull-to-refresh is allowed only at offset 0.
 */
public interface AppBarOffsetChangedListener {
    int getTopAndBottomOffset();
}
