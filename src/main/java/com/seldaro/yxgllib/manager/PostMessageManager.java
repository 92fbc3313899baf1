/*
 * Sends forum topics, replies and comments to the server through HttpHelper and turns the server's
 * responses into toasts and dispatcher events. Public calls upload any local images first through
 * UploadImageManager, then pass mHandler to the request so the response comes back to its
 * handleMessage, which branches on the command id in arg1. Before some requests, a placeholder
 * item built from the local content and the logged-in user is dispatched so the screen can show it
 * at once; the matching success or failure event follows when the response arrives. The fields
 * mIsFromZq, mSequenceType and mIsGentieLastPage keep state from the latest publish call for the
 * handler to read later, so a second call before the first response overwrites it.
 */
package com.seldaro.yxgllib.manager;

import CSProtocol.CSProto;
import CSProtocol.CSProto.CommentItem;
import CSProtocol.CSProto.CommunityCommentSC;
import CSProtocol.CSProto.CommunityPublishSC;
import CSProtocol.CSProto.DataItem;
import CSProtocol.CSProto.PicItem;
import CSProtocol.CSProto.QuoraAnswerSC;
import CSProtocol.CSProto.QuoraAskSC;
import CSProtocol.CSProto.QuoraCommentSC;
import CSProtocol.CSProto.StForumUser;
import CSProtocol.CSProto.UserMiniInfo;
import CSProtocol.CSProto.eDataLayer;
import CSProtocol.CSProto.eSequenceType;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.common.MD5;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.DraftData;
import com.seldaro.yxgl.data.DraftDataMananger;
import com.seldaro.yxgl.data.SortTypeDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.manager.UploadImageManager.OnUploadResultListener;
import com.seldaro.yxgllib.manager.UploadImageManager.UploadImageData;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton with a private constructor, so callers reach it only through
 * getInstance.
 */
