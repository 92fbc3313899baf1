/*
 * Builds a sectioned live list for a RecyclerView. Callers append header entries with addTitle and
 * two-stream row entries with addLive, in display order, into one list of Data entries.
 * getItemViewType exposes each entry's type. onCreateViewHolder builds either an inflated title
 * view or a horizontal pair of LiveVideoView cells. onBindViewHolder fills them and wires clicks
 * that open activities and log click events. setData, addTitle, addLive and removeData change the
 * list without notifying the RecyclerView.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.Util;
import com.ixsatro.live.activity.LiveAllNewActiviy;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.live.activity.NewAnchorLiveActivity;
import com.ixsatro.live.view.LiveVideoView;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class CatGameLiveAdapter extends RecyclerView.Adapter<CatGameLiveAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Data> mDataList;
    private int screenWidth;
    private   LinearLayout.LayoutParams  mLpLeft;
    private   LinearLayout.LayoutParams  mLpRight;
    private   LinearLayout.LayoutParams  mLpTitle;
    private int videoHeight;
    private int videoWidth;
    /**
     * Sentinel cid values that onBindViewHolder compares against to choose the header icon and the
     * click target. Any other cid is treated as a numeric category id.
     */
    public  static String OTHER_GAME="-1024";//其他直播
    public  static String NEW_CHANOR="-2048";//新主播
    public CatGameLiveAdapter(Context context){
        this.mContext=context;
        mDataList=new ArrayList<>();
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int p= AndroidUtils.dip2px(mContext,5.0f);
        // Half the screen width minus a margin share, then a 16:9 height. With a 1080 px screen
        // and p of 15 px, the width is 540 - 25 = 515 and the height is (515/16)*9 = 32*9 = 288,
        // because the integer division truncates before the multiply.
        videoWidth=(screenWidth/2)-(p+10);
        videoHeight=(videoWidth/16)*9;//按游戏比例16:9的比例来
        // Both cells use width 0 with weight 1, so a row splits evenly. The left cell gets a
        // doubled left margin and the right cell a doubled right margin, which gives 2p at both
        // screen edges and p + p = 2p between the cells.
        mLpLeft=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        mLpLeft.setMargins(p*2,p,p,p);
        mLpTitle=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        mLpRight=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        mLpRight.setMargins(p,p,p*2,p);
    }

    @Override
    public int getItemCount() {
        // A null list from setData reads as an empty adapter.
        return mDataList==null?0:mDataList.size();
    }
    public Data getItem(int potion){
        return mDataList.get(potion);
    }


    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return i;
    }

    /**
     * Installs the caller's list object itself as the backing list, so later addTitle and addLive
     * calls append to that same list.
     */
    public void setData(ArrayList<Data> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    /**
     * Drops all entries by swapping in a fresh empty list.
     */
    public void removeData(){
        int count= getItemCount();
        mDataList=new ArrayList<>();
    }
    /**
     * Appends a header entry. Its cid decides the icon and the click behaviour in
     * onBindViewHolder.
     */
    public void addTitle(String title, String cid){
        Data data=new Data();
        data.type=Data.TITLE;
        data.title=title;
        data.cid=cid;
        mDataList.add(data);
    }
    /**
     * Appends one row of up to two streams. live1 is always bound, while a null live2 leaves the
     * right cell invisible. cat is passed to both cells' setType.
     */
    public void addLive(LiveInfo live1, LiveInfo live2, int cat){
        Data data=new Data();
        data.type=Data.LIVE;
        data.live1=live1;
        data.live2=live2;
        data.cat=cat;
        mDataList.add(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder;
        // viewType is the Data.type returned by getItemViewType. TITLE inflates the header layout,
        // and every other value builds a live row.
        if(viewType==Data.TITLE){
            View view=LayoutInflater.from(mContext).inflate(R.layout.live_title,null);
            view.setLayoutParams(mLpTitle);
            holder=new ViewHolder(view);
        }else{
            // The live row is built in code: a LinearLayout in its default horizontal orientation,
            // holding two cells that share the precomputed weighted params.
            LinearLayout layout=new LinearLayout(mContext);
            LiveVideoView one=new LiveVideoView(mContext);
            LiveVideoView two=new LiveVideoView(mContext);
            layout.addView(one,mLpLeft);
            layout.addView(two,mLpRight);
            holder=new ViewHolder(layout,one,two);
        }
       return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final Data data= getItem(i);
        int type=this.getItemViewType(i);
        if(type==Data.TITLE){
            if(data.cid == OTHER_GAME){
                viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.other_live,0,0,0);
            }else if(data.cid == NEW_CHANOR){
                viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_jin_anchor,0,0,0);
            }else{
                viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hot_live,0,0,0);
            }
            viewHolder.mTitle.setText(data.title);
            viewHolder.mTips.setVisibility(View.GONE);
            // Clicks route by cid. The first sentinel logs an event and opens the full list
            // screen, and the second opens the new-anchor screen. Any other cid is parsed with
            // Long.valueOf to open that category and log a per-category event, so it must be a
            // numeric string.
            viewHolder.mTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(data.cid == OTHER_GAME){
                        Util.mobclickAgent(mContext,"click_living_other");
                        LiveAllNewActiviy.active(mContext,-2048L);
                    }else if(data.cid == NEW_CHANOR){
                        NewAnchorLiveActivity.active(mContext);
                    }else{
                        LiveAllNewActiviy.active(mContext, Long.valueOf(data.cid));
                        liveTypeById(data.cid);
                    }
                }
            });
        }else{
            // Both cells are made visible first, because holders are recycled and an earlier bind
            // may have hidden the second cell.
            viewHolder.video1.setVisibility(View.VISIBLE);
            viewHolder.video2.setVisibility(View.VISIBLE);
            viewHolder.video1.setType(data.cat);
            viewHolder.video1.bindValue(data.live1);
            viewHolder.video1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveVideoActivity.active(mContext,data.live1);
                }
            });
            // INVISIBLE rather than GONE keeps the empty cell's weighted space, so a lone stream
            // stays half width on the left.
            if(data.live2==null){
                viewHolder.video2.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.video2.setType(data.cat);
                viewHolder.video2.bindValue(data.live2);
                viewHolder.video2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LiveVideoActivity.active(mContext,data.live2);
                    }
                });
            }
        }
    }
    /**
     * Maps a few fixed category ids to analytics event names. Any other id logs nothing.
     */
    private void liveTypeById( String cid){
        switch (cid){
            case "64":
                Util.mobclickAgent(mContext,"click_living_runningEveryDay");
                break;
            case "7240":
                Util.mobclickAgent(mContext,"click_living_battleOfBalls");
                break;
            case "7223":
                Util.mobclickAgent(mContext,"click_living_gloryOfKing");
                break;
            case "7944":
                Util.mobclickAgent(mContext,"click_living_cf");
                break;
            case "5437":
                Util.mobclickAgent(mContext,"click_living_warOfFreedom");
                break;
            case "128":
                Util.mobclickAgent(mContext,"click_living_minecraft");
                break;
        }
    }
    /**
     * Holds either the two title TextViews (first constructor) or the two video cells (second
     * constructor). The fields for the other row kind stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        LiveVideoView video1;
        LiveVideoView video2;
        TextView mTitle;
        TextView mTips;
        int itemType=Data.TITLE;
        public ViewHolder(View convertView){
            super(convertView);
            itemType=Data.TITLE;
            mTitle= (TextView) convertView.findViewById(R.id.tv_video_title_text);
            mTips= (TextView) convertView.findViewById(R.id.tv_video_tip_text);
        }
        public ViewHolder(View convertView, LiveVideoView video1, LiveVideoView video2) {
            super(convertView);
            itemType=Data.LIVE;
            this.video1=video1;
            this.video2=video2;
        }
    }
    /**
     * One list entry. title and cid are filled for TITLE entries, and live1, live2 and cat for
     * LIVE entries. cat defaults to 0.
     */
    private static class Data{
        static final int TITLE=11;
        static final int LIVE=10;
        public String title;
        public String cid;
        public int type;
        public int cat=0;
        public LiveInfo live1;
        public LiveInfo live2;
    }
}
