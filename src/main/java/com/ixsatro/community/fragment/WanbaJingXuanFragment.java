/*
 * Shows a curated feed for one game id in a pull-to-refresh list. initView reads the game id from
 * the arguments that newInstance sets, then creates the handler and the adapter. A pull-down asks
 * for the first page and a pull-up asks for more. WanbaHandler receives each result and passes it
 * to handleFeedList. That method adds the items to the adapter, keeps the paging cursors for the
 * next pull-up, and switches load-more, error or empty views.
 */
package com.ixsatro.community.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.listener.AppBarOffsetChangedListener;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.community.adapter.FeedRecyclerAdpater;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 亦玩吧——精选碎片
 */
public class WanbaJingXuanFragment extends RecyclerViewFragment{

	private final static String TAG = WanbaJingXuanFragment.class.getSimpleName();

	private AppBarOffsetChangedListener mWbOnOffsetListener;

	private FeedRecyclerAdpater mJingXuanAdapter;

	private WanbaHandler mHandler;

	/**分页位置**/
	private CSProto.PagingParam mJingTop;
	private CSProto.PagingParam mJingBottom;
	
	
	/**
	 * Stores the game id under "wbGameId" so initView can read it back; a fragment made without
	 * this factory has no arguments, and getArguments() then returns null in initView.
	 */
	public static WanbaJingXuanFragment newInstance(int wbGameId) {
		WanbaJingXuanFragment fragment = new WanbaJingXuanFragment();
		Bundle args = new Bundle();
		args.putInt("wbGameId", wbGameId);
		fragment.setArguments(args);
		return fragment;
	}
	
	private int mWanbaGameId;
	
	public void setWanbaGameId(int wanbaGameId){
		LogUtils.d(TAG, "setWanbaGameId");
		this.mWanbaGameId = wanbaGameId;
	}
	
	@Override
	protected void initView(View rootView, YRecyclerView recyclerView) {
		super.initView(rootView, recyclerView);

		// The handler and adapter are created here, before any pull is handled, because
		// loadJIngxuanList posts to mHandler and handleFeedList writes to mJingXuanAdapter.
		mHandler = new WanbaHandler();
		setWanbaGameId(getArguments().getInt("wbGameId"));
		
		recyclerView.setOffsetListener(mOffsetListener);
		mJingXuanAdapter = new FeedRecyclerAdpater(getActivity(), new FeedListAdapter(getContext(), false));
		recyclerView.setAdapter(mJingXuanAdapter);
		openHeader();
	}
	@Override
	public void onPullDownToRefresh() {
		super.onPullDownToRefresh();
		loadJIngxuanList(CSProto.eSlide.SLIDE_DOWN);
	}
	
	@Override
	public void onPullUpToRefresh() {
		super.onPullUpToRefresh();
		loadJIngxuanList(CSProto.eSlide.SLIDE_UP);
	}
	
	private void initView() {
		
	}
	
	private void loadJIngxuanList(CSProto.eSlide slide){
		LogUtils.d(TAG, "loadJIngxuanList");
		List<Integer> gameIds = new ArrayList<Integer>();
		gameIds.add(mWanbaGameId);
		// A pull-down requests the first page with null cursors; a pull-up sends the top and
		// bottom cursors saved from the last non-empty response.
		if (slide == CSProto.eSlide.SLIDE_DOWN) {
			HttpHelper.getJingXuanFeedList(mHandler, gameIds, slide,
					mWanbaGameId, null, null);
		} else {
			HttpHelper.getJingXuanFeedList(mHandler, gameIds, slide,
					mWanbaGameId, mJingTop, mJingBottom);
		}

	}

	// 处理动态返回结果
	private void handleFeedList(CSProto.GetFeedListSC sc) {
		LogUtils.d(TAG, "handleFeedList");
		// Called before any checks so the refresh indicator stops on every outcome, failures
		// included.
		loadFinished();
		if (sc != null && sc.getRet().getNumber() == 1) {

			List<CSProto.FeedItem> list = sc.getItemsList();
			if (list != null && list.size() > 0) {
				// The flag given to the adapter is true only for pull-down results, and only they
				// receive the Feed_Block ad list; pull-up pages are added without ads.
				if (sc.getSlide() == CSProto.eSlide.SLIDE_DOWN) {
					mJingXuanAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN ? true : false,
							AdInfoMananger.getInstance().getFeedAdInfoList(CSProto.eAdPlace.Feed_Block));
				} else {
					mJingXuanAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN ? true : false,
							null);
				}

				// Cursors are replaced only when items arrive, so an empty page keeps the old ones
				// and turns load-more off until a later pull-down returns items.
				mJingTop = sc.getTop();
				mJingBottom = sc.getBottom();
				mYRecyclerList.setLoadingMoreEnabled(true);
			} else {
				mYRecyclerList.setLoadingMoreEnabled(false);
			}
		} else {
			// A failed response shows the network error only when the list is still empty, and
			// returns so that noData is not shown as well; if items are already listed, they stay
			// on screen.
			if (mJingXuanAdapter.getItemCount() <= 0) {
				networkErr();
				return;
			}
		}

		if (mJingXuanAdapter.getItemCount() <= 0) {
			noData(null);
		}

	}

	private class WanbaHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			LogUtils.d(TAG, "handleMessage msg = " + msg);
			
			// A what of 1 carries the parsed response in obj, and only command 1803 is handled.
			// Any other what carries the command id as an Integer in obj; 1803 there stops loading
			// and shows a network-error toast.
			if (msg.what == 1) {
				if (msg.arg1 == 1803) {
					LogUtils.d(TAG, "handleMessage CMD_ID_GET_FEED_LIST_VALUE ");
					CSProto.GetFeedListSC sc = (CSProto.GetFeedListSC) msg.obj;
					handleFeedList(sc);
				}
			} else {
				if (msg.obj != null) {
					int cmd = (Integer) msg.obj;
					switch (cmd) {
					case 1803: // 取动态列表
						loadFinished();
						ToastUtil.showToast(getContext(), R.string.network_erro, Toast.LENGTH_SHORT);
						break;
					}
					
				}
			}
		}
	}
	
}
