/*
 * Shows a three-column grid of OriginalComment items. active() hands the list to the activity as
 * an intent extra, and onCreate reads it back before building the grid. When no items arrive, the
 * refresh header is opened. A pull-down refresh calls initData(), which loads the list from the
 * network and puts it into the adapter, or shows the grid's no-data or network-error state.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.OriginalCommentListResult;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.video.adapter.DsVideoGridViewAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;

public class DsVideoActivity extends BaseActivity {
	
	private static final String TAG = DsVideoActivity.class.getSimpleName();
	
	private YRecyclerView mGridView;
	
	private DsVideoGridViewAdapter mDsVideoGridViewAdapter;
	
	private ArrayList<OriginalComment> mOriginalComment;

	private static final String DS_VIDEO_DATA = "ds_video_data";
	
	/**
	 * The list travels as a Serializable extra, so OriginalComment must be serializable for the
	 * intent to carry it.
	 */
	public static void active(Context context, ArrayList<OriginalComment> originalComment) {
		Intent intent = new Intent(context, DsVideoActivity.class);
		intent.putExtra(DS_VIDEO_DATA, originalComment);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    LogUtils.d(TAG, "onCreate");
		setContentView(R.layout.activity_ds_video);
		
		// Null when the activity was started without the extra, for example by an intent not built
		// by active().
		mOriginalComment = (ArrayList<OriginalComment>) getIntent().getSerializableExtra(DS_VIDEO_DATA);
		
		LogUtils.d(TAG, "onCreate mOriginalComment = " + mOriginalComment);
		initView();
	}
	
	private void initView() {
		setBarTitle("考上了出品");
		setLeftTitleOnClick();
		mGridView = (YRecyclerView) findViewById(R.id.ds_video_gridview);
		mGridView.setLayoutManager(new GridLayoutManager(this, 3));
		mDsVideoGridViewAdapter = new DsVideoGridViewAdapter(mContext, mOriginalComment);
		mGridView.setAdapter(mDsVideoGridViewAdapter);
		// Only pull-down is used; the empty pull-up callback below is never reached because load
		// more is turned off.
		mGridView.setLoadingMoreEnabled(false);
		mGridView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				initData();
			}

			@Override
			public void onPullUpToRefresh() {

			}
		});

		// With a null or empty list passed in, the header is opened so the grid starts in its
		// refreshing state instead of showing nothing.
		if (mOriginalComment == null || mOriginalComment.size() <= 0) {
			mGridView.openHeader();
		}
	}

	private void initData() {
	    LogUtils.d(TAG, "initData");
		Request.getInstance(mContext).loadOriginalComment(new ResultCallback<OriginalCommentListResult>() {
			@Override
			public void onCallback(OriginalCommentListResult result) {
				// The header is closed first so it does not stay open on any response, including
				// failures.
				mGridView.refreshComplete();
				if (result.isSuccess()) {
					mOriginalComment = (ArrayList<OriginalComment>) result.getResult_data();
					LogUtils.d(TAG, "loadOriginalComment onCallback mOriginalComments = " + String.valueOf(mOriginalComment));
					if (mOriginalComment != null && mOriginalComment.size() > 0) {
						mDsVideoGridViewAdapter.setDataList(mOriginalComment);
					} else {
						// An empty or null list from the server shows the grid's no-data state and
						// leaves the adapter unchanged.
						mGridView.noData(null);
					}
				} else {
					if (result.isNetworkErr()) {
						mGridView.networkErr();
					} else {
						// Non-network failures are only logged; the user sees no message and the
						// grid keeps its current contents.
						LogUtils.e("get getOriginalComment failed");
					}
				}
			}
		});
	}
}
