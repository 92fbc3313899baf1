/*
 * Screen for choosing tags for one game. A single list shows the selected tags, the game's
 * recommended tags and the tag history for that game, and tapping a history entry toggles that
 * tag's selection in the shared TagMananger. Setup waits for onActivityDisplayFinished, which
 * calls init; init reads the game id, subscribes to UI event 1035, builds the header and fills the
 * history adapter. Each 1035 event re-runs refreshAddTagTips, so the hint and the confirm button
 * track the selection. The back button compares the selection with the copy held by
 * SelectedTagManager and offers to restore that copy when the two differ.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.data.SelectedTagManager;
import com.seldaro.yxgllib.data.TagMananger;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.AddTagHistoryListAdapter;
import com.seldaro.yxgllib.ui.widget.AddTagGridView;
import com.seldaro.yxgllib.ui.widget.AddTagView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加标签fragment
 */
public class AddTagFragment extends NewBaseActivity implements UIEventListener {
	/** 游戏ID **/
	public static final String KEY_GAMEID = "gameid";
	/** 返回按钮 **/
	private View mBack;
	/** 搜索标签 **/
	private TextView mSerchTag;
	/** 确定按钮 **/
	private TextView mSure;
	/** 列表显示 **/
	private MessagePage mMessage;
	/** 历史标签适配器 **/
	private AddTagHistoryListAdapter mAdapter;
	/** 推荐标签的GridView **/
	private AddTagGridView mRecommendTagGridView;
	/** 游戏Id **/
	private int mGameId;
	/** 布局填充器 **/
	private LayoutInflater mInflater;
	/** 添加标签的tips **/
	private TextView mAddTagTips;
	/** 没有选择标签提示 **/
	private TextView mNotChooseTag;
	/** 添加标签展现的控件 **/
	private AddTagView mAddTagView;
	/** 推荐文案 **/
	private TextView mRecommandText;
	/** 分割线 **/
	private View mLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_addtag_layout);
		setConvertView(R.id.addTag_parent);

	}

	@Override
	public void onActivityDisplayFinished() {
		init();
	}

	/**
	 * 获取参数
	 */
	private void getArugment() {

		if (getIntent() != null) {
			// Defaults to 0 when the extra is missing, and then only history tags whose game id is
			// 0 are shown.
			mGameId = getIntent().getIntExtra(KEY_GAMEID, 0);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Must run first, because initHeader and the history filter below both read mGameId.
		getArugment();
		registerEvent();
		mBack = findViewById(R.id.cancel);
		mSerchTag = (TextView) findViewById(R.id.serchTag);
		mSure = (TextView) findViewById(R.id.sure);
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Confirm only closes the screen, since each toggle already changed the selection
				// in TagMananger.
				finish();
			}
		});
		mMessage = (MessagePage) findViewById(R.id.message);
		mMessage.setUseEmptyView(false);
		// initHeader sets mAddTagView, mAddTagTips and mNotChooseTag, so it has to run before the
		// two calls below that use them.
		mMessage.addHeaderView(initHeader());
		mAdapter = new AddTagHistoryListAdapter(getContext());
		mMessage.setAdapter(mAdapter);
		mAddTagView.addSelectedTagViews();
		refreshAddTagTips();

		mMessage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {

			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count the header view. Subtracting the header count maps them to
				// adapter indices, and a tap on the header gives a negative value, which is
				// skipped.
				int realpos = position - mMessage.getHeaderViewsCount();
				if (realpos >= 0) {
					CSProto.TagItem tagItem = mAdapter.getItem(realpos);
					TextView tagName = (TextView) view.findViewById(R.id.history_tag);
					if (tagName != null) {
						// Toggle: a tag already in the selected list is removed, otherwise it is
						// added, and the row's selected state is set to match.
						if (TagMananger.getInstance().getSelectedTagList().contains(tagItem)) {
							TagMananger.getInstance().removeTagItem(tagItem);
							tagName.setSelected(false);
						} else {
							TagMananger.getInstance().addTagItem(tagItem, true);
							tagName.setSelected(true);
						}
					}
				}
			}
		});

		mSerchTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentForwardUtils.gotoSearchTagFragment(AddTagFragment.this, mGameId);
			}
		});
		List<CSProto.TagItem> list = TagMananger.getInstance().getTagHistoryList();
		// Keeps only the current game's history entries, in history order; a null or empty history
		// leaves the adapter empty.
		if (list != null && list.size() != 0) {
			List<CSProto.TagItem> chooseGameTagList = new ArrayList<CSProto.TagItem>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getGameId() == mGameId) {
					chooseGameTagList.add(list.get(i));
				}
			}
			mAdapter.addDataList(chooseGameTagList);
		}
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An unchanged selection closes at once. Otherwise the first dialog callback
				// restores the earlier selection before closing, or clears every selected tag when
				// there was none. The second callback closes and keeps the current selection.
				if (SelectedTagManager.getInstance().getBeforeTagList()
						.equals(TagMananger.getInstance().getSelectedTagList())) {
					finish();
				} else {
					DialogUtils.show2BtnDialog(getContext(), getString(R.string.sure_to_add_tag),
							getString(R.string.sure_to_go_back), getString(R.string.makesure), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (SelectedTagManager.getInstance().getBeforeTagList() != null
											&& SelectedTagManager.getInstance().getBeforeTagList().size() != 0) {
										TagMananger.getInstance().setSelectedTagItemList(
												SelectedTagManager.getInstance().getBeforeTagList());
										finish();
									} else {
										TagMananger.getInstance().removeAllSelectedTags(true);
										finish();
									}
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
				}
			}
		});
		// The list is filled from TagMananger rather than by a request, so any refresh state is
		// ended and pull refresh is turned off.
		mMessage.completeRefresh(false, true);
		mMessage.setRefreshMode(MessagePage.Mode.DISABLED);

	}

	/**
	 * 注册事件监听
	 * 
	 */
	private void registerEvent() {
		AppEngine.getInstance().getEventController().addUIEventListener(1035, this);

	}

	/**
	 * 取消事件监听
	 * 
	 */
	private void unReigsterEvent() {
		AppEngine.getInstance().getEventController().removeUIEventListener(1035, this);

	}

	/**
	 * 更新编辑标签的信息
	 * 
	 */
	private void refreshAddTagTips() {
		// The tips line stays visible in both branches. Only the no-tag hint and whether the
		// confirm button is enabled follow the selection, so confirming with no tags is not
		// possible.
		if (TagMananger.getInstance().isNotSelectTag()) {
			mAddTagTips.setVisibility(View.VISIBLE);
			mNotChooseTag.setVisibility(View.VISIBLE);
			mSure.setEnabled(false);

		} else {
			mAddTagTips.setVisibility(View.VISIBLE);
			mNotChooseTag.setVisibility(View.GONE);
			mSure.setEnabled(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mAdapter is still null if the screen closes before init has run.
		if (mAdapter != null) {
			mAdapter.clean();
		}
		unReigsterEvent();
	}

	/**
	 * 初始化头部
	 * 
	 * @return
	 */
	private View initHeader() {
		mInflater = LayoutInflater.from(getContext());
		View header = mInflater.inflate(R.layout.addtag_header_layout, null, false);
		mRecommendTagGridView = (AddTagGridView) header.findViewById(R.id.recommend_tag_grid_view);
		mNotChooseTag = (TextView) header.findViewById(R.id.notag);
		mAddTagView = (AddTagView) header.findViewById(R.id.selected_tagview);
		mAddTagTips = (TextView) header.findViewById(R.id.already_add_tag_tips);
		mRecommandText = (TextView) header.findViewById(R.id.recommandText);
		mLine = header.findViewById(R.id.line);
		// The recommended grid, its caption and the divider are hidden together when the game has
		// no recommended tags.
		if (TagMananger.getInstance().getTagItemsByGameId(mGameId) == null
				|| TagMananger.getInstance().getTagItemsByGameId(mGameId).size() == 0) {
			mRecommendTagGridView.setVisibility(View.GONE);
			mRecommandText.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);

		} else {
			mRecommendTagGridView.setVisibility(View.VISIBLE);
			mRecommandText.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
			mRecommendTagGridView.addDataList(TagMananger.getInstance().getTagItemsByGameId(mGameId));
		}

		return header;
	}

	/**
	 * Left empty because this screen sends no requests.
	 */
	@Override
	public void handleHttpResponse(Message msg) {

	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1035:
			refreshAddTagTips();
			break;

		default:
			break;
		}
	}

}
