/*
 * Shows an upload form for one locally recorded video, looked up by the MD5 key passed in the
 * intent extras. The user can edit the title and description, pick a course and tags, and preview
 * the clip between start and end points chosen on a range seek bar. onCreate loads the LocalVideo
 * record and, only if one is found, calls initView, which wires the views and then sets up the
 * preview. The upload button runs the checks in checkUploadAvailable and then
 * startToUploadManagerAct, which writes the edited fields back into the same record, persists it
 * and hands over to UploadManagerActivity. The seek bar listener, the two handlers and the
 * play/stop methods all share mStartSec, mEndSec and mPlayFlag.
 */
package com.ixsatro.tools.rec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.tools.rec.widget.SeekBarPressure;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the checked-change callback only so the share-agreement checkbox can store its state
 * in preferences whenever it is toggled.
 */
public class UploadActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {


    private static final String TAG = "UploadActivity";

    /**
     * Request codes that onActivityResult uses to tell a tag-selection result from a
     * course-selection result.
     */
    private static final int REQUEST_ADD_TAG_CODE = 3;
    private static final int SELECT_GAME = 4;

    /**
     * Both are copied from the loaded record in onCreate before initView runs; videoPath feeds the
     * duration lookup and the VideoView.
     */
    private String videoPath = null;//视频路径
    private String fileMD5;
    private TextView mBackImg;

    private EditText titleInput;
    private ImageButton titleClear;

    private  ImageButton descriptClear;
    private EditText descriptInput;

    private RatioFrameLayout mRatioFrameLayout;
    private VideoView mVideoView = null; //视频播放控件
    private SeekBarPressure mPressure = null; //进度条
    private ImageButton mVideoPlay = null;//播放按钮

    /**
     * Holds tag ids, each followed by a comma; the trailing comma is cut off just before the
     * record is saved.
     */
    private String mTag = "";
    /**
     * Starts as the record's stored tag name in initView and is rebuilt from scratch whenever new
     * tags come back from AddTagActivity.
     */
    private String mTagName = "";
    private LinearLayout ll_tag;

    /**
     * Zero means no course has been chosen, and checkUploadAvailable blocks the upload on any
     * value of zero or less.
     */
    private long mSelectedGameId = 0;
    private String mSelectedGameName;
    private View mChooseGame;
    private TextView mTvGamename;

    private View mTagLayout;

    private CheckBox shareProtocol;
    private TextView mShareAgreement;



    private Button mUploadBtn;
    private FrameLayout mTitleBg;
    private FrameLayout mDescritionBg;

