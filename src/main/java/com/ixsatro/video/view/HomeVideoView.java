/*
 * Builds a clickable video card and fills it in bindValue with the thumbnail, duration, play
 * count, sex icon, nickname, title and category from a Video. Tapping the card opens
 * VideoInforActivity, passing the bound Video when there is one. setType controls whether the
 * category label is visible, and setmTop shows a numbered badge. Because views are reused, every
 * field set in bindValue is overwritten except the category, which is skipped when empty.
 */
package com.ixsatro.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;

/**
 * 推荐页面视频的布局
 */
public class HomeVideoView extends LinearLayout implements View.OnClickListener {

    Context mContext;

    private ImageView video_img;
    private TextView duration_tv;
    private TextView play_num_tv;
    private TextView video_title;

    private ImageView iv_top;

    private ImageView img_sex;
    private TextView tv_game_type;

    private TextView tv_user_nick;
    private int mVideoId;

    private Video mVideo;

    /**
     * Defaults to 1. The category label keeps its inflated visibility until setType is called.
     */
    private int type = 1;
    private ImageView mPlayBt;

    /**
     * 0 means no badge; any other value picks a drawable by name in setmTop.
     */
    private int mTop;

    public HomeVideoView(Context context) {
        super(context);
        createView();
    }

    public HomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    @SuppressLint("NewApi")
    public HomeVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView();
    }

    private void createView() {
        // Taken from getContext() so that all three constructors share one setup path.
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.home_video_item, this, true);

        video_img = (ImageView) findViewById(R.id.video_img);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        duration_tv = (TextView) findViewById(R.id.duration_tv);
        play_num_tv = (TextView) findViewById(R.id.play_num_tv);
        video_title = (TextView) findViewById(R.id.video_title_tv);
        img_sex = (ImageView) findViewById(R.id.img_sex);
        tv_game_type = (TextView) findViewById(R.id.tv_game_type);
        tv_user_nick = (TextView) findViewById(R.id.tv_user_nick);

        // The whole card is the click target, not any single child view.
        setOnClickListener(this);
    }

    public void setVideoImageSize(int width, int height) {
    }

    @Override
    public void onClick(View v) {
        int cate = UiUtil.getViewTagIntegerValue(this, R.id.recommend_video_index);
        int cate_index = UiUtil.getViewTagIntegerValue(this, R.id.recommend_video_index_child_index);
        // Prefers the bound Video object and uses the stored id only when no Video has been bound.
        if (mVideo != null) {
            VideoInforActivity.active(mContext, mVideo);
        } else {
            VideoInforActivity.active(mContext, mVideoId);
        }
    }

    /**
     * bean must not be null. An empty image URL clears the image; an empty category leaves the
     * previous text, which matters when a view is reused.
     */
    public void bindValue(Video bean) {

        mVideo = bean;

        if (!TextUtils.isEmpty(bean.getImage_url())) {
            ImageUtils.getImageLoader(mContext).displayImage(bean.getImage_url(), video_img);
        } else {
            // Cancelling the pending load before clearing keeps an earlier URL's image from
            // arriving later in a reused card.
            ImageUtils.getImageLoader(mContext).cancelDisplayTask(video_img);
            video_img.setImageDrawable(null);
        }
        duration_tv.setText(StringUtils.formatDurtion(mVideo.getDuration()));
        play_num_tv.setText(StringUtils.getShortString(mContext, mVideo.getClick_num()));
        // The sex value is used as the drawable level, so the image set in the layout decides
        // which picture each value shows.
        img_sex.setImageLevel(bean.getSex());

        tv_user_nick.setText(bean.getNick());
        video_title.setText(bean.getTitle());

        String tag = bean.getCat_name();

        if (!TextUtils.isEmpty(tag)) {
            tv_game_type.setText(tag);
        }

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;

        // Only 0 shows the category label; any other value hides it.
        tv_game_type.setVisibility(this.type == 0 ? VISIBLE : GONE);
    }

    public int getmTop() {
        return mTop;
    }

    public void setmTop(int mTop) {
        this.mTop = mTop;
        if (mTop == 0) {
            iv_top.setVisibility(View.GONE);
        } else {
            iv_top.setVisibility(View.VISIBLE);
            // The drawable is resolved by name, so mTop 3 loads "top_3". getIdentifier returns 0
            // when no drawable has that name.
            iv_top.setImageResource(mContext.getResources().getIdentifier("top_" + mTop, "drawable", mContext.getPackageName()));
        }

    }

}
