/*
 * Composes a repost of a video, or of a comment on it, and sends it. The active methods open the
 * login screen when no user is signed in, and otherwise start this activity with a type and the
 * item in extras. onCreate builds the views before initData, which fills the preview header and
 * may prefill the edit box from the item. The send button checks length and posts through mRequest
 * with the signed-in user's id, the target id and the trimmed text; repeatCallback closes the
 * screen on success.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.model.VideoDetail;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.CommentTextView;
import com.ixsatro.common.view.CountEditText;
import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;

public class RepeatActivity extends BaseActivity implements View.OnClickListener{
	public static final String EXTRA_VIDEO="key_video";
	public static final String EXTRA_VIDEO_DETAIL="key_videoDetail";
	public static final String EXTRA_PLAYMATE="key_playmate";
	public static final String EXTRA_TYPE="type";
	public static final String KEY_COMMENT = "key_repeat";
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_COMMENT = 3;
	private CommentTextView nickTv;
	private TextView contentTv,dateTv;
	private ImageView img;
	private CountEditText repeatEt;
	private DisplayImageOptions mOptions;
	private String mNick,mTitle,mDate,mVideoImgUrl;
	/**
	 * mRid is nonzero only when the Video carries one; mTopId is the id the repost is sent
	 * against.
	 */
	private int mRid,mTopId;
	private TextView rightTextView;
	private TextView leftTextView;
	
	public static void active(Context context,Video video) {
		if(Controller.getInstance(context.getApplicationContext()).getUser() == null){
			context.startActivity(new Intent(context,LoginActivity.class));
		}else{
			Intent intent = new Intent(context,RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_VIDEO);
			intent.putExtra(EXTRA_VIDEO, video);
			context.startActivity(intent);
		}	
	}
	public static void active(Context context,VideoDetail vd) {
		if(Controller.getInstance(context.getApplicationContext()).getUser() == null){
			context.startActivity(new Intent(context,LoginActivity.class));
		}else{
			Intent intent = new Intent(context,RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_VIDEO);
			intent.putExtra(EXTRA_VIDEO_DETAIL, vd);
			context.startActivity(intent);
		}	
	}

	public static void active(Context context,Comment comment) {
		if(Controller.getInstance(context.getApplicationContext()).getUser() == null){
			context.startActivity(new Intent(context,LoginActivity.class));
		}else {
			Intent intent = new Intent(context,RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_COMMENT);
			intent.putExtra(KEY_COMMENT, comment);
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_repeat);
		setBarTitle(getResources().getString(R.string.repeat));
		
		// initView must run first, because initData writes into repeatEt and the other views it
		// finds.
		initView();
		initData();
	}
	
	/**
	 * video_nick wins when it is non-empty; otherwise nick is kept, with null or empty turned into
	 * "". For example, ("a", null) gives "a" and (null, "") gives "".
	 */
	private String getNick(String nick, String video_nick) {
		if (TextUtils.isEmpty(video_nick)) {
			if (TextUtils.isEmpty(nick)) {
				nick = "";
			}
		} else {
			nick = video_nick;
		}
		return nick;
	}
	
	/**
	 * A positive add_video_time wins; both calls here pass 0, so add_time is what is shown.
	 */
	private String getTime(long add_video_time, long add_time) {
		if (add_video_time > 0) {
			return StringUtils.getDateString(add_video_time);
		} else {
			return StringUtils.getDateString(add_time);
		}
	}
	private void initData() {
		Intent intent = getIntent();
		switch (intent.getIntExtra(EXTRA_TYPE, -1)) {
		case TYPE_VIDEO:
			// The VideoDetail extra is read first; the Video extra is used only when it is absent,
			// and with neither the activity finishes.
			VideoDetail vd=(VideoDetail) intent.getSerializableExtra(EXTRA_VIDEO_DETAIL);
			if (vd!=null) {
				mNick= "@" + getNick(vd.getNick(), null);
				mTitle=vd.getTitle();
				mDate=getTime(0, vd.getAdd_time());
				mVideoImgUrl=vd.getImage_url();
				mTopId = vd.getVid();// 评论在视频中的主Id
				
			}else {
				Video video=(Video) intent.getSerializableExtra(EXTRA_VIDEO);
				if (video==null) {
					finish();
					return;
				}
				mNick= "@" + getNick(video.getNick(), video.getVideo_nick());
				mTitle=video.getTitle();
				mDate=getTime(0, video.getAdd_time());
				mVideoImgUrl=video.getImage_url();
				mRid = video.getRid();
				if (mRid == 0) {
					mTopId = video.getVid();// 评论在视频中的主Id
				} else {
					mTopId = mRid;
					// Prefills the quoted chain as "//@nick:content", so the new text carries the
					// earlier one.
					repeatEt.setText("//@" + video.getNick() + ":" + video.getContent());
				}
			}
			break;
		// The comment type sets no fields, leaving the preview fields and mTopId at their
		// defaults.
		case TYPE_COMMENT:
			break;
		default:
			LogUtils.e("type = -1");
			break;
		}
		nickTv.setCommentText(mNick);
		contentTv.setText(mTitle);
		dateTv.setText(mDate);
		ImageUtils.getImageLoader().displayImage(mVideoImgUrl, img,mOptions);
		// Puts the cursor at the start, ahead of any prefilled quote.
		repeatEt.setSelection(0);
	}
	
	private void initView() {
		// Images are cached on disk but not in memory and are decoded as RGB_565; an empty URL or
		// a failed load shows default_icon.
		mOptions = (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		nickTv=(CommentTextView) findViewById(R.id.nickTv);
		contentTv=(TextView) findViewById(R.id.contentTv);
		dateTv=(TextView) findViewById(R.id.dateTv);
		img=(ImageView) findViewById(R.id.img);
		repeatEt=(CountEditText) findViewById(R.id.repeatEt);
		
		//设置评论者是否可点击
		nickTv.setEnabled(false);
		leftTextView = (TextView) findViewById(R.id.tv_header_left);
		leftTextView.setText(R.string.cancel);
		leftTextView.setVisibility(View.VISIBLE);
		leftTextView.setPadding(AndroidUtils.dip2px(mContext, 15.0F), 0, 0, 0);
		leftTextView.setOnClickListener(this);
		rightTextView = (TextView) findViewById(R.id.tv_header_right);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(R.string.send);
		rightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15.0F), 0);
		rightTextView.setOnClickListener(this);
	}
	
	private ResultCallback<SimpleResult> repeatCallback = new ResultCallback<SimpleResult>() {
		@Override
		public void onCallback(SimpleResult rs) {

			// On failure the screen stays open and shows the result code, so the user can send
			// again.
			if (rs.isSuccess()) {
				ToastUtil.showToast(getApplicationContext(), "转发成功", Toast.LENGTH_SHORT);
				finish();
			} else {
				ToastUtil.showToast(getApplicationContext(),"转发失败:"+rs.getResult_code(), Toast.LENGTH_SHORT);
			}
		}
	};
	@Override
	public void onClick(View v) {
		if (v == rightTextView) {
			AndroidUtils.hideKeyboard(v);
			// Length is measured with StringUtils.calcTextSize on the trimmed text; more than 280
			// stops the send and shows a toast.
			if (StringUtils.calcTextSize(repeatEt.getText().toString().trim()) > 280) {
				ToastUtil.showToast(getApplicationContext(), R.string.comment_more_then_280_char, Toast.LENGTH_LONG);
				return;
			}
			// Type is 3 when mRid is nonzero and 2 otherwise, the same values as TYPE_COMMENT and
			// TYPE_VIDEO; the user was checked only in active, so getUser() must still be non-null
			// here.
			mRequest.reprint(mRid != 0 ? 3 : 2, Controller.getInstance(getApplicationContext()).getUser().getUid(),mTopId, repeatEt.getText().toString().trim(), repeatCallback);
		} else if (v == leftTextView) {
			AndroidUtils.hideKeyboard(v);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
