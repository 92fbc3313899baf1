/*
 * Shows a player's profile page: a paged video list under a header with room number, notice, album
 * strip and sort tabs, plus a suspended copy of the tabs shown once the header scrolls away.
 * Videos are fetched through Request with the current sort type and page index, and the shared
 * callback decides whether to replace or append rows and whether more pages may load. When an
 * anchor id is known, the album is built as a row of PlayerPhotoView tiles; with mIsUser set, an
 * add tile and long-press editing open AnchorBottomDialog, which calls back here to pick, capture
 * or delete an image. onActivityResult turns the chosen image into a file path and either edits
 * the long-pressed photo or uploads a new one. mArburmUrls mirrors the photo tiles' URLs in order
 * so the big-image viewer can open at the tapped photo.
 */
package com.ixsatro.dashen.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.AlbumListResult;
import com.ixsatro.common.http.rs.AlbumUploadResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.listener.AppBarOffsetChangedListener;
import com.ixsatro.common.model.Album;
import com.ixsatro.common.model.AlbumInfo;
import com.ixsatro.common.model.AnchorInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.AnchorBottomDialog;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.TextViewNoticeStretch;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.activity.ShowBigImageAcitivity;
import com.ixsatro.dashen.view.PlayerPhotoView;
import com.ixsatro.video.adapter.GamesVideoRecyclerAdapter1;
import com.talmeria.ksl.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

public class PlayerHomePageFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AnchorBottomDialog.OnPhotoCallBack {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * gallery pick from a camera capture.
	 */
	private static final int ANCHOR_PAGE_TO_ALBUM = 1;
	private static final int ANCHOR_PAGE_TO_CAMERA = 2;
	private static final int ANCHOR_PAGE_TO_EDIT = 3;
	private static final int ANCHOR_FOLLOW = 4;

	// show user's info
	private User mPlayer;
	private AnchorInfo mAnchorInfo;
	private int mAnchorId;

	/**
	 * Default 3 is the value onCheckedChanged maps from rb_hot.
	 */
	private int mSortType = 3;
	/**
	 * Zero-based; page 0 makes the video callback replace the list instead of appending to it.
	 */
	private int mPlayVideoPageIndex = 0;

	private Context mContext;
	private boolean mIsUser;
	private int mUid;

	// header view
	private View mInfoHeader;
	private TextView mRooms;
	private TextViewNoticeStretch mAnchorNotice;
	private TextView mAnchorArburm;
	private TextView mTvVideos;
	private TextView mSuspendTvVideos;
	// header suspend view
	private View mSuspendView;
	private RadioGroup mSuspendRgNavigation;
	private RadioGroup mRgNavigation;
	private RadioButton mGiftAnchor;

	private YRecyclerView mAnchorList;
	private GamesVideoRecyclerAdapter1 mPlayerAdapter;

	protected AppBarOffsetChangedListener mOffsetListener;
	// anchor arburm
	private TextView mTvNoAlbum;
	private LinearLayout mLlAnchorAlbum;
	private LinearLayout mLlAnchorVideos;
	private HorizontalScrollView mHsvalbum;
	private View mAnchorDriverView;
	private LinearLayout mllArburm;
	/**
	 * When true, tapping the album title toggles the no-album text rather than the photo strip;
	 * getAlbumList sets it true for an empty album or a failed request.
	 */
	private boolean mAlbumTextVisible = true;

	/**
	 * Tile last long-pressed; editAnchorAlbum and deleteAnchorAlbum act on it, so it must be set
	 * before the dialog's delete or an edit upload runs.
	 */
	private PlayerPhotoView mCurrentPhoto;
	/**
	 * Kept so uploadAnchorAlbum can detach the add tile and re-append it after the new photo,
	 * keeping it last.
	 */
	private PlayerPhotoView mAddPhoto;
	private ArrayList<String> mArburmUrls;
	/**
	 * MediaStore row created before launching the camera; onActivityResult falls back to it when
	 * the result carries no data URI.
	 */
	private Uri photoUri;
	/**
	 * Count of real photos, not including the add tile; deleteAnchorAlbum uses it to tell when the
	 * add tile must come back.
	 */
	private int mArburmCount;
	/**
	 * Decides in onActivityResult whether the image replaces mCurrentPhoto (true, from
	 * toEditPhoto) or is uploaded as a new photo (false, from toAddPhoto).
	 */
	private boolean isLongClick;
	private AnchorBottomDialog mBottomDialog;
	
