/*
 * Shows a list of OriginalComment entries in a RecyclerView, each row being an OriginalView built
 * in code that fills the parent width. The list reference passed to the constructor or to
 * setDataList is kept as is and indexed by position when a row is bound.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.video.view.OriginalView;

import java.util.ArrayList;
import java.util.List;

public class DsVideoGridViewAdapter extends RecyclerView.Adapter<DsVideoGridViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private List<OriginalComment> mDataLists;

    public DsVideoGridViewAdapter(Context c, ArrayList<OriginalComment> mDatalist) {
        mContext = c;
        mDataLists = mDatalist;
    }

    public void setDataList(ArrayList<OriginalComment> mDatalist) {
        mDataLists = mDatalist;
        // The whole list reference is replaced, so every row is redrawn rather than a changed
        // range.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OriginalView originalView = new OriginalView(mContext);
        originalView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(originalView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mOriginnalView.bindValue(mDataLists.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an id follows the position, not the comment, when the list
        // changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDataLists == null ? 0 : mDataLists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        OriginalView mOriginnalView;

        public ViewHolder(OriginalView itemView) {
            super(itemView);
            mOriginnalView = itemView;
        }
    }
}
