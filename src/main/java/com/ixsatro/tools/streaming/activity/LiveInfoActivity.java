package com.ixsatro.tools.streaming.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.addresswheel.model.AddressDtailsEntity;
import com.addresswheel.utils.Utils;
import com.addresswheel.view.ChooseAddressWheel;
import com.addresswheel.view.listener.OnAddressChangeListener;
import com.umeng.socialize.UMShareAPI;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.AnchorHouseResult;
import com.ixsatro.common.http.rs.PushTokenResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.XmppConfigResult;
import com.ixsatro.common.model.AnchorHouse;
import com.ixsatro.common.model.CateInfo;
import com.ixsatro.common.model.PushToken;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.SystemPropertiesUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.live.activity.AnchorLiveActivity;
import com.ixsatro.tools.rec.activity.RecSettingActivity;
import com.talmeria.ksl.R;
import com.ixsania.activity.SelectCateActivity;
import com.ixsania.model.ThreeCity;
import com.ixsania.utils.LocationUtils;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableView;

/**
 * The activity is its own listener for view clicks, orientation radio changes and address wheel
 * selections, so those events all reach the methods below.
 */
public class LiveInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,OnAddressChangeListener {

	/**
	 * Request code that onActivityResult treats as the screen-projection permission result.
	 */
	private static final int LIVE_INFO_REQUEST_CODE = 0;

	public static int NET_ERROR_CODE = 0;

	/**
	 * Request code for SelectCateActivity; its result sets mGameId and mGameName.
	 */
	private static final int SELECT_GAME_CODE = 1;
	private static final int SELECT_IMG = 2;

	/**
	 * Request code sent with the crop intent built in startPhotoZoom.
	 */
	private static final int CUT_IMAGE = 3;

	private TextView mTvChooseGame;
	private TextView mTvInfoShare;
	private Button liveBtn;
	private LinearLayout llSelectedCate;
	private EditText etMonth;
	private EditText etDay;
	private CheckBox cbReChargeMonth;
	private CheckBox cbReChargeDay;

	private EditText mEdtRoomTitle;
	private EditText mEdtLiveDesc;


	/**
	 * Kept so startCheckedThread can tell whether an earlier root check is still running.
	 */
	private Thread mCheckedRootThread;

	private String mGameId;
	private String mGameName;

	/**
	 * Orientation code submitted with the room: 80, 3 or 6 as set by onCheckedChanged, or the
	 * server value after setData.
	 */
	protected int mOrientation;
	private String mHeadImagePath;
	private RadioGroup mRadioGroup;

	private MediaProjection mMediaProjection;
	private MediaProjectionManager mProjectionManager;

	/**
	 * Main-looper handler created in initHandler; the root-check thread posts message 0 to it.
	 */
	private Handler mHandler = null;

	/**
	 * Room loaded from the server, null until the first successful load; the live button checks it
	 * before doing anything.
	 */
	private AnchorHouse mAnchorHouse;

	private Controller mController;
	/**
	 * Set in initData and later used for the nick, head image, uid and anchor id.
	 */
	private User user;

	private Button liveGrayBtn;

	private RefreshableView mRefreshableView;