    //获取焦点且有内容时显示清除按钮，失去焦点时隐藏清除按钮
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {

        // On focus the clear button appears only if the field has text; the title's button also
        // requires the field to be enabled, which the description's does not.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                //没有获取焦点,隐藏清除按钮
                if (v == titleInput) {
                    titleClear.setVisibility(View.GONE);

                } else if (v == descriptInput) {
                    descriptClear.setVisibility(View.GONE);

                }
            } else {
                if (v == titleInput) {
                    if (titleInput.length() > 0) {
                        if (titleInput.isEnabled()) {
                            titleClear.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //清空按钮去掉
                        titleClear.setVisibility(View.GONE);
                    }
                } else if (v == descriptInput) {
                    if (descriptInput.length() > 0) {
                        descriptClear.setVisibility(View.VISIBLE);
                    } else {
                        descriptClear.setVisibility(View.GONE);
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_video_layout);
        setLeftTitleOnClick();
        setBarTitle("上传");

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        LogUtils.d(TAG, "bundle = " + (bundle == null));

        // Without extras there is no key to look up, so the activity closes at once.
        if (bundle == null) {
            finish();
            return;
        }

        // Queries stored LocalVideo rows whose VIDEOID column equals the "localvideomd5" extra;
        // only the first match is used, and no match closes the activity.
        List<LocalVideo> localVideoLists = LocalVideo.find(LocalVideo.class, "VIDEOID = ?", bundle.getString("localvideomd5"));
        LogUtils.d(TAG, "onCreate localVideoLists =" + localVideoLists);
        if (localVideoLists != null && localVideoLists.size() > 0) {
            shareFileInfo = localVideoLists.get(0);
            if (shareFileInfo == null) {
                finish();
            } else {
                // These fields must be set before initView, which reads shareFileInfo and
                // videoPath to fill the form and measure the clip.
                videoPath = shareFileInfo.getVideo_path();
                fileMD5 = shareFileInfo.getVideo_id();
                initView();
            }
        } else {

            finish();
        }

    }

    private TextView mVideoTitleTv;
    private TextView mVideoDescritionTitleTv;

    private void initView() {
        mBackImg = (TextView) findViewById(R.id.tv_header_left);
        AndroidUtils.hideKeyboard(mBackImg);
        titleClear = (ImageButton) findViewById(R.id.vadio_title_delete_btn);
        descriptClear = (ImageButton) findViewById(R.id.vadio_descript_delete_btn);
        titleInput = (EditText) findViewById(R.id.vadio_title_edit);
        mTagName = shareFileInfo.getTagName();

        descriptInput = (EditText) findViewById(R.id.vadio_description_edit);
        descriptInput.setHorizontallyScrolling(false);
        mVideoTitleTv = (TextView) findViewById(R.id.vadio_title_tv);
        mVideoDescritionTitleTv = (TextView) findViewById(R.id.vadio_description_tv);
        ll_tag = (LinearLayout)findViewById(R.id.ll_tag);
        mTitleBg = (FrameLayout) findViewById(R.id.edit_input_title_bg);
        mDescritionBg = (FrameLayout) findViewById(R.id.edit_input_descrition_bg);
        mShareAgreement = (TextView) findViewById(R.id.share_agreement);
        mChooseGame = findViewById(R.id.choose_game);
        mTagLayout =  findViewById(R.id.add_tag_relative_layout);
        mTvGamename = (TextView) findViewById(R.id.game_name);


        mRatioFrameLayout = (RatioFrameLayout) findViewById(R.id.ratioframelayout);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mPressure = (SeekBarPressure) findViewById(R.id.seek);
        mVideoPlay = (ImageButton) findViewById(R.id.video_play);
        shareProtocol = (CheckBox) findViewById(R.id.share_protocol);
        shareProtocol.setChecked(GPreferencesUtils.isSharePermission(this));
        shareProtocol.setOnCheckedChangeListener(this);

        mUploadBtn = (Button) findViewById(R.id.upload_to_service);


        //视频时长超过12秒时可剪辑
        mSumSec = AndroidUtils.getMediaDurationTime(videoPath);
        // mIsCut decides whether starting and stopping playback toggle the seek bar's visibility;
        // for example, a 15000 ms clip gives true and an 8000 ms clip gives false.
        if (mSumSec > 12000L) {
            mIsCut = true;
        } else {
            mIsCut = false;
        }
        titleInput.setOnFocusChangeListener(mFocusListener);
        descriptInput.setOnFocusChangeListener(mFocusListener);


        mChooseGame.setOnClickListener(mClickListener);
        mTagLayout.setOnClickListener(mClickListener);
        mShareAgreement.setOnClickListener(mClickListener);
        titleClear.setOnClickListener(mClickListener);
        descriptClear.setOnClickListener(mClickListener);
        mUploadBtn.setOnClickListener(mClickListener);

        // The saved text is filled in before the text watchers are attached, so loading it does
        // not trigger their clear-button toggling.
        initEditViewContent();
        setEditLisenter();

        initMiniatureView();

    }

    /**
     * Prefers the record's new name over its original title; if both are empty, the title field
     * keeps whatever the layout gives it.
     */
    private void initEditViewContent() {
        String videoTitle = shareFileInfo.getVideoTitle();
        String videoNewName = shareFileInfo.getVideoNewName();
        if(!TextUtils.isEmpty(videoNewName)){
            titleInput.setText(videoNewName);
        }else if(!TextUtils.isEmpty(videoTitle)) {
            titleInput .setText(videoTitle);
        }


        String descriptStr = shareFileInfo.getVideoDesc();
        if (!TextUtils.isEmpty(descriptStr)) {
            descriptInput.setText(descriptStr);
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the soft keyboard each time the screen returns to the foreground, so the prefilled
        // title field does not pop it up.
        AndroidUtils.hideKeyboard(titleInput);
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }


    /**
     * Unlike the focus listener, these watchers toggle the clear buttons on every edit whether or
     * not the field has focus, including the edit made by a clear button itself.
     */
    private void setEditLisenter() {

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    titleClear.setVisibility(View.GONE);

                } else {
                    titleClear.setVisibility(View.VISIBLE);

                }
            }

        });

        descriptInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    descriptClear.setVisibility(View.GONE);

                } else {
                    descriptClear.setVisibility(View.VISIBLE);
                }
            }

        });
    }



    /**
     * Only the share-agreement box is registered, so the check is a guard; the saved value seeds
     * the box the next time initView runs.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == shareProtocol) {
            GPreferencesUtils.setSharePermission(this, isChecked);
        }
    }


    /**
     * Passed to the seek bar as its duration while the preview is stopped, and replaced by 0
     * during playback.
     */
    private static final int CUT_MIN_SEC = 10000;


    private LocalVideo shareFileInfo;

    private void initMiniatureView() {
        mVideoView.setVideoPath(videoPath);
        // The end point starts at the full clip length, so the first preview covers the whole
        // video from 0 to mSumSec.
        mEndSec = mSumSec;
        if (mRatioFrameLayout.getVisibility() == View.VISIBLE) {
            if (mIsCut) {
                mPressure.setVisibility(View.VISIBLE);
            } else {
                mPressure.setVisibility(View.GONE);
            }
            //视频准备好后跳到起始位置
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.d("mVideoView seekTo " + mStartSec);
                    // Once the player is ready, it is moved to the current start point so the
                    // preview frame matches the left thumb.
                    mVideoView.seekTo((int) mStartSec);
                }
            });
            //设置滑动条的范围
            mPressure.setMin(0);
            // The bar's range is 0..mSumSec in the same units as the clip duration, with the high
            // thumb placed at the end.
            mPressure.setMax(mSumSec);
            mPressure.setProgressHigh(mEndSec);
            mPressure.setDuration(CUT_MIN_SEC);
            mPressure.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBarPressure seekBar,
                                              double progressLow, double progressHigh,
                                              int lowPixel, int highPixel, double max, double min) {
                    // Thumb moves are ignored while playing; otherwise a change to the low thumb
                    // takes priority, and the high thumb's seek is queued only when the low one
                    // did not move.
                    if (!mVideoView.isPlaying()) {
                        if (mStartSec != (int) progressLow) {
                            // The target position doubles as the message code, so removing that
                            // code drops only a pending seek to the same position. For example,
                            // dragging the low thumb to 3000.7 queues code 3000, which seeks the
                            // player to 3000 after 200 ms.
                            mCutHandler.removeMessages((int) progressLow);
                            mCutHandler.sendEmptyMessageDelayed((int) progressLow, 200);
                        } else if (mEndSec != (int) progressHigh) {
                            mCutHandler.removeMessages((int) progressHigh);
                            mCutHandler.sendEmptyMessageDelayed((int) progressHigh, 200);
                        }
                        // Both points are stored on every callback, truncated from double, so they
                        // stay in step with the thumbs even when no seek was queued.
                        mStartSec = (long) progressLow;
                        mEndSec = (long) progressHigh;
                    }
                }
            });

            mPressure.setVisibility(View.GONE);
            //跳转到指定时间段
            mCutHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Reads the seek target straight from the message code, as queued by the seek
                    // bar listener.
                    int progressLow = msg.what;
                    mVideoView.seekTo(progressLow);
                    mVideoView.invalidate();
                }

            };
            //计算播放视频进度
            mPlayHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Code 1000 marks a position report from the polling thread. Playback stops
                    // once the player has stopped or the reported position reaches the end point;
                    // with mEndSec at 8000, a report of 8200 calls stopPlayVideo.
                    if (msg.what == 1000) {
                        long position = msg.arg1;
                        if (mVideoView.isPlaying() && (position) < mEndSec) {
                            mPressure.setProgressLow(position);
                        } else {
                            stopPlayVideo();
                        }
                    }
                }

            };
            //播放视频
            mVideoPlay.setOnClickListener(new PlayButtonListener());
        }
    }

    /**
     * mPlayFlag controls the polling loop in stratPlayVideo; mPlayHandler and mCutHandler are
     * created only when the ratio frame is visible in initMiniatureView.
     */
    private long mSumSec = 0;
    private boolean mIsCut = false;
    private long mStartSec = 0;
    private long mEndSec = 0;
    private Handler mPlayHandler = null;
    private Handler mCutHandler = null;
    private boolean mPlayFlag = false;

    /**
     * Locks the seek bar, moves the player to the start point and starts it. A background thread
     * then posts the player position to mPlayHandler about once a second until mPlayFlag is
     * cleared, so the end point is only enforced at that granularity.
     */
    private void stratPlayVideo() {
        mPlayFlag = true;
        mPressure.setIsSlipping(false);
        mPressure.setDuration(0);
        mPressure.playIconState();
        mPressure.setProgressLow(mStartSec);
        mVideoView.seekTo((int) mStartSec);
        mVideoView.start();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mPlayFlag) {

                    Message message = new Message();
                    message.what = 1000;
                    message.arg1 = mVideoView.getCurrentPosition();
                    mPlayHandler.sendMessage(message);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // For clips that are too short to trim, the bar is shown only during playback, as a
        // progress indicator.
        if (!mIsCut) {
            mPressure.setVisibility(View.VISIBLE);
        }
        thread.start();
    }

    /**
     * Reverses stratPlayVideo: clearing mPlayFlag ends the polling loop after its current sleep,
     * the thumbs are reset to the chosen range, and the player pauses back at the start point.
     */
    private void stopPlayVideo() {
        mPlayFlag = false;
        mPressure.setDuration(CUT_MIN_SEC);
        mPressure.setProgressLow(mStartSec);
        mPressure.setProgressHigh(mEndSec);
        mPressure.setIsSlipping(true);
        mPressure.stopIconState();
        mVideoView.pause();
        mVideoView.seekTo((int) mStartSec);
        mVideoPlay.setImageResource(R.drawable.play);
        if (!mIsCut) {
            mPressure.setVisibility(View.GONE);
        }
    }


    /**
     * The play image is cleared while playing and restored by stopPlayVideo, so the button shows
     * an icon only when stopped.
     */
    class PlayButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (!mVideoView.isPlaying()) {
                stratPlayVideo();
                mVideoPlay.setImageDrawable(null);
            } else {
                stopPlayVideo();
            }
        }

    }





    /**
     * Proceeds straight to saving once the checks pass; failed checks have already shown their own
     * toast.
     */
    private void uploadBtnDispose() {

        //检查上传条件
        boolean isUploadAvailable = checkUploadAvailable();
        if (isUploadAvailable) {
            startToUploadManagerAct();
        }
    }

    /**
     * Builds a cancelable confirm dialog warning about mobile data, whose confirm button goes on
     * to save and open the upload manager.
     */
    private  void noWifidialogShow(View v){
        YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(mContext);
        YSXDialogFragment mDialog = builder.setCancelable(true).setTitle("提示")
                .setContent("当前为非WIFI网络，上传视频会消耗大量流量，是否继续？")
                .setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startToUploadManagerAct();
                    }
                }).create();
        final Dialog mConfirmDialog = mDialog.createDialog(mContext,v,false);
        mConfirmDialog.show();
    }

    private void startToUploadManagerAct() {
        // When checkUserLogin returns null, nothing is saved and the screen stays open.
        User user = checkUserLogin();
        if (user != null) {
            // Playback is stopped first so the polling thread ends before this activity finishes.
            if (mVideoView != null && mVideoView.isPlaying()) {

                stopPlayVideo();

            }
            String des = descriptInput.getText().toString();
            String title = titleInput.getText().toString();
            shareFileInfo.setVideoTitle(title);

            // The course id is stored as text; it is always above zero here, since
            // checkUploadAvailable has already passed.
            shareFileInfo.setCid(String.valueOf(mSelectedGameId));
            // An empty description leaves the record's existing description unchanged, while the
            // title is always overwritten.
            if (!TextUtils.isEmpty(des)) {
                shareFileInfo.setVideoDesc(des);
            }

            shareFileInfo.setOwnerId(user.getUid());
            shareFileInfo.setUploadUserId(user.getUid());

            //去掉末尾的逗号
            if(mTag.length() >0){
                mTag = mTag.substring(0,mTag.length()-1);
            }
            LogUtils.d(TAG, "startToUploadManagerAct mTags = "+mTag);
            if (!TextUtils.isEmpty(mTag)) {
                shareFileInfo.setTag(mTag);
            }

            if (!TextUtils.isEmpty(mTagName)) {
                shareFileInfo.setTagName(mTagName);
            }

            shareFileInfo.setVideo_status(2);

            shareFileInfo.setUploadTime(System.currentTimeMillis());
            shareFileInfo.setGameName(mSelectedGameName);


            LogUtils.d(TAG,"startToUploadManagerAct shareFileInfo = "+shareFileInfo.toString());
            // The edits are carried only by the persisted record, since the intent for the next
            // screen has no extras.
            shareFileInfo.update();
            Intent intent = new Intent(this, UploadManagerActivity.class);

            startActivity(intent);
            finish();
        }

    }


    private boolean isWifiConnect(){
        return com.ixsatro.common.utils.AndroidUtils.isWifiValid(getApplicationContext());
    }
    /**
     * 检查上传条件的合法性
     */
    private boolean checkUploadAvailable() {
        // Checks run in a fixed order (network, empty title, title size, course, agreement), and
        // only the first failure is reported by a toast.
        boolean bl = false;
        //检查网络是否可用
        if (!AndroidUtils.isConnect(this)) {
            ToastUtil.showToast(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT);
        } else {
            String title = titleInput.getText().toString();
            //检查标题
            if (TextUtils.isEmpty(title)) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.vadio_title_not_null), Toast.LENGTH_LONG);
            } else if (StringUtils.calcTextSize(title) > 80) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.character_of_title_more_than_70), Toast.LENGTH_LONG);
            } else if (mSelectedGameId <= 0) {
                ToastUtil.showToast(getApplicationContext(), "请选择课程", Toast.LENGTH_SHORT);
            }
            //检查分享分享协议
            else if (!shareProtocol.isChecked()) {
                ToastUtil.showToast(getApplicationContext(), "请先勾选同意分享协议", Toast.LENGTH_SHORT);
            } else {
                bl = true;
            }

        }
        return bl;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
            // Cancelled or failed results are ignored, so the previous course and tags stay as
            // they were.
            if(resultCode==Activity.RESULT_OK){
                if(requestCode==SELECT_GAME){
                    if(intent!=null){
                        mSelectedGameName = intent.getStringExtra("name");
                        mSelectedGameId =intent.getLongExtra("id",0);
                        mTvGamename.setText(mSelectedGameName);
                    }
                }else if(requestCode ==REQUEST_ADD_TAG_CODE){

                    // The returned list replaces the current selection entirely: the chips are
                    // cleared, and the id and name strings are rebuilt. For tags (5, "A") and (9,
                    // "B"), mTag becomes "5,9," and mTagName becomes "A,B,".
                    ArrayList<Tag> tags = (ArrayList<Tag> )intent.getSerializableExtra("datas");
                    ll_tag.removeAllViews();
                    mTag = "";
                    mTagName = "";

                    int padding = AndroidUtils.dip2px(mContext, 3);
                    int leftMargin = AndroidUtils.dip2px(mContext, 8);
                    int maxpixels  = AndroidUtils.dip2px(mContext,80);
                    // One LayoutParams instance is shared by every chip, so all of them get the
                    // same 8 dp left margin and wrap-content size.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    for (int i = 0; i < tags.size(); i++) {
                        Tag tag = tags.get(i);
                        TextView tv = new TextView(mContext);
                        lp.leftMargin = leftMargin;
                        tv.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
                        tv.setTextSize(13);
                        tv.setTextColor(getResources().getColor(com.ds.luyoutools.R.color.white));
                        tv.setPadding(padding, padding, padding, padding);
                        tv.setSingleLine(true);
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(tag.getName());
                        tv.setLayoutParams(lp);
                        // Chip width is capped at 80 dp, and longer names are cut with an ellipsis
                        // on a single line.
                        tv.setMaxWidth(maxpixels);
                        ll_tag.addView(tv);
                        mTag += tag.getTid()+",";
                        mTagName=mTagName+tag.getName()+",";
                    }
                    // The list is stored on the container so the next tap on the tag area can pass
                    // the current selection back to AddTagActivity.
                    ll_tag.setTag(tags);

                }


            }

    }

    /**
     * One listener serves every clickable view and dispatches by identity comparison with the
     * fields set in initView.
     */
    private class UploadOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == titleClear) {
                titleInput.setText("");
            } else if (v == descriptClear) {
                descriptInput.setText("");
            }else if(v==mTagLayout){

                Intent intent = new Intent(mContext, AddTagActivity.class);
                LogUtils.d("test", "getTag == " + ll_tag.getTag());
                // On the first visit the container's tag is unset, so the extra is put with a null
                // list.
                intent.putExtra("datas", (ArrayList<Tag>) ll_tag.getTag());
                startActivityForResult(intent, REQUEST_ADD_TAG_CODE);
            }else if (v == mChooseGame) {
                startActivityForResult(new Intent(mContext,SelectGameActivity.class),SELECT_GAME);
            }  else if (v == mUploadBtn) {
                uploadBtnDispose();
            } else if (v == mShareAgreement) {
                // Opens the agreement page under Constants.WAP_HOST with whatever app handles
                // ACTION_VIEW for that URI.
                Uri uri = Uri.parse(Constants.WAP_HOST+"/user/reg_agreement");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }

        }

    }
    /**
     * Created during construction, before onCreate, so it is already available when initView
     * registers it on the views.
     */
    private UploadOnclickListener mClickListener = new UploadOnclickListener();

}
