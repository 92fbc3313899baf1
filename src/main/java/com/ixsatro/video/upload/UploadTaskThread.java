/*
 * Background worker that polls the local video database every two seconds and uploads each pending
 * video to Qiniu storage, then registers it with the app server. The path is run, then
 * startUpload, then uploadVideo, which asks the server for an upload token through
 * Request.getChunk. Next, upload hands the file to the UploadManager, whose completion handler
 * calls saveVideoData to post the video's metadata and record the final status. The uploading flag
 * is shared across the loop thread and the asynchronous callbacks: run sets it through
 * startUpload, and callbacks clear it when an attempt ends, so the loop does not start a second
 * upload in parallel. In comment mode the loop exits after starting one upload.
 */
package com.ixsatro.video.upload;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.DateUtil;
import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.MD5Utils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.ChunkResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.Chunk;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.video.db.DbManager;
import com.ixsatro.video.db.Video;
import com.talmeria.ksl.R;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.UUID;

import org.json.JSONObject;

public class UploadTaskThread extends Thread{

	private static final String TAG = "upload";
	private Context mContext;
	private Request mRequest;
	private DbManager mDbManager;
	private UploadCallBack mCallBack;
	private boolean isComment;
	private String activityID;
	/**
	 * Set by cancelUpload and read by the UpCancellationSignal in uploadOptions, which the SDK
	 * polls during a transfer; run resets it before each new upload.
	 */
	private boolean cancelUpload;

	/**
	 * The video being uploaded, replaced by run each time a new upload starts; every callback
	 * reads and updates this object.
	 */
	public Video uploadVideo;

	/**
	 * Storage keys that the completion handler compares against the returned key to tell which
	 * upload finished; the video key is the video id, set in uploadVideo.
	 */
	private String _qnKeyForVideo, qnKeyForVideoThumbnail;
	protected String domain;
	protected String domain_prefix;

	private boolean uploading = false;
	private UploadManager mUploadManager;
	/**
	 * Shared by every put call; the key in the response body decides whether the finished upload
	 * was the thumbnail or the video.
	 */
	private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {

		@Override
		public void complete(String arg0, ResponseInfo respInfo,
				JSONObject jsonData) {
			 if (respInfo.isOK()) {
           	  try {
           		    LogUtils.d(TAG,"mUploadManager complete");
           	           String key = jsonData.getString("key");
           	           // 视频封面地址
           	           if(key.equals(qnKeyForVideoThumbnail)){
           	        	   qnKeyForVideoThumbnail = key;
           	        	   // The query part is the current time formatted as yyyyMMddHHmmss, so
           	        	   // the URL changes on each upload of the same key.
           	        	   String imageUrl = String.format(
                                   "http://%s.%s/%s?%s",domain_prefix, domain,
                                   qnKeyForVideoThumbnail,
                                   DateUtil.getDateFormat(
                                           System.currentTimeMillis(), "yyyyMMddHHmmss"));
           	        	   uploadVideo.setVideoIconUrl(imageUrl);
           	        	   mDbManager.updataVideoThumbnailUrl(uploadVideo.getVideoId(), imageUrl);
			        	   uploadVideo();
           	           }else if(key.equals(_qnKeyForVideo)){  //视频地址
           	        	   _qnKeyForVideo = key;
           	        	   String hash =jsonData.getString("hash");
           	        	   String persistentID = "";
           	        	   // Persisting the key before saving lets a later startUpload skip the
           	        	   // file transfer and go straight to saveVideoData if the save call
           	        	   // fails.
           	        	   mDbManager.updateDbWithUploadInfo(uploadVideo.getVideoId(), _qnKeyForVideo, persistentID);
			        	   saveVideoData(_qnKeyForVideo,hash,persistentID);
           	           }
           	  }catch(Exception e){
           		  ToastUtil.showToast(mContext, "上传回复解析错误!", Toast.LENGTH_LONG);
           		  uploading = false;
           	  }
             } else if(respInfo.isCancelled()){
				// A cancelled transfer is marked PAUSE only on the in-memory video; the database
				// status is left as it was.
				uploadVideo.setShareType(UploadType.PAUSE.value());
				if (mCallBack!=null) {
					mCallBack.onCancelled(uploadVideo);
				}
				uploading = false;
			 }else {
           	       LogUtils.d(TAG,"upload error:" + respInfo.error);
           	       ToastUtil.showToast(mContext, "上传文件失败!", Toast.LENGTH_LONG);
           	       LogUtils.d(TAG, "uploadVideoThumbnail onFail");
           	       uploading = false;
             }
		}
	};

