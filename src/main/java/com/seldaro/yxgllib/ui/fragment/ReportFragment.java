/*
 * Shows a report screen where the user picks one of three reasons, may add text, and submits the
 * report. The intent extras read in initArgument decide which HttpHelper request the confirm
 * button sends. The video path sends the user id, video type and ids as strings and closes at
 * once. The other path sends the reason enum, object type and id, then waits for
 * handleHttpResponse. mContentId holds the chosen reason and stays null until a row is tapped,
 * which blocks submission.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

public class ReportFragment extends NewBaseActivity{

	public static final String KEY_IS_VIDEO = "is_video";
	public static final String KEY_OBJECT_TYPE = "object_type";
	public static final String KEY_OBJECT_ID = "object_id";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_VIDEO_TYPE = "video_type";
	
	/**
	 * Set from KEY_IS_VIDEO; it decides both which extras are read and which request the confirm
	 * button sends.
	 */
	private boolean mIsVideo;
	private String mVideoType;
	private int mObjectType;
	private int mObjectId;
	private String mUid;
	
	private RelativeLayout mAdvertise;
	private RelativeLayout mPorno;
	private RelativeLayout mPolitical;
	private TextView mCancle;
	private TextView mSure;
	private ImageView mChooseAdvertising;
	private ImageView mChoosePornography;
	private ImageView mChoosePolitical;
	private EditText mSayMore;
	
	//举报类型
	private CSProto.eTipOffContentId mContentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_fragment_layout);
		
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Missing ints default to 0 and missing strings stay null. mObjectType is read only on the
	 * non-video path, and mUid and mVideoType only on the video path.
	 */
	private void initArgument(){
		if (getIntent() != null){
			mIsVideo = getIntent().getBooleanExtra(KEY_IS_VIDEO, false);
			if (mIsVideo){
				mUid = getIntent().getStringExtra(KEY_USER_ID);
				mVideoType = getIntent().getStringExtra(KEY_VIDEO_TYPE);
				
			}else{
				mObjectType = getIntent().getIntExtra(KEY_OBJECT_TYPE, 0);
			}
			mObjectId = getIntent().getIntExtra(KEY_OBJECT_ID, 0);
		}
	}
	
	private void init(){
		// The same slide animations are applied when this screen opens and when cancel closes it.
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_top_out);
		// Must run before the listeners below, since the confirm handler reads the fields it
		// fills.
		initArgument();
		
		mAdvertise = (RelativeLayout) findViewById(R.id.advertise);
		mPorno = (RelativeLayout) findViewById(R.id.porno);
		mPolitical = (RelativeLayout) findViewById(R.id.political);
		
		mChooseAdvertising = (ImageView) findViewById(R.id.chooseAdvertising);
		mChoosePornography = (ImageView) findViewById(R.id.choosePornography);
		mChoosePolitical = (ImageView) findViewById(R.id.choosePolitical);
		
		mSayMore = (EditText) findViewById(R.id.sayMore);
		// The selected state of the text box is only a visual flag: tapping the box sets it, and
		// every row tap, cancel and confirm clears it.
		mSayMore.setSelected(false);
		mSayMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSayMore.setSelected(true);
			}
		});
		
		mCancle = (TextView) findViewById(R.id.cancle);
		mSure = (TextView) findViewById(R.id.sure);
		
		// The three reason rows act as one single-choice group: each tap marks its own icon,
		// clears the other two and overwrites mContentId, so the last row tapped is the one sent.
		mAdvertise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChooseAdvertising.setSelected(true);
				mChoosePornography.setSelected(false);
				mChoosePolitical.setSelected(false);
				mContentId = CSProto.eTipOffContentId.TIP_OFF_CONTENT_ID_AD;
				mSayMore.setSelected(false);
			}
		});
		
		mPorno.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChooseAdvertising.setSelected(false);
				mChoosePornography.setSelected(true);
				mChoosePolitical.setSelected(false);
				mContentId = CSProto.eTipOffContentId.TIP_OFF_CONTENT_ID_PORN;
				mSayMore.setSelected(false);
			}
		});
		
		mPolitical.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChooseAdvertising.setSelected(false);
				mChoosePornography.setSelected(false);
				mChoosePolitical.setSelected(true);
				mContentId = CSProto.eTipOffContentId.TIP_OFF_CONTENT_ID_POLITICAL;
				mSayMore.setSelected(false);
			}
		});
		
		mCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSayMore.setSelected(false);
				finish();
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_top_out);
				
			}
		});
		
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank extra text becomes "" and is still sent.
				String sayMore = mSayMore.getText().toString().trim();
				// No reason chosen yet: show a prompt and send nothing.
				if (mContentId == null){
					mSayMore.setSelected(false);
					ToastUtil.showToast(getApplicationContext(), getString(R.string.choose_report_reason), Toast.LENGTH_SHORT);
				}else {
					mSayMore.setSelected(false);
					if (mIsVideo){
						// The ids and the reason's protobuf number go as strings; the screen
						// closes right after the call without reading any reply.
						HttpHelper.addReport(mHandler, getContext(), mUid, mVideoType, 
								String.valueOf(mObjectId), String.valueOf(mContentId.getNumber()), sayMore);
						ReportFragment.this.finish();
					}else {
						// The intent's integer is mapped to the enum through
						// CSProto.eObjectType.valueOf(int); the screen stays open until a
						// successful reply finishes it.
						HttpHelper.additiveTipOff(mHandler, mContentId, CSProto.eObjectType.valueOf(mObjectType), mObjectId, sayMore);
					}
				}
				
			}
		});
		
	}
	
	//处理HANDLER的方法
	@Override
	public void handleHttpResponse(Message msg){
		// For accepted messages only arg1 1404 is acted on: its obj is read as AdditiveTipOffSC,
		// and a ret number of 1 counts as success.
		if (checkNetworkMsg(msg)){
			if (msg.arg1 == 1404){
				CSProto.AdditiveTipOffSC sc = (CSProto.AdditiveTipOffSC) msg.obj;
				if (sc != null && sc.getRet().getNumber() == 1){
					ToastUtil.showToast(getApplicationContext(), getString(R.string.report_succ), Toast.LENGTH_SHORT);
					finish();
				}else{
					ToastUtil.showToast(getApplicationContext(), getString(R.string.report_fail), Toast.LENGTH_SHORT);
				}
			}
		}else{
			// Otherwise msg.obj holds an Integer, and only 1404 shows the network-error toast.
			if (msg.obj != null){
				int cmd = (Integer) msg.obj;
				if (cmd == 1404){
					ToastUtil.showToast(getApplicationContext(), getString(R.string.network_erro), Toast.LENGTH_SHORT);
				}
			}
		}
	}
}
