/*
 * Feeds Video records into a RecyclerView whose rows are inflated from game_video_view and show
 * thumbnail, play count, duration, title, comment count and time, with a click that opens
 * VideoInforActivity. The list grows through addVideoData; changeVideoData swaps in a new list
 * before appending, and removeVideoData swaps in an empty one. The type set through setType is
 * read at bind time to choose what the nick text shows: the nick with a sex icon for 0, or the
 * category name with a fixed icon for 1.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class GamesVideoRecyclerAdapter1 extends RecyclerView.Adapter<GamesVideoRecyclerAdapter1.ViewHolder> {
    private Context mContext;
    private ArrayList<Video> mPlayVideoDataList;
    /**
     * Defaults to 0. Values other than 0 and 1 leave userNickTv untouched at bind.
     */
    private int type;

    public GamesVideoRecyclerAdapter1(Context mContext) {
        this.mContext = mContext;
    }

    public void addVideoData(List<Video> mPlayVideoDataList) {
        // The list is created lazily so that the first call appends to an empty list. Null or
        // empty input adds nothing but still triggers a full refresh.
        if (this.mPlayVideoDataList == null) {
            this.mPlayVideoDataList = new ArrayList<>();
        }
        if (mPlayVideoDataList != null && !mPlayVideoDataList.isEmpty()) {
            this.mPlayVideoDataList.addAll(mPlayVideoDataList);
        }
        notifyDataSetChanged();
    }

    public void changeVideoData(List<Video> mPlayVideoDataList) {
        // A fresh list is built rather than clearing the old one; addVideoData then appends and
        // notifies.
        this.mPlayVideoDataList = new ArrayList<>();
        addVideoData(mPlayVideoDataList);
    }

    public void removeVideoData() {
        // Swaps in an empty list without notifying, so the screen changes only at the next notify.
        this.mPlayVideoDataList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mPlayVideoDataList == null ? 0 : mPlayVideoDataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated with no parent, so inflate does not apply layout params from the layout's root.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.game_video_view, null);
        GamesVideoRecyclerAdapter1.ViewHolder viewHolder = new GamesVideoRecyclerAdapter1.ViewHolder(convertView);
        return viewHolder;
    }

    public Video getItem(int position) {
        // Throws if the list was never created; RecyclerView only asks for positions below
        // getItemCount.
        return mPlayVideoDataList.get(position);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        View convertView = viewHolder.itemView;
        Video data = getItem(position);
        initVideoView(data, viewHolder, convertView);
    }

    private void initVideoView(final Video data, ViewHolder viewHolder, View convertView) {
        if (data != null) {
            // Without a URL, any pending load into this ImageView is cancelled and the image
            // cleared, so a reused holder neither keeps nor later receives the previous row's
            // picture.
            if (!TextUtils.isEmpty(data.getImage_url())) {
                ImageUtils.getImageLoader().displayImage(data.getImage_url(), viewHolder.videoImg);
            } else {
                ImageUtils.getImageLoader().cancelDisplayTask(viewHolder.videoImg);
                viewHolder.videoImg.setImageDrawable(null);
            }
            // A listener that opens the detail screen with the vid is set only for positive vids.
            if (data.getVid() > 0) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.active(mContext, data.getVid());
                    }
                });
            }
            viewHolder.playNumTv.setText(StringUtils.getShortString(mContext, data.getClick_num()));
            viewHolder.durationTv.setText(StringUtils.formatDurtion(data.getDuration()));
            viewHolder.videoTitleTv.setText(data.getTitle());


            if (getType() == 0) {
                viewHolder.userNickTv.setText(data.getNick());
                // Sex 0 picks girl_icon and any other value picks boy_icon, drawn after the text.
                viewHolder.userNickTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, data.getSex() == 0 ? R.drawable.girl_icon : R.drawable.boy_icon, 0);
            } else if (getType() == 1) {
                String cat_name = data.getCat_name();
                if (TextUtils.isEmpty(cat_name)) {
                    // An empty or null category falls back to a fixed label.
                    cat_name = "其他课程";
                }
                viewHolder.userNickTv.setText(cat_name);
                viewHolder.userNickTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_game, 0, 0, 0);
            }
            // Concatenating with an empty string turns the count into text; an int passed to
            // setText would be taken as a resource id.
            viewHolder.pingLunTv.setText("" + data.getComment_count());
            viewHolder.timeTv.setText(StringUtils.getDateString(data.getAdd_time()));
        }
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Caches the row's child views, each looked up by id once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoImg;
        TextView playNumTv;
        TextView durationTv;
        TextView videoTitleTv;
        TextView userNickTv;
        ImageView sexImg;
        TextView pingLunTv;
        TextView timeTv;

        public ViewHolder(View convertView) {
            super(convertView);
            videoImg = (ImageView) convertView.findViewById(R.id.video_img);
            playNumTv = (TextView) convertView.findViewById(R.id.play_num_tv);
            durationTv = (TextView) convertView.findViewById(R.id.duration_tv);
            videoTitleTv = (TextView) convertView.findViewById(R.id.video_title_tv);
            userNickTv = (TextView) convertView.findViewById(R.id.tv_user_nick);
            sexImg = (ImageView) convertView.findViewById(R.id.img_sex);
            pingLunTv = (TextView) convertView.findViewById(R.id.tv_pinglun_num);
            timeTv = (TextView) convertView.findViewById(R.id.tv_time);
        }
    }

}
