/*
 * Builds a sectioned feed. addData flattens each IndexRecommendVideo into one title row followed
 * by rows of up to two videos, and skips groups with no videos. getItemViewType returns the row's
 * Data.type, which onCreateViewHolder uses to build either an inflated live_title header or a
 * LinearLayout built in code holding two HomeVideoViews, sized from the screen width measured in
 * the constructor. Binding a title wires its tip text to open GamesRecyclerActivity (and pass a
 * string to Util.mobclickAgent) for classify groups, or LablesActivity for tag groups. A video row
 * with one video hides its second cell.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.common.model.IndexRecommendVideo;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.Util;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.video.activity.LablesActivity;
import com.ixsatro.video.view.HomeVideoView;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class HomeVideoRecyclerAdapter extends RecyclerView.Adapter<HomeVideoRecyclerAdapter.ViewHolder> {

    private ArrayList<Data> mDataList;
    private Context mContext;

    public HomeVideoRecyclerAdapter(Context context) {
        mContext = context;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int left_right_pandding = AndroidUtils.dip2px(mContext, 10);
        int center_pandding = AndroidUtils.dip2px(mContext, 5);
        // center_pandding is converted from dp, but the added 10 is raw pixels.
        int center_right_pandding = center_pandding + 10;
        videoWidth = screenWidth / 2 - center_right_pandding;
        // Integer division runs before the multiply. For example, with a 1080 px screen and
        // dip2px(5) returning 15, the subtracted value is 25, so videoWidth = 540 - 25 = 515 and
        // videoHeight = (515 / 16) * 9 = 32 * 9 = 288.
        videoHeight = (videoWidth / 16) * 9;
        // Zero width with weight 1 on both cells splits the row evenly between them.
        mLpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // The left cell has the wide margin on its outer left side and the right cell on its outer
        // right, so the pair mirrors around the centre.
        mLpLeft.setMargins(left_right_pandding, center_pandding, center_pandding, center_pandding);

        mLpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(center_pandding, center_pandding, left_right_pandding, center_pandding);
        mLpTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public Data getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addData(ArrayList<IndexRecommendVideo> mIRVidoeList) {
        // Created lazily. Null or empty input adds nothing but still refreshes.
        if (mDataList == null)
            mDataList = new ArrayList<Data>();
        if (mIRVidoeList == null || mIRVidoeList.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < mIRVidoeList.size(); i++) {
            IndexRecommendVideo mIRVideo = mIRVidoeList.get(i);
            ArrayList<Video> mList = mIRVideo.getVideo_list();
            // Groups without videos are skipped, so no header appears with nothing under it.
            if (mList == null || mList.isEmpty())
                continue;
            Data title = new Data();
            title.type = Data.TITLE;
            // The header carries the group's id and type so that its click can route without going
            // back to the source list.
            title.recommend_id = mIRVideo.getId();
            title.recommend_type = mIRVideo.getRecommend_type();
            title.title = mIRVideo.getName();
            mDataList.add(title);

            int count = mList.size();
            // j advances twice per pass. With 5 videos the rows get (0,1), (2,3) and (4,null), so
            // a group of n videos gives n/2 rounded up rows after its title.
            for (int j = 0; j < count; ) {
                Data data = new Data();
                data.type = Data.VIDEO;
                data.recommend_type = mIRVideo.getRecommend_type();
                data.video1 = mList.get(j);
                j++;
                if (j < count)
                    data.video2 = mList.get(j);
                ++j;
                mDataList.add(data);
            }
        }
        notifyDataSetChanged();
    }

    public void removeData() {
        // Swaps in an empty list without notifying.
        mDataList = new ArrayList<Data>();
    }

    public void changeData(ArrayList<IndexRecommendVideo> mIRVidoeList) {
        mDataList = new ArrayList<Data>();
        addData(mIRVidoeList);
    }


    @Override
    public int getItemViewType(int position) {
        // Data.TITLE (0) and Data.VIDEO (1) double as the view types.
        Data mData = getItem(position);
        return mData.type;
    }

    private int screenWidth, videoWidth, videoHeight;
    private LinearLayout.LayoutParams mLpLeft, mLpRight, mLpTitle;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // Any view type other than VIDEO gets the header layout.
        if (Data.VIDEO == viewType) {
            LinearLayout linlayoutRecommendVideo = new LinearLayout(mContext);
            HomeVideoView video1 = new HomeVideoView(mContext);
            video1.setVideoImageSize(videoWidth, videoHeight);
            HomeVideoView video2 = new HomeVideoView(mContext);
            video2.setVideoImageSize(videoWidth, videoHeight);
            linlayoutRecommendVideo.addView(video1, mLpLeft);
            linlayoutRecommendVideo.addView(video2, mLpRight);
            viewHolder = new ViewHolder(linlayoutRecommendVideo, video1, video2);
        } else {
            // Inflated with no parent, so mLpTitle is set to give the header full width.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.live_title, null);
            convertView.setLayoutParams(mLpTitle);
            viewHolder = new ViewHolder(convertView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = getItemViewType(position);
        final Data data = getItem(position);
        if (type == Data.TITLE) {
            // The listener is set again on every bind so that it captures this row's data when the
            // holder is reused.
            holder.mTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY) {
                        GamesRecyclerActivity.active(mContext, data.recommend_id, -1);
                        // The id is turned into a string so that videoTypeById's string cases can
                        // match it.
                        videoTypeById(""+data.recommend_id);

                    } else if (data.recommend_type == Data.RECOMMEND_TYPE_TAG) {
                        // The long id is narrowed to int for LablesActivity.
                        LablesActivity.active(mContext, (int) data.recommend_id);
                    }
                }
            });


            holder.mTitle.setText(data.title);
            if (data.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY) {
                holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.game_label, 0, 0, 0);
            } else if (data.recommend_type == Data.RECOMMEND_TYPE_TAG) {
                holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.game_video_iocn, 0, 0, 0);
            }
        } else {
            if (data.video1 != null)
                holder.video1.bindValue(data.video1);
            if (data.video2 != null) {
                holder.video2.setVisibility(View.VISIBLE);
                holder.video2.bindValue(data.video2);
            } else {
                // INVISIBLE keeps the cell's space, so a lone first video stays half width instead
                // of stretching across the row.
                holder.video2.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Records which constructor built the holder. Binding decides by getItemViewType, not by
         * this field.
         */
        int itemType = Data.TITLE;
        TextView mTitle;
        TextView mTips;
        HomeVideoView video1;
        HomeVideoView video2;

        public ViewHolder(View itemView) {
            super(itemView);
            itemType = Data.TITLE;
            // Header views are looked up only in this constructor; in video holders mTitle and
            // mTips stay null.
            mTitle = (TextView) itemView.findViewById(R.id.tv_video_title_text);
            mTips = (TextView) itemView.findViewById(R.id.tv_video_tip_text);

        }

        public ViewHolder(View itemView, HomeVideoView video1, HomeVideoView video2) {
            super(itemView);
            itemType = Data.VIDEO;
            this.video1 = video1;
            this.video2 = video2;
        }
    }


    /**
     * One adapter row: either a group header or up to two videos.
     */
    private static class Data {
        public static final int TITLE = 0;
        public static final int VIDEO = 1;
        /**
         * These are compared with the group's recommend type. Other values get neither a click
         * route nor a title icon.
         */
        public static final int RECOMMEND_TYPE_CLASSIFY = 1;
        public static final int RECOMMEND_TYPE_TAG = 2;
        int type = TITLE;
        long recommend_id;
        int recommend_type;
        String title;
        Video video1;
        Video video2;
    }

    /**
     * Matches certain recommend ids, given as strings, to a fixed string passed to
     * Util.mobclickAgent. Ids not listed pass nothing.
     */
    private void videoTypeById(String gameId) {
        switch (gameId) {
            case "5435":
                Util.mobclickAgent(mContext,"click_video_editorRecommendation");
                break;
            case "5437":
                Util.mobclickAgent(mContext,"click_video_warOfFreedom");
                break;
            case "5439":
                Util.mobclickAgent(mContext,"click_video_horrorGame");
                break;
            case "5704":
                Util.mobclickAgent(mContext,"click_video_weFire");
                break;
            case "5804":
                Util.mobclickAgent(mContext,"click_video_vanity");
                break;
            case "7000":
                Util.mobclickAgent(mContext,"click_video_slobberThree");
                break;
            case "7115":
                Util.mobclickAgent(mContext,"click_video_celucasn");
                break;
            case "7106":
                Util.mobclickAgent(mContext,"click_video_weLegendary");
                break;
            case "7223":
                Util.mobclickAgent(mContext,"click_video_gloryOfKing");
                break;
            case "7240":
                Util.mobclickAgent(mContext,"click_video_battleOfBalls");
                break;
            case "7944":
                Util.mobclickAgent(mContext,"click_video_cf");
                break;
            case "8712":
                Util.mobclickAgent(mContext,"click_video_clashRoyale");
                break;
            case "8773":
                Util.mobclickAgent(mContext,"click_video_slobberGods");
                break;
            case "128":
                Util.mobclickAgent(mContext,"click_video_minecraft");
                break;
            case "162":
                Util.mobclickAgent(mContext,"click_video_weGunBattle");
                break;
        }

    }
}
