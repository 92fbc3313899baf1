/*
 * Shows a flat list of live streams in a RecyclerView, one LiveVideoView per item. Data enters
 * through addData, which appends and refreshes, or through changeData, which starts a new list
 * before appending. onBindViewHolder binds each LiveInfo, pads the cell by position parity and
 * opens the stream's playback screen on click. The type value is applied only when a view holder
 * is created.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.live.view.LiveVideoView;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播的适配器
 */
public class GamesLivingRecyclerAdapter extends RecyclerView.Adapter<GamesLivingRecyclerAdapter.ViewHolder>  {
    private List<LiveInfo> mLiveDataList;
    private int padding;
    private Context mContext;
    private  DisplayImageOptions optionsLive;
    private int type=0;
    public   GamesLivingRecyclerAdapter(Context context){
        mContext=context;
        padding= AndroidUtils.dip2px(mContext,5.0f);
        // These image options show the default banner for a missing URI or a failed load, cache in
        // memory and on disk, and decode to RGB_565, which uses two bytes per pixel instead of
        // four.
        optionsLive = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(
                        R.drawable.default_tag_banner)
                .showImageOnFail(
                        R.drawable.default_tag_banner)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    public LiveInfo getItem(int pos){
        return mLiveDataList.get(pos);
    }

    /**
     * Lazily creates the list and appends only non-empty input, but it notifies even when nothing
     * was added.
     */
    public void addData(List<LiveInfo> list) {
        if (null == mLiveDataList) {
            mLiveDataList = new ArrayList<>();
        }
        if (list == null || list.isEmpty()) {

        } else {
            mLiveDataList.addAll(list);
        }
        notifyDataSetChanged();
    }
    /**
     * A fresh list is set before delegating, so the old items are dropped instead of being kept
     * alongside the new ones.
     */
    public void changeData(List<LiveInfo> list) {
        mLiveDataList = new ArrayList<>();
        this.addData(list);
    }
    /**
     * 清除视频
     */
    public void removeLiveData(){
        // Swaps in an empty list without notifying the RecyclerView.
        mLiveDataList=new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mLiveDataList==null?0:mLiveDataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // type is read only here, so a later setType affects newly created holders but not holders
        // that already exist.
        LiveVideoView itemView=new LiveVideoView(mContext);
        itemView.setType(type);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        View convertView=viewHolder.itemView;
        final LiveInfo data=getItem(i);
        viewHolder.video.bindValue(data);
        // Even positions get double padding on the left and odd positions double padding on the
        // right. In a two-column grid, this gives 2x padding at the outer edges and 2x combined
        // where neighbours meet.
        if (i % 2 == 0) {
            convertView.setPadding(padding * 2, padding, padding, padding);
        } else {
            convertView.setPadding(padding, padding, padding * 2, padding);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveVideoActivity.active(mContext, data);
            }
        });
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        LiveVideoView video;
        public ViewHolder(LiveVideoView convertView) {
            super(convertView);
            this.video=convertView;

        }
    }
}