	/**
	 * Stops the refresh indicator first whatever the outcome, then either fills the form or shows
	 * a network or server message.
	 */
	private ResultCallback<AnchorHouseResult> mAnchorHousecallback = new
			ResultCallback<AnchorHouseResult>() {

				@Override
				public void onCallback(AnchorHouseResult result) {
					// Called before the result check so a failed load never leaves the header
					// spinning.
					mRefreshableView.loadFinished();
					if (result.isSuccess()) {
						setData(result.getAnchorHouse());
					} else if (result.isNetworkErr()) {
						ToastUtil.showToast(getApplicationContext(), "网络异常",
								Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(
								getApplicationContext(),
								result.getMsg(mContext),
								Toast.LENGTH_SHORT);
					}

				}
			};

	public static void active(Context context) {
		Intent intent = new Intent(context, LiveInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected boolean hasFileUploaded() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		mController = Controller.getInstance(getApplicationContext());
		init();
		// Runs after init and before any root check, because the checking thread posts to
		// mHandler.
		initHandler();
		// Only a user with a positive uid triggers the first load; otherwise the form stays empty
		// until onLoginRefresh runs.
		User user = checkUserLogin();
		if(user != null && user.getUid()>0){
			mRefreshableView.openHeader();
		}
	}



	@Override
	public void onLoginRefresh(boolean isSuccess) {
		super.onLoginRefresh(isSuccess);
		if (isSuccess) {
			mRefreshableView.openHeader();
		} else {
			finish();
		}
	}

	private void init() {
		setBarTitle("直播信息填写");
		setLeftTitleOnClick();
		// The header's right view is hidden but still gets a listener; a click on it opens
		// RecSettingActivity from onClick.
		TextView headerRightImageView = (TextView) findViewById(R.id.tv_header_right);
		llSelectedCate = (LinearLayout) findViewById(R.id.llSelectedCate);
		headerRightImageView.setVisibility(View.GONE);
		headerRightImageView.setText("设置");
		headerRightImageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		headerRightImageView.setOnClickListener(this);

		liveGrayBtn = (Button) findViewById(R.id.btn_live_gray);
		mEdtRoomTitle = (EditText) findViewById(R.id.roomTitle);
		mEdtLiveDesc = (EditText) findViewById(R.id.et_live_description);
		// Shows the live button when the title becomes non-empty and a category label exists; this
		// watcher never switches back to the gray button.
		mEdtRoomTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					if(mTvChooseGame.getText().toString().trim().length() > 0) {
						setLiveBtn(0);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mTvInfoShare = (TextView) findViewById(R.id.tv_live_info_share);

		tvSelectLocation = (TextView) findViewById(R.id.tvSelectLocation);
		tvLocation = (TextView) findViewById(R.id.tvLocation);

		liveBtn = (Button) findViewById(R.id.liveBt);
		stopLiveBtn = (Button) findViewById(R.id.stopLiveBt);

		etMonth = (EditText) findViewById(R.id.etMonth);
		etDay = (EditText) findViewById(R.id.etDay);

		cbReChargeMonth = (CheckBox) findViewById(R.id.cbReChargeMonth);
		cbReChargeDay = (CheckBox) findViewById(R.id.cbReChargeDay);

		// The two checkboxes behave as a radio pair. Clicking one checks it, unchecks the other
		// and enables only its own price field, and settingToolBar reads cbReChargeDay to pick the
		// price.
		cbReChargeMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbReChargeMonth.setChecked(true);
				cbReChargeDay.setChecked(false);
				etMonth.setEnabled(true);
				etDay.setEnabled(false);
			}
		});
		cbReChargeDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbReChargeMonth.setChecked(false);
				cbReChargeDay.setChecked(true);
				etMonth.setEnabled(false);
				etDay.setEnabled(true);
			}
		});


		mRadioGroup = (RadioGroup) findViewById(R.id.rg_rec_orientation);
		// On Lollipop and newer the portrait option is hidden, so only landscape can be chosen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			findViewById(R.id.rb_port).setVisibility(View.GONE);
		}

		mTvChooseGame = (TextView)findViewById(R.id.choose_game);

		mRadioGroup.setOnCheckedChangeListener(this);
		// Sets mOrientation and mRecRotate to the landscape values at once; check then marks the
		// button.
		onCheckedChanged(mRadioGroup, R.id.rb_land);
		mRadioGroup.check((R.id.rb_land));
		mRefreshableView = (RefreshableView) findViewById(R.id.rv_room_info);
		// Pull-down reloads the room through initData; pull-up does nothing.
		mRefreshableView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullUpToRefresh() {

			}

			@Override
			public void onPullDownToRefresh() {
				initData();
			}
		});

		llSelectedCate.setOnClickListener(this);
	}

	/**
	 * The live, stop, category, share and location listeners are attached only here, so those
	 * views stay inert until a room has loaded.
	 */
	private void setData(AnchorHouse anchorHouse) {
		mAnchorHouse = anchorHouse;
		liveBtn.setOnClickListener(this);
		stopLiveBtn.setOnClickListener(this);
		mTvChooseGame.setOnClickListener(this);
		mTvInfoShare.setOnClickListener(this);
		tvSelectLocation.setOnClickListener(this);

		// Region ids come from the server, so settingToolBar can resubmit them unchanged unless
		// the wheel replaces them.
		provinceId = anchorHouse.getProvince();
		cityId = anchorHouse.getCity();
		areaId = anchorHouse.getArea();

		// The region label is written only when the province id is positive; for example, "0"
		// leaves it as it was.
		if (StringUtils.toInt(provinceId) > 0) {
			tvLocation.setText(String.format("%s-%s-%s", anchorHouse.getProvinceName(), anchorHouse.getCityName(), anchorHouse.getAreaName()));
		}

		mGameId = String.valueOf(anchorHouse.getCid());
		mGameName = anchorHouse.getCat_name();

		LogUtils.i("cheney", "gameId = " + mGameId + " ,gameName = " + mGameName);
		// mOrientation keeps the server value unless a check below actually changes the selection
		// or settingToolBar reapplies landscape.
		mOrientation = anchorHouse.getOrientation();
		String hourseName = anchorHouse.getName();
		// With no room name from the server, the title defaults to the user's nick plus a fixed
		// suffix.
		mEdtRoomTitle.setText(hourseName == null?user.getNick() + "的直播间":hourseName);
		mEdtLiveDesc.setText(anchorHouse.getDescription());
		String url = anchorHouse.getImage_url();
		setLiveCover(url);
		// Only 80 selects portrait; 3, 6 and every other value select landscape.
		if (anchorHouse.getOrientation() == 80) {
			mRadioGroup.check((R.id.rb_port));
		} else if (anchorHouse.getOrientation() == 3) {
			mRadioGroup.check((R.id.rb_land));
		} else if (anchorHouse.getOrientation() == 6) {
			mRadioGroup.check((R.id.rb_land));
		} else {
			mRadioGroup.check((R.id.rb_land));
		}

		// Overrides the branch above, so a saved portrait room still shows landscape on Lollipop
		// and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mRadioGroup.check(R.id.rb_land);
		}

		mTvChooseGame.setText(mGameName);


		// A non-empty day price selects day mode; otherwise month mode is chosen even when the
		// month price is empty too.
		if (!TextUtils.isEmpty(anchorHouse.getGeneral_mode_each_day_price())) {
			etDay.setText(anchorHouse.getGeneral_mode_each_day_price());
			cbReChargeDay.setChecked(true);
			cbReChargeMonth.setChecked(false);

			etMonth.setEnabled(false);
			etDay.setEnabled(true);
		} else {
			etMonth.setText(anchorHouse.getGeneral_mode_each_month_price());
			cbReChargeMonth.setChecked(true);
			cbReChargeDay.setChecked(false);

			etDay.setEnabled(false);
			etMonth.setEnabled(true);
		}


		// A loaded room always ends with the active live button shown.
		setLiveBtn(0);
	}

	/**
	 * Only ids of zero or above send the request; on failure the server's message is shown.
	 */
	private void startLive(int anchorId) {
		if (anchorId >= 0) {
			mRequest.startLive(anchorId, new ResultCallback<XmppConfigResult>() {
				@Override
				public void onCallback(XmppConfigResult result) {
					if (result.isSuccess()) {
						final XMPPConfigureInfo mConfig = result.getResult_data();
					} else {
						Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Needs a current user with a positive anchor id; a non-anchor sees a message and the screen
	 * closes, and with no user it closes silently.
	 */
	private void initData() {
		user = mController.getUser();
		if (user != null) {
			int anchorId = user.getAnchor_id();
			if (anchorId > 0) {
				mRequest.loadAnchorHouse(anchorId, mAnchorHousecallback);
			} else {
				ToastUtil.showToast(getApplicationContext(), "你还不是良师！", Toast.LENGTH_LONG);
				finish();
			}
		} else {
			finish();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first so it can handle its own views.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.choose_game: {
				Intent intent = new Intent(this, SelectCateActivity.class);
				startActivityForResult(intent, SELECT_GAME_CODE);
				break;
			}
			case R.id.tv_live_info_share:{
				if(checkStyle()){
					if(user!=null)
					{
						user.getHead_image_url();
					}
					ShareUtils.shareLive(this,"",user==null? null:user.getHead_image_url(),mAnchorHouse.getShare_url(), true, false, mAnchorHouse.getCat_name(), mAnchorHouse.getName(), user.getUid(), null);
				}
			}
			break;
			// The wheel and its data are built once, on first use; the wheel is shown only when
			// city data exists, and the keyboard is hidden first so it does not cover the wheel.
			case R.id.tvSelectLocation:
				if (chooseAddressWheel == null) {
					chooseAddressWheel = new ChooseAddressWheel(LiveInfoActivity.this);
					chooseAddressWheel.setOnAddressChangeListener(this);
					locationData = initWheelData();
					if (locationData != null && locationData.ProvinceList != null) {
						chooseAddressWheel.setProvince(locationData.ProvinceList);
					}
				}
				if (locationData != null) {
					Utils.hideKeyBoard(LiveInfoActivity.this);
					chooseAddressWheel.show(tvSelectLocation);
				}
				break;
			case R.id.liveBt: {
				// Guards against a click before the room has loaded, because settingToolBar copies
				// fields from mAnchorHouse.
				if (mAnchorHouse == null) {
					ToastUtil.showToast(getApplicationContext(), "直播间信息获取失败，请重刷！", Toast.LENGTH_SHORT);
					return;
				}
				if (checkStyle()) {
					String title = checkTitle();
					if (title == null) {
						ToastUtil.showToast(getApplicationContext(), mContext.getString(R.string.live_title_illegal), Toast.LENGTH_SHORT);
						return;
					}
					// Writes back the trimmed, newline-free title so settingToolBar submits the
					// cleaned text.
					mEdtRoomTitle.setText(title);

					// On mobile data the user must confirm first; cancelling does nothing, and
					// confirming continues to settingToolBar.
					if(AndroidUtils.isMobileNetwork(this))
					{
						YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
						builder.setCheckboxVisible(false).setCancelListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).setConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								settingToolBar();
							}
						}).setContent("当前为非WIFI网络，直播会消耗大量流量，是否继续？").setCancelable(true);
						builder.create().show(getFragmentManager(), "NetworkTipsDialog");
					}else
					{
						settingToolBar();
					}
				}
				break;
			}

			// Last case, so it needs no break.
			case R.id.tv_header_right: {
				RecSettingActivity.active(mContext);
			}
		}
	}
	private AddressDtailsEntity locationData;
	private TextView tvLocation;
	/**
	 * Last step of starting a live: on success the push token becomes rtmpUrl and
	 * AnchorLiveActivity opens with it.
	 */
	private ResultCallback<PushTokenResult> mPullTokenResult = new
			ResultCallback<PushTokenResult>() {

				@Override
				public void onCallback(PushTokenResult result) {
					hideWaitDialog();
					if (result.isSuccess()) {
						PushToken result_data = result.getResult_data();
						rtmpUrl = result_data.getPush_token();
						AnchorLiveActivity.active(LiveInfoActivity.this, rtmpUrl);
					} else if (result.isNetworkErr()) {
						ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
					}
				}
			};


	/**
	 * Created lazily in onClick and reused afterwards.
	 */
	private ChooseAddressWheel chooseAddressWheel = null;

	/**
	 * Turns the loaded three-level city data into the wheel's province, city and area entities,
	 * skipping null provinces and cities or those without child lists. It both stores and returns
	 * the result; when no city data is loaded it returns null and shows a message.
	 */
	private AddressDtailsEntity initWheelData() {
		if (LocationUtils.threeCity != null) {
			locationData = new AddressDtailsEntity();

			List<ThreeCity.AllListBean> all_list = LocationUtils.threeCity.getAll_list();
			if (all_list != null) {
				locationData.ProvinceList = new ArrayList<>();

				for (ThreeCity.AllListBean tProvince : all_list) {
					if (tProvince != null && tProvince.getCity_list() != null) {
						List<AddressDtailsEntity.ProvinceEntity.CityEntity> cityList = new ArrayList<>();
						AddressDtailsEntity.ProvinceEntity pe = new AddressDtailsEntity.ProvinceEntity(tProvince.getProvince(), tProvince.getProvinceID(), cityList);
						locationData.ProvinceList.add(pe);

						for (ThreeCity.AllListBean.CityListBean tCity : tProvince.getCity_list()) {
							if (tCity != null && tCity.getArea_list() != null) {
								List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areaList = new ArrayList<>();
								AddressDtailsEntity.ProvinceEntity.CityEntity ce = new AddressDtailsEntity.ProvinceEntity.CityEntity(tCity.getCity(), tCity.getCityID(), areaList);
								cityList.add(ce);

								for (ThreeCity.AllListBean.CityListBean.AreaListBean tArea : tCity.getArea_list()) {
									AddressDtailsEntity.ProvinceEntity.AreaEntity ae = new AddressDtailsEntity.ProvinceEntity.AreaEntity(tArea.getArea(), tArea.getAreaID());
									areaList.add(ae);
								}
							}
						}
					}
				}
			}
		} else {
			locationData = null;
			ToastUtil.showToast(LiveInfoActivity.this, "无法获取城市列表！", Toast.LENGTH_SHORT);
		}
		return locationData;
	}

	/**
	 * Builds a fresh AnchorHouse instead of editing the loaded one, so only the fields set here
	 * are sent. Title, category and anchor id go to preferences before the region and price
	 * checks, so they are saved even when submission stops. Every early return hides the wait
	 * dialog it opened.
	 */
	private void settingToolBar()
	{
		showWaitDialog();

		String roomTitle = mEdtRoomTitle.getText().toString().trim();

		anchorHouse = new AnchorHouse();
		anchorHouse.setAnchor_id(mAnchorHouse.getAnchor_id());
		anchorHouse.setCid(StringUtils.toInt(mGameId));
		anchorHouse.setVid(mAnchorHouse.getVid());
		anchorHouse.setType(1);
		anchorHouse.setName(roomTitle);
		anchorHouse.setDescription(mEdtLiveDesc.getText().toString().trim());
		// On Lollipop and newer the orientation is recomputed as landscape just before submitting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			onCheckedChanged(mRadioGroup, R.id.rb_land);
		}
		anchorHouse.setOrientation(mOrientation);
		GPreferencesUtils.setLiveRoomTitle(mContext, roomTitle);
		GPreferencesUtils.setLiveCatName(mContext, mGameName);
		GPreferencesUtils.saveLiveCatId(mContext, StringUtils.toInt(mGameId));
		GPreferencesUtils.saveAnchorId(mContext, mAnchorHouse.getAnchor_id());

		// A region is required; a province id below 1 stops submission.
		if (StringUtils.toInt(provinceId) < 1) {
			ToastUtil.showToast(this, "请选择地区！", Toast.LENGTH_SHORT);
			hideWaitDialog();
			return;
		}
		anchorHouse.setProvince(provinceId);
		anchorHouse.setCity(cityId);
		anchorHouse.setArea(areaId);

		// Day prices must be at least 25.9 and month prices at least 259. For example, "20" per
		// day is rejected, and "abc" parses to -1 and is rejected. An empty field skips the check
		// and sends no price.
		if (cbReChargeDay.isChecked()) {
			if (!TextUtils.isEmpty(etDay.getText())) {
				if (parsePrice(etDay.getText().toString()) < 25.9) {
					ToastUtil.showToast(this, "按天定价不能低于25.9学币", Toast.LENGTH_SHORT);
					hideWaitDialog();
					return;
				}
				anchorHouse.setGeneral_mode_each_day_price(etDay.getText().toString());
			}
		} else {
			if (!TextUtils.isEmpty(etMonth.getText())) {
				if (parsePrice(etMonth.getText().toString()) < 259) {
					ToastUtil.showToast(this, "按月定价不能低于259学币", Toast.LENGTH_SHORT);
					hideWaitDialog();
					return;
				}
				anchorHouse.setGeneral_mode_each_month_price(etMonth.getText().toString());
			}
		}


		// No cover file is uploaded with the room.
		File imgFile = null;
		mRequest.updateAnchorHouse(anchorHouse, imgFile, new ResultCallback<SimpleResult>() {
			@Override
			public void onCallback(SimpleResult result) {
				hideWaitDialog();
				if (result.isSuccess()) {
					// The push token is requested with the current user's anchor id, and
					// mPullTokenResult handles the reply.
					int anchor_id = user.getAnchor_id();
					//获取推流token
					mRequest.getPushToken(anchor_id, mPullTokenResult);
				} else if (result.isNetworkErr()) {
					ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(
							getApplicationContext(),
							result.getMsg(mContext),
							Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Returns -1 for text that is not a number, which is below both minimum prices, so bad input
	 * is rejected.
	 */
	private static double parsePrice(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Checks the raw title only for emptiness, so a title of spaces passes here and is caught
	 * later by checkTitle; it also requires a chosen category.
	 */
	private boolean checkStyle() {
		boolean result = false;
		String check_fangjian_edit = mEdtRoomTitle.getText().toString();
		if (check_fangjian_edit.length() <= 0) {
			ToastUtil.showToast(mContext.getApplicationContext(), "房间标题不能为空", Toast.LENGTH_LONG);
		}
		else if (TextUtils.isEmpty(mGameId)) {
			ToastUtil
					.showToast(mContext.getApplicationContext(),
							"请选择分类",
							Toast.LENGTH_LONG);
		} else {
			result = true;
		}
		return result;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the share SDK first so share callbacks still complete.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
		switch (requestCode) {
			case LIVE_INFO_REQUEST_CODE: {
				// A refused projection request shows a message and closes the screen.
				if (resultCode != RESULT_OK) {
					Log.e("luyou", "Unknown request code: " + requestCode);
					if (resultCode != RESULT_OK) {
						Toast.makeText(getApplicationContext(),
								"User denied screen sharing permission", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
				}

				break;
			}


			// A cancelled pick keeps the previous category; otherwise the serialized CateInfo
			// extra updates the label, name and id.
			case SELECT_GAME_CODE: {
				if (resultCode != RESULT_OK) {
					return;
				}
				CateInfo cateInfo = (CateInfo) data.getSerializableExtra("CateInfo");
				mTvChooseGame.setText(cateInfo.getCat_name());
				mGameName = cateInfo.getCat_name();
				String cateId = cateInfo.getId();
				mGameId = cateId;

				break;
			}

		}
	}

	private int mRecRotate;
	/**
	 * Reads the ro.sf.hwrotation property, defaulting to "0". When it is "0", portrait gives
	 * rotate 0 with code 80 and landscape gives 270 with 3. Any other value gives 180 with 80 for
	 * portrait, and 90 with 6 for landscape. For example, "90" with landscape checked sets
	 * mRecRotate 90 and mOrientation 6.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String veID="0";
		veID = SystemPropertiesUtils.getProperties("ro.sf.hwrotation", veID);
		if("0".equals(veID)){
			if(checkedId == (R.id.rb_port)) {//竖屏
				mRecRotate = 0;
				mOrientation = 80;
			} else {//横屏
				mRecRotate = 270;
				mOrientation = 3;
			}
		}else{
			if(checkedId == (R.id.rb_port)) {//竖屏
				mRecRotate = 180;
				mOrientation = 80;
			} else {//横屏
				mRecRotate = 90;
				mOrientation = 6;
			}
		}
	}

	/**
	 * Accepts 1 to 16 characters after trimming, then strips CR and LF. The length is counted
	 * before stripping, so "ab\ncd" counts as 5 and becomes "abcd".
	 */
	private String checkTitle() {
		String roomTitle = mEdtRoomTitle.getText().toString().trim();
		if (TextUtils.isEmpty(roomTitle) || roomTitle.length() > 16) {
			return null;
		}
		roomTitle = roomTitle.trim().replaceAll("\r|\n", "");
		return roomTitle;
	}

	//读取Root权限
	private void startCheckedThread() {
		// Starts a new check when the app already counts as rooted or no check thread is alive.
		if (GameShowApp.getInstance().isRoot() || (mCheckedRootThread == null || !mCheckedRootThread.isAlive())) {
			mCheckedRootThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Lollipop and newer are marked rooted without asking the shell; older
					// versions test whether su is available.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						GameShowApp.getInstance().setRoot(true);
					} else {
						boolean isRoot = Shell.SU.available();
						GameShowApp.getInstance().setRoot(isRoot);
					}
				mHandler.sendEmptyMessage(0);
				}
			});

			mCheckedRootThread.start();
		}

	}

	private void initHandler() {
		// Runs on the main looper and ignores messages once the activity is finishing.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (isFinishing()) {
					return;
				}
			}

		};

	}

	/**
	 * Status 0 shows the live button and hides the gray one; any other value does the reverse.
	 */
	private void setLiveBtn(int status) {
		if (status == 0) {
			liveBtn.setVisibility(View.VISIBLE);
			liveGrayBtn.setVisibility(View.GONE);
		} else {
			liveBtn.setVisibility(View.GONE);
			liveGrayBtn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Opens the system crop screen at a 16:9 ratio. The source image is decoded only to measure
	 * it. The output is capped at 480x270 when the image is larger in both dimensions, and also
	 * when the file cannot be opened. The bitmap is recycled in finally, and return-data asks for
	 * the cropped image in the result.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 9);
		// outputX outputY 是剪裁图片的宽高
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
			if (bitmap != null && bitmap.getWidth() > 480 && bitmap.getHeight() > 270) {
				intent.putExtra("outputX", 480);
				intent.putExtra("outputY", 270);
			}
		} catch (FileNotFoundException e) {
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 270);
			e.printStackTrace();
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_IMAGE);
	}

	private void setLiveCover(String url) {
	}
	/**
	 * Region ids from setData or the address wheel; settingToolBar sends them with the room.
	 */
	private String areaId;
	private String cityId;
	private String provinceId;
	private AnchorHouse anchorHouse;
	private TextView tvSelectLocation;
	/**
	 * Stream URL taken from the latest push token.
	 */
	private String rtmpUrl;
	private Button stopLiveBtn;

	/**
	 * Replaces all three region ids at once and shows the label as Province-City-Area.
	 */
	@Override
	public void onAddressChange(AddressDtailsEntity.ProvinceEntity province, AddressDtailsEntity.ProvinceEntity.CityEntity city, AddressDtailsEntity.ProvinceEntity.AreaEntity area) {
		provinceId = province.Id;
		cityId = city.Id;
		areaId = area.Id;
		tvLocation.setText(province.Name + "-" + city.Name + "-" + area.Name);
	}
}
