package com.ixsatro.dashen.adapter;

import android.content.Context;

import com.ixsatro.live.adapter.LiveListAdapter;

/**
 * Two-column grid of the followed teachers who are live now; a cell opens the live room.
 */
public class LiveFousLiveAdapter extends LiveListAdapter {

    public LiveFousLiveAdapter(Context context) {
        super(context, null);
    }
}
