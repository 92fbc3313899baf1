/*
 * Callback invoked with the wheel and the index of the clicked item.
 */
package com.ixsatro.common.view.wheel;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
