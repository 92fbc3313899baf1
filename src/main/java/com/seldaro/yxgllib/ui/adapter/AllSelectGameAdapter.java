/*
 * Grid of game names with at most one highlighted entry. setSelection stores the chosen game and
 * redraws, so every row re-evaluates its highlight in getView.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmeria.ksl.R;

import java.util.List;

import CSProtocol.CSProto;

/**
 * 专区名字的格子，选中的专区高亮。
 */
public class AllSelectGameAdapter extends WBBaseAdapter<CSProto.GameMiniInfo> {
    private final LayoutInflater mInflater;
    /**
     * Null means nothing is highlighted.
     */
    private CSProto.GameMiniInfo mSelection;

    public AllSelectGameAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public void setDataList(List<CSProto.GameMiniInfo> list) {
        addDataList(list, true);
    }

    public void setSelection(CSProto.GameMiniInfo game) {
        mSelection = game;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.select_game_item, parent, false);
        CSProto.GameMiniInfo game = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(game.getName());
        // Matched by game id rather than object identity, so a selection taken from another list
        // still highlights the entry with the same id.
        name.setSelected(mSelection != null && mSelection.getGameId() == game.getGameId());
        return convertView;
    }
}
