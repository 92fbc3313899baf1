/*
 * Header widget for choosing a game filter and a sort mode. A collapsed title row shows the chosen
 * game name and three mutually exclusive mode buttons. Tapping the name or the more button expands
 * a panel with two grids: followed games, led by a synthetic "all" entry, and other games. Picking
 * a grid item sets the title, reports the game to OnSelectGameListener, stores it as the selection
 * and collapses the panel. The listener also hears about every expand or collapse and about mode
 * changes made through the buttons.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgllib.ui.adapter.AllSelectGameAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class SelectGameAndTagView extends LinearLayout {

	private static final String TAG = SelectGameAndTagView.class.getSimpleName();
	public static final int SELECT_MODE_NEW = 1;
	public static final int SELECT_MODE_HOT = 2;
	public static final int SELEC_MODE_JINGHUA = 3;
	// gridView中“全部关注”专用id
	private static final int ALL_FOLLOWER_GAMEID = -100000;
	/**
	 * True while the game panel is expanded; openSelectGame and closeSelectGame keep it in step,
	 * and isIsOpenAllGame reads it.
	 */
	private boolean mIsOpenAllGame = false;

	private TextView mTitleTips;

	private View mAllGameLayout;

	private View mAllGameTitleView;

	private View mGameTitleLayout;

	private ImageView mBtnClose;

	private TextView mBtnNew;

	private TextView mBtnHot;

	private TextView mBtnSelector;

	private ImageView mBtnMore;

	private TextView mSelctionGame;

	private NoScrollGridView mGridView;

	private GridView mMoreGameZqView;

	private AllSelectGameAdapter mFollowGameZqAdapter;

	private AllSelectGameAdapter mUnFollowGameZqAdapter;

	@Deprecated
	private java.util.List<CSProto.GameMiniInfo> mDataList = new ArrayList<CSProto.GameMiniInfo>();

	private java.util.List<Integer> mFollowedGameIds = new ArrayList<Integer>();

	private OnSelectGameListener mOnSelectGameListener;
	
	private int mSelectMode = SELECT_MODE_NEW;

	/**
	 * The game last picked or set by setData; it is pushed into both adapters each time the panel
	 * opens, so their highlight matches the title.
	 */
	private CSProto.GameMiniInfo mSelectedFamilyStrut;

	public SelectGameAndTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectGameAndTagView(Context context) {
		super(context);
		init();
	}

	public void setOnSelectGameListener(
			OnSelectGameListener onSelectGameListener) {
		this.mOnSelectGameListener = onSelectGameListener;
	}

	/**
	 * Called after every grid pick and when the panel's title row is tapped; it swaps the panel
	 * back to the title row and notifies the listener.
	 */
	public void closeSelectGame() {
		mAllGameLayout.setVisibility(GONE);
		mGameTitleLayout.setVisibility(VISIBLE);
		mIsOpenAllGame = false;
		if (mOnSelectGameListener != null) {
			mOnSelectGameListener.onSelectGameOpenStateChanged(false);
		}
	}

	public void openSelectGame() {
		mIsOpenAllGame = true;
		mAllGameLayout.setVisibility(VISIBLE);
		mGameTitleLayout.setVisibility(GONE);
		mFollowGameZqAdapter.setSelection(mSelectedFamilyStrut);
		mUnFollowGameZqAdapter.setSelection(mSelectedFamilyStrut);
		if (mOnSelectGameListener != null) {
			mOnSelectGameListener.onSelectGameOpenStateChanged(true);
		}
	}

	private void init() {
		LogUtils.e(TAG, "SelectGameAndTagView init!!!");
		inflate(getContext(), R.layout.select_gameand_tag_view_layout, this);

		mBtnMore = (ImageView) findViewById(R.id.more);
		mBtnNew = (TextView) findViewById(R.id.shuaixuan_new);
		mBtnHot = (TextView) findViewById(R.id.shuaixuan_hot);
		mBtnSelector = (TextView) findViewById(R.id.shuaixuan_jinghua);
		mTitleTips = (TextView) findViewById(R.id.titletip);
		mAllGameLayout = findViewById(R.id.all_game_layout);
		mGameTitleLayout = findViewById(R.id.selectgame_layout);
		mBtnClose = (ImageView) findViewById(com.ds.luyoutools.R.id.close);
		mSelctionGame = (TextView) findViewById(R.id.selectedgame);
		mAllGameTitleView = findViewById(R.id.all_game_title_layout);
		mGridView = (NoScrollGridView) findViewById(R.id.gridviewcontent);
		mFollowGameZqAdapter = new AllSelectGameAdapter(getContext());
		mGridView.setAdapter(mFollowGameZqAdapter);
		mMoreGameZqView = (GridView) findViewById(R.id.moreGameGridView);
		mUnFollowGameZqAdapter = new AllSelectGameAdapter(getContext());
		mMoreGameZqView.setAdapter(mUnFollowGameZqAdapter);
		mAllGameTitleView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeSelectGame();
			}
		});
		mBtnMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSelectGame();
			}
		});

		mSelctionGame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSelectGame();
			}
		});
		mBtnNew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectMode(SELECT_MODE_NEW, true);
			}
		});

		mBtnHot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectMode(SELECT_MODE_HOT, true);
			}
		});

		mBtnSelector.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectMode(SELEC_MODE_JINGHUA, true);
			}
		});

		// The initial mode is NEW and is set without a callback, so construction notifies no one;
		// no listener can be set at this point anyway.
		setSelectMode(SELECT_MODE_NEW, false);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while no listener is set: the title, the stored selection and
				// the open panel all stay as they are.
				if (mOnSelectGameListener != null) {
					CSProto.GameMiniInfo fs = mFollowGameZqAdapter
							.getItem(position);
					mSelctionGame.setText(fs.getName());
					// isFollowed is true only for a negative game id, such as the synthetic
					// ALL_FOLLOWER_GAMEID entry that setData puts first; entries with non-negative
					// ids report false.
					mOnSelectGameListener.onItemClick(fs, fs.getGameId() < 0);
					mSelectedFamilyStrut = fs;
					closeSelectGame();
				}
			}
		});

		mMoreGameZqView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mOnSelectGameListener != null) {
					CSProto.GameMiniInfo fs = mUnFollowGameZqAdapter
							.getItem(position);
					mSelctionGame.setText(fs.getName());
					// Games picked from the second grid always report isFollowed as false.
					mOnSelectGameListener.onItemClick(fs, false);
					mSelectedFamilyStrut = fs;
					closeSelectGame();
				}
			}
		});

		mFollowGameZqAdapter.setSelection(mSelectedFamilyStrut);
		mUnFollowGameZqAdapter.setSelection(mSelectedFamilyStrut);
	}

	/**
	 * Any mode other than SELECT_MODE_NEW or SELECT_MODE_HOT takes the last branch and highlights
	 * the third button. The listener hears about the change only when isNeedCallBack is true.
	 */
	private void setSelectMode(int mode, boolean isNeedCallBack) {
		mSelectMode = mode;
		if (mode == SELECT_MODE_NEW) {
			mBtnNew.setSelected(true);
			mBtnHot.setSelected(false);
			mBtnSelector.setSelected(false);
		} else if (mode == SELECT_MODE_HOT) {
			mBtnHot.setSelected(true);
			mBtnNew.setSelected(false);
			mBtnSelector.setSelected(false);
		} else {
			mBtnSelector.setSelected(true);
			mBtnNew.setSelected(false);
			mBtnHot.setSelected(false);
		}

		if (isNeedCallBack && mOnSelectGameListener != null) {
			mOnSelectGameListener.onSelectModeChanged(mode);
		}
	}

	public void setUiData(List<CSProto.GameMiniInfo> dataList,
			List<Integer> followedGameIds) {
		// Replaces both stored lists with copies of the arguments; a null argument makes addAll
		// throw.
		mDataList.clear();
		mDataList.addAll(dataList);
		mFollowedGameIds.clear();
		mFollowedGameIds.addAll(followedGameIds);
	}

	/**
	 * Builds the synthetic entry with id ALL_FOLLOWER_GAMEID, takes its name from isAccepetRank,
	 * and inserts it at index 0 of zqFollowed, which changes the caller's list. The entry becomes
	 * the current selection, while the title is set to the home_all string in both cases.
	 */
	public void setData(List<CSProto.GameMiniInfo> zqFollowed,
			List<CSProto.GameMiniInfo> zqUnFollowed, boolean isAccepetRank) {
		LogUtils.i(TAG, "setData");
		CSProto.GameMiniInfo.Builder builder = CSProto.GameMiniInfo.newBuilder();
		builder.setGameId(ALL_FOLLOWER_GAMEID);
		if (isAccepetRank) {
			builder.setName(getContext().getString(
					R.string.mine_order_indicator_all));
		} else {
			builder.setName(getContext().getString(R.string.home_all));
		}
		CSProto.GameMiniInfo allFollowGame = builder.build();
		zqFollowed.add(0, allFollowGame);
		mFollowGameZqAdapter.addDataList(zqFollowed,true);
		mUnFollowGameZqAdapter.addDataList(zqUnFollowed,true);
		// The count leaves out the synthetic entry. For example, 3 followed and 5 other games give
		// a followed list of 4 after the insert, so (4 - 1) + 5 = 8.
		mTitleTips.setText(String.valueOf((zqFollowed.size() - 1) + zqUnFollowed.size()));
		mSelectedFamilyStrut = allFollowGame;
		mFollowGameZqAdapter.setSelection(allFollowGame);
		setSelectGameName(getContext().getString(R.string.home_all));
	}

	/**
	 * Resets only the title text; the stored selection and the adapter highlights stay unchanged.
	 */
	public void refreshUi() {
		mSelctionGame.setText(getContext().getString(R.string.home_all));
	}

	public boolean isIsOpenAllGame() {
		return mIsOpenAllGame;
	}

	public int getSelectedMode() {
		return mSelectMode;
	}

	public void setSelectGameName(String gamename) {
		this.mSelctionGame.setText(gamename);
	}

	/**
	 * onItemClick runs on every grid pick, onSelectGameOpenStateChanged runs on each open or
	 * close, and onSelectModeChanged runs only for button taps.
	 */
	public interface OnSelectGameListener {
		public void onItemClick(CSProto.GameMiniInfo fs, boolean isFollowed);

		public void onSelectGameOpenStateChanged(boolean isOpen);

		public void onSelectModeChanged(int mode);
	}

}
