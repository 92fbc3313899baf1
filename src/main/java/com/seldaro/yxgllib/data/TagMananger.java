/*
 * Holds the app-wide tag state: recommended tags grouped by game id, and a list of selected tags
 * capped at MAX_TAG_NUM. The mutators report changes by dispatching a numbered message through
 * AppEngine's event dispatcher so that listeners can refresh. A boolean flag on add, remove and
 * remove-all picks event 1035 (true) or 1046 (false). saveTagHistoryToDbAndReset ends a selection:
 * it snapshots the list, clears it, and hands the snapshot to TagDataManager on the thread pool.
 * getTagHistoryList later reads that history back.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto.TagItem;

import android.os.Message;
import android.widget.Toast;

import com.seldaro.yxgl.data.TagDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagMananger {

	/**
	 * Cap on the selected list: addTagItem refuses a fourth tag, and isSelectedItemListFull turns
	 * true once the size reaches 3.
	 */
	public static final int MAX_TAG_NUM = 3;

	/**
	 * Created lazily by getInstance, after which every caller shares the same object.
	 */
	private static TagMananger mInstance = null;

	/**
	 * Recommended tags keyed by game id; setRecommendTags appends to these lists and never clears
	 * them, so calling it twice with the same items stores them twice.
	 */
	private Map<Integer, List<TagItem>> mRecommendTagMap = new HashMap<Integer, List<TagItem>>();

	private List<TagItem> mSelectedTagItemList = new ArrayList<TagItem>();

	private TagMananger() {

	}

	public static TagMananger getInstance() {
		if (mInstance == null) {
			mInstance = new TagMananger();
		}
		return mInstance;
	}

	public void setRecommendTags(List<TagItem> tagsItems) {

		// A null argument changes nothing and sends no event, while an empty list still dispatches
		// 1081.
		if (tagsItems != null) {
			for (TagItem tagItem : tagsItems) {
				List<TagItem> tagList = mRecommendTagMap.get(tagItem
						.getGameId());
				if (tagList == null) {
					tagList = new ArrayList<TagItem>();
				}
				tagList.add(tagItem);
				// The put is required for a game id seen for the first time, because the new list
				// is not in the map until it is stored here.
				mRecommendTagMap.put(tagItem.getGameId(), tagList);
			}

			Message message = AppEngine.getInstance().getEventDispatcher()
					.obtainMessage(1081);
			AppEngine.getInstance().getEventDispatcher()
					.dispatchMessage(message);
		}

	}

	public List<TagItem> getTagItemsByGameId(int id) {
		return mRecommendTagMap.get(id);
	}

	public boolean isSelectedItemListFull() {
		return mSelectedTagItemList.size() >= MAX_TAG_NUM;
	}
	
	public boolean isNotSelectTag() {
		return mSelectedTagItemList == null || mSelectedTagItemList.size() == 0;
	}

	public void addTagItem(TagItem tag) {
		addTagItem(tag, true);
	}

	public void addTagItem(TagItem tag, boolean needSendEvent) {
		// The duplicate check runs before the capacity check. A tag whose id is already selected
		// gets the duplicate toast even when the list is full, a new id with three selected gets
		// the max toast, and neither rejection sends an event.
		if (!isAlreadySelectedTagItem(tag)) {
			if (mSelectedTagItemList.size() < MAX_TAG_NUM) {
				mSelectedTagItemList.add(tag);
				if (needSendEvent) {
					sendSelectTagChangedEvent();
				} else {
					sendRecommandTagChangedEvent();
				}
			} else {
				ToastUtil.showToast(
						AppEngine.getInstance().getContext(),
						AppEngine.getInstance().getContext()
								.getString(R.string.add_tag_max_error),
						Toast.LENGTH_LONG);
			}
		} else {
			ToastUtil.showToast(
					AppEngine.getInstance().getContext(),
					AppEngine.getInstance().getContext()
							.getString(R.string.create_tag_duplicate),
					Toast.LENGTH_LONG);
		}

	}

	public void setSelectedTagItemList(List<TagItem> items) {

		// Contents are copied into the existing list rather than swapping the reference, so a list
		// returned earlier by getSelectedTagList shows the new contents; event 1035 is sent even
		// for null or empty input.
		if (items == null || items.size() == 0) {
			mSelectedTagItemList.clear();
		} else {
			mSelectedTagItemList.clear();
			for (TagItem item : items) {
				mSelectedTagItemList.add(item);
			}
		}

		sendSelectTagChangedEvent();
	}

	public void removeTagItem(TagItem tag) {
		removeTagItem(tag, true);
	}

	public void removeTagItem(TagItem tag, boolean needSendEvent) {
		// Removal uses TagItem equality, whereas isAlreadySelectedTagItem compares ids; the event
		// is sent whether or not anything was removed.
		mSelectedTagItemList.remove(tag);
		if (needSendEvent) {
			sendSelectTagChangedEvent();
		} else {
			sendRecommandTagChangedEvent();
		}
	}

	public void removeAllSelectedTags(boolean needSendEvent) {
		mSelectedTagItemList.clear();
		if (needSendEvent) {
			sendSelectTagChangedEvent();
		} else {
			sendRecommandTagChangedEvent();
		}
	}

	private void sendRecommandTagChangedEvent() {
		Message message = AppEngine.getInstance().getEventDispatcher()
				.obtainMessage(1046);
		AppEngine.getInstance().getEventDispatcher()
				.dispatchMessage(message);
	}

	private void sendSelectTagChangedEvent() {
		Message message = AppEngine.getInstance().getEventDispatcher()
				.obtainMessage(1035);
		AppEngine.getInstance().getEventDispatcher()
				.dispatchMessage(message);
	}

	public List<TagItem> getSelectedTagList() {
		return mSelectedTagItemList;
	}

	/**
	 * Matches on getId only, so two different TagItem objects with the same id count as the same
	 * tag; tag must not be null.
	 */
	public boolean isAlreadySelectedTagItem(TagItem tag) {
		for (TagItem item : mSelectedTagItemList) {
			if (item.getId() == tag.getId()) {
				return true;
			}
		}
		return false;
	}

	public void clean() {
		mSelectedTagItemList.clear();
		sendSelectTagChangedEvent();
	}

	public void saveTagHistoryToDbAndReset() {
		// The copy is taken before clearing because the Runnable runs later on another thread;
		// without it the save would read the already-cleared list. No change event is sent here,
		// unlike clean.
		final List<TagItem> tagsToSave = new ArrayList<TagItem>(mSelectedTagItemList);
		mSelectedTagItemList.clear();
		AppThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				TagDataManager.getInstance().addTagList(tagsToSave);
			}
		});
	}

	public List<TagItem> getTagHistoryList() {
		return TagDataManager.getInstance().getTagHistoryList();
	}

	/**
	 * Builds a new list of ids in selection order, so changing the result does not touch the
	 * selection.
	 */
	public List<Integer> getSelectTagIds() {
		List<Integer> tagIds = new ArrayList<Integer>();
		for (TagItem tag : mSelectedTagItemList) {
			tagIds.add(tag.getId());
		}
		return tagIds;
	}

}
