/*
 * Searches a game's tags by keyword and lets the user pick a result or create a new tag, handing
 * the chosen tag to TagMananger before closing. Setup waits for onActivityDisplayFinished, and
 * searches start only from the search button through doRefresh, since the list's refresh is
 * disabled. handleHttpResponse fills the adapter from replies and keeps the results in mTagList
 * and SecrchTagListManager. The create button reads those stored results to decide whether to
 * reuse a found tag or ask the server to create one.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.data.SecrchTagListManager;
import com.seldaro.yxgllib.data.TagMananger;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.AddTagHistoryListAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.WLog;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTagFragment extends NewBaseActivity implements MessagePage.MessagePageDataSource{
	
	public static final String KEY_GAMEID = "gameid";
	//搜索到的标签列表
	private List<CSProto.TagItem> mTagList = new ArrayList<CSProto.TagItem>();
	private MessagePage mMessagePage;
	private View mCreateTagView; 
	private EditText mInputKeyWord;
	private int mGameId;
	private TextView mCancle;
	private AddTagHistoryListAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_search_tag_layout);
		setConvertView(R.id.searchTag_parent);
	}
	
	/**
	 * mGameId defaults to 0 when the extra is absent, and both search and create requests send it.
	 */
	private void getArugment(){
		if (getIntent() != null){
			mGameId = getIntent().getIntExtra(KEY_GAMEID, 0);
		}
	}
	
	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
	}
	
	private void init() {
		getArugment();
		
		mCancle = (TextView) findViewById(R.id.cancel);
		mInputKeyWord = (EditText) findViewById(R.id.serchTag);
		mMessagePage = (MessagePage) findViewById(R.id.message);
		mCreateTagView = findViewById(R.id.create_tag);
		mMessagePage.setRefreshMode(MessagePage.Mode.DISABLED);
		mMessagePage.setDataSource(this);

		// The button beside the input changes role with the text: non-blank text turns it into
		// search running doRefresh, and blank text turns it into cancel that closes. Its listener
		// is replaced on every text change.
		mInputKeyWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!TextUtils.isEmpty(mInputKeyWord.getText().toString().trim())) {
					mCancle.setText(R.string.home_search);
					mCancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doRefresh();
							Utils.hideSoftKeyBoard(mInputKeyWord);
						}
					});
				} else {
					mCancle.setText(R.string.cancel);
					mCancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
							Utils.hideSoftKeyBoard(mInputKeyWord);
						}
					});
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		//有关键词时搜索，否则退出
		mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handles taps before any text change has replaced this listener, using the same
				// blank or non-blank rule.
				if (!TextUtils.isEmpty(mInputKeyWord.getText().toString().trim())) {
					doRefresh();
					Utils.hideSoftKeyBoard(mInputKeyWord);
				} else {
					finish();
					Utils.hideSoftKeyBoard(mInputKeyWord);
				}

			}
		});
		
		mCreateTagView.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					String keyWord = mInputKeyWord.getText().toString().trim();
					if (TextUtils.isEmpty(keyWord)){
						ToastUtil.showToast(getContext(), getString(R.string.create_tag_not_null), Toast.LENGTH_LONG);
						return;
					}
					// This length check counts the untrimmed text, so " abcdef" (7 characters) is
					// rejected even though its trimmed keyword has 6.
					if (mInputKeyWord.getText().length() > 6){
						ToastUtil.showToast(getContext(), getString(R.string.tag_most_lengh), Toast.LENGTH_LONG);
						return;
					}
					// No results from the last search always means a create request. Otherwise the
					// keyword is looked up in SecrchTagListManager, and its first match is reused
					// only when it has a non-empty list.
					if (mTagList == null || mTagList.size() == 0){
						HttpHelper.createTag(mHandler, keyWord, mGameId);
						showProgressDialog();
					}else if (SecrchTagListManager.getInstance().getTagList(keyWord) == null || SecrchTagListManager.getInstance().getTagList(keyWord).size() == 0){
						HttpHelper.createTag(mHandler, keyWord, mGameId);
						showProgressDialog();
					}else{
						TagMananger.getInstance().addTagItem(SecrchTagListManager.getInstance().getTagList(keyWord).get(0), true);
						finish();
					}
				}
			});

		mAdapter = new AddTagHistoryListAdapter(getContext());
		mMessagePage.setAdapter(mAdapter);
		//选中标签重新更新UI事件
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include header rows, so the header count is subtracted to get the
				// adapter index.
				int realPos = position - mMessagePage.getHeaderViewsCount();
				CSProto.TagItem tagItem = mAdapter.getItem(realPos);
				TagMananger.getInstance().addTagItem(tagItem, true);
				finish();
			}
		});
		// The list starts with refresh disabled and the empty view off; nothing in this class
		// enables the empty view again.
		mMessagePage.completeRefresh(false, true);
		mMessagePage.setEmptyIcon(R.drawable.list_empty);
		mMessagePage.setEmptyIconText("没有找到内容，快去添加吧！");
		mMessagePage.setEmptyViewEnable(false);
		mMessagePage.setRefreshMode(MessagePage.Mode.DISABLED);
		lazyShowKeyboard();
	}
	
	 private void lazyShowKeyboard() {
		 	// Opens the keyboard 500 ms later through mHandler.
		 	mHandler.postDelayed(new Runnable() {
		         @Override
		         public void run() {
		             Utils.showSoftKeyBoard(mInputKeyWord);
		         }
		     }, 500);

	    }

	 @Override
	 public void onPause() {
	     super.onPause();
	     // The input is still null if the activity pauses before init has run.
	     if (mInputKeyWord != null) {
	         Utils.hideSoftKeyBoard(mInputKeyWord);
	     }
	 }
		
	@Override
	public void handleHttpResponse(Message msg) {
		// Clears the progress dialog on every reply, including search replies that never showed
		// one.
		removeProgressDialog();
		if (checkNetworkMsg(msg)){
			switch (msg.arg1) {
			// Any accepted search reply shows the create view. On success the results replace
			// mTagList and are stored in SecrchTagListManager for the create button's lookup.
			case 1402:
				CSProto.AdditiveSearchTagSC sc = (CSProto.AdditiveSearchTagSC) msg.obj;
				mCreateTagView.setVisibility(View.VISIBLE);
				if (sc != null && sc.getRet().getNumber() == 1){
					WLog.d("devlog", "refreshTag handleHttpResponse : ");
					mAdapter.addDataList(sc.getItemsList());
					mTagList = sc.getItemsList();
					SecrchTagListManager.getInstance().setTagList(sc.getItemsList());
				    mMessagePage.completeRefresh(false, true);
					mMessagePage.setRefreshMode(MessagePage.Mode.DISABLED);
				}else{
					mMessagePage.completeRefresh(true, false);
				}
				break;
			case 1401:
				CSProto.AdditiveNewTagSC createTagSc = (CSProto.AdditiveNewTagSC) msg.obj;
				// A created tag goes to TagMananger through the one-argument addTagItem and the
				// screen closes; any other result leaves it open with a failure toast.
				if (createTagSc != null && createTagSc.getRet().getNumber() == 1){
					ToastUtil.showToast(getContext(), getString(R.string.create_tag_suc), Toast.LENGTH_LONG);
					TagMananger.getInstance().addTagItem(createTagSc.getData());
					finish();
				}else{
					ToastUtil.showToast(getContext(), getString(R.string.create_tag_fail), Toast.LENGTH_LONG);
				}
				break;
			}
			
		}else{
			// For failed requests msg.obj holds an Integer: a failed search ends the list refresh,
			// and a failed create shows a network toast.
			if (msg.obj != null){
				int cmd = (Integer) msg.obj;
				if (cmd == 1402){
					mMessagePage.completeRefresh(true, false);
				}else if (cmd == 1401){
					ToastUtil.showToast(getContext(), getString(R.string.create_tag_fail_net), Toast.LENGTH_LONG);
				}
			}
		}
		
	}

	@Override
	public boolean doLoadMore() {
		return true;
	}

	@Override
	public boolean doRefresh() {
		// A blank keyword sends nothing but still returns true.
		String keyWord = mInputKeyWord.getText().toString().trim();
		WLog.d("devlog", "refreshTag keyword : "+keyWord);
		if (!TextUtils.isEmpty(keyWord)){
			HttpHelper.seartTag(mHandler, keyWord, mGameId);
		}
		return true;
	}

}
