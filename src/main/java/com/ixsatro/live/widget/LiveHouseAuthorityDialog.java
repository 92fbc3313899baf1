/*
 * Shows a bottom-anchored list of room members with a special affiliation, built from XMPP
 * discovery items. A caller creates it with a callback and shows it, then passes the results to
 * setData. setData turns each item into a LiveAuthroity, hides the progress bar and shows either
 * the list or the no-data text. When the adapter reports an item action, the row is removed
 * locally and the callback is told to lift the restriction. If that empties the list, the dialog
 * switches to an explanatory no-data message.
 */
package com.ixsatro.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.ds.xmpp.extend.ds.DsExtend;
import com.ds.xmpp.extend.node.Extend;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.live.adapter.LiveFunctionAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class LiveHouseAuthorityDialog extends Dialog implements
		View.OnClickListener, LiveFunctionAdapter.FunctionItemCallBack {

	private View mRootView;

	private ListView mListView;
	private LiveFunctionAdapter mAdapter;
	private TextView mTvTitle;
	private ProgressBar mWaitingBar;
	private TextView mTvNoData;

	private AuthorityCallBack mCallback;

	public LiveHouseAuthorityDialog(Context context,AuthorityCallBack callback) {
		super(context, R.style.MyDialogStyleBottom_Gift);
		mCallback = callback;
		Window window = this.getWindow(); // 得到对话框的窗口．
		window.setGravity(Gravity.BOTTOM); // 设置对话框在窗口底部显示
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); // 设置窗口的宽和高
		this.setCanceledOnTouchOutside(true);

		initView();
	}

	private void initView() {
		mRootView = getLayoutInflater()
				.inflate(R.layout.dialog_house_authority, null);
		setContentView(mRootView);
		// Clicks on the root area dismiss the dialog. The title gets the same listener, so its
		// clicks are consumed but match no branch in onClick and leave the dialog open.
		mRootView.setOnClickListener(this);

		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setOnClickListener(this);

		mListView = (ListView) mRootView.findViewById(R.id.lv_manager);
		// The list stays hidden until setData decides there is something to show; the progress bar
		// is what the user sees meanwhile.
		mListView.setVisibility(View.GONE);
		mAdapter = new LiveFunctionAdapter(getContext(), this);
		mAdapter.setFrom(false);
		mListView.setAdapter(mAdapter);

		mWaitingBar = (ProgressBar) findViewById(R.id.progressBar);
		mTvNoData = (TextView) findViewById(R.id.tv_no_data);
	}

	/**
	 * Reapplies the same bottom gravity and full-width, content-height window size that the
	 * constructor sets.
	 */
	public void update() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT); // 宽度为整屏
	}

	public void setData(ArrayList<DiscoveryModule.Item> data) {

		List<LiveAuthroity> authroitys = new ArrayList<>();
		// Null or empty input yields an empty list, which falls through to the no-data view below.
		if (data != null && data.size() > 0) {
			for (DiscoveryModule.Item item : data) {
				Affiliation affiliation = item.getAffiliation();
				Element element = item.getExtend();
				try {
					LiveAuthroity authroity = new LiveAuthroity();
					authroity.username = item.getName();
					authroity.setAffiliation(affiliation.toString());
					authroity.setJid(item.getJid());
					// With an extend element, the parsed Extend is attached; without one, the item
					// name doubles as the nickname. In both cases analysisExtend then reads the
					// same element into the object.
					if (element != null) {
						Extend extend = new DsExtend().parser(item.getExtend());
						authroity.setExtend(extend);
					} else {
						authroity.nick = item.getName();
					}
					LiveAuthroity.analysisExtend(item.getExtend(), authroity);
					authroitys.add(authroity);
					LogUtils.i("XMPP"," "+authroity.toString());
				} catch (XMLException e) {
					e.printStackTrace();
				}

			}
		}
		mWaitingBar.setVisibility(View.GONE);
		// authroitys is never null here, so only its size decides between the list and the no-data
		// view.
		if (authroitys != null && authroitys.size() > 0) {
			mAdapter.setData(authroitys);
			mListView.setVisibility(View.VISIBLE);
			mTvNoData.setVisibility(View.GONE);

		} else {

			mTvNoData.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mRootView) {
			this.dismiss();
		}
	}

	@Override
	public void onItemRestpose(LiveAuthroity chat, int position) {
		// Without a callback the tap is ignored and the row stays. With one, the row is removed
		// before the callback runs, so position must still index the adapter's current data.
		if(mCallback!=null){
			mAdapter.removeItemData(position);
			mCallback.onDialogUnMute(chat);
			if (mAdapter.getCount() == 0) {
				mListView.setVisibility(View.GONE);
				mTvNoData.setVisibility(View.VISIBLE);
				// The text is set only once the list becomes empty, so this message replaces
				// whatever the no-data view held before.
				mTvNoData.setText(R.string.no_banned_or_black_user);
			}
		}
	}
	@Override
	public void onItemBeAdamin(LiveAuthroity chat) {

	}

	public interface AuthorityCallBack {
		void onDialogUnMute(LiveAuthroity authority);

	}

}
