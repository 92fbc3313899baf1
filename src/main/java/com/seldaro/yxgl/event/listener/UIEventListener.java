/*
 * Callback for events sent through the UI event bus; msg.what carries the event number.
 */
package com.seldaro.yxgl.event.listener;

import android.os.Message;

public interface UIEventListener {
    void handleUIEvent(Message msg);
}