	private User loginUser;
	private boolean isRuning;
	private boolean mIsQuit = false;
	
	public UploadTaskThread(Context context,Request request,String activityID,boolean isComment){
		mContext = context;
		this.activityID = activityID;
		this.isComment = isComment;
		mDbManager = DbManager.getInstance();
		mRequest = request;
		
		loginUser = Controller.getInstance(mContext).getUser();
		try {
			// Zone host and HTTPS use both come from Constants.QINIU_HOST; the FileRecorder keeps
			// resumable-upload records under the app's files directory. If creating it throws
			// IOException, mUploadManager stays null.
			mUploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{URI.create(Constants.QINIU_HOST).getAuthority()}))
					.useHttps("https".equals(URI.create(Constants.QINIU_HOST).getScheme())).recorder(new FileRecorder(mContext.getFilesDir() + "/QiniuAndroid"),new KeyGenerator() { // 断点续传记录的key生成器
					@Override
					public String gen(String key, File file) {
						// Record key is the upload key plus the reversed absolute path, e.g. key
						// "v1" with path "/a/b.mp4" gives "v1_._4pm.b/a/", so the same key for
						// different files gets separate resume records.
						return key+"_._"+new StringBuffer(file.getAbsolutePath()).reverse();
					}
				}).build());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
			
			@Override
			public void progress(String key, double percent) {
				// Progress is reported only for the video key, not the thumbnail.
				if(key.equals(_qnKeyForVideo)){
					// The cast truncates, so 0.379 becomes 37.
					int progress = (int)(percent*100);
					mDbManager.updataVideoProgress(uploadVideo.getVideoId(), progress+"");
					uploadVideo.setUploadProgress(progress);
					if(mCallBack != null){
						mCallBack.updataVideoProgress(uploadVideo);
					}
				}
			}
		},new UpCancellationSignal(){
			@Override
			public boolean isCancelled() {
				LogUtils.d(TAG, "isCancelled:" + cancelUpload);
				return cancelUpload;
			}});
	}
	
	private UploadOptions uploadOptions;

	public void setUploadCallBack(UploadCallBack callBack){
		this.mCallBack = callBack;
	}

	@Override
	public void run() {
		while(true){
			try {
				// Interrupts from quitTask end the thread because mIsQuit is already true; any
				// other interrupt just skips the rest of the wait.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				if(mIsQuit){
					return;
				}
			}
			 LogUtils.d(TAG,"run");
			 // With no network the toast repeats on every two-second cycle until a connection
			 // appears.
			 if(!checkNetwork()){
				 ToastUtil.showToast(mContext, "请检查你的网络", 1);
			 }else if(uploading){
				 // 正在上传，等待当前任务结束
			 }else{
				 // Returns null when nothing is queued, in which case the loop just waits for the
				 // next cycle.
				 uploadVideo = mDbManager.getNextPrepareUploadVideoInfo();
				if(uploadVideo == null){
					 LogUtils.i(TAG,"uploadVideo is null");
				 }else{
					 LogUtils.d(TAG,"run uploading:" + uploading);
					 // Clears a cancel left over from the previous video so it does not abort this
					 // one.
					 cancelUpload = false;
					 startUpload();
					
					// Returning here ends only the polling loop; the upload started above keeps
					// running through its callbacks.
					if(stopRunIfNeed()){
								return;
						}
				 }
			 }
		 }
		 
		
	}

	/**
	 * 发评论，则开始上传之后退出循环；
	 * 若非发评论的，则会一直等待有上传任务开始
	 */
	private boolean stopRunIfNeed() {
		return isComment;
	}

	public void startUpload(){
		uploading = true;
		LogUtils.d(TAG,"startUpload");
		String thumbPath  = uploadVideo.getVideoIconUrl();
		// A stored video key means the file already reached storage, so only the server
		// registration is repeated.
		if(TextUtils.isEmpty(uploadVideo.getQnKeyForVideo())){
			uploadVideo();
		}else{
			saveVideoData(uploadVideo.getQnKeyForVideo(), "",uploadVideo.getQnPersistentID());
		}
	}

	public void quitTask(){
		// The flag must be set before interrupting so the catch in run sees it and returns.
		mIsQuit = true;
		this.interrupt();
	}

	
	public interface UploadCallBack{
		/**上传视频成功之后的回调*/
		public void onUploadFinish(String videoUrl, String thumbUrl);
		/**更新该视频的上传进度*/
		public void updataVideoProgress(Video uploadVideo);
		/**来更新相关界面的UI*/
		public void updateStatus(final Video video);

		/**
		 * 取消上传成功回调
		 * @param video 上传的视频消息
         */
		public void onCancelled(Video video);

	}

	/**
	 * 更新为开始上传状态，并生成视频封面的key
	 */
	private void uploadVideoThumbnail(){
		mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.STARTUPLOADING.value());
		qnKeyForVideoThumbnail = MD5Utils.getMD5String(UUID.randomUUID().toString());
	}
	
	/**
	 * 上传视频文件
	 */
	private void uploadVideo() {
		LogUtils.d(TAG,"uploadVideo");
		_qnKeyForVideo = uploadVideo.getVideoId();
		User loginUser = Controller.getInstance(mContext).getUser();
		// A uid of 0 counts as not logged in.
		if(loginUser != null && loginUser.getUid() != 0){
			mRequest.getChunk(uploadVideo,loginUser.getUid(), new ResultCallback<ChunkResult>() {
                @Override
                public void onCallback(ChunkResult result) {
                    if (result.isSuccess()) {
                        Chunk chunk = result.getResult_data();
                        // Status moves to STARTUPLOADING only after a token is granted, just
                        // before the transfer starts.
                        mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.STARTUPLOADING.value());
                        String token = chunk.getQiniu_token();

                        upload(token, _qnKeyForVideo);

                    } else if (result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                        uploading = false;
                    } else if (result.getResult_code() ==10611) {
                        ToastUtil.showToast(mContext, "该视频已被其他账号上传，不可重复上传!", Toast.LENGTH_SHORT);
						uploading = false;
					}else{
                         ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
						uploading = false;
                    }
				}
			});
		}else{
			ToastUtil.showToast(mContext,"请先登录",Toast.LENGTH_LONG);
		}
	}

	/**
	 * 上传视频文件
	 * 
	 * @param upToken
	 *            上传的token
	 * @param fileKey
	 *            上传保存的key
	 */
	private void upload(String upToken, String fileKey) {
		LogUtils.d(TAG,"upload");
		// The local file path comes from getVideoUrl; progress and cancellation go through
		// uploadOptions, and the result arrives in mUpCompletionHandler.
		mUploadManager.put(uploadVideo.getVideoUrl(), fileKey, upToken, mUpCompletionHandler, uploadOptions);
		
	}
	
	/**
	 * Registers the uploaded key with the server, then moves the video to FINISH or NOTUPLOAD in
	 * memory and in the database and clears uploading.
	 */
	private void saveVideoData(final String fileKey,String hash,String persistentID){
		// 获得视频的名称
		String videoName = uploadVideo.getVideoTitle();
		// A video without a title is saved under the fallback name "评论".
		if(TextUtils.isEmpty(videoName)){
			videoName = "评论";
		}
				mRequest.saveVideoData(fileKey, persistentID,
                videoName, String.valueOf(DateUtil
                        .showTimeCount2(uploadVideo.getVideoDuration())), uploadVideo.getVideoIconUrl(),
                        uploadVideo.getVideoId(), "1", activityID, new ResultCallback<IntegralResult>() {

                    @Override
					public void onCallback(final IntegralResult result) {
						if (result.isSuccess()) {
							LogUtils.d(TAG,"save video success");
							mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.FINISH.value());
							uploadVideo.setShareType(UploadType.FINISH.value());
							uploading = false;
							if (mCallBack != null)
								mCallBack.onUploadFinish(fileKey, uploadVideo.getVideoIconUrl());
						}else if(result.getResult_code() == 10034){
							mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.FINISH.value());
							uploadVideo.setShareType(UploadType.FINISH.value());
							uploading = false;
						} else {
							ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
							uploading = false;
							uploadVideo.setShareType(UploadType.NOTUPLOAD.value());
							mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.NOTUPLOAD.value());
						}
						// Called after each of the three outcomes so the UI reflects the new
						// status.
						if (mCallBack != null) {
							mCallBack.updateStatus(uploadVideo);
						}

					}

				});
	}

	/**
	 * 检查网络，判断是否存在可用网络（wifi、移动网络）
	 */
	public boolean checkNetwork(){
		// A null context counts as no network; otherwise either Wi-Fi or a mobile connection is
		// enough.
		if( mContext == null || !(AndroidUtils.isWifiConnected(mContext) || AndroidUtils.isMobileNetwork(mContext))){
			return false;
		}
		return true;
	
	}
	  public void cancelUpload(){
		  // Takes effect only when the SDK next polls isCancelled; the completion handler then
		  // reports the cancellation.
		  cancelUpload = true;
	  }
}
