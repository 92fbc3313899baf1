/*
 * Loads the category tree and turns it into a ViewPager with a leading "全部" tab, backed by
 * YzmLiveAllFragment, followed by one tab for each second-level category, each backed by a
 * YzmLiveCateFragment. Selecting a category page shows a horizontal strip of that category's
 * children headed by a "全部" entry. A click on the strip, or on a CatePopupWindow listing the same
 * items, calls twoClick, which makes the current page's fragment reload with the chosen id.
 * cateFms maps game ids to live category fragments; the pager adapter fills it in getItem and
 * empties it in destroyItem.
 */
package com.ixsania.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CateInfoResult;
import com.ixsatro.common.model.CateInfo;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.video.data.SelectGame;
import com.ixsatro.video.view.GameChoseTaBView;
import com.talmeria.ksl.R;
import com.ixsania.okhttp.OkHttpRequest;
import com.ixsania.view.CatePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class YzmLiveHomeFragment extends BaseFragment {
	private static final String TAG = YzmLiveHomeFragment.class.getSimpleName();
	private View vLine;
	private YzmLiveAllFragment oneFm;
	/**
	 * Category fragment of the selected page, set in onPageSelected. It stays null until a page
	 * other than 0 has been selected, and twoClick skips the reload while it is null.
	 */
	private YzmLiveCateFragment nowfm;
	/**
	 * mCateList holds the flattened second-level categories, so pager page i (i ≥ 1) is
	 * mCateList.get(i-1). twoCateList holds the children of the selected category, with "全部" at
	 * index 0.
	 */
	private List<CateInfo> mCateList, twoCateList;
	private ImageView ivCbRight;
	private CatePopupWindow cpw;
	private RecyclerView top4lvContent;
	private ListAdapter top4Adapter;
	/**
	 * Holds the same CateInfo objects as twoCateList (addAll copies references), so check marks
	 * set on twoCateList show up in the strip.
	 */
	private List<CateInfo> top4Cate = new ArrayList<CateInfo>();
	private LinearLayout llCourseArea;
	/**
	 * Keyed by game id cast to int.
	 */
	private SparseArray<Fragment> cateFms = new SparseArray<Fragment>();
	private View mRootView;
	private ViewPager mViewPager;
	private GameChoseTaBView mTabView;
	private VideoHomeGameAdapter videoHomeGameAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.yzm_fragment_home_live, container, false);
		initView();
		return mRootView;
	}

	private void initView() {
		mViewPager = (ViewPager) mRootView.findViewById(R.id.yzm_fragment_home_video_viewpager);
		mTabView = (GameChoseTaBView) mRootView.findViewById(R.id.yzm_fragment_home_video_tablayout);
		vLine = mRootView.findViewById(R.id.vLine);
		llCourseArea = (LinearLayout) mRootView.findViewById(R.id.llCourseArea);
		llCourseArea.setVisibility(View.GONE);
		top4lvContent = (RecyclerView) mRootView.findViewById(R.id.lvContent);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		top4Adapter = new ListAdapter();
		top4lvContent.setLayoutManager(linearLayoutManager);
		top4lvContent.setAdapter(top4Adapter);
		top4Adapter.setOnItemClickLitener(new OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// Marks the clicked item first, so that the notifyDataSetChanged in twoClick
				// redraws the new selection.
				changeCheck(position);
				CateInfo cateInfo = top4Cate.get(position);
				twoClick(cateInfo, position);
			}
		});
		ivCbRight = (ImageView) mRootView.findViewById(R.id.ivCbRight);
		ivCbRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new popup is built on each click from the current twoCateList, so it lists the
				// children of the last category page selected.
				cpw = new CatePopupWindow(getActivity(), twoCateList);
				cpw.setOnColumnsClickListener(new CatePopupWindow.OnColumnsClickListener() {
					@Override
					public void onColumnsClick(CateInfo info, int selectedPosition) {
						twoClick(info, selectedPosition);
					}
				});
				cpw.showAsDropDown(vLine);
			}
		});
		initData();
	}

	private void twoClick(CateInfo info, int selectedPosition) {
		if(nowfm!=null){
			// The chosen id is parsed as a long. For the "全部" entry this is the parent category id
			// set in initTwoCate.
			nowfm.setCateSelect(Long.parseLong(info.getId()));
		}
		top4Adapter.notifyDataSetChanged();
		top4lvContent.scrollToPosition(selectedPosition);
	}

	public void setCity(){
		if(mTabView!=null){
			mTabView.setCity();
		}
	}

	/**
	 * Reopens the header of the "全部" page and reloads every live category fragment from page 0
	 * with the id under which it is stored, so a sub-category chosen in the strip is replaced by
	 * the page's own id.
	 */
	public void refreshData(){
		if(oneFm!=null){
			oneFm.openHeader();
		}
		for(int i=0;i<cateFms.size();i++){
			Fragment fragment=cateFms.valueAt(i);
			int gameId =cateFms.keyAt(i);
			((YzmLiveCateFragment)fragment).setCateSelect(gameId);
		}
	}
	/**
	 * Prepends a "全部" entry carrying the parent id and checks it, unless the list already starts
	 * with one, in which case the existing check marks stay. For example, [A, B] becomes
	 * [全部(oneId), A, B] with 全部 checked. It then mirrors the list into top4Cate.
	 */
	private void initTwoCate(String oneId) {
		if(twoCateList==null){
			twoCateList = new ArrayList<>();
		}
		if (twoCateList.size() == 0 || !twoCateList.get(0).getCat_name().equals("全部")){
			CateInfo allCI = new CateInfo();
			allCI.setCat_name("全部");
			allCI.setId(oneId);
			twoCateList.add(0,allCI);
			changeCheck(0);
		}
		top4Cate.clear();
		top4Cate.addAll(twoCateList);
		top4Adapter.notifyDataSetChanged();
	}

	/**
	 * Clears every mark and sets only the one at position. A position outside the list leaves
	 * nothing checked.
	 */
	private void changeCheck(int position) {
		for (int i = 0; i < twoCateList.size(); i++) {
			CateInfo cateInfo = twoCateList.get(i);
			cateInfo.setCheck(false);
			if (position == i) {
				cateInfo.setCheck(true);
			}
		}
	}

	private void initData(){
		// Both branches build the pager, falling back to an empty list, so the "全部" tab appears
		// even when the request fails.
		OkHttpRequest.getInstance(mContext).getCateList(new ResultCallback<CateInfoResult>() {
			@Override
			public void onCallback(CateInfoResult result) {
				List<CateInfo> cateList;
				if (result.isSuccess()) {
					cateList = result.getResult_data();
					if (cateList == null) {
						cateList = new ArrayList<CateInfo>();
					}
					setViewPagerData(cateList);
				} else {
					if (result.isNetworkErr()) {
						ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
					}
					cateList = new ArrayList<CateInfo>();
					setViewPagerData(cateList);
				}
			}
		});
	}

	private void setViewPagerData(final List<CateInfo> oneList) {
		final List<SelectGame> gameList = new ArrayList<>();
		SelectGame fristSelectGame = new SelectGame();
		fristSelectGame.setGameName("全部");
		// Tab 0 is given id -1. getItem handles position 0 separately, so this id never creates a
		// category fragment.
		fristSelectGame.setGameId(-1L);
		gameList.add(fristSelectGame);
		mCateList = new ArrayList<>();
		// Only second-level children become tabs. First-level entries only group them.
		for (int i=0;i<oneList.size();i++){
			List<CateInfo> twoList = oneList.get(i).getChild();
			if(twoList!=null){
				mCateList.addAll(twoList);
			}
		}
		for (CateInfo game : mCateList) {
			SelectGame selectGame = new SelectGame();
			if (game != null) {
				selectGame.setGameName(game.getCat_name());
				selectGame.setGameId(StringUtils.toLong(game.getId()));
				gameList.add(selectGame);
			}
		}
		videoHomeGameAdapter = new VideoHomeGameAdapter(getFragmentManager(), gameList);
		mViewPager.setAdapter(videoHomeGameAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 0 is the "全部" tab, which has no sub-category strip.
				if (position == 0) {
					llCourseArea.setVisibility(View.GONE);
				} else {
					llCourseArea.setVisibility(View.VISIBLE);
					// Looks the fragment up by the tab's id cast to int. This gives null if
					// getItem has not yet created that page or destroyItem has removed it.
					nowfm = (YzmLiveCateFragment) videoHomeGameAdapter.getFragment((int) gameList.get(position).getGameId());
					// The offset is one because gameList has the extra "全部" at index 0: page 3
					// maps to mCateList.get(2).
					twoCateList = mCateList.get(position-1).getChild_list();
					initTwoCate(mCateList.get(position-1).getId());
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mTabView.setViewPager(mViewPager);
		mTabView.setDataList(gameList);
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	private class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {
		class MyViewHolder extends RecyclerView.ViewHolder {
			TextView tvItemCourse;

			public MyViewHolder(View view) {
				super(view);
				tvItemCourse = (TextView) view.findViewById(R.id.tvItemCourse);
			}
		}

		/**
		 * The strip's measured width, read when a holder is created. Each item gets a quarter of
		 * it, so four items fill the width: 1080 px gives 270 px per item.
		 */
		private int itemWidth = 0;

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.yzm_item_popup_course, viewGroup, false));
			itemWidth = top4lvContent.getMeasuredWidth();
			return holder;
		}

		//这个和BaseAdapter中的getView方法很像哦
		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
			layoutParams.width = itemWidth / 4;
			holder.itemView.setLayoutParams(layoutParams);
			CateInfo data = top4Cate.get(position);
			TextView tvName = holder.tvItemCourse;
			tvName.setText(data.getCat_name());
			if (data.isCheck()) {
				tvName.setBackgroundResource(R.drawable.yzm_coursecircle_selected_shape);
				tvName.setTextColor(mContext.getResources().getColor(R.color.yzm_ff5215));
			} else {
				tvName.setBackgroundResource(R.drawable.yzm_coursecircle_default_shape);
				tvName.setTextColor(mContext.getResources().getColor(R.color.yzm_333333));
			}
			// The listener captures the bind-time position, which indexes top4Cate in the click
			// handler.
			if (mOnItemClickLitener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mOnItemClickLitener.onItemClick(holder.itemView, position);
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return top4Cate == null ? 0 : top4Cate.size();
		}

		private OnItemClickLitener mOnItemClickLitener;

		public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
			this.mOnItemClickLitener = mOnItemClickLitener;
		}
	}

	/**
	 * Page 0 gets a new YzmLiveAllFragment, kept in oneFm. Every other page gets a
	 * YzmLiveCateFragment for its tab id, registered in cateFms so that onPageSelected and
	 * refreshData can reach it.
	 */
	private class VideoHomeGameAdapter extends FragmentPagerAdapter {
		private List<SelectGame> mGameList;

		public VideoHomeGameAdapter(FragmentManager fm, List<SelectGame> dataList) {
			super(fm);
			mGameList = dataList;
		}

		@Override
		public Fragment getItem(int position) {
			YzmRecyclerViewFragment fragment = null;
			if(position == 0){
				oneFm = new YzmLiveAllFragment();
				fragment = oneFm;
			}else {
				fragment = YzmLiveCateFragment.newInstance(mGameList.get(position).getGameId());
				cateFms.append((int)mGameList.get(position).getGameId(), fragment);
			}
			return fragment;
		}


		@Override
		public int getCount() {
			return mGameList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mGameList.get(position).getGameName();
		}

		/**
		 * Returns null for ids that have no live fragment.
		 */
		public Fragment getFragment(int gameId) {
			return cateFms.get(gameId);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// After the base class detaches the fragment, it is removed in its own transaction and
			// its cateFms entry is dropped. For page 0 the key is -1, which getItem never adds, so
			// that removal changes nothing.
			super.destroyItem(container, position, object);
			if (object != null && object instanceof Fragment) {
				//remove掉fragment，不然会一直累加在管理器中的下去。
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.remove((Fragment) object);
				transaction.commit();
			}
			cateFms.remove((int)mGameList.get(position).getGameId());
		}

	}
}
