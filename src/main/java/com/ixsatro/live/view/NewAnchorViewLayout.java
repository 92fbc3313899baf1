/*
 * Shows a titled header with a "more" text above four video tiles, binds a list of live entries to
 * those tiles and opens the live player when a filled tile is tapped. The constructors inflate the
 * layout and collect the tiles; setData then binds entries by index and hides tiles that have no
 * entry.
 */
package com.ixsatro.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新进主播控件4个视频
 *
 */
public class NewAnchorViewLayout extends FrameLayout implements View.OnClickListener {

	private List<LiveInfo> liveInfos;
	private Context mContext;
	/**
	 * Holds the four tiles in the order live_video1 to live_video4, so entry j of the data always
	 * lands on tile j.
	 */
	private ArrayList<LiveVideoView> liveVideos;
	private TextView videoTipText;
	
	public NewAnchorViewLayout(Context context) {
		this(context, null);
	}

	public NewAnchorViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initialView();
	}

	public NewAnchorViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initialView() {
		LayoutInflater.from(mContext).inflate(R.layout.live_top4, this);

		videoTipText = ((TextView) findViewById(R.id.tv_video_tip_text));
		videoTipText.setOnClickListener(this);
		videoTipText.setText(R.string.videos_more);
		videoTipText.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.more_icon, 0);
		TextView videoTitleText = ((TextView) findViewById(R.id.tv_video_title_text));
		videoTitleText.setText(R.string.new_anchor_live);
		videoTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_jin_anchor,0, 0, 0);
		
		liveVideos = new ArrayList<LiveVideoView>();
		LiveVideoView liveVideo1 = (LiveVideoView) findViewById(R.id.live_video1);
		LiveVideoView liveVideo2 = (LiveVideoView) findViewById(R.id.live_video2);
		LiveVideoView liveVideo3 = (LiveVideoView) findViewById(R.id.live_video3);
		LiveVideoView liveVideo4 = (LiveVideoView) findViewById(R.id.live_video4);
		liveVideos.add(liveVideo1);
		liveVideos.add(liveVideo2);
		liveVideos.add(liveVideo3);
		liveVideos.add(liveVideo4);
		liveVideo1.setOnClickListener(this);
		liveVideo2.setOnClickListener(this);
		liveVideo3.setOnClickListener(this);
		liveVideo4.setOnClickListener(this);
	}
	
	/**
	 * A null list makes updateView throw, because it reads the size first.
	 */
	public void setData(List<LiveInfo> liveInfo) {
		liveInfos = liveInfo;
		updateView();
	}
	
	private void updateView() {
		int size = liveInfos.size();
		// Only the first four entries are shown; for example, 2 entries fill tiles 1 and 2 and set
		// tiles 3 and 4 to GONE.
		for (int j = 0; j < 4; j++) {
			if (j < size) {
				liveVideos.get(j).bindValue(liveInfos.get(j));
				liveVideos.get(j).setVisibility(View.VISIBLE);
			} else {
				liveVideos.get(j).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tip text also sends its clicks here but is filtered out, so only tiles open the
		// player, and only when they return a non-null entry.
		if (v != videoTipText && liveVideos.contains(v)) {
			LiveVideoView liveGameLayout = (LiveVideoView) v;
			LiveInfo info = liveGameLayout.getmLiveInfo();
			if (info != null) {
				LiveVideoActivity.active(mContext, info);
			}
		}
	}
}
