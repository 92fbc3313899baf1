/*
 * Lists the comments of one topic. setDataList fills or extends the comment list, and getView
 * reuses rows and writes the formatted time and a content line into each. Sending a comment may
 * first show a placeholder through addFakeCommentItem, marked by a negative cid.
 * replaceFakeMsgToReal later gives the first such placeholder the server's cid, clearFakeMsg drops
 * every one still left, and deleteById removes a comment by its cid.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.manager.MsgCellBuilder;
import com.seldaro.yxgllib.ui.widget.textwidget.CellTextView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题里评论的详情列表适配器
 */
public class ThreadDetailAdapter extends BaseAdapter {
	private List<CSProto.CommentItem> mDataList = new ArrayList<CSProto.CommentItem>();
	private Context mContext;
	private LayoutInflater mInflater;

	public interface OnMoreActionClickListener {
		public void moreActionOnClick(CSProto.CommentItem discoverItem);

	}

	private OnMoreActionClickListener mListener;

	public ThreadDetailAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 清空评论列表
	 */
	public void clearList() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 设置更新评论列表
	 */
	public void setDataList(List<CSProto.CommentItem> commentItemList, Boolean clearList) {
		if (clearList) {
			mDataList.clear();
		}
		mDataList.addAll(commentItemList);
		notifyDataSetChanged();
	}

	public void setOnUserActionListener(OnMoreActionClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CSProto.CommentItem getItem(int position) {
		// Positions outside 0 to size minus 1 yield null instead of throwing.
		if (position >= 0 && position <= mDataList.size() - 1) {
			return mDataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CSProto.CommentItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.thread_detail_list_item,
					parent, false);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.comment = (CellTextView) convertView
					.findViewById(com.ds.luyoutools.R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		fillValues(holder, item);
		return convertView;
	}

	private void fillValues(ViewHolder holder, CSProto.CommentItem commentItem) {
		holder.time.setText(CommonUtils.getFormatTime(mContext,
				commentItem.getTime()));
		holder.comment.setTextColorLink(mContext.getResources().getColor(
				R.color.color_http));
		String content;
		// The author of the topic gets a marker: user 42 commenting "hi" on his own topic yields
		// "u42[楼主]： hi", and on another user's topic "u42：hi". The string, the mentioned users and
		// the poster's info then go to MsgCellBuilder.scan, whose result becomes the cell text.
		if (commentItem.getTopicUid() == commentItem.getUserInfo().getUserId()) {
			content = "u" + commentItem.getUserInfo().getUserId() + "[楼主]： "
					+ commentItem.getContent();
		} else {
			content = "u" + commentItem.getUserInfo().getUserId() + "："
					+ commentItem.getContent();
		}
		holder.comment.setText(new MsgCellBuilder().scan(mContext, content,
				commentItem.getAtUsersList(), commentItem.getUserInfo()));
	}

	static class ViewHolder {
		TextView time;
		CellTextView comment;
		TextView author;
		ImageView isLouzhu;
		ImageView userAction;
		RelativeLayout moreActionContent;
	}

	/**
	 * 添加一条虚假的评论消息，之后可将其替换为真实的消息。
	 */
	public void addFakeCommentItem(CSProto.CommentItem fakeCommentMessage) {
		mDataList.add(fakeCommentMessage);
		notifyDataSetChanged();
	}

	/**
	 * 用真实消息的cid更新消息队列里第一条虚假的消息
	 */
	public void replaceFakeMsgToReal(CSProto.CommentItem realCommentMessage) {
		for (int i = 0; i < mDataList.size(); i++) {
			CSProto.CommentItem fakeMessage = mDataList.get(i);
			// Only the cid changes, in a new immutable item placed at the same index. fillValues
			// reads no cid, so the row looks the same after the swap, and no notify is sent here.
			if (fakeMessage.getCid() < 0) {
				CSProto.CommentItem.Builder builder = CSProto.CommentItem.newBuilder(fakeMessage);
				builder.setCid(realCommentMessage.getCid());
				mDataList.remove(fakeMessage);
				mDataList.add(i, builder.build());
				break;
			}
		}
	}

	/**
	 * 清空队列中的假消息
	 */
	public void clearFakeMsg() {
		// Placeholders are gathered into a separate list first and removed afterwards, so the
		// index loop never walks a list that is shrinking under it.
		List<CSProto.CommentItem> tempList = new ArrayList<CSProto.CommentItem>();
		for (int i = 0; i < mDataList.size(); i++) {
			CSProto.CommentItem commentItem = mDataList.get(i);
			if (commentItem.getCid() < 0) {
				tempList.add(commentItem);
			}
		}
		mDataList.removeAll(tempList);
		notifyDataSetChanged();
	}

	public void deleteById(int cid) {
		for (CSProto.CommentItem commentItem : mDataList) {
			if (commentItem.getCid() == cid) {
				// The break right after the removal keeps the for-each loop from going on over a
				// modified list, which would throw ConcurrentModificationException; only the first
				// comment with that cid is removed.
				mDataList.remove(commentItem);
				break;
			}
		}
		notifyDataSetChanged();
	}

}
