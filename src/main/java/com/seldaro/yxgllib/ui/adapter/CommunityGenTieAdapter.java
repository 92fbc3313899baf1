/*
 * Backs a list of reply rows for a community post, built from AnswerItem entries, with one extra
 * pagination footer row after them. getView sends each row to one of three layouts: a check-more
 * row, a reply card with author, text, emoji, time and pictures (layer 2), or a one-line comment
 * (layer 3). Each layout's holder is stored under its own tag key from getTagKey, so a recycled
 * view of another layout kind is inflated afresh. Callers add and remove rows through setDataList,
 * addFakeMsg, replaceFakeMsg, deletePostCommentItem and clearFakeMsg, and each of these ends with
 * notifyDataSetChanged. Fake rows are marked by a negative id until replaceFakeMsg swaps in the
 * server's id and floor.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.manager.EmoManager;
import com.seldaro.yxgllib.manager.MsgCellBuilder;
import com.seldaro.yxgllib.model.AnswerItem;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.PaginationListItem;
import com.seldaro.yxgllib.ui.widget.textwidget.CellTextView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunityGenTieAdapter extends BaseAdapter {

	private static final int DATA_LAYER_ID_L3 = 3;
	private static final int DATA_LAYER_ID_L2 = 2;
	private LayoutInflater mInflater;
	private List<AnswerItem> mDataList;
	/**
	 * A single footer view made once in the constructor and returned for the last position on
	 * every getView call; its state is driven through updatePageState.
	 */
	private PaginationListItem mPagenationPage;
	private Context mContext;
	/**
	 * Set through the method named OnUserActionListener, not a conventional setter.
	 */
	private OnUserActionListener mListener;
	private OnMoreClickListener mOnMoreClickListener;

	public void clearList() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	public void setOnMoreClickListener(OnMoreClickListener listener){
		mOnMoreClickListener = listener;
	}

	/**
	 * Receives the clicked anchor view, the row's protocol item, and the layer the row was drawn
	 * as, so the caller can act on that reply.
	 */
	public interface OnMoreClickListener {
		void onMoreViewClick(View view, CSProto.DataItem dataItem, CSProto.eDataLayer layer);
	}

	public CommunityGenTieAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mDataList = new ArrayList<>();
		mContext = context;
		mPagenationPage = new PaginationListItem(mContext);
	}

	/**
	 * Appends to the current rows; with clearOldData true the old rows are dropped first, so the
	 * call replaces the list.
	 */
	public void setDataList(List<AnswerItem> list, boolean clearOldData) {
		if (clearOldData) {
			mDataList.clear();
		}
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One more than the data size, because the last position is the pagination footer.
		return mDataList.size() + 1;
	}

	@Override
	public AnswerItem getItem(int position) {
		AnswerItem item = null;
		// The footer position equals the data size, so it falls outside this check and yields
		// null.
		if (position < mDataList.size()) {
			item = mDataList.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		View view = null;
		// The footer test must come first, since getItem returns null there and the branches below
		// read the item.
		if (position == getCount() - 1) {
			view = mPagenationPage;
		} else {
			AnswerItem item = getItem(position);
			// Check-more rows are tested before the layer checks because they are routed by type
			// alone.
			if (item.getType() == "answer_type_checkmore") {
				view = getCheckMoreView(position, convertView, container, item);
			} else {
				if (item.getDataItem() != null && item.getType() == "answer_type_normol"
						&& item.getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_2) {
					view = getGenTieView(position, convertView, container);
				} else if (item.getDataItem() != null && item.getType() == "answer_type_normol"
						&& item.getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_3) {
					view = getGenTieCommentView(position, convertView, container);
				} else {
					// Rows with no DataItem, or with neither layer 2 nor 3, use the reply-card
					// layout; fillValue then binds nothing if the DataItem is null.
					view = getGenTieView(position, convertView, container);
				}
			}
		}
		return view;
	}
	private View getCheckMoreView(int position, View convertView, ViewGroup container, AnswerItem item) {
		// The tag key differs per layout kind, so a recycled view with no holder under this key
		// was built for another layout and must be inflated again.
		int type = getTagKey(item);
		CheckMoreViewHolder viewHolder;
		if (convertView == null || convertView.getTag(type) == null) {
			viewHolder = new CheckMoreViewHolder();
			convertView = mInflater.inflate(R.layout.community_detail_checkmore, container, false);
			viewHolder.checkMore = (TextView) convertView.findViewById(R.id.checkMore);
			convertView.setTag(type, viewHolder);
		} else {
			viewHolder = (CheckMoreViewHolder) convertView.getTag(type);
		}
		return convertView;
	}
	/**
	 * Holder for the check-more layout, stored under tag_three.
	 */
	class CheckMoreViewHolder{
		TextView checkMore;
	}

	/**
	 * l3data
	 *
	 * @param position
	 * @param convertView
	 * @param container
	 * @return
	 */
	private View getGenTieCommentView(int position, View convertView, ViewGroup container) {
		ViewHolderGenTieComment holder;
		AnswerItem dataItem = getItem(position);
		// For example, a layer-3 row uses tag_second; a convertView that came from a layer-2 row
		// only has a holder under tag_first, so getTag returns null and the comment layout is
		// inflated.
		int type = getTagKey(dataItem);
		if (convertView == null || convertView.getTag(type) == null) {
			holder = new ViewHolderGenTieComment();
			convertView = mInflater.inflate(R.layout.community_gentie_item_comment_layout, container, false);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (CellTextView) convertView.findViewById(com.ds.luyoutools.R.id.content);
			convertView.setTag(type, holder);
		} else {
			holder = (ViewHolderGenTieComment) convertView.getTag(type);
		}
		fillGenTieCommentValue(holder, dataItem);
		return convertView;
	}

	private void fillGenTieCommentValue(ViewHolderGenTieComment holder, AnswerItem dataItem) {
		// The link color is set on every bind, even when the row has no DataItem.
		holder.content.setTextColorLink(mContext.getResources().getColor(R.color.ask_at_user_color));
		if (dataItem.getDataItem() != null) {
			CSProto.DataItem item = dataItem.getDataItem();
			String contentString;
			if (item.getBHost()) {
				// Host replies get the host marker between the user part and the content; for user
				// id 42 and content "ok" this gives "u42[楼主]： ok", and a non-host reply gives
				// "u42：ok".
				contentString = "u" + item.getUserInfo().getUserId() + "[楼主]： " + item.getContent();
			} else {
				contentString = "u" + item.getUserInfo().getUserId() + "：" + item.getContent();
			}
			// The at-user list and the author's info go to MsgCellBuilder along with the assembled
			// text, and its result becomes the cell text.
			holder.content.setText(new MsgCellBuilder().scan(mContext, contentString, item.getAtUsersList(),
					item.getUserInfo()));

			WLog.d("test", "content:" + item.getContent());
			holder.time.setText(CommonUtils.getFormatTime(mContext,item.getTime()));
		}
	}
	/**
	 * Holder for the layer-3 comment layout, stored under tag_second.
	 */
	class ViewHolderGenTieComment {
		CellTextView content;
		ImageView userAction;
		ImageView is_louzhu;//显示楼’
		TextView nickName;
		TextView time;
	}

	/**
	 * l2data
	 *
	 * @param convertView
	 * @param container
	 * @return
	 */
	private View getGenTieView(final int postion, View convertView, ViewGroup container) {
		ViewHolderGenTie holder;
		final AnswerItem dataItem = getItem(postion);
		// Reply cards use tag_first both for layer-2 rows and for the fallback rows sent here from
		// getView.
		int type = getTagKey(dataItem);
		if (convertView == null || convertView.getTag(type) == null) {
			holder = new ViewHolderGenTie();
			convertView = mInflater.inflate(R.layout.community_gentie_item_layout, container, false);
			holder.line = convertView.findViewById(R.id.line);
			holder.headView  = (HeadView) convertView.findViewById(R.id.headview);
			holder.nickName = (TextView) convertView.findViewById(R.id.author);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.isLouZhu = (ImageView) convertView.findViewById(R.id.is_louzhu);
			holder.content = (TextView) convertView.findViewById(com.ds.luyoutools.R.id.content);
			holder.timeInfo = (TextView) convertView.findViewById(R.id.timeinfo);
			holder.userAction = (ImageView) convertView.findViewById(R.id.userAction);
			holder.pic_area = (RelativeLayout) convertView.findViewById(R.id.pic_area);
			holder.onepic_layout = (RelativeLayout) convertView.findViewById(R.id.onepic_layout);
			holder.preview_pic = (ImageView) convertView.findViewById(R.id.preview_pic);
			holder.preview_pic_vertical = (ImageView) convertView.findViewById(R.id.preview_pic_vertical);
			holder.preview_pic_defalut = (ImageView) convertView.findViewById(R.id.preview_pic_defalut);
			holder.morepic_layout = (RelativeLayout) convertView.findViewById(R.id.morepic_layout);
			holder.preview_pic_one = (ImageView) convertView.findViewById(R.id.preview_pic_one);
			holder.preview_pic_two = (ImageView) convertView.findViewById(R.id.preview_pic_two);
			holder.preview_pic_three = (ImageView) convertView.findViewById(R.id.preview_pic_three);
			holder.picNum = (TextView) convertView.findViewById(R.id.picNum);
			convertView.setTag(type, holder);
		} else {
			holder = (ViewHolderGenTie) convertView.getTag(type);
		}
		// Binding runs on every call, for new and recycled views alike, so fillValue must reset
		// every view it may have changed for an earlier row.
		fillValue(holder, postion, dataItem);
		return convertView;
	}

	/**
	 * Replaces each bracketed token that EmoManager knows with an emoji image and leaves unknown
	 * tokens as plain text.
	 */
	private void setEmojiText(String curText,TextView textView) {
		SpannableString spannableString = new SpannableString(curText);
		// The lazy match without whitespace takes one token at a time; in "hi[smile]!" it matches
		// "[smile]" from index 2 to 9, with group 1 "smile".
		Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
		Matcher matcher = pattern.matcher(curText);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			Integer resId = EmoManager.getInstance().getEmoResId(matcher.group(1));
			// A null or non-positive id means no emoji is registered for the name, so the
			// bracketed text stays visible.
			if (null != resId && resId > 0) {
				Drawable drawable = mContext.getResources().getDrawable(resId);
				// The drawable gets bounds at its intrinsic size, since an ImageSpan draws the
				// drawable within its bounds.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				spannableString.setSpan(imageSpan, start, end, 0);
			}
		}
		textView.setText(spannableString);
	}

	private void fillValue(final ViewHolderGenTie holder, final int postion, AnswerItem item) {
		if (item.getDataItem() != null) {
			final CSProto.DataItem dataItem = item.getDataItem();
			//头像
			holder.headView.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(dataItem.getUserInfo()), mContext);
			// The divider above the card is hidden only for the first row; it is set visible again
			// otherwise because views are recycled.
			if(postion == 0){
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			//昵称
			holder.nickName.setText(dataItem.getUserInfo().getUserName());
			// Male and female get their icons; any other value hides the sex view so an icon from
			// a recycled row does not stay.
			if (dataItem.getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
				holder.sex.setVisibility(View.VISIBLE);
				holder.sex.setImageResource(R.drawable.boy_icon);
			} else if (dataItem.getUserInfo().getSex() == CSProto.eSex.E_Sex_F) {
				holder.sex.setVisibility(View.VISIBLE);
				holder.sex.setImageResource(R.drawable.girl_icon);
			} else {
				holder.sex.setVisibility(View.GONE);
			}

			//楼主
			if (dataItem.getBHost()) {
				holder.isLouZhu.setVisibility(View.VISIBLE);
			} else {
				holder.isLouZhu.setVisibility(View.GONE);
			}


			// Content layout params are reset on every bind to fill the parent in both directions.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			holder.content.setLayoutParams(params);

			//解析emoji表
			setEmojiText(dataItem.getContent(),holder.content);
			// 格式化时间
			String timer = CommonUtils.getFormatTime(mContext,dataItem.getTime());
			// The format string gets the formatted time and the floor number, in that order.
			String timerinfo = String.format(mContext.getString(R.string.time_info_format), timer,
					dataItem.getFloorNo());
			holder.timeInfo.setText(timerinfo);
			holder.userAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) {
						mListener.onUseActionClickListener(view, postion);
					}
				}
			});
			// The picture area has four cases by count: one picture, two, three or more (only the
			// first three are shown), and none (the whole area is hidden).
			if(dataItem.getPicItemsList().size() == 1){
				holder.pic_area.setVisibility(View.VISIBLE);
				holder.onepic_layout.setVisibility(View.VISIBLE);
				holder.morepic_layout.setVisibility(View.GONE);
				// The default preview is shown and cleared before loading so a recycled row does
				// not keep the previous row's bitmap while the new one loads.
				holder.preview_pic_defalut.setVisibility(View.VISIBLE);
				holder.preview_pic_defalut.setImageDrawable(null);
				holder.preview_pic.setVisibility(View.GONE);
				holder.preview_pic_vertical.setVisibility(View.GONE);

				String imageurl = CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(0).getUrl());
				// The load targets preview_pic, which was just hidden; the listener below decides
				// which of the two other views shows the bitmap.
				ImageLoader.getInstance().displayImage(imageurl, holder.preview_pic, ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
						// Only a bitmap at least 300 pixels on both sides goes to the vertical
						// preview; for example, 400 by 250 fails the height test and is shown in
						// the default preview.
						if(bitmap.getWidth() >= 300 && bitmap.getHeight() >= 300) {
							holder.preview_pic_defalut.setVisibility(View.GONE);
							holder.preview_pic.setVisibility(View.GONE);
							holder.preview_pic_vertical.setVisibility(View.VISIBLE);
							holder.preview_pic_vertical.setImageBitmap(bitmap);
						} else {
							holder.preview_pic_defalut.setVisibility(View.VISIBLE);
							holder.preview_pic.setVisibility(View.GONE);
							holder.preview_pic_vertical.setVisibility(View.GONE);
							holder.preview_pic_defalut.setImageBitmap(bitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
				// The click uses the original picture URL, not the thumbnail URL used for display.
				setViewClick(holder.onepic_layout, dataItem.getPicItemsList().get(0).getUrl(),dataItem.getPicItemsList());
			}else if(dataItem.getPicItemsList().size() == 2){
				holder.pic_area.setVisibility(View.VISIBLE);
				holder.onepic_layout.setVisibility(View.GONE);
				holder.morepic_layout.setVisibility(View.VISIBLE);
				// With two pictures the third slot is hidden so a recycled row with three does not
				// show a stale image.
				holder.preview_pic_three.setVisibility(View.GONE);
				holder.preview_pic_one.setVisibility(View.VISIBLE);
				holder.preview_pic_two.setVisibility(View.VISIBLE);
				String imageurl1 = CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(0).getUrl());
				String imageurl2 = CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(1).getUrl());
				ImageLoader.getInstance().displayImage(imageurl1, holder.preview_pic_one, ImageLoaderUtils.sNormalOption);
				ImageLoader.getInstance().displayImage(imageurl2, holder.preview_pic_two, ImageLoaderUtils.sNormalOption);
				setViewClick(holder.preview_pic_one, dataItem.getPicItemsList().get(0).getUrl(),dataItem.getPicItemsList());
				setViewClick(holder.preview_pic_two, dataItem.getPicItemsList().get(1).getUrl(),dataItem.getPicItemsList());
			}else if(dataItem.getPicItemsList().size() > 2){
				holder.pic_area.setVisibility(View.VISIBLE);
				holder.onepic_layout.setVisibility(View.GONE);
				holder.morepic_layout.setVisibility(View.VISIBLE);
				holder.preview_pic_three.setVisibility(View.VISIBLE);
				holder.preview_pic_one.setVisibility(View.VISIBLE);
				holder.preview_pic_two.setVisibility(View.VISIBLE);
				String imageurl1 = CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(0).getUrl());
				String imageurl2 = CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(1).getUrl());
				String imageurl3 = CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(2).getUrl());
				ImageLoader.getInstance().displayImage(imageurl1, holder.preview_pic_one, ImageLoaderUtils.sNormalOption);
				ImageLoader.getInstance().displayImage(imageurl2, holder.preview_pic_two, ImageLoaderUtils.sNormalOption);
				ImageLoader.getInstance().displayImage(imageurl3, holder.preview_pic_three, ImageLoaderUtils.sNormalOption);
				setViewClick(holder.preview_pic_one, dataItem.getPicItemsList().get(0).getUrl(),dataItem.getPicItemsList());
				setViewClick(holder.preview_pic_two, dataItem.getPicItemsList().get(1).getUrl(),dataItem.getPicItemsList());
				setViewClick(holder.preview_pic_three, dataItem.getPicItemsList().get(2).getUrl(),dataItem.getPicItemsList());
			}else{
				holder.pic_area.setVisibility(View.GONE);
				holder.onepic_layout.setVisibility(View.GONE);
				holder.morepic_layout.setVisibility(View.GONE);
			}

			holder.userAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnMoreClickListener != null) {
						// Reports the row as layer 2 whatever layer its DataItem holds, because
						// this card layout is the one being clicked.
						mOnMoreClickListener.onMoreViewClick(
								holder.userAction, dataItem, CSProto.eDataLayer.DATA_LAYER_2);
					}
				}
			});
		}
	}
	/**
	 * Opens the large photo screen at the clicked URL; with several pictures it also passes all
	 * their URLs, in list order, so the viewer can page through them.
	 */
	private void setViewClick(View view, final String url, final List<CSProto.PicItem> allUrls){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(allUrls.size() == 1){
					IntentForwardUtils.gotoLargePhotoActivity(mContext, url);
				} else {
					ArrayList<String> strings = new ArrayList<>();
					for (CSProto.PicItem picItem : allUrls) {
						strings.add(picItem.getUrl());
					}
					IntentForwardUtils.gotoLargePhotoActivity(mContext, url, strings);
				}
			}
		});
	}
	/**
	 * Holder for the reply-card layout, stored under tag_first.
	 */
	class ViewHolderGenTie {
		ImageView isLouZhu;
		View line;
		HeadView headView;
		TextView nickName;
		TextView content;
		TextView timeInfo;
		ImageView sex;//用户性别标识
		ImageView userAction;// 评论图标
		RelativeLayout pic_area;
		RelativeLayout onepic_layout;
		ImageView preview_pic;
		ImageView preview_pic_defalut;
		ImageView preview_pic_vertical;
		RelativeLayout morepic_layout;
		ImageView preview_pic_one;
		ImageView preview_pic_two;
		ImageView preview_pic_three;
		TextView picNum;
	}

	/**
	 * Each layout kind maps to its own view tag key: check-more to tag_three, layer 2 to
	 * tag_first, layer 3 to tag_second, and anything else to tag_first, the same as layer 2.
	 */
	private int getTagKey(AnswerItem item) {
		int type = R.id.tag_first;
		if (item.getType() == "answer_type_checkmore"){
			type = R.id.tag_three;
		} else if (item.getDataItem() != null && item.getType() == "answer_type_normol"
				&& item.getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_2) {
			type = R.id.tag_first;
		} else if (item.getDataItem() != null && item.getType() == "answer_type_normol"
				&& item.getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_3) {
			type = R.id.tag_second;
		}
		return type;
	}

	public static interface OnUserActionListener {
		void onUseActionClickListener(View view, int position);
	}

	public void OnUserActionListener(OnUserActionListener listener) {
		mListener = listener;
	}

	/**
	 * Forwards the state to the footer view; it is created in the constructor, so the null check
	 * only guards a missing footer.
	 */
	public void updatePageState(int state) {
		if (mPagenationPage != null) {
			mPagenationPage.setState(state);
		}
	}

	public int getPageState() {
		return mPagenationPage.getState();
	}

	/**
	 * Inserts a temporary row for a reply the user just sent, built from the given item's fields,
	 * at the front or the end of the list.
	 */
	public void addFakeMsg(CSProto.DataItem item, boolean isAddToFront) {
		AnswerItem answerItem = new AnswerItem();
		answerItem.setType("answer_type_normol");

		// 创建DataItem
		CSProto.DataItem.Builder builder = CSProto.DataItem.newBuilder();
		// A negative id marks the row as fake; for example, currentTimeMillis of 1,234,567,890
		// gives -1,234,567, and replaceFakeMsg and clearFakeMsg find fake rows by a negative id.
		builder.setId(-(int) (System.currentTimeMillis() / 1000));// 用负值表述fake 楼层
		builder.setContent(item.getContent());
		builder.setLayer(item.getLayer());
		builder.setTime(item.getTime());
		builder.setChildNum(item.getChildNum());
		builder.setBHost(item.getBHost());
		// Fields not set on this builder, such as the parent id and the at-user list, keep the
		// builder's defaults.
		builder.addAllPicItems(item.getPicItemsList());
		// 设置用户信息
		builder.setUserInfo(item.getUserInfo());
		if (isAddToFront) {
			if (mDataList != null) {
				// 楼层号
				int floorNo = 2;
				if (mDataList.size() > 0) {
					// At the front the floor is one above the first row's; if the first row has
					// floor 5, the fake row gets 6.
					floorNo = mDataList.get(0).getDataItem().getFloorNo() + 1;
				}
				builder.setFloorNo(floorNo);
				// 创建一个dataitem
				CSProto.DataItem tempItem = builder.build();
				answerItem.setDataItem(tempItem);
				mDataList.add(0, answerItem);
			}
		} else {
			if (mDataList != null) {
				// 楼层号
				int floorNo = 2;
				if (mDataList.size() > 0) {
					// The last item with a DataItem counts, as a check-more row may close the list:
					// for example, a last floor of 7 gives 8.
					int last = mDataList.size() - 1;
					if (mDataList.get(last).getDataItem() == null) {
						last--;
					}
					floorNo = mDataList.get(last).getDataItem().getFloorNo() + 1;
				}
				builder.setFloorNo(floorNo);
				// 创建一个dataitem
				CSProto.DataItem tempItem = builder.build();
				answerItem.setDataItem(tempItem);
				mDataList.add(answerItem);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 用真实数据替换fake数据
	 *
	 * @param item
	 */
	public void replaceFakeMsg(CSProto.DataItem item) {
		CSProto.DataItem myItem;
		for (int i = 0; i < mDataList.size(); i++) {
			if (mDataList.get(i).getDataItem() == null) {
				// Items without a DataItem are skipped.
				continue;
			}
			myItem = mDataList.get(i).getDataItem();
			if (myItem.getId() < 0) {
				CSProto.DataItem.Builder builder;
				AnswerItem answerItem = new AnswerItem();
				builder = CSProto.DataItem.newBuilder(myItem);
				builder.setId(item.getId());
				builder.setFloorNo(item.getFloorNo());
				// A new AnswerItem with the normal type is put in place of the old one rather than
				// changing the old one.
				answerItem.setDataItem(builder.build());
				answerItem.setType("answer_type_normol");
				mDataList.remove(mDataList.get(i));
				mDataList.add(i, answerItem);
				break;
			}
		}
		// The list is redrawn even when no fake row was found.
		notifyDataSetChanged();
	}

	/**
	 * Removes the row whose id matches and every row whose parent id matches, so a reply goes
	 * together with its comments.
	 */
	public void deletePostCommentItem(int id) {
		CSProto.DataItem myItem;
		List<AnswerItem> tempDelList = new ArrayList<>();
		for (int i = 0; i < mDataList.size(); i++) {
			if (mDataList.get(i).getDataItem() == null) {
				continue;
			}
			myItem = mDataList.get(i).getDataItem();
			// Matches are collected first and removed after the loop, so the indices being scanned
			// do not shift during the pass.
			if (myItem.getId() == id || myItem.getParentId() == id) {
				// 删除
				tempDelList.add(mDataList.get(i));
			}
		}
		mDataList.removeAll(tempDelList);
		notifyDataSetChanged();
	}

	/**
	 * 清除假信息
	 */
	public void clearFakeMsg() {
		// Drops every fake row, marked by a negative id, and leaves rows that have no DataItem in
		// place.
		CSProto.DataItem myItem;
		List<AnswerItem> tempDelList = new ArrayList<>();
		for (AnswerItem answerItem : mDataList) {
			if (answerItem.getDataItem() == null) {
				continue;
			}
			myItem = answerItem.getDataItem();
			// Rows are gathered into a separate list because removing from mDataList inside the
			// for-each loop would throw ConcurrentModificationException.
			if (myItem.getId() < 0) {
				// 删除
				tempDelList.add(answerItem);
			}
		}
		mDataList.removeAll(tempDelList);
		notifyDataSetChanged();
	}

}