public class PostMessageManager {
	private static PostMessageManager mInstance = null;
	/**
	 * Set by publishTie and read by handlePublishMsg to choose event 1058 over 1033.
	 */
	private boolean mIsFromZq = false; // whether the topic was published from a zhuanqu
	private boolean mAskIsFromZq = false;
	/**
	 * Saved only when the sort type is positive; the 1003 success branch then sends event 1037
	 * only if the reply was posted from the last page.
	 */
	private boolean mIsGentieLastPage;
	/**
	 * Sort type of the topic in the latest publishCommunityPost call, read again when its response
	 * arrives.
	 */
	private eSequenceType mSequenceType;
	private PostMessageManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static PostMessageManager getInstance() {
		if (mInstance == null) {
			mInstance = new PostMessageManager();
		}
		return mInstance;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that first
	 * creates the singleton; every HttpHelper call here passes it so responses land in this
	 * method. A what of 1 means a response arrived with the proto in obj and the command id in
	 * arg1; any other what carries the command id itself in obj as an Integer.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (checkNetworkMsg(msg)) {
				// Topic publish response; all outcome handling lives in handlePublishMsg.
				if (msg.arg1 == 1001) {
					CSProto.CommunityPublishSC sc = (CSProto.CommunityPublishSC) msg.obj;
					handlePublishMsg(sc);
				} else if (msg.arg1 == 1003) { // 发布评论
					CSProto.CommunityPostSC sc = (CSProto.CommunityPostSC) msg.obj;
					// Return code 1 is success; anything else falls through to the per-code toasts
					// below.
					if (sc != null && sc.getRet().getNumber() == 1) {
						ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.community_post_suc,
								Toast.LENGTH_SHORT);
						DraftData draftData = DraftDataMananger.getInstance().getDraftDataByType(3); // 清除草稿列表的回帖的内容
						// The draft is removed only when it belongs to the same parent as the new
						// reply, e.g. a draft with mObjectId 42 is kept if the reply's parent id
						// is 7.
						if (draftData != null && draftData.mObjectId == sc.getData().getParentId()) {
							DraftDataMananger.getInstance().deleteDraftByType(3);
						}
						// Mirrors publishCommunityPost: in positive order the real item is sent
						// only when the placeholder was shown on the last page, and in any other
						// order it is always sent.
						if (mSequenceType == eSequenceType.SEQUENCE_TYPE_POSITIVE) {
							if (mIsGentieLastPage) {
								sendGenTieSucEvent(sc.getData());
							}
						} else
							sendGenTieSucEvent(sc.getData());
					} else {
						LogUtils.i("PostMessageManager", "CMD_ID_COMMUNITY_POST_VALUE sc.getRet().getNumber() ="
								+ sc.getRet().getNumber());
						if (sc.getRet().getNumber() == 7){ // contains sensitive words
							ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word,
								Toast.LENGTH_LONG);
						}else if (sc.getRet().getNumber() == 8){ // contains frequency words
							ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.frencey_word,
								Toast.LENGTH_LONG);
						} else if (sc.getRet().getNumber() == 16){ // IS_SILENCED
							ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.already_is_silenced,
								Toast.LENGTH_LONG);
						} else if (sc.getRet().getNumber() == 18){ // topic or tie is deleted
							ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.topic_tie_deleted,
								Toast.LENGTH_LONG);
						} else {
							ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.gentie_fail,
								Toast.LENGTH_LONG);
						}
						// Every failure code ends with event 1038, whichever toast was shown.
						sendGentieFailEvent();
					}
				} else if(msg.arg1 == 1004){
					// Comment-on-reply response: success sends event 1041 with the returned data,
					// and each failure toast is followed by event 1042.
					CSProto.CommunityCommentSC sc = (CSProto.CommunityCommentSC) msg.obj;
					if (sc != null && sc.getRet().getNumber() == 1) {
						ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.comment_send_succ,
								Toast.LENGTH_SHORT);
						sendCommentGenTieSucEvent(sc);
					} else {
						if (sc.getRet().getNumber() == 7){ // contains sensitive words
							ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word,
								Toast.LENGTH_LONG);
						}else if (sc.getRet().getNumber() == 8){ // contains frequency words
							ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.frencey_word,
								Toast.LENGTH_LONG);
						} else if (sc.getRet().getNumber() == 16){ // IS_SILENCED
							ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.already_is_silenced,
								Toast.LENGTH_LONG);
						} else if (sc.getRet().getNumber() == 18){ // topic or tie is deleted
							ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.topic_tie_deleted,
								Toast.LENGTH_LONG);
						} else {
							ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.comment_fail,
								Toast.LENGTH_LONG);
						}
						sendCommentTieEvent();
					}
				} else if(msg.arg1 == 1201){ //发布提问
					// Each question-and-answer response goes to its own handler, which picks its
					// own success and failure events.
					CSProto.QuoraAskSC sc = (CSProto.QuoraAskSC) msg.obj;
					handlePostAsk(sc);
				} else if(msg.arg1 == 1202){ //回答问题
					CSProto.QuoraAnswerSC sc = (CSProto.QuoraAnswerSC) msg.obj;
					handleAskReply(sc);
				} else if(msg.arg1 == 1203){ //评论回答
					CSProto.QuoraCommentSC sc = (CSProto.QuoraCommentSC) msg.obj;
					handleAnswerComment(sc);
				}
			} else {
				// Failure path: obj holds the command id boxed as an Integer rather than a
				// response; if it is null nothing is shown.
				if (msg.obj != null) {
					int cmd = (Integer) msg.obj;
					// Commands 1001, 1201 and 46 only toast; the others also send the same failure
					// event their server-error branch sends, so listeners get one failure signal
					// whether the network or the server failed.
					if (cmd == 1001) {
						ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.publish_result_net_error,
								Toast.LENGTH_SHORT);
					} else if (cmd == 1003) { // 发布评论
						ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.publish_result_net_error,
								Toast.LENGTH_SHORT);
						sendGentieFailEvent();
					} else if(cmd == 1004){
						ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.publish_result_net_error,
								Toast.LENGTH_SHORT);
						sendCommentTieEvent();
					} else if (cmd == 46) {
						ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.publish_result_net_error,
								Toast.LENGTH_SHORT);
					} else if(cmd == 1201){//发布问答
						ToastUtil.showToast(AppEngine.getInstance().getContext(), AppEngine.getInstance().getContext().
								getString(R.string.publish_result_net_error), Toast.LENGTH_SHORT);
					} else if(cmd == 1202){//回答问题
						ToastUtil.showToast(AppEngine.getInstance().getContext(), AppEngine.getInstance().getContext().
								getString(R.string.answer_fail), Toast.LENGTH_SHORT);
						sendBBSReplyFailEvent();
					} else if(cmd == 1203){ //评论回答
						ToastUtil.showToast(AppEngine.getInstance().getContext(), AppEngine.getInstance().getContext().
								getString(R.string.answer_fail), Toast.LENGTH_SHORT);
						Message message = AppEngine.getInstance().getEventDispatcher()
								.obtainMessage(1068);
						AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
					}
				}
			}
		}
	};
	
	/**
	 * 创建假回帖数据(@某人)
	 * @param at_uids
	 * @param at_username
	 * @param content
	 * @param picUrls
	 */
	private void createReplyFankeMsg(List<Integer> at_uids, String at_username, String content,List<String> picUrls){
		CSProto.CommentItem.Builder builder = CSProto.CommentItem.newBuilder();
		int cid = (int) -(System.currentTimeMillis() / 1000);
		builder.setCid(cid);
		builder.setContent(content);//回帖内容
		if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
			builder.setUserInfo(getForuUserInfo()); //回帖人的信息
		}
		builder.setTime((int) (System.currentTimeMillis() / 1000));
		if(at_uids.get(0) != 0 && !TextUtils.isEmpty(at_username)){
			UserMiniInfo.Builder miniUserInfo = UserMiniInfo.newBuilder();
			miniUserInfo.setUid(at_uids.get(0));
			miniUserInfo.setNickname(at_username);
			builder.addAtUsers(miniUserInfo.build());
		}
		builder.setTopicUid(0);
		if(picUrls != null && picUrls.size() != 0)
			builder.addAllPicItems(getPicItemList(picUrls)); //需要显示的图片
		CommentItem item = builder.build();
		Message message = AppEngine.getInstance().getEventDispatcher()
				.obtainMessage(1066);
		message.obj = item;
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}
	
	/**
	 * 创建假回答问题的数据
	 * @param picUrls
	 * @param anscontent
	 */
	private void createAnswerFakeData(List<String> picUrls,String anscontent){
		DataItem.Builder builder = DataItem.newBuilder();
		int cid = (int) -(System.currentTimeMillis() / 1000);
		builder.setId(cid);
		builder.setContent(anscontent);
		builder.setLayer(eDataLayer.DATA_LAYER_2);
		builder.setTime((int) (System.currentTimeMillis() / 1000));
		builder.setFloorNo(0);
		builder.setChildNum(0);
		builder.setBHost(false);
		if(picUrls != null && picUrls.size() != 0)
			builder.addAllPicItems(getPicItemList(picUrls));
		builder.setUserInfo(getForuUserInfo());
		DataItem data = builder.build();
		Message message = AppEngine.getInstance().getEventDispatcher()
				.obtainMessage(1065);
		message.obj = data;
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}
	
	/**
	 * Builds the poster's forum profile from the logged-in user's info, so that info must be
	 * present; createCommentGentieFakeMsg checks it for null first, while createGentieFakeData
	 * calls this directly.
	 */
	private StForumUser getForuUserInfo(){
		StForumUser.Builder userBuilder = StForumUser.newBuilder();
		userBuilder.setUserId(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getUid());
		userBuilder.setYsxUid(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getYsxUid());
		userBuilder.setUserFlag(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getUserFlag());
		userBuilder.setUserHeadPic(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile()
				.getPortraitUrl());
		userBuilder.addAllGroups(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getGroupsList());
		userBuilder.setUserName(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getNickName());
		userBuilder.setSex(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getSex());
		userBuilder.setHeadLevel(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile()
				.getLevel());
		return userBuilder.build();
	}
	
	/**
	 * Both branches escape the content with replaceHtmlReplace before sending; with images,
	 * sending waits for the upload callback, and a failed upload sends nothing and only shows a
	 * toast.
	 */
	public void publishTie(final int gameId, final List<String> urls, final List<Integer> tags,
			final List<Integer> atUserList, final String title, final String content,boolean isFromZhuanqu) {
		// Recorded now and read when the 1001 response reaches handlePublishMsg.
		mIsFromZq = isFromZhuanqu;
		if ((urls != null) && (urls.size() != 0)) {
			UploadImageManager.getInstance().asynUploadPic(urls, new OnUploadResultListener() {
				
				@Override
				public void onUploadResult(boolean isSuc, List<UploadImageData> imageDatas) {
					if(isSuc){
						// Escaping runs before replaceImageTag, which escapes each local path the
						// same way so it still matches inside the content; e.g. the path "/sd/a
						// b.jpg" appears in the content as "/sd/a&nbsp;b.jpg".
						String replacecontent = replaceHtmlReplace(content);
						List<String> imageUrls = new ArrayList<String>();
						for (UploadImageData data : imageDatas) {
							imageUrls.add(data.imageUrl);
						}
						// Builds the PicItem list from both the local paths and the uploaded urls.
						List<PicItem> sortUrl = CommonUtils.getSortImageUrls(urls, imageUrls);
						replacecontent = replaceImageTag(replacecontent, urls, imageDatas);
						HttpHelper.publishTie(mHandler, gameId, sortUrl, tags, atUserList, title, replacecontent);
					} else {
						// Posted to the main looper so the toast is shown on the UI thread
						// whatever thread runs the upload callback.
						CommonHandler.getInstance(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(AppEngine.getInstance().getContext(),AppEngine
										.getInstance().getContext().getString(R.string.bbs_create_fail), Toast.LENGTH_SHORT);
							}
						});
					}
				}
			});
		} else {
			String replacecontent = replaceHtmlReplace(content);
			// No images: sends straight away with a null picture list.
			HttpHelper.publishTie(mHandler, gameId, null, tags, atUserList, title, replacecontent);
		}
	}
	
	/**
	 * Swaps each local image path written in the content for an img tag pointing at its uploaded
	 * thumbnail. It returns the content untouched if either list is null or the two counts differ.
	 * Each local file is matched through its MD5: getReplaceUrl looks for the upload whose url
	 * equals the url UploadImageManager gives for that hash, and a path with no match is left as
	 * it is.
	 */
	private String replaceImageTag(String content,List<String> localUrls,List<UploadImageData> imageUrls){
		if(localUrls == null || imageUrls == null || localUrls.size() != imageUrls.size())
			return content;
		for (String local : localUrls) {
			// The key passed to getReplaceUrl comes from the file itself through MD5.getFileMD5,
			// not from the path string.
			String fileName = MD5.getFileMD5(new File(local));
			String relaceImageUrl = getReplaceUrl(fileName, imageUrls);
			if(!TextUtils.isEmpty(relaceImageUrl)){
				// The content was escaped already, so the path must be escaped too, or a path
				// holding a space or newline would never match.
				local = replaceHtmlReplace(local);
				String replaceText = getHtmlSrc(relaceImageUrl);
				content = content.replace(local, replaceText);
			}
		}
		return content;
	}
	
	/**
	 * Linear scan comparing case-insensitively; returns the url stored in the list, or an empty
	 * string that the caller treats as no match.
	 */
	private String getReplaceUrl(String fileName,List<UploadImageData> imageUrls){
		for (int i = 0; i < imageUrls.size(); i++) {
			UploadImageData data = imageUrls.get(i);
			if(data.imageUrl.equalsIgnoreCase(UploadImageManager.getInstance().getImageUrl(fileName)))
				return data.imageUrl;
		}
		return "";
	}
	
	/**
	 * Wraps the thumbnail form of the url from CommonUtils.getDetailThunailImageUrl, e.g. a url
	 * whose thumbnail is T becomes <img src="T"/>.
	 */
	private String getHtmlSrc(String imageUrl){
		String format = "<img src=\"%s\"/>";
		return String.format(format, CommonUtils.getDetailThunailImageUrl(imageUrl));
	}
	
	/**
	 * Both patterns are plain characters with no regex meaning. For example, "a b\nc" becomes
	 * "a&nbsp;b<br>c".
	 */
	private String replaceHtmlReplace(String content) {
		return content.replaceAll(" ", "&nbsp;").replaceAll("\n", "<br>");
	}
	
	/**
	 * Posts a reply to topic tid. The placeholder is dispatched before any upload starts and uses
	 * the local image paths, so it shows while images upload; the real item follows as event 1037
	 * once the 1003 response is handled.
	 */
	public void publishCommunityPost(final int tid, final List<String> imagepaths, final String content,
			boolean isHost,boolean isLastPage) {
		// The sort type decides whether the placeholder is shown: in positive order only when
		// isLastPage is true, in any other order always, and the handler applies the same rule to
		// event 1037.
		mSequenceType = SortTypeDataManager.getInstance().getSortType(tid);
		if(mSequenceType == eSequenceType.SEQUENCE_TYPE_POSITIVE){
			mIsGentieLastPage = isLastPage;
			if(isLastPage){
				createGentieFakeData(tid,imagepaths,content,isHost);
			}
		} else 
			createGentieFakeData(tid,imagepaths,content,isHost);
		
		if (imagepaths != null && imagepaths.size() > 0) {
			UploadImageManager.getInstance().asynUploadPic(imagepaths, new OnUploadResultListener() {

				@Override
				public void onUploadResult(boolean isSuc, List<UploadImageData> urls) {
					if(isSuc){
						List<String> imageUrls = new ArrayList<String>();
						for (UploadImageData data : urls) {
							imageUrls.add(data.imageUrl);
						}
						List<PicItem> sortUrl = CommonUtils.getSortImageUrls(imagepaths, imageUrls);
						// Unlike publishTie, the content is sent unescaped and without image tags;
						// pictures travel only in the PicItem list.
						HttpHelper.publishCommunityPost(mHandler, tid, sortUrl, content);
					} else {
						CommonHandler.getInstance(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(AppEngine.getInstance().getContext().getApplicationContext(),
										AppEngine.getInstance().getContext().getString(R.string.publish_tie_fail),
										Toast.LENGTH_SHORT);
							}
						});
					}
				}
			});
			
		} else {
			// No images: the request goes out at once with a null picture list, right after the
			// placeholder.
			HttpHelper.publishCommunityPost(mHandler, tid, null, content);
		}
	}
	
	/**
	 * 评论回帖,@某人
	 * @param tid
	 * @param pid
	 * @param reply_cid
	 * @param at_uid
	 * @param at_userName
	 * @param content
	 * @param louzhuUserId
	 * @param isLastPage
	 */
	public void commentCommunityPost(int tid, int pid,int reply_cid,int at_uid, String at_userName,
			String content,int louzhuUserId,boolean isLastPage) {
		// The placeholder is dispatched only on the last page; the request is sent either way, and
		// its 1004 response is handled in mHandler.
		if(isLastPage){
			createCommentGentieFakeMsg(tid,pid,reply_cid,at_uid,at_userName,content,louzhuUserId);
		}
		HttpHelper.commentCommunityPost(mHandler, tid, pid, reply_cid, at_uid, content);
	}
	
	/**
	 * Builds a placeholder comment with the current time as its timestamp and sends it as event
	 * 1040. The at-user is attached only when at_uid is non-zero and the name is non-empty, and
	 * louzhuUserId is stored through setTopicUid.
	 */
	private void createCommentGentieFakeMsg(int tid,int pid,int replay_cid,int at_uid, String at_userName,
			String content,int louzhuUserId){
		CSProto.CommentItem.Builder builder = CSProto.CommentItem.newBuilder();
		// A negative id from the current seconds, e.g. a clock of 5,000 ms yields cid -5;
		// milliseconds are divided to seconds before the cast because the raw millisecond count
		// would not fit in an int.
		int cid = (int) -(System.currentTimeMillis() / 1000);
		builder.setCid(cid);
		builder.setContent(content);//回帖内容
		if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
			builder.setUserInfo(getForuUserInfo()); //回帖人的信息
		}
		builder.setTime((int) (System.currentTimeMillis() / 1000));
		if(at_uid != 0 && !TextUtils.isEmpty(at_userName)){
			UserMiniInfo.Builder miniUserInfo = UserMiniInfo.newBuilder();
			miniUserInfo.setUid(at_uid);
			miniUserInfo.setNickname(at_userName);
			builder.addAtUsers(miniUserInfo.build());
		}
		builder.setTopicUid(louzhuUserId);
		CommentItem item = builder.build();
		Message message = AppEngine.getInstance().getEventDispatcher()
				.obtainMessage(1040);
		message.obj = item;
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}
	
	/**
	 * Only what == 1 counts as a delivered response; every other value takes the failure path in
	 * handleMessage.
	 */
	private static boolean checkNetworkMsg(Message msg) {
		return msg.what == 1;
	}
	
	/**
	 * Builds the placeholder reply at layer DATA_LAYER_2 with floor 0 and no children, using the
	 * same negative-seconds id, the raw local image paths as pictures and the current user, then
	 * sends it as event 1036.
	 */
	private void createGentieFakeData(int tid,List<String> urls,String content,boolean isHost) {
		DataItem.Builder builder = DataItem.newBuilder();
		int cid = (int) -(System.currentTimeMillis() / 1000);
		builder.setId(cid);
		builder.setContent(content);
		builder.setLayer(eDataLayer.DATA_LAYER_2);
		builder.setTime((int) (System.currentTimeMillis() / 1000));
		builder.setFloorNo(0);
		builder.setChildNum(0);
		// isHost is passed through from the caller unchanged.
		builder.setBHost(isHost);
		if (urls != null && urls.size() != 0) {
			builder.addAllPicItems(getPicItemList(urls));
		}
		builder.setUserInfo(getForuUserInfo());
		DataItem data = builder.build();

		Message message = AppEngine.getInstance().getEventDispatcher()
				.obtainMessage(1036);
		message.obj = data;
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}
	
	/**
	 * Wraps each path unchanged as a PicItem with width and height 0; a null list gives an empty
	 * list.
	 */
	private List<PicItem> getPicItemList(List<String> localPaths){
		List<PicItem> resultList = new ArrayList<PicItem>();
		if (localPaths != null) {
			for (String path : localPaths) {
				PicItem.Builder builder = PicItem.newBuilder();
				builder.setWidth(0);
				builder.setHeight(0);
				builder.setUrl(path);
				resultList.add(builder.build());
			}
		}
		return resultList;
	}
	
	/**
	 * Carries the DataItem returned by the server, where event 1036 carried the locally built
	 * placeholder.
	 */
	private void sendGenTieSucEvent(DataItem data) {
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1037);
		message.obj = data;
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}

	/**
	 * The failure events 1038, 1042 and 1051 carry no object; only the event id tells listeners
	 * which request failed.
	 */
	private void sendGentieFailEvent() {
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1038);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}
	
	private void sendCommentTieEvent() {
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1042);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}
	
	private void sendBBSReplyFailEvent() {
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1051);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}
	
	/**
	 * Return code 1 sends event 1067 with the returned data; every other code shows its toast and
	 * sends event 1068, the same event the failure path sends for command 1203.
	 */
	private void handleAnswerComment(QuoraCommentSC sc){
		if(sc != null && sc.getRet().getNumber() == 1){
			Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1067);
			message.obj = sc.getData();
			AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
		} else if (sc.getRet().getNumber() == 7) { // contains sensitive words
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word,
					Toast.LENGTH_LONG);
			Message message = AppEngine.getInstance().getEventDispatcher()
					.obtainMessage(1068);
			AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
		} else if (sc.getRet().getNumber() == 8) { // contains frequency words
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.frencey_word,
					Toast.LENGTH_LONG);
			Message message = AppEngine.getInstance().getEventDispatcher()
					.obtainMessage(1068);
			AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
		} else if (sc.getRet().getNumber() == 16){ // IS_SILENCED
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.already_is_silenced,
				Toast.LENGTH_LONG);
			Message message = AppEngine.getInstance().getEventDispatcher()
					.obtainMessage(1068);
			AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
		} else if (sc.getRet().getNumber() == 18){ // answer or tie is deleted
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.answer_tie_deleted,
					Toast.LENGTH_LONG);
			Message message = AppEngine.getInstance().getEventDispatcher()
					.obtainMessage(1068);
			AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
		}  else {
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.comment_fail,
					Toast.LENGTH_LONG);
			Message message = AppEngine.getInstance().getEventDispatcher()
					.obtainMessage(1068);
			AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
		}
	}
	
	/**
	 * Success sends event 1045 with the answer data; every failure toast is followed by
	 * sendBBSReplyFailEvent.
	 */
	private void handleAskReply(QuoraAnswerSC sc){
		if(sc != null && sc.getRet().getNumber() == 1){
			Message message = AppEngine.getInstance().getEventDispatcher()
					.obtainMessage(1045);
			message.obj = sc.getData();
			AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
		} else if (sc.getRet().getNumber() == 7) { // contains sensitive words
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word,
					Toast.LENGTH_LONG);
			sendBBSReplyFailEvent();
		} else if (sc.getRet().getNumber() == 8) { // contains frequency words
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.frencey_word,
					Toast.LENGTH_LONG);
			sendBBSReplyFailEvent();
		} else if (sc.getRet().getNumber() == 16){ // IS_SILENCED
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.already_is_silenced,
				Toast.LENGTH_LONG);
			sendBBSReplyFailEvent();
		} else if (sc.getRet().getNumber() == 18){ // answer or tie is deleted
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.answer_tie_deleted,
					Toast.LENGTH_LONG);
			sendBBSReplyFailEvent();
		}  else {
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.comment_fail,
					Toast.LENGTH_LONG);
			sendBBSReplyFailEvent();
		}
	}
	
	/**
	 * Success charges the reward, toasts, dispatches a refresh event and clears the saved ask
	 * draft; failure codes only toast and leave the saved draft in place.
	 */
	private void handlePostAsk(QuoraAskSC sc){
		if (sc != null && sc.getRet().getNumber() == 1) {
			// Subtracts the reward from the locally held balance, e.g. getWbd of 50 and
			// getRewardNum of 10 stores 40 through setWanbaEgge.
			int userWanbaEgg = AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getWbd();
			AppEngine.getInstance().getLoginInfoManager().setWanbaEgge(userWanbaEgg - sc.getRewardNum());
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.publish_ask_suc, Toast.LENGTH_LONG);
			if(mAskIsFromZq){
				Message message = AppEngine.getInstance().getEventDispatcher()
						.obtainMessage(1059);
				AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
			} else {
				Message message = AppEngine.getInstance().getEventDispatcher()
						.obtainMessage(1044);
				AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
			}
			deleDraft();
		}else if (sc.getRet().getNumber() == 7){ // contains sensitive words
				ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word_draft_sved_suc,
					Toast.LENGTH_LONG);
		} else if(sc.getRet().getNumber() == 8){ // contains frequency words
				ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.frencey_word_draft_sved_suc,
					Toast.LENGTH_LONG);
		} else if (sc.getRet().getNumber() == 16){ // IS_SILENCED
				ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.already_is_silenced,
					Toast.LENGTH_LONG);
		} else {
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.ask_fail_draft_saved_suc,
					Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Clears the five saved ask fields, the content, three picture slots and the game id, by
	 * reading each current value and passing it to its matching del method.
	 */
	private void deleDraft() {
		String savedBbsContent = AppEngine.getInstance().getSettings().getBbsAddContent();
		String savedBbsPic1 = AppEngine.getInstance().getSettings().getBbsAddPic1();
		String savedBbsPic2 = AppEngine.getInstance().getSettings().getBbsAddPic2();
		String savedBbsPic3 = AppEngine.getInstance().getSettings().getBbsAddPic3();
		int savesBbsSelectedGameId = AppEngine.getInstance().getSettings().getBbsAddSelectedGameId();
		AppEngine.getInstance().getSettings().delBbsAddContent(savedBbsContent);
		AppEngine.getInstance().getSettings().delBbsAddPic1(savedBbsPic1);
		AppEngine.getInstance().getSettings().delBbsAddPic2(savedBbsPic2);
		AppEngine.getInstance().getSettings().delBbsAddPic3(savedBbsPic3);
		AppEngine.getInstance().getSettings().delBbsAddSelectedGameId(savesBbsSelectedGameId);
	}
	
	/**
	 * Carries the server's comment data, where event 1040 carried the placeholder built in
	 * commentCommunityPost.
	 */
	private void sendCommentGenTieSucEvent(CommunityCommentSC sc) {
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1041);
		message.obj = sc.getData();
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}
	
	/**
	 * Success toasts, sends event 1058 when publishTie set mIsFromZq or 1033 otherwise, and
	 * deletes the type 1 draft; code 17 reports a missing tag. No failure branch sends an event or
	 * touches the draft.
	 */
	private void handlePublishMsg(CommunityPublishSC sc) {
		if (sc != null && sc.getRet().getNumber() == 1) {
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.publish_tie_result_suc,
					Toast.LENGTH_SHORT);
			
			if (mIsFromZq) {
				Message message = AppEngine.getInstance().getEventDispatcher()
						.obtainMessage(1058);
				AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
			} else {
				Message message = AppEngine.getInstance().getEventDispatcher()
						.obtainMessage(1033);
				AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
			}
			
			DraftDataMananger.getInstance().deleteDraftByType(1);
		} else if (sc != null && sc.getRet().getNumber() == 17) {
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.publish_tie_fail_no_tag, Toast.LENGTH_SHORT);
		} else if (sc.getRet().getNumber() == 16){ // IS_SILENCED
				ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.already_is_silenced,
					Toast.LENGTH_LONG);
		}else if (sc.getRet().getNumber() == 7){ // contains sensitive words
				ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word,
					Toast.LENGTH_LONG);
		}
		else {
			ToastUtil.showToast(AppEngine.getInstance().getContext(), R.string.publish_result_sys_error,
					Toast.LENGTH_SHORT);
		}
	}
}