	/**
	 * Checking the twin button in the other RadioGroup fires onCheckedChanged again; comparing
	 * against this id makes that second call do nothing.
	 */
	private int mLastCheckId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	/**
	 * Both values are read back from the arguments in onCreateView; uid is the owner whose videos
	 * getVideos requests.
	 */
	public static PlayerHomePageFragment newInstance(boolean isUser, int mUid) {
		PlayerHomePageFragment newFragment = new PlayerHomePageFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isUser", isUser);
		bundle.putInt("uid", mUid);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * May run before or after the view exists, so the listener is stored for onCreateView and also
	 * applied at once if the list is already built.
	 */
	public PlayerHomePageFragment setOffsetListener(AppBarOffsetChangedListener mOffsetListener) {
		this.mOffsetListener = mOffsetListener;
		if (null != mAnchorList) {
			mAnchorList.setOffsetListener(mOffsetListener);
		}
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.player_page_info_layout2, null, false);
		// Read before initHeadView because the header picks its "my" or plain strings from
		// mIsUser.
		mIsUser = getArguments().getBoolean("isUser", false);
		mUid = getArguments().getInt("uid");
		mSuspendView = view.findViewById(R.id.player_page_info_head_suspend);
		// The suspended views are looked up before initHeadView, which writes the video count into
		// mSuspendTvVideos and attaches the tab listener to mSuspendRgNavigation.
		mSuspendTvVideos=(TextView) view.findViewById(R.id.suspend_tv_anchor_videos);
		mSuspendRgNavigation = (RadioGroup) view.findViewById(R.id.suspend_rg_navigation);
		mAnchorList = (YRecyclerView) view.findViewById(R.id.yv_home_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		mAnchorList.setLayoutManager(layoutManager);
		mAnchorList.setRefreshProgressStyle(22);
		mAnchorList.setLoadingMoreProgressStyle(7);
		mAnchorList.setOffsetListener(mOffsetListener);
		mAnchorList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				// Pull-down resets to page 0 so the result replaces the list; pull-up requests the
				// next page, which the callback rolls back if the request fails.
				mPlayVideoPageIndex = 0;
				getVideos();
			}

			@Override
			public void onPullUpToRefresh() {
				mPlayVideoPageIndex++;
				getVideos();
			}

		});
		mAnchorList.addHeaderView(initHeadView());
		mAnchorList.addItemDecoration(new SpaceItemDecoration(AndroidUtils.dip2px(getActivity(), 10)));
		mPlayerAdapter = new GamesVideoRecyclerAdapter1(mContext);
		mPlayerAdapter.setType(1);
		mAnchorList.setAdapter(mPlayerAdapter);
		mAnchorList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
				// Adapter position 0 is the header, so once the first visible item is 1 or later
				// the header has scrolled off and the suspended tabs take its place.
				if (firstVisibleItem >= 1) {
					mSuspendView.setVisibility(View.VISIBLE);
				} else {
					mSuspendView.setVisibility(View.GONE);
				}
			}
		});
		mAnchorList.openHeader();
		// setmAnchorId only refreshes header text, so an anchor id set before the view was created
		// triggers the album fetch here.
		if (mAnchorId > 0) {
			getAlbumList();
		}
		return view;
	}

	/**
	 * On a network or server failure the page index steps back, e.g. a pull-up moves 2 to 3, the
	 * request fails, the index returns to 2, and the next pull-up asks for page 3 again; page 0 is
	 * never decremented.
	 */
	private ResultCallback<VideoResultList> mVideosCallback = new ResultCallback<VideoResultList>() {
		@Override
		public void onCallback(VideoResultList result) {
			mAnchorList.loadFinished();
			if (result.isSuccess()) {
				setDataToAdapter(result);
			} else if (result.isNetworkErr()) {
				if (mPlayVideoPageIndex > 0) {
					mPlayVideoPageIndex--;
				}
				mAnchorList.networkErr();
			} else {
				if (mPlayVideoPageIndex > 0) {
					mPlayVideoPageIndex--;
				}
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Fills the header with placeholder texts and zero counts, then calls upDateView because
	 * setters may have stored data before this view existed.
	 */
	private View initHeadView() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.player_page_info_head_layout, null);
		mRooms = (TextView) view.findViewById(R.id.ll_rooms);
		mRooms.setText(getString(R.string.anchor_rooms, ""));
		mAnchorNotice = (TextViewNoticeStretch) view.findViewById(R.id.anchor_notice);
		mAnchorNotice.setTextGravity(true);
		mAnchorNotice.setText(getString(R.string.anchor_notice, "暂无公告"));
		mLlAnchorAlbum = (LinearLayout) view.findViewById(R.id.ll_anchor_arburm);
		mAnchorDriverView = view.findViewById(R.id.anchor_driver_view);
		mAnchorArburm = (TextView) view.findViewById(R.id.tv_anchor_arburm);
		mAnchorArburm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (mIsUser) {
			mAnchorArburm.setText(getString(R.string.my_num_of_arburms, 0));
		} else {
			mAnchorArburm.setText(getString(R.string.num_of_arburms, 0));
		}

		mAnchorArburm.setOnClickListener(this);
		mHsvalbum = (HorizontalScrollView) view.findViewById(R.id.hsv_arburm);
		mTvNoAlbum = (TextView) view.findViewById(R.id.tv_no_album);
		mllArburm = (LinearLayout) view.findViewById(R.id.ll_arburm);
		mTvVideos = (TextView) view.findViewById(R.id.tv_anchor_videos);
		if (mIsUser) {
			mTvVideos.setText(String.format(getString(R.string.my_num_of_videos), "0"));
			mSuspendTvVideos.setText(String.format(getString(R.string.my_num_of_videos), "0"));
		} else {
			mTvVideos.setText(String.format(getString(R.string.num_of_videos), "0"));
			mSuspendTvVideos.setText(String.format(getString(R.string.num_of_videos), "0"));
		}

		mRgNavigation = (RadioGroup) view.findViewById(R.id.rg_navigation);
		mRgNavigation.setOnCheckedChangeListener(this);
		mSuspendRgNavigation.setOnCheckedChangeListener(this);

		upDateView();
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId != mLastCheckId) {
			mLastCheckId = checkedId;
			// Mirrors the selection into the other tab row so the header and suspended tabs always
			// show the same sort.
			if (group == mRgNavigation) {
				((RadioButton) mSuspendRgNavigation.findViewById(checkedId)).setChecked(true);
			} else {
				((RadioButton) mRgNavigation.findViewById(checkedId)).setChecked(true);
			}
			// Maps each tab to a sort type sent to getCloudVideo; the page index resets so the new
			// sort starts from its first page.
			if (checkedId == R.id.rb_hot) {
				mSortType = 3;
			} else if (checkedId == R.id.rb_area) {
				mSortType = 2;
			} else if (checkedId == R.id.rb_distraction) {
				mSortType = 1;
			}
			mPlayVideoPageIndex = 0;
			mAnchorList.openHeader();
		}
	}

	/**
	 * The colour span covers the last houseid.length() characters, e.g. a formatted "Room 1234" of
	 * length 9 with id "1234" colours positions 5 to 9, so only the id is highlighted when the
	 * format puts it at the end.
	 */
	private void setRoomHouse(String houseid) {
		String enter = getString(R.string.anchor_rooms, houseid);
		SpannableStringBuilder spanString = new SpannableStringBuilder();
		spanString.append(enter);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_dashen));
		spanString.setSpan(span, enter.length() - houseid.length(), enter.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mRooms.setText(spanString);
	}

	/**
	 * Only stores the info; it appears in the header on the next upDateView call.
	 */
	public void setmAnchorInfo(AnchorInfo mAnchorInfo) {
		this.mAnchorInfo = mAnchorInfo;
	}

	public void setCommonUser(User user) {
		mPlayer = user;
	}

	public void setmAnchorId(int mAnchorId) {
		this.mAnchorId = mAnchorId;
		upDateView();
	}

	private void getVideos() {
		Request.getInstance(mContext).getCloudVideo(mUid, mSortType, mPlayVideoPageIndex, mVideosCallback);
	}

	/**
	 * An empty first page shows the no-data state; an empty later page only turns off loading
	 * more, keeping the rows already shown.
	 */
	public void setDataToAdapter(VideoResultList result) {
		boolean hasMore = false;
		ArrayList<Video> mList = result.getList();
		if (result.isEmpty()) {
			if (mPlayVideoPageIndex == 0) {
				mAnchorList.noData(null);
			} else {
				mAnchorList.setLoadingMoreEnabled(false);
			}
		} else {
			// Page 0 replaces the adapter data, later pages append; e.g. a page of 7 items turns
			// off loading more, a page of 10 keeps it on.
			if (mPlayVideoPageIndex == 0) {
				mPlayerAdapter.changeVideoData(mList);
			} else {
				mPlayerAdapter.addVideoData(mList);
			}

			// a full page of 10 means more may follow
			hasMore = mList.size() == 10;
			mAnchorList.setLoadingMoreEnabled(hasMore);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mAnchorArburm) {

			// Toggles whichever album area applies, the no-album text or the photo strip, and
			// keeps the title's selected state in step with its visibility.
			if (mAlbumTextVisible) {
				if (mTvNoAlbum.getVisibility() == View.VISIBLE) {
					mTvNoAlbum.setVisibility(View.GONE);
					mAnchorArburm.setSelected(false);
				} else {
					mTvNoAlbum.setVisibility(View.VISIBLE);
					mAnchorArburm.setSelected(true);
				}
			} else {
				if (mHsvalbum.getVisibility() == View.VISIBLE) {
					mHsvalbum.setVisibility(View.GONE);
					mAnchorArburm.setSelected(false);
				} else {
					mHsvalbum.setVisibility(View.VISIBLE);
					mAnchorArburm.setSelected(true);
				}

			}
		}
	}

	/**
	 * Does nothing until the header is inflated. When both anchor info and player are set, the
	 * player's video count wins because it is written second.
	 */
	private void upDateView() {
		if (mLlAnchorAlbum != null) {
			// Without an anchor id the album, notice, room and divider are hidden; they are not
			// shown again here if an id arrives later.
			if (mAnchorId <= 0) {
				mLlAnchorAlbum.setVisibility(View.GONE);
				mAnchorNotice.setVisibility(View.GONE);
				mRooms.setVisibility(View.GONE);
				mAnchorDriverView.setVisibility(View.GONE);
			}

			if (mAnchorInfo != null) {
				setRoomHouse(mAnchorInfo.getAnchor_house_id());
				if (mAnchorInfo.getManifesto() != null && !mAnchorInfo.getManifesto().isEmpty()) {
					mAnchorNotice.setText(getString(R.string.anchor_notice, mAnchorInfo.getManifesto()));
				}
				if (mIsUser) {
					mTvVideos.setText(String.format(getString(R.string.my_num_of_videos), StringUtils.getShortString(mContext, mAnchorInfo.getV_count())));
					mSuspendTvVideos.setText(String.format(getString(R.string.my_num_of_videos), StringUtils.getShortString(mContext, mAnchorInfo.getV_count())));
				} else {
					mTvVideos.setText(String.format(getString(R.string.num_of_videos), StringUtils.getShortString(mContext, mAnchorInfo.getV_count())));
					mSuspendTvVideos.setText(String.format(getString(R.string.num_of_videos), StringUtils.getShortString(mContext, mAnchorInfo.getV_count())));
				}
			}

			if (mPlayer != null) {
				if (mIsUser) {
					mTvVideos.setText(String.format(getString(R.string.my_num_of_videos), StringUtils.getShortString(mContext, mPlayer.getV_count())));
					mSuspendTvVideos.setText(String.format(getString(R.string.my_num_of_videos), StringUtils.getShortString(mContext, mPlayer.getV_count())));
				} else {
					mTvVideos.setText(String.format(getString(R.string.num_of_videos), StringUtils.getShortString(mContext, mPlayer.getV_count())));
					mSuspendTvVideos.setText(String.format(getString(R.string.num_of_videos), StringUtils.getShortString(mContext, mPlayer.getV_count())));
				}
			}
		}
	}

	/**
	 * Fetches the album, sets the count label and rebuilds the tile row. A count of zero keeps the
	 * text mode and stops for visitors, while the owner continues so the add tile still appears.
	 */
	private void getAlbumList() {
		Request.getInstance(mContext).getAlbumList(mAnchorId, new ResultCallback<AlbumListResult>() {

			@Override
			public void onCallback(AlbumListResult result) {

				if (result.isSuccess()) {
					AlbumInfo albumInfo = result.getAlbumInfo();
					if (albumInfo != null) {
						if (mIsUser) {
							mAnchorArburm.setText(getString(R.string.my_num_of_arburms, albumInfo.getCount()));
						} else {
							mAnchorArburm.setText(mContext.getString(R.string.num_of_arburms, albumInfo.getCount()));
						}

						if (albumInfo.getCount() == 0) {
							mAlbumTextVisible = true;
							if (!mIsUser) {
								return;
							}
						}
						mAlbumTextVisible = false;
						mllArburm.removeAllViews();
						List<Album> list = albumInfo.getResult();
						boolean isAdd = false;
						int count = albumInfo.getCount();
						mArburmCount = count;
						// the owner gets an extra "add" tile while below 15 photos
						if (mIsUser) {
							if (count < 15) {
								count = count + 1;
								isAdd = true;
							}
						}
						mArburmUrls = new ArrayList<String>();
						// E.g. owner with 3 photos: count becomes 4, tiles 0 to 2 show photos and
						// tile 3 is the add tile; at 15 photos no add tile is added. The loop
						// reads list.get(i) for each photo index, so the result list must hold at
						// least getCount() entries.
						for (int i = 0; i < count; i++) {
							boolean isUser = false;
							if (isAdd) {
								if (i == count - 1) {
									isUser = true;
								}
							}

							addPhoto(isUser, isUser ? null : list.get(i));
							// The add tile has no URL, so skipping it keeps mArburmUrls indices
							// equal to photo order for the viewer.
							if (!(isAdd && i == count - 1)) {
								mArburmUrls.add(list.get(i).getImage_url());
							}

						}
					}

				} else if (result.isNetworkErr()) {

				} else {
					mAlbumTextVisible = true;
				}
			}
		});
	}

	/**
	 * Creates one 140 by 105 dp tile: the add tile opens the dialog without delete, a photo tile
	 * opens the big-image viewer, and only the owner's tiles respond to long press for editing.
	 */
	private void addPhoto(boolean isUser, Album album) {
		PlayerPhotoView view = new PlayerPhotoView(mContext, isUser);
		if (!isUser) {
			view.setmAlbum(album);
		} else {
			mAddPhoto = view;
		}
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(AndroidUtils.dip2px(mContext, 140), AndroidUtils.dip2px(mContext, 105));
		mParams.setMargins(10, 24, 10, 20);
		mllArburm.addView(view, mParams);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerPhotoView item = (PlayerPhotoView) v;
				if (item.ismIsUser()) {
					toAddPhoto(false);
				} else {
					toShowBigPhoto(item.getmAlbum());
				}
			}
		});
		if (mIsUser) {
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					PlayerPhotoView item = (PlayerPhotoView) v;
					toEditPhoto(item, true);
					// Returning true consumes the long press, so Android does not also deliver
					// the click when the finger lifts.
					return true;
				}
			});
		}

	}

	/**
	 * Uploads a replacement for mCurrentPhoto and, on success, swaps its URL in place in
	 * mArburmUrls so viewer order is unchanged; the wait dialog is hidden only in the callback.
	 */
	private void editAnchorAlbum(String iconPath, String url) {
		int albumId = mCurrentPhoto.getmAlbum().getAlbum_id();

		if (albumId > 0 && !TextUtils.isEmpty(iconPath)) {
			File file = new File(iconPath);
			Request.getInstance(mContext).editAnchorAlbum(mAnchorId, albumId, file, new ResultCallback<AlbumUploadResult>() {

				@Override
				public void onCallback(AlbumUploadResult result) {
					if (result.isSuccess()) {
						Album data = result.getResult_data();
						int index = mArburmUrls.indexOf(mCurrentPhoto.getmAlbum().getImage_url());
						if (index >= 0) {
							mArburmUrls.set(index, data.getImage_url());
						}
						mCurrentPhoto.setmAlbum(data);
					} else if (result.isNetworkErr()) {

					}
					hideWaitDialog();
				}
			});

		}

	}

	/**
	 * Deletes mCurrentPhoto on the server and, on success, removes its tile and URL and updates
	 * the count label.
	 */
	private void deleteAnchorAlbum() {
		int imageid = mCurrentPhoto.getmAlbum().getAlbum_id();
		if (imageid > 0) {
			Request.getInstance(mContext).deleteAnchorAlbum(mAnchorId, imageid, new ResultCallback<IntegralResult>() {

				@Override
				public void onCallback(IntegralResult result) {
					if (result.isSuccess()) {
						mllArburm.removeView(mCurrentPhoto);
						mArburmUrls.remove(mCurrentPhoto.getmAlbum().getImage_url());
						mCurrentPhoto = null;
						mArburmCount--;
						// Going from 15 to 14 photos means the add tile was absent, so one is
						// appended; below that it is already present.
						if (mArburmCount == 14) {
							addPhoto(true, null);
						}
						if (mIsUser) {
							mAnchorArburm.setText(getString(R.string.my_num_of_arburms, mArburmCount));
						} else {
							mAnchorArburm.setText(getString(R.string.num_of_arburms, mArburmCount));
						}

					} else if (result.isNetworkErr()) {

					}
					hideWaitDialog();
				}
			});
		}

	}

	/**
	 * The delete button is hidden because there is no existing photo to delete.
	 */
	public void toAddPhoto(boolean isLongClick) {
		this.isLongClick = isLongClick;
		showBottomDialog(true, true, false);
	}

	/**
	 * Keeps the delete button visible; the tile is stored for the edit or delete that follows.
	 */
	public void toEditPhoto(PlayerPhotoView photo, boolean isLongClick) {
		this.mCurrentPhoto = photo;
		this.isLongClick = isLongClick;
		showBottomDialog(true, false, false);
	}

	public void toShowBigPhoto(Album album) {

		if (album != null) {
			String image_url = album.getImage_url();
			// The viewer gets the whole URL list and starts at the tapped photo's index.
			ShowBigImageAcitivity.active(mContext, mArburmUrls, mArburmUrls.indexOf(image_url));
		} else {
			LogUtils.w("the album is null, so no big photo to show");
		}

	}

	/**
	 * A new dialog is made each call and kept so hideBottomDialog can dismiss the one currently
	 * shown.
	 */
	private void showBottomDialog(boolean isToPhoto, boolean isHide, boolean isHideShare) {
		mBottomDialog = new AnchorBottomDialog(mContext, isToPhoto);
		mBottomDialog.setCallback(this);
		if (isHide) {
			mBottomDialog.setHideBtnDelete();
		}
		if (isHideShare) {
			mBottomDialog.setHideBtnShare();
		}
		mBottomDialog.show();
	}

	private void hideBottomDialog() {
		if (mBottomDialog != null && mBottomDialog.isShowing()) {
			mBottomDialog.dismiss();
		}
	}

	@Override
	public void share() {

	}

	@Override
	public void reportAnchor() {

	}

	@Override
	public void getPhotoFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);
		hideBottomDialog();
	}

	/**
	 * Inserts an empty MediaStore image titled with a timestamp and passes its URI as
	 * EXTRA_OUTPUT, so the camera writes the picture there and onActivityResult can find it.
	 */
	@Override
	public void getPhotoFromCarema() {
		Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String filename = timeStampFormat.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(getImageByCamera, ANCHOR_PAGE_TO_CAMERA);
		hideBottomDialog();
	}

	/**
	 * The wait dialog shown here is hidden in deleteAnchorAlbum's callback.
	 */
	@Override
	public void deletePhoto() {
		hideBottomDialog();
		showWaitDialog();
		deleteAnchorAlbum();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ANCHOR_PAGE_TO_ALBUM || requestCode == ANCHOR_PAGE_TO_CAMERA) {
				Uri uri = null;
				if (intent != null) {
					uri = intent.getData(); // 获取图片的uri
					if (uri == null && requestCode == ANCHOR_PAGE_TO_CAMERA) {
						uri = photoUri;
					}
				} else {
					// A capture with EXTRA_OUTPUT may return no intent, or one without data, so
					// the pre-created photoUri is used instead.
					uri = photoUri;
				}

				LogUtils.w("onActivityResult uri == " + uri);
				if (uri != null) {
					String img_path = null;
					String scheme = uri.getScheme();
					// A URI with no scheme or a file scheme already holds the path; a content URI
					// is queried for its DATA column; any other scheme leaves the path empty and
					// nothing is uploaded.
					if (TextUtils.isEmpty(scheme)) {
						img_path = uri.getPath();
					} else if ("file".equals(scheme)) {
						img_path = uri.getPath();
					} else if ("content".equals(scheme)) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
						try {
							if (cursor != null) {
								int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								img_path = cursor.getString(actual_image_column_index);
							}
						} catch (Exception e) {
							LogUtils.e(LogUtils.getStackTraceString(e));
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}

					if (TextUtils.isEmpty(img_path)) {
						LogUtils.d("img_path is null");
					} else {
						String imgUri = Uri.fromFile(new File(img_path)).toString();
						showWaitDialog();
						// The flag set by toAddPhoto or toEditPhoto picks between replacing the
						// long-pressed photo and adding a new one.
						if (isLongClick) {
							editAnchorAlbum(img_path, imgUri);
						} else {
							uploadAnchorAlbum(img_path);
						}

					}
				}

			}
		}
	}

	/**
	 * On success the add tile is detached, the new photo appended, and the add tile re-appended
	 * while the row holds fewer than 15 tiles, e.g. 3 photos plus add: detach gives 3, append
	 * gives 4, 4 is below 15 so add returns last. The tile shows the local file URI rather than a
	 * server URL.
	 */
	private void uploadAnchorAlbum(final String iconPath) {

		if (!TextUtils.isEmpty(iconPath)) {
			File file = new File(iconPath);
			Request.getInstance(mContext).uploadAnchorAlbum(mAnchorId, file, new ResultCallback<AlbumUploadResult>() {

				@Override
				public void onCallback(AlbumUploadResult result) {
					hideWaitDialog();
					if (result.isSuccess()) {
						Album album = result.getResult_data();
						String imgUri = Uri.fromFile(new File(iconPath)).toString();
						album.setImage_url(imgUri);
						mllArburm.removeView(mAddPhoto);
						addPhoto(false, album);
						int count = mllArburm.getChildCount();
						mArburmCount++;
						if (count < 15) {
							mllArburm.addView(mAddPhoto);
						}
						mArburmUrls.add(album.getImage_url());
						if (mIsUser) {
							mAnchorArburm.setText(getString(R.string.my_num_of_arburms, count));
						} else {
							mAnchorArburm.setText(getString(R.string.num_of_arburms, count));
						}
					} else {
						ToastUtil.showToast(getContext(), "上传图片失败", Toast.LENGTH_LONG);
					}
				}
			});

		} else {
			// No request is made for an empty path, so the wait dialog from onActivityResult is
			// hidden here instead of in a callback.
			hideWaitDialog();
		}
	}

}
