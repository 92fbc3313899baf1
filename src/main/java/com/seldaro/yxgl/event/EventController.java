/*
 * Event bus for UI events: listeners register per event number, and dispatchMessage delivers a
 * Message to every listener for msg.what on the main thread. Registration and dispatch share the
 * listener map under the object's lock, while callbacks run outside it.
 */
package com.seldaro.yxgl.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.seldaro.yxgl.event.listener.UIEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面事件总线：按事件号登记监听者，派发时在主线程依次回调 handleUIEvent（msg.what 为事件号）。
 */
public class EventController {
    /**
     * A list is created on an event's first registration and kept even after it empties.
     */
    private final SparseArray<List<UIEventListener>> mListeners = new SparseArray<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public synchronized void addUIEventListener(int event, UIEventListener listener) {
        List<UIEventListener> list = mListeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(event, list);
        }
        // Registering the same listener twice for one event has no effect, so it is called once
        // per dispatch.
        if (!list.contains(listener))
            list.add(listener);
    }

    public synchronized void removeUIEventListener(int event, UIEventListener listener) {
        List<UIEventListener> list = mListeners.get(event);
        if (list != null)
            list.remove(listener);
    }

    public Message obtainMessage(int event) {
        return Message.obtain(null, event);
    }

    public void dispatchMessage(final Message msg) {
        // Calls from other threads are reposted to the main looper; the message is copied first so
        // the post does not depend on the caller's instance.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final Message copy = Message.obtain(msg);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(copy);
                }
            });
            return;
        }
        List<UIEventListener> list;
        synchronized (this) {
            List<UIEventListener> l = mListeners.get(msg.what);
            // Listeners are snapshotted under the lock so a callback can add or remove listeners
            // without disturbing this loop.
            list = l == null ? new ArrayList<UIEventListener>() : new ArrayList<>(l);
        }
        for (UIEventListener listener : list)
            listener.handleUIEvent(msg);
    }
}
