/*
 * Screen for composing and publishing a community post: the user picks a game area, enters a title
 * and body text with inline album images, chooses tags, then sends. Setup runs in
 * onActivityDisplayFinished, which reads intent extras, binds views in init, may restore the
 * type-1 draft, and shows a first-use guide. mGameId, where -1 means no game chosen, is shared by
 * the area picker, tag loading, drafts and sending. Tag selection lives in the TagMananger
 * singleton, which onDestroy cleans. Recommended tags arrive through handleHttpResponse, and UI
 * events 1035 and 1046 refresh the chosen-tag strip.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;
import CSProtocol.CSProto.TagItem;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.DraftData;
import com.seldaro.yxgl.data.DraftDataMananger;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.data.SelectedTagManager;
import com.seldaro.yxgllib.data.TagMananger;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.manager.PostMessageManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.widget.AlreadyChoosedTagsView;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.seldaro.yxgllib.ui.widget.RecommmendTagView;
import com.seldaro.yxgllib.ui.widget.SelectSpecilaAreaView;
import com.seldaro.yxgllib.ui.widget.SelectSpecilaAreaView.OnSelectListener;
import com.seldaro.yxgllib.ui.widget.WBEditText;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.community.WanbaFocusManager;
import com.ixsatro.community.activity.FocusGameActivity;
import com.ixsatro.dashen.GameShowApp;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class PublishFragment extends NewBaseActivity implements UIEventListener {

	private static final int MIN_INPUT_TEXT = 30;

	/**
	 * Request code used by getImageFromCamera when it launches the camera.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;// 照相

	/**
	 * Request code for the album picker; onActivityResult handles only this code.
	 */
	public static final int REQUEST_ALBUMS_IMAGE = 3;
	
	private TextView mEtAddTag;

	private ImageView mPhotoBtn;

	private View mSelectSpecial;

	private View mCancelBtn;

	private SelectSpecilaAreaView mSpecialAreanView;

	/**
	 * Root of the page layout; the same id is passed to setConvertView in onCreate.
	 */
	private View mParentView;
	/**
	 * Overlay shown while the area list is open; tapping it closes the list.
	 */
	private View mMaskView;

	private TextView mSendBtn;
	private WBEditText mContentEditText;
	private EditText mTitleEditText;
	/**
	 * First-use hint image, shown only while the first-use flag in settings is set.
	 */
	private ImageView mFristView;
	private ImageView mInsertPicLayout;
	private AlreadyChoosedTagsView mAlreadyChoosedTags;
	private RecommmendTagView mRecommmendTagView;

	private TextView mTitleTv;
	private ImageView mTitleTipsView;
	/**
	 * Image paths saved with a draft from the cancel dialog.
	 */
	private List<String> mNeedSendPicUrl;

	/**
	 * Selected game area; -1 means none, and sendArticle and the add-tag button both refuse to
	 * proceed while it stays -1.
	 */
	private int mGameId = -1;

	/**
	 * Intent extra keys read by initIntent.
	 */
	public static final String KEY_GAME_ID = "game_id";
	public static final String KEY_GAME_NAME = "game_name";
	public static final String KEY_TAG_ID = "tag_id";
	public static final String KEY_TAG_NAME = "tag_name";

	public static final String KEY_IS_FROM_ZHUANQU = "is_from_zhuanqu";

	/**
	 * Largest title length allowed; mTitleTextWatcher trims any input beyond it.
	 */
	private int MAX_TITLE_LEN = 25;
	private String mGameName;

	private boolean mIsFromZhuanqu;
	private int mTagId;
	private String mTagName;
	/**
	 * Set when add-tag is tapped before a game is chosen, so that picking a game then opens the
	 * add-tag page automatically.
	 */
	private boolean needGoToAddTag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragement_publish);
		setConvertView(R.id.parent_view);
		registerEvent();
		// The non-customized build gets its own window background; the customized build keeps the
		// default.
		if (!AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
			getWindow().setBackgroundDrawableResource(R.color.ding_color_normal);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so games followed on FocusGameActivity are seen when the user
		// comes back here.
		mFollwedList = WanbaFocusManager.getFollowWanbaGame();
		// The area view is null until init has run, so the first resume skips this step.
		if (mSpecialAreanView != null) {
			mSpecialAreanView.upDateData();
		}
	}
	private void initIntent() {
		if (getIntent() != null) {
			// Missing extras fall back to -1, null or false, which the rest of the class treats as
			// no game, no preset tag and not from a zone.
			mGameId = getIntent().getIntExtra(KEY_GAME_ID, -1);
			mGameName = getIntent().getStringExtra(KEY_GAME_NAME);
			mIsFromZhuanqu = getIntent().getBooleanExtra(KEY_IS_FROM_ZHUANQU, false);
			mTagId = getIntent().getIntExtra(KEY_TAG_ID, -1);
			mTagName = getIntent().getStringExtra(KEY_TAG_NAME);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mTitleEditText != null) {
			Utils.hideSoftKeyBoard(mTitleEditText);
		}
	}

	@Override
	public void onActivityDisplayFinished() {
		// Extras must be read before init, because init uses mGameId, mTagId and mTagName to load
		// recommended tags and preselect a tag.
		initIntent();
		init();
		// The customized build always restores the draft; otherwise a draft is restored only when
		// the intent supplied no game, so a page opened for a given game starts empty.
		if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
			// The draft load is posted with a 100 ms delay, so it runs after refreshGameInfoIfNeed
			// and fristGuide have returned.
			lazyLoadDraft();
		} else {

			if (mGameId < 0) {
				lazyLoadDraft();
			}
		}
		refreshGameInfoIfNeed();
		fristGuide();
	}
	private void refreshGameInfoIfNeed() {
		mSelectSpecial.setVisibility(View.VISIBLE);

		// A zero or negative id leaves the default title text in place.
		if (mGameId > 0) {
			mTitleTv.setText(mGameName);
		}
		// The customized build is tied to one game: the configured id and name replace any passed
		// in, and the dropdown indicator is hidden.
		if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
			mGameId = AppEngine.getInstance().getAppConfig().getGameID();
			mTitleTv.setText(AppEngine.getInstance().getAppConfig().getGameName());
			mTitleTipsView.setVisibility(View.GONE);
		}
	}
	private void fristGuide() {
		// The flag is cleared as soon as the guide is shown, so both the overlay and the dialog
		// appear only on the first visit.
		if (AppEngine.getInstance().getSettings().isFristUsePublishGonglue()) {
			mFristView.setVisibility(View.VISIBLE);
			mFristView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mFristView.setVisibility(View.GONE);
				}
			});
			// The dialog is posted 200 ms later rather than shown directly from the setup path.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					final ITOAlertDialog dialog = new ITOAlertDialog(getContext());
					dialog.setTitle(R.string.frist_use_community_publish_title);
					dialog.setMessage(R.string.frist_use_community_publish_content);
					dialog.setPositiveButton(R.string.frist_use_ok_msg, new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}, 200);
			AppEngine.getInstance().getSettings().setFristUsePublishGonglue(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRecommmendTagView != null) {
			mRecommmendTagView.clean();
		}
		// TagMananger is a singleton, so cleaning it here keeps this page's tag selection from
		// carrying over to the next publish page.
		TagMananger.getInstance().clean();
		unReigsterEvent();
	}

	@Override
	public void onBackPressed() {
		// Back follows the same save/delete/stay flow as the top-left cancel button.
		cancelPage();
	}

	private void lazyLoadDraft() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDraft();
			}
		}, 100);
	}

	private void loadDraft() {
		showProgressDialog();
		// Type 1 is the draft slot this page uses; saveDraft and delDraft use the same type.
		DraftData draftData = DraftDataMananger.getInstance().getDraftDataByType(1);
		if (draftData != null) {
			// The draft's game replaces the current one; -1 means the draft had no game, so the
			// title and tags are left alone.
			this.mGameId = draftData.mSelectedGameId;
			if (mGameId != -1) {
				CSProto.GameMiniInfo game = WanbaFocusManager.getWanbaGameByID(mGameId);
				if (game != null)
					mTitleTv.setText(game.getName());
				// Tags cached for this game are shown at once; otherwise they are requested, and
				// the reply comes back through handleHttpResponse.
				if (TagMananger.getInstance().getTagItemsByGameId(mGameId) != null) {
					mRecommmendTagView.setData(TagMananger.getInstance().getTagItemsByGameId(mGameId));
				} else {
					HttpHelper.getGameRecommendTags(mHandler, mGameId);
				}
			}
			// setTextWithPic is used instead of setText so the saved content is rebuilt through
			// the widget's own method.
			this.mContentEditText.setTextWithPic(draftData.mDraftContent);

			this.mTitleEditText.setText(draftData.mDraftTitle);

		}
		removeProgressDialog();
	}

	private void sendArticle() {
		// Both fields are trimmed, so text that is only whitespace counts as empty in the checks
		// below.
		String content = mContentEditText.getText().toString().trim();
		String title = mTitleEditText.getText().toString().trim();
		// Checks run in order (game, title, content, tag, image count), and the first failure
		// shows its message and stops. With no game, the area list is also opened for the user.
		if (mGameId == -1) {
			mSpecialAreanView.showOrHide(true);
			mTitleTipsView.setImageResource(R.drawable.publish_listselect_indictor_up);
			Utils.showGlobleToast(getString(R.string.publish_must_gameid), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(title)) {
			ToastUtil.showToast(getContext(), getString(R.string.publish_title_not_empty), Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(getContext(), getString(R.string.publish_content_not_empty), Toast.LENGTH_LONG);
			return;
		}
		if (TagMananger.getInstance().isNotSelectTag()) {
			Utils.showGlobleToast(getString(R.string.must_select_tag), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
			return;
		}
		List<String> imagePaths = CommonUtils.getImagePath(content);

		// Up to 10 image paths are accepted; 11 or more stop the send. The album picker enforces
		// the same limit when inserting.
		if (imagePaths != null && imagePaths.size() > 10) {
			ToastUtil.showToast(getContext(), getString(R.string.publish_image_not_pass_10), Toast.LENGTH_LONG);
			return;
		}

		// Guards the send button against a second tap while this send is under way.
		Utils.avoidDuplicateSubmit(mSendBtn);
		// Tag ids are read before the history save-and-reset call, so the ids that were selected
		// are the ones sent.
		List<Integer> tagIdlsit = TagMananger.getInstance().getSelectTagIds();
		TagMananger.getInstance().saveTagHistoryToDbAndReset();
		// The draft is saved with the user's text before sensitive words are replaced, so a
		// restored draft shows what the user typed.
		saveDraft(title, content, imagePaths, mGameId);
		title = ((GameShowApp) getApplication()).getSensitiveWordFilter().replaceSensitiveWord(title);
		content = ((GameShowApp) getApplication()).getSensitiveWordFilter().replaceSensitiveWord(content);
		PostMessageManager.getInstance().publishTie(mGameId, imagePaths, tagIdlsit, null, title, content, mIsFromZhuanqu);

		ToastUtil.showToast(getContext(), getString(R.string.publish_posting), Toast.LENGTH_LONG);
		// Publishing continues in PostMessageManager; this page closes right after handing off the
		// post.
		finish();
	}

	private void saveDraft(final String title, final String content, final List<String> locaImageUrls, final int selectGameId) {
		// Draft type 1 matches loadDraft and delDraft; the final 0 is passed unchanged from this
		// call.
		final DraftData draftData = new DraftData(1, title, content, locaImageUrls, selectGameId, 0);
		// The draft is written on the app thread pool, so the UI thread does not wait on it;
		// sendArticle and cancelPage call finish without waiting for the write.
		AppThreadPoolService.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				DraftDataMananger.getInstance().saveDraftBeforeDel(draftData);
			}
		});
	}

	private void delDraft() {
		DraftDataMananger.getInstance().deleteDraftByType(1);
	}

	private void init() {
		mCancelBtn = findViewById(R.id.leftbackbtn);
		mInsertPicLayout = (ImageView) findViewById(R.id.photo);
		mEtAddTag = (TextView) findViewById(R.id.add_tag);
		mTitleTipsView = (ImageView) findViewById(R.id.titletips);
		mSendBtn = (TextView) findViewById(R.id.publish);
		mFristView = (ImageView) findViewById(R.id.fristView);
		mSendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyBoard(mSendBtn);
				sendArticle();
			}
		});

		mInsertPicLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				getImageFromAlbum();
			}
		});

		mCancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelPage();
			}
		});

		mSelectSpecial = findViewById(R.id.selectSpecial);
		mSelectSpecial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no followed games the area list would be empty, so the user is sent to
				// follow games first; onResume reloads the list on return.
				if (mFollwedList == null || mFollwedList.size() <= 0) {
					FocusGameActivity.active(PublishFragment.this, true);

				} else {
					if (mSpecialAreanView.isShow()) {
						mSpecialAreanView.showOrHide(false);
						mTitleTipsView.setImageResource(R.drawable.publish_listselect_indictor);
					} else {
						// The keyboard is hidden first and the list opens 100 ms later.
						Utils.hideSoftKeyBoard(mTitleEditText);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mTitleTipsView.setImageResource(R.drawable.publish_listselect_indictor_up);
								mSpecialAreanView.showOrHide(true);
							}
						}, 100);
					}
				}

			}
		});

		mParentView = findViewById(R.id.parent_view);
		mMaskView = findViewById(R.id.mask);
		mMaskView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSpecialAreanView.showOrHide(false);
				mTitleTipsView.setImageResource(R.drawable.publish_listselect_indictor);
			}
		});

		mContentEditText = (WBEditText) findViewById(R.id.inputtext);
		mTitleEditText = (EditText) findViewById(R.id.publishtitleet);
		mTitleEditText.addTextChangedListener(mTitleTextWatcher);
		mTitleTv = (TextView) findViewById(com.ds.luyoutools.R.id.title);

		mSpecialAreanView = (SelectSpecilaAreaView) findViewById(R.id.specialAreaview);
		mSpecialAreanView.setOnSelectListener(new OnSelectListener() {

			@Override
			public void onSelecSpecial(int gameid, String title) {
				// Tags belong to a game, so switching to a different game drops the current tag
				// selection. Picking the same game again keeps it.
				if (gameid != mGameId) {
					TagMananger.getInstance().setSelectedTagItemList(null);
				}
				mGameId = gameid;
				if (TagMananger.getInstance().getTagItemsByGameId(mGameId) != null) {
					mRecommmendTagView.setData(TagMananger.getInstance().getTagItemsByGameId(gameid));
				} else {
					HttpHelper.getGameRecommendTags(mHandler, mGameId);
				}
				mTitleTv.setText(title);
				mTitleTipsView.setImageResource(R.drawable.publish_listselect_indictor);
				// Finishes an add-tag request made before a game was chosen. The flag is cleared
				// first so later picks do not open the add-tag page again. The 400 ms delay comes
				// after the area list has closed.
				if (needGoToAddTag) {
					needGoToAddTag = false;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// An existing selection is passed to SelectedTagManager so the add-tag
							// page starts from it; an empty selection passes nothing.
							if (TagMananger.getInstance().getSelectedTagList() == null || TagMananger.getInstance().getSelectedTagList().size() == 0) {

							} else {
								SelectedTagManager.getInstance().setBeforeSectedManager(TagMananger.getInstance().getSelectedTagList());
							}
							IntentForwardUtils.gotoAddTagActivity(PublishFragment.this, mGameId);
						}
					}, 400);
				}
			}

			@Override
			public void onOpenSelectSpectial(boolean isOpen) {
				if (isOpen) {
					mMaskView.setVisibility(View.VISIBLE);
				} else {
					mMaskView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onCreatZq() {

			}
		});

		mEtAddTag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a chosen game can open the add-tag page. Without one, the area list opens
				// and needGoToAddTag makes onSelecSpecial open the add-tag page once a game is
				// picked.
				if (mGameId != -1) {
					if (TagMananger.getInstance().getSelectedTagList() == null || TagMananger.getInstance().getSelectedTagList().size() == 0) {

					} else {
						SelectedTagManager.getInstance().setBeforeSectedManager(TagMananger.getInstance().getSelectedTagList());
					}
					IntentForwardUtils.gotoAddTagActivity(PublishFragment.this, mGameId);
				} else {
					mSpecialAreanView.showOrHide(true);
					mTitleTipsView.setImageResource(R.drawable.publish_listselect_indictor_up);
					needGoToAddTag = true;
					Utils.showGlobleToast(getString(R.string.publish_must_gameid), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
				}
				// Tapping add-tag also ends the first-use guide.
				mFristView.setVisibility(View.GONE);
				AppEngine.getInstance().getSettings().setFristUsePublishGonglue(false);
			}
		});
		mRecommmendTagView = (RecommmendTagView) findViewById(R.id.recommendtagview);
		// Loads recommended tags for a game passed in the intent; with -1 nothing is loaded until
		// a game is picked or a draft is restored.
		if (mGameId != -1) {
			if (TagMananger.getInstance().getTagItemsByGameId(mGameId) != null) {
				mRecommmendTagView.setData(TagMananger.getInstance().getTagItemsByGameId(mGameId));
			} else {
				HttpHelper.getGameRecommendTags(mHandler, mGameId);
			}
		}
		mAlreadyChoosedTags = (AlreadyChoosedTagsView) findViewById(R.id.alreadyChoosedTags);

		List<TagItem> chooseedList = new ArrayList<TagItem>();
		// A tag passed in the intent becomes the initial selection. It is tagged with mGameId as
		// read from the intent, so it is built after initIntent has run.
		if (mTagId != -1 && mTagName != null && !TextUtils.isEmpty(mTagName)) {
			TagItem.Builder builder = TagItem.newBuilder();
			builder.setId(mTagId);
			builder.setName(mTagName);
			builder.setGameId(mGameId);
			TagItem tagItem = builder.build();
			chooseedList.add(tagItem);
		}

		if (chooseedList == null || chooseedList.size() == 0) {

		} else {
			TagMananger.getInstance().setSelectedTagItemList(chooseedList);
		}
		Utils.hideSoftKeyBoard(mTitleEditText);
	}

	protected void gotoIntroduce() {
	}

	private void cancelPage() {
		Utils.hideSoftKeyBoard(mTitleEditText);
		// A page whose title and body are both blank closes without asking. Otherwise a list
		// offers save draft (0), delete draft (1) or stay (2).
		if (TextUtils.isEmpty(mContentEditText.getText().toString().trim()) && TextUtils.isEmpty(mTitleEditText.getText().toString().trim())) {
			finish();
		} else {
			final String[] items = new String[] { getString(R.string.publish_save_draft), getString(R.string.publish_del_draft), getString(R.string.publish_cancel) };
			DialogUtils.showListDialog(getContext(), items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						// Unlike sendArticle, the draft saved here uses the untrimmed text.
						String content = mContentEditText.getText().toString();
						String title = mTitleEditText.getText().toString();
						saveDraft(title, content, mNeedSendPicUrl, mGameId);

						ToastUtil.showToast(getContext(), getString(R.string.publish_draft_save_suc), Toast.LENGTH_LONG);
						dialog.dismiss();
						finish();
					} else if (which == 1) {
						// Both fields are cleared before the stored draft is deleted and the page
						// closes.
						mContentEditText.getText().clear();
						mTitleEditText.getText().clear();
						delDraft();
						ToastUtil.showToast(getContext(), getString(R.string.publish_draft_remove_suc), Toast.LENGTH_LONG);
						dialog.dismiss();
						finish();
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ALBUMS_IMAGE:// 获取相册图片
			if (resultCode == RESULT_OK && data != null) {
				Uri imageUri = data.getData();
				if (imageUri == null) {
					Utils.toastDebugMsg(getString(R.string.insert_pic_error));
				} else {
					String path = CommonUtils.getPath(imageUri, this);
					List<String> list = CommonUtils.getImagePath(mContentEditText.getText().toString());
					// An insert is refused once the body already holds 10 image paths, the same
					// limit sendArticle checks.
					if (list.size() >= 10) {
						ToastUtil.showToast(getContext(), getString(R.string.publish_draft_insert_error), Toast.LENGTH_LONG);
					} else {
						showProgressDialog();
						// A 100x100 thumbnail is loaded synchronously on the UI thread, and the
						// progress dialog stays up while it loads.
						Bitmap bitmap = ImageLoader.getInstance().loadImageSync(CommonUtils.getImageLoaderPath(path), new ImageSize(100, 100));

						insertIntoEditText(mContentEditText, getBitmapMime(bitmap, path));

						removeProgressDialog();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 利用SpannableString和ImageSpan实现插入图片
	 */
	private SpannableString getBitmapMime(Bitmap pic, String path) {
		// The text is the file path and the ImageSpan covers all of it, so the image is shown in
		// place of the path while the editable text still holds the path.
		SpannableString ss = new SpannableString(path);

		ImageSpan span = new ImageSpan(getContext(), pic);

		ss.setSpan(span, 0, path.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	private void insertIntoEditText(EditText editText, SpannableString ss) {

		Editable et = editText.getText();
		// A non-empty body gets a newline first. Whether the image then lands on its own line
		// depends on the cursor position read next.
		if (!TextUtils.isEmpty(et.toString())) {
			et.append("\n");
		}

		int start = editText.getSelectionStart();

		et.insert(start, ss);
		// setText is called with the same Editable, and the cursor then moves just past the
		// inserted span. Example: cursor at 12 and a 40-character path give selection 52.
		editText.setText(et);
		editText.setSelection(start + ss.length());// 设置光标的位置;

		// A trailing newline is added so later text starts below the image.
		editText.append("\n");
	}

	/**
	 * Description: 从图片库获取图片
	 */
	private void getImageFromAlbum() {
		// ACTION_PICK on external images, limited to image types; the result comes back to
		// onActivityResult as REQUEST_ALBUMS_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUMS_IMAGE);
	}

	protected void getImageFromCamera() {
		// The camera is launched only when external storage is mounted; otherwise a toast asks for
		// an SD card.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			ToastUtil.showToast(getContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG);
		}
	}

	public TextWatcher mTitleTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int nSelStart = mTitleEditText.getSelectionStart();
			int nSelEnd = mTitleEditText.getSelectionEnd();

			boolean nOverMaxLength = false;
			// Example: with 25 characters, typing a 26th at the end gives selection 26..26, so
			// delete(25, 26) removes the new character and the title is back to 25.
			if (s.length() > MAX_TITLE_LEN) {
				nOverMaxLength = true;
			}

			if (nOverMaxLength) {
				ToastUtil.showToast(getContext(), R.string.publish_title_too_long, Toast.LENGTH_LONG);
				s.delete(nSelStart - 1, nSelEnd);
				// setTextKeepState writes the trimmed text back while keeping the view's state.
				mTitleEditText.setTextKeepState(s);
			}
		}
	};

	@Override
	public void handleHttpResponse(Message msg) {
		removeProgressDialog();
		// Only messages that pass checkNetworkMsg are handled. arg1 1403 carries recommended tags;
		// every other code is ignored.
		if (checkNetworkMsg(msg)) {
			switch (msg.arg1) {
			case 1403:
				if (msg.obj == null) {
					return;
				}
				CSProto.AdditiveGetAdviceTagsSC additiveGetAdviceTagsSC = (CSProto.AdditiveGetAdviceTagsSC) msg.obj;

				// A reply is used only if its ret number is 1 and it has at least one item. The
				// tags are then cached per game in TagMananger, so a later pick of the same game
				// skips the request, and are also shown.
				if (additiveGetAdviceTagsSC == null || additiveGetAdviceTagsSC.getRet().getNumber() != 1 || additiveGetAdviceTagsSC.getItemsList() == null
						|| additiveGetAdviceTagsSC.getItemsList().size() == 0) {
					return;
				} else {
					TagMananger.getInstance().setRecommendTags(additiveGetAdviceTagsSC.getItemsList());
					mRecommmendTagView.setData(additiveGetAdviceTagsSC.getItemsList());
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Games the user follows; filled in onResume and used by the area button to decide between
	 * opening the list and going to FocusGameActivity.
	 */
	List<CSProto.GameMiniInfo> mFollwedList;

	/**
	 * Must stay paired with unReigsterEvent in onDestroy, using the same two event ids.
	 */
	private void registerEvent() {
		AppEngine.getInstance().getEventController().addUIEventListener(1035, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1046, this);
	}

	private void unReigsterEvent() {
		AppEngine.getInstance().getEventController().removeUIEventListener(1035, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1046, this);
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1035:
		// Both events redraw the chosen-tag strip from TagMananger and hide it when nothing is
		// selected.
		case 1046:
			if (TagMananger.getInstance().getSelectedTagList() == null || TagMananger.getInstance().getSelectedTagList().size() == 0) {
				mAlreadyChoosedTags.setVisibility(View.GONE);
			} else {
				mAlreadyChoosedTags.setVisibility(View.VISIBLE);
				mAlreadyChoosedTags.setData(TagMananger.getInstance().getSelectedTagList());
			}
			break;

		default:
			break;
		}

	}
}
