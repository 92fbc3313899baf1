/*
 * Shows the live streams of one game id as a paged list, requesting 20 items per page and keeping
 * the results in allList, which the inner adapter binds. newInstance puts the id into the
 * arguments and initView reads it back. Pull-down and setCateSelect both restart at page 0, and
 * pull-up moves to the next page. All three go through getLiveList, whose callback checks
 * pageIndex when the answer arrives to decide whether to replace or append the items.
 */
package com.ixsania.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsania.view.YzmLiveVideoView;

import java.util.ArrayList;
import java.util.List;

public class YzmLiveCateFragment  extends YzmRecyclerViewFragment{
	private static final String TAG = YzmLiveCateFragment.class.getSimpleName();

	/**
	 * Zero-based page sent with each request. The callback reads it when the answer arrives to
	 * choose between replacing and appending, and steps it back by one after a failed later page.
	 */
	private int pageIndex = 0;
	/**
	 * Items shown by mHomeVideoAdapter. Only the request callback changes it, so the adapter must
	 * be notified after each change.
	 */
	private List<LiveInfo> allList = new ArrayList<LiveInfo>();
	private RecyclerViewAdapter mHomeVideoAdapter;
	/**
	 * Sent with each request. It is restored from the arguments in initView and replaced by
	 * setCateSelect.
	 */
	private long gameId;

	/**
	 * The id is stored under "gameId" so that initView can read it back once the fragment is
	 * created.
	 */
	public static YzmLiveCateFragment newInstance(long gameId) {
        YzmLiveCateFragment newFragment = new YzmLiveCateFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("gameId", gameId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Switches to another game id and reloads from page 0, whose answer replaces the shown items.
     */
    public void setCateSelect(long gameId) {
    	this.gameId = gameId;
    	pageIndex = 0;
		getLiveList();
    }
    
    @Override
	protected void initView(View view,YRecyclerView list) {
		mHomeVideoAdapter = new RecyclerViewAdapter();
		mYRecyclerList.setAdapter(mHomeVideoAdapter);
		gameId = getArguments().getLong("gameId");
		openHeader();
	}

	@Override
	public void onPullDownToRefresh() {
		pageIndex = 0;
		getLiveList();
	}

	@Override
	public void onPullUpToRefresh() {
		// The page number is raised before the request. If that page fails, the callback lowers it
		// again, so the next pull-up asks for the same page: page 2 fails, pageIndex returns to 1,
		// and the next pull-up retries 2.
		pageIndex++;
		getLiveList();
	}

	private void getLiveList(){
			mRequest.loadLiveListByGameId(pageIndex,gameId, 20, new ResultCallback<LiveResultList>(){

				@Override
				public void onCallback(LiveResultList result) {
					// The footer indicators are reset on every answer, successful or not, before
					// the list is touched.
					mYRecyclerList.removeNoMore();
					mYRecyclerList.loadMoreComplete();
					if(result.isSuccess()){
						ArrayList<LiveInfo> list = result.getList();
						if(list != null && !list.isEmpty()){
							// A page-0 answer replaces everything, so after setCateSelect the
							// previous game's items disappear rather than piling up.
							if( pageIndex == 0){
								allList.clear();
								allList.addAll(list);
							}else 
								allList.addAll(list);
							mYRecyclerList.setLoadingMoreEnabled(true);
						} else {
							// An empty first page drops the old items and shows the no-more state.
							// An empty later page only turns off further paging.
							if(pageIndex==0) {
								allList.clear();
								mYRecyclerList.noMoreLoading();
							} else {
								mYRecyclerList.setLoadingMoreEnabled(false);
							}
						}
					}else {
						// A failed page 0 keeps pageIndex at 0. A failed later page undoes the
						// increment made in onPullUpToRefresh.
						if(pageIndex > 0) pageIndex--;
						if(result.isNetworkErr()){
							networkErr();
						}else {
							LogUtils.e("get live Video failed");
						}
					}
					// Runs in every branch, including failures where allList is unchanged.
					mHomeVideoAdapter.notifyDataSetChanged();
				}
				
			});
		}

	/**
	 * Each row is a YzmLiveVideoView created in code, and its holder casts the root view directly.
	 */
	private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder>  
    {  
        class MyViewHolder extends RecyclerView.ViewHolder  
        {  
        	YzmLiveVideoView live_video1;  
            public MyViewHolder(View view)  
            {  
                super(view);  
                live_video1 = (YzmLiveVideoView) view;
            }  
        }  
  
        @Override  
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)  
        {   
        	MyViewHolder holder = new MyViewHolder(new YzmLiveVideoView(mContext));  
            return holder;  
        }  
      
        //这个和BaseAdapter中的getView方法很像哦  
        @Override  
        public void onBindViewHolder(MyViewHolder holder, final int position)  
        {  
        	final LiveInfo info = allList.get(position);
        	holder.live_video1.bindValue(info);
        	// Even positions hide vLeft and show vRight, odd ones do the reverse: item 0 shows
        	// vRight, item 1 shows vLeft.
        	if(position%2==0){
        		holder.live_video1.vLeft.setVisibility(View.GONE);
        		holder.live_video1.vRight.setVisibility(View.VISIBLE);
        	} else {
        		holder.live_video1.vLeft.setVisibility(View.VISIBLE);
        		holder.live_video1.vRight.setVisibility(View.GONE);
        	}
        	holder.live_video1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// info is captured at bind time, so a click opens the stream that was bound to
					// this row.
					if (info != null) {
						LiveVideoActivity.active(mContext, info);
					}
				}
			});
        }
      
        @Override  
        public int getItemCount()  
        {  
            return allList.size();  
        }  
    }
}
