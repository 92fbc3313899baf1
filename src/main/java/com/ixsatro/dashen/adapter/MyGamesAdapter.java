/*
 * Feeds a list with Game items, each drawn by a recycled GameItemView. The shared Request is
 * handed to a view once, when that view is created. changeData replaces the whole list and addData
 * appends a further page; both redraw the list.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.view.GameItemView;

import java.util.ArrayList;

/**
 * The followed games ("my courses"), one GameItemView row each: follow button, download and a tap
 * that opens the game's page.
 */
public class MyGamesAdapter extends BaseAdapter {
    private final Context mContext;
    private final Request mRequest;
    private ArrayList<Game> mList;

    public MyGamesAdapter(Context context, Request request) {
        mContext = context;
        mRequest = request;
    }

    /**
     * The caller's list object is kept as given, not copied, so later addData calls append into
     * that same list.
     */
    public void changeData(ArrayList<Game> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Game> list) {
        // A null or empty page is ignored. Otherwise addData needs changeData to have run first,
        // because mList starts out null and addAll is called on it.
        if (list == null || list.size() == 0) {
            return;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Game getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; setRequest runs only when a row is first built,
        // while bindValue refreshes the row's data on every call.
        GameItemView view = (GameItemView) convertView;
        if (view == null) {
            view = new GameItemView(mContext);
            view.setRequest(mRequest);
        }
        view.bindValue(getItem(position));
        return view;
    }
}
