/*
 * Shows Video records two per row in a RecyclerView. addData pairs consecutive videos into
 * VideoData rows, and each row is a LinearLayout built in code holding two equal-weight
 * HomeVideoViews on a light background. The cells' image size comes from the screen width read at
 * construction. changeData replaces the list before adding, removeData swaps in an empty list
 * without notifying, and a row with one video hides its second cell.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.KuPlays.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.model.Video;
import com.ixsatro.video.view.HomeVideoView;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class LiveAnchorVideoRecyclerAdapter extends RecyclerView.Adapter<LiveAnchorVideoRecyclerAdapter.ViewHolder> {

    private ArrayList<VideoData> mVideoDataList;
    private Context mContext;

    public LiveAnchorVideoRecyclerAdapter(Context context) {
        mContext = context;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Unlike center_pandding, this value is raw pixels and not converted from dp.
        int left_right_pandding = 10;
        int center_pandding = AndroidUtils.dip2px(context, 5);
        int center_right_pandding = left_right_pandding + center_pandding;
        videoWidth = screenWidth / 2 - center_right_pandding;
        // Integer division runs before the multiply. For example, with a 720 px screen and
        // dip2px(5) returning 10, the subtracted value is 20, so videoWidth = 360 - 20 = 340 and
        // videoHeight = (340 / 16) * 9 = 21 * 9 = 189.
        videoHeight = (videoWidth / 16) * 9;
        mLpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // These margins are all converted from dp, and they mirror the left and right cells around
        // the centre.
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);
        mLpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);

        // default_activity is shown while loading, for an empty URI and on failure; images are
        // cached on disk only and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_activity)
                .showImageForEmptyUri(R.drawable.default_activity).showImageOnFail(R.drawable.default_activity)
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void addData(ArrayList<Video> mVideoList) {
        if (mVideoDataList == null)
            mVideoDataList = new ArrayList<VideoData>();
        if (mVideoList == null || mVideoList.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int count = mVideoList.size();
        // i advances twice per pass. With 3 videos the rows get (0,1) and (2,null).
        for (int i = 0; i < count; ) {
            VideoData data = new VideoData();
            data.video1 = mVideoList.get(i);
            i++;
            if (i < count)
                data.video2 = mVideoList.get(i);
            ++i;
            mVideoDataList.add(data);
        }
        notifyDataSetChanged();
    }

    public void changeData(ArrayList<Video> mVideoList) {
        mVideoDataList = new ArrayList<VideoData>();
        addData(mVideoList);
    }

    public void removeData() {
        // Swaps in an empty list without notifying.
        mVideoDataList = new ArrayList<VideoData>();
    }

    public VideoData getItem(int position) {
        // Throws if the list was never created; RecyclerView only asks for positions below
        // getItemCount.
        return mVideoDataList.get(position);
    }

    private int screenWidth, videoWidth, videoHeight;
    private LinearLayout.LayoutParams mLpLeft, mLpRight;

    private DisplayImageOptions options;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every row gets this same two-cell layout.
        LinearLayout linlayoutRecommendVideo = new LinearLayout(mContext);
        linlayoutRecommendVideo.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
        HomeVideoView video1 = new HomeVideoView(mContext);
        video1.setVideoImageSize(videoWidth, videoHeight);
        HomeVideoView video2 = new HomeVideoView(mContext);
        video2.setVideoImageSize(videoWidth, videoHeight);
        linlayoutRecommendVideo.addView(video1, mLpLeft);
        linlayoutRecommendVideo.addView(video2, mLpRight);
        ViewHolder viewHolder = new ViewHolder(linlayoutRecommendVideo, video1, video2);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoData data = getItem(position);
        if (data.video1 != null)
            holder.video1.bindValue(data.video1);
        if (data.video2 != null) {
            holder.video2.setVisibility(View.VISIBLE);
            holder.video2.bindValue(data.video2);
        } else {
            // INVISIBLE keeps the cell's space, so a lone first video stays half width.
            holder.video2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mVideoDataList == null ? 0 : mVideoDataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        HomeVideoView video1;
        HomeVideoView video2;

        public ViewHolder(View itemView, HomeVideoView video1, HomeVideoView video2) {
            super(itemView);
            this.video1 = video1;
            this.video2 = video2;
        }
    }

    /**
     * One row: the second video is null when the list has an odd count.
     */
    private static class VideoData {
        Video video1;
        Video video2;
    }

}
