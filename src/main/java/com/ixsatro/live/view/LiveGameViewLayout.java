/*
 * Shows live rooms four at a time in the tiles of the inflated live_top4 layout. setData stores
 * the list, binds the first page and hides tiles with no data. Tapping the tip text moves to the
 * next full page of four and wraps back to the first. Tapping a tile opens LiveVideoActivity for
 * the LiveInfo bound to that tile.
 */
package com.ixsatro.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;

import java.util.List;

public class LiveGameViewLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Zero-based page number; page n shows items 4n to 4n+3.
     */
    private int index = 0;

    /**
     * Number of complete pages of four. For example, 10 items give batch = 2, so items 8 and 9 are
     * never shown.
     */
    private int batch;

    private TextView videoTipText;

    private LiveVideoView liveVideo1, liveVideo2, liveVideo3, liveVideo4;

    private List<LiveInfo> liveInfos;
    private Context mContext;

    public LiveGameViewLayout(Context context) {
        this(context,null);
    }

    public LiveGameViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGameViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initialView();
    }


    private void initialView() {
        LayoutInflater.from(mContext).inflate(R.layout.live_top4, this);
        videoTipText = (TextView) findViewById(R.id.tv_video_tip_text);
        videoTipText.setOnClickListener(this);

        liveVideo1 = (LiveVideoView) findViewById(R.id.live_video1);
        liveVideo2 = (LiveVideoView) findViewById(R.id.live_video2);
        liveVideo3 = (LiveVideoView) findViewById(R.id.live_video3);
        liveVideo4 = (LiveVideoView) findViewById(R.id.live_video4);

        liveVideo1.setOnClickListener(this);
        liveVideo2.setOnClickListener(this);
        liveVideo3.setOnClickListener(this);
        liveVideo4.setOnClickListener(this);
    }

    public void setData(List<LiveInfo> liveInfo) {
        if (liveInfo != null) {
            liveInfos = liveInfo;
            batch = liveInfos.size() / 4;
            index = 0;
            // With fewer than four items, the loop binds tiles until get runs past the end and
            // throws. The exception is logged, and hideView then hides the tiles that got no data.
            // For 2 items, tiles 1 and 2 are bound.
            try {
                updateView();
            } catch (IndexOutOfBoundsException e) {
                LogUtils.e("cheney", "error : " + e.getMessage());
            }

            hideView();
        }
    }

    private void updateView() {
        liveVideo1.bindValue(liveInfos.get(4 * index));
        liveVideo2.bindValue(liveInfos.get(4 * index + 1));
        liveVideo3.bindValue(liveInfos.get(4 * index + 2));
        liveVideo4.bindValue(liveInfos.get(4 * index + 3));

    }

    /**
     * 当数据不够四个的时候，隐藏不用的控件
     */
    private void hideView() {
        // Every tile is made visible first, so a previous short list does not leave tiles hidden.
        // An empty list matches no branch, and all four stay visible.
        liveVideo1.setVisibility(View.VISIBLE);
        liveVideo2.setVisibility(View.VISIBLE);
        liveVideo3.setVisibility(View.VISIBLE);
        liveVideo4.setVisibility(View.VISIBLE);

        if(liveInfos.size() == 1){
            // INVISIBLE keeps the space of the second tile in the layout, while GONE removes the
            // rest.
            liveVideo2.setVisibility(View.INVISIBLE);
            liveVideo3.setVisibility(View.GONE);
            liveVideo4.setVisibility(View.GONE);
        }else if(liveInfos.size() == 2){
            liveVideo3.setVisibility(View.GONE);
            liveVideo4.setVisibility(View.GONE);
        }else if(liveInfos.size() == 3){
            liveVideo4.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == videoTipText) {
            // Paging only works with at least one full page. For example, 9 items give batch 2, so
            // index goes 0, 1, 0.
            if (liveInfos != null && liveInfos.size() >= 4) {
                index++;
                if (index >= batch) {
                    index = 0;
                }
                updateView();
            }
        } else if (v == liveVideo1 || v == liveVideo2 || v == liveVideo3 || v == liveVideo4) {
            LiveVideoView liveGameLayout = (LiveVideoView) v;
            LiveInfo liveInfo = liveGameLayout.getmLiveInfo();
            // A tile that was never bound has no LiveInfo, so clicking it does nothing.
            if (liveInfo != null) {
                LiveVideoActivity.active(mContext, liveInfo);
            }
        }
    }
}
