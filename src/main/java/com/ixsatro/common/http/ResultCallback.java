/*
 * Callback for a typed result; ResponseFuture hands one to ResponseListener.
 */
package com.ixsatro.common.http;

public interface ResultCallback<V> {
    void onCallback(V result);
}
