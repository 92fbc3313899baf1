/*
 * Shows the logged-in user's watch history in a two-column grid, paged 20 items per request.
 * Pull-down resets pageIndex to 0 and pull-up advances it. Both call loadData, whose callback
 * replaces or appends allList depending on the page and then notifies the adapter. The header's
 * left button closes the screen and its right button opens MyHistoryVideoActivity.
 */
package com.ixsania.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.MyHistoryVideoActivity;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;
import com.ixsania.view.YzmLiveVideoView;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

public class YzmLookHistoryActivity extends BaseActivity{  
	private YRecyclerView mListView;
    private RecyclerViewAdapter mHomeVideoAdapter;
    
	private int pageIndex = 0;
	private List<LiveInfo> allList = new ArrayList<LiveInfo>();
	
	public static void active(Context context) {
		Intent intent = new Intent(context, YzmLookHistoryActivity.class);
		context.startActivity(intent);
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.yzm_lookhistory_activity);  
        initContentView();
    }

	private void initContentView() {
		TextView tv_header_left = (TextView)findViewById(R.id.tv_header_left);
		tv_header_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YzmLookHistoryActivity.this.finish();
			}
		});
		findViewById(R.id.tv_header_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyHistoryVideoActivity.active(mContext);
			}
		});
		mListView = (YRecyclerView)findViewById(R.id.fragment_home_live_listview);
		// Paging starts disabled and is enabled by the first non-empty page.
		mListView.setLoadingMoreEnabled(false);
		mListView.setLayoutManager(new GridLayoutManager(this, 2));
		mHomeVideoAdapter = new RecyclerViewAdapter();
		mListView.setAdapter(mHomeVideoAdapter);
		initData();
	}
	
	private void initData() {
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh() {
				pageIndex++;
				loadData();
			}
		});
		// Called after the refresh listener is attached.
		mListView.openHeader();
	}
	
	private void loadData(){
		// Requires Controller to hold a user, because getUid is called on it directly.
		User loginUser = Controller.getInstance(this).getUser();
		mRequest.loadUserLookHistory(loginUser.getUid(),pageIndex, 20, new ResultCallback<LiveResultList>() {

			@Override
			public void onCallback(LiveResultList result) {
				mListView.loadMoreComplete();
				if(result.isSuccess()){
					ArrayList<LiveInfo> list = result.getList();
					if(list != null && !list.isEmpty()){
						if( pageIndex == 0){
							allList.clear();
							allList.addAll(list);
						}else 
							allList.addAll(list);
						mListView.setLoadingMoreEnabled(true);
					} else {
						// An empty first page shows the no-more state without clearing allList, so
						// items from an earlier load remain.
						if(pageIndex==0) {
							mListView.noMoreLoading();
						} else {
							mListView.setLoadingMoreEnabled(false);
						}
					}
				}else {
					// A failed later page undoes the increment from onPullUpToRefresh, so the next
					// pull-up asks for the same page again.
					if(pageIndex > 0)
						pageIndex--;
					if(result.isNetworkErr()){
						networkErr();
					}else {
						LogUtils.e("get live Video failed");
					}
				}
				// Runs after every answer, including failures.
				mHomeVideoAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Puts the list into its network-error state if it exists, and shows the no-network toast in
	 * either case.
	 */
	public void networkErr(){
		if(mListView != null)
			mListView.networkErr();
		ToastUtil.showToast(this, R.string.not_active_network,Toast.LENGTH_SHORT);
	}
	/**
	 * Each row is a YzmLiveVideoView created in code and bound from allList by position.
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
        	// Even positions show vRight and odd ones show vLeft: item 0 shows vRight, item 1
        	// shows vLeft.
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
