/*
 * Builds a home-screen strip: a horizontal scroller of game tiles plus four text shortcuts, all
 * handled by one click listener. Construction inflates the layout, wires the shortcuts and
 * pre-creates four tiles with ids 1000 to 1003. setData then grows the tile row to the list size
 * and binds each Game to the tile whose id is 1000 plus its position. setTopGameData keeps a
 * filtered list that the all-lives shortcut later hands to its activity, and setOnLineNum drives
 * the online badge.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.KuPlays.common.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.model.CatGame;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.activity.RankActivity;
import com.ixsatro.live.activity.LiveAllNewActiviy;
import com.ixsatro.video.data.SelectGame;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class HomeHotGameViewLayout extends FrameLayout implements
        View.OnClickListener {

	/**
	 * Number of tiles created before any data arrives; setData only adds tiles, it never removes
	 * them.
	 */
	private static final int DEFAULT_GAMES = 4;

	private Context mContext;

	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mContainer;
	private TextView myFousAnchorTv;
	private TextView rankListTv;
	private TextView wonderfulActivitiesTv;
	private TextView allLivesTv;

	private DisplayImageOptions mHotGameImgOptions;
	private MyFousLiveCallBack mMyFousLiveCallBack;
	/**
	 * Filled by setTopGameData; it stays null until non-null data arrives and is passed as is to
	 * the all-lives screen.
	 */
	private ArrayList<SelectGame> mTopGameDataLists;
	private TextView mOnlingNumTv;

	public HomeHotGameViewLayout(Context context) {
		this(context, null);
	}

	/**
	 * All constructors chain here, so initialView runs once per instance.
	 */
	public HomeHotGameViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initialView();

	}

	public HomeHotGameViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Returns the scroller itself, not the tile row inside it.
	 */
	public View getHorizontalScrollView() {
		return mHorizontalScrollView;
	}

	private void initialView() {
		// Inflates with this as root, so the layout's views become children of this FrameLayout
		// and the findViewById calls below can reach them.
		LayoutInflater.from(mContext).inflate(R.layout.hot_game_layout, this);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_game_container);
		myFousAnchorTv = (TextView) findViewById(R.id.tv_my_fous_anchor);
		rankListTv = (TextView) findViewById(R.id.tv_rank_list);
		wonderfulActivitiesTv = (TextView) findViewById(R.id.tv_wonderful_activities);
		allLivesTv = (TextView) findViewById(R.id.tv_all_lives);
		mOnlingNumTv = (TextView) findViewById(R.id.tv_onling_num);
		// All four shortcuts share this class's onClick, which tells them apart by identity.
		myFousAnchorTv.setOnClickListener(this);
		rankListTv.setOnClickListener(this);
		wonderfulActivitiesTv.setOnClickListener(this);
		allLivesTv.setOnClickListener(this);
		initContainer();
	}

	/**
	 * Above 50 shows "50+", 1 to 50 shows the number, and 0 or less hides the badge with INVISIBLE
	 * so it keeps its space; e.g. 51 gives "50+", 7 gives "7".
	 */
	public void setOnLineNum(int num) {

		if (num > 0) {
			mOnlingNumTv.setVisibility(View.VISIBLE);
			if (num > 50) {
				mOnlingNumTv.setText("50+");
			} else {
				mOnlingNumTv.setText(num + "");
			}
		} else {
			mOnlingNumTv.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Builds the tile row once; removeAllViews is needed because a HorizontalScrollView accepts
	 * only one direct child.
	 */
	private void initContainer() {
		mContainer = new LinearLayout(mContext);
		// Game items get ids from 1000 upwards so setData can look them up
		for (int i = 0; i < DEFAULT_GAMES; i++) {
			HotGameViewLayout hotGameLayout = new HotGameViewLayout(mContext);
			hotGameLayout.setId(1000 + i);
			// This keyed tag records the tile position and is separate from the plain tag that
			// setData later fills with a Game.
			hotGameLayout.setTag(R.id.home_hot_game_index, i);
			hotGameLayout.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mContainer.addView(hotGameLayout);
		}
		mHorizontalScrollView.removeAllViews();
		mHorizontalScrollView.addView(mContainer);
	}

	/**
	 * Adds tiles only when the list is longer than the row: with 4 tiles and 6 games, needAddCount
	 * is 2 and ids 1004 and 1005 are added. Each game at index i is then bound to the tile with id
	 * 1000 + i.
	 */
	public void setData(List<Game> hotGameList) {
		int haveChildCount = mContainer.getChildCount();
		int needAddCount = hotGameList.size() - haveChildCount;
		if (needAddCount > 0) {
			for (int i = 0; i < needAddCount; i++) {
				HotGameViewLayout hotGameLayout = new HotGameViewLayout(
						mContext);
				hotGameLayout.setId(1000 + haveChildCount + i);
				hotGameLayout.setTag(R.id.home_hot_game_index, haveChildCount
						+ i);
				hotGameLayout.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mContainer.addView(hotGameLayout);
			}
		}
		// Image options are built on the first bind and reused after that.
		if (mHotGameImgOptions == null) {
			mHotGameImgOptions = ImageUtils.getGameImgOptions();
		}
		for (int i = 0; i < hotGameList.size(); i++) {
			Game game = hotGameList.get(i);
			HotGameViewLayout hotGameLayout = (HotGameViewLayout) mContainer
					.findViewById(1000 + i);
			// onClick reads this plain tag back to decide which game to open.
			hotGameLayout.setTag(game);
			hotGameLayout.setImageUrl(game.getCat_small_image(),
					ImageUtils.getImageLoader(), mHotGameImgOptions);
			hotGameLayout.setText(game.getCat_name());
			hotGameLayout.setOnClickListener(this);
            hotGameLayout.setNewOrHot(game.getIs_hot_ico());
		}
	}
	
	/**
	 * Null input leaves the previous list untouched; otherwise the list is rebuilt, keeping only
	 * categories with at least two anchors, so a category with one LiveInfo is dropped.
	 */
	public void setTopGameData(ArrayList<CatGame> topGameDatas){
		
		if (topGameDatas != null) {
			mTopGameDataLists = new ArrayList<SelectGame>();
			
			for (CatGame catGame : topGameDatas) {
				
				ArrayList<LiveInfo> lives = catGame.getAnchor_list();
				
				if(lives != null && lives.size() >= 2){
					SelectGame topGame = new SelectGame();
					topGame.setGameId(Long.valueOf(catGame.getCid()));
					topGame.setGameName(catGame.getCat_name());
					mTopGameDataLists.add(topGame);
				}
				
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v == myFousAnchorTv) {
			
			if(mMyFousLiveCallBack != null) mMyFousLiveCallBack.open();
			
		} else if (v == rankListTv) {
			
			RankActivity.active(mContext);

		} else if (v == wonderfulActivitiesTv) {

			// Opens a web page under the WAP host, titled with the localized string.
			ForumActivity.active(mContext, Constants.WAP_HOST + "/hot_activity", mContext.getResources().getString(R.string.wonderful_activities));

		} else if (v == allLivesTv) {

			LiveAllNewActiviy.active(mContext, mTopGameDataLists);

		} else {
			Game game = (Game) v.getTag();
			if (game != null) {
                GamesRecyclerActivity.active(getContext(), game);
			}
		}
	}

	public void setmMyFousLiveCallBack(MyFousLiveCallBack mMyFousLiveCallBack) {
		this.mMyFousLiveCallBack = mMyFousLiveCallBack;
	}

	/**
	 * Lets the host handle the followed-anchors shortcut; without a callback that click does
	 * nothing.
	 */
	public interface MyFousLiveCallBack {
		public void open();
	}
}
