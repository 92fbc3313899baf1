/*
 * Draws a video cover card with its duration, play count, comment count and a live badge, and
 * opens the video details screen when tapped. Either bindValue overload can fill it. A click
 * passes the full Video once one has been bound, and otherwise passes the stored id.
 */
package com.ixsatro.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;

public class VideoView extends LinearLayout implements View.OnClickListener {
    private TextView playCountTv;
    private TextView duration_tv;
    private ImageView video_img;
    private Context mContext;
    private int mVideoId;
    private View mLiveIcon;
    private TextView mCommentCountTv;
    private Video mVideo;

    public VideoView(Context context) {
        super(context);
        createView();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    private void createView() {
        mContext = getContext();
        // Inflated without a parent and then added, with a ratio of 0.56 set on the frame.
        RatioFrameLayout view = (RatioFrameLayout) LayoutInflater.from(mContext).inflate(R.layout.video_view, null);
        view.setRatio(0.56f);
        addView(view);
        video_img = (ImageView) findViewById(R.id.video_img);
        duration_tv = (TextView) findViewById(R.id.duration_tv);
        playCountTv = (TextView) findViewById(R.id.tv_play_count);
        mCommentCountTv = (TextView) findViewById(R.id.tv_comment_count);
        mLiveIcon = findViewById(R.id.live_icon);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (mVideo != null) {
            VideoInforActivity.active(mContext, mVideo);
        } else {
            VideoInforActivity.active(mContext, mVideoId);
        }

    }

    /**
     * Counts go through StringUtils.getShortString and the duration through formatDurtion. The
     * live icon shows only when is_live equals 1.
     */
    public void bindValue(Video video) {
        mVideo = video;
        ImageUtils.getImageLoader().displayImage(video.getImage_url(), video_img, ImageUtils.getImgOptions(R.drawable.default_icon));
        duration_tv.setText(StringUtils.formatDurtion(mVideo.getDuration()));
        playCountTv.setText(StringUtils.getShortString(mContext, mVideo.getClick_num()));
        mCommentCountTv.setText(StringUtils.getShortString(mContext, mVideo.getComment_count()));
        if (video.getIs_live() == 1) {
            mLiveIcon.setVisibility(VISIBLE);
        } else {
            mLiveIcon.setVisibility(GONE);
        }
    }

    /**
     * Sets only the cover and an already formatted duration string. The counts and live icon keep
     * their earlier values, and a Video bound earlier still wins on click.
     */
    public void bindValue(int videoId, String imgUrl, String durtion) {
        mVideoId = videoId;
        ImageUtils.getImageLoader().displayImage(imgUrl, video_img, ImageUtils.getImgOptions(R.drawable.default_icon));
        duration_tv.setText(durtion);
    }

}
