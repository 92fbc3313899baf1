/*
 * Builds one feed entry for a video or a reprint by inflating item_playmate and filling a user
 * header, title text, reprint comment, a VideoView thumbnail and a row of tag chips from a Video.
 * A ReprintDetail is first copied into a Video, and a positive rid marks the entry as a reprint,
 * which turns on the forwarded block and its click routing. The owner id, playmate and dynamic
 * setters feed bindValue, so they must be called before it. The delete-button and follow flags are
 * read each time the header menu opens a BottomDialog. That dialog's buttons go through
 * mClickListener: follow calls the server, and delete asks for confirmation before the request and
 * then reports the removal through CallBack.
 */
package com.ixsatro.video.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.ResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.ReprintDetail;
import com.ixsatro.common.model.TagInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.CommentTextView;
import com.ixsatro.common.view.UserItemView;
import com.ixsatro.common.widget.BottomDialog;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.ui.ForwordInfoActivity;
import com.ixsatro.video.activity.LablesActivity;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;

/**
 * Serves as its own click listener for the content area, the title and the forwarded comment,
 * routing each to a details screen in onClick.
 */
public class VideoItemView extends LinearLayout implements View.OnClickListener {
    private Video mVideo;
    private VideoView video_view;
    private LinearLayout video_info;
    private CommentTextView video_contentTv;
    private LinearLayout tag_info;
    private RelativeLayout playmate_relative;
    private CommentTextView forwordContentTv;
    private LinearLayout forword_content;// 转发的信息
    /**
     * Created anew each time the header menu is opened, so mClickListener and mConfirmListener
     * always act on the most recently shown sheet.
     */
    protected BottomDialog dialog;
    private boolean mIsHide;
    private UserItemView user_view;

    /**
     * Static, so one LayoutParams instance is shared by every VideoItemView and every tag icon and
     * chip they add; bindValue resets its margins on each bind.
     */
    private final static LayoutParams TAGS_PARAMS = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private OnCommentClickListener mCommentListener;
    private boolean mIsPlaymate;
    /**
     * Passed with the focus state to both the header and the BottomDialog, so it must be set
     * before bindValue and before the menu opens.
     */
    private int mOwnerId;
    private boolean mIsDynamic;
    private Request mRequest;
    /**
     * Filled by deleteVideo so that mConfirmListener, which runs later when the user confirms, can
     * send the logged-in uid.
     */
    private User loginUser;
    /**
     * Forwarded as the last argument of BottomDialog.setFocusState each time the menu opens; set
     * through isShowDeleteButton.
     */
    private boolean mIsShow;
    private CallBack mCallBack;
    private boolean mIsWithFous = false;
    /**
     * When false, a focus state of 0 is passed to the header and the dialog instead of the video's
     * real follow state.
     */
    private boolean mShowFous;
    /**
     * Dispatches the BottomDialog buttons by view id. On delete, the sheet is dismissed before the
     * confirmation dialog is built.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_with_fous) {
                withFocus(mVideo);
            } else if (v.getId() == R.id.tv_delete_video) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                deleteVideo(v);
            }
        }
    };
    /**
     * Runs when deletion is confirmed. It casts the context to BaseActivity for the wait dialog
     * and deletes with the uid that deleteVideo stored. On success it closes the sheet, shows a
     * toast and hands mVideo to CallBack.onRemoveVideo. On failure it shows the server's message.
     */
    private View.OnClickListener mConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((BaseActivity) getContext()).showWaitDialog();
            mRequest.deleteVideo(loginUser.getUid(),mVideo.getVid(), new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    ((BaseActivity) getContext()).hideWaitDialog();
                    if (result.isSuccess()) {
                        dialog.cancel();
                        ToastUtil.showToast(mContext.getApplicationContext(), "视频删除成功", Toast.LENGTH_SHORT);
                        if(mCallBack != null){
                             mCallBack.onRemoveVideo(mVideo);
                        }
                    } else {
                        ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    };

    private Context mContext;

    public VideoItemView(Context context, Request request, boolean show) {
        super(context);
        mRequest = request;
        // mContext must be assigned before createView, which inflates the layout with it.
        mContext = getContext();
        createView();
        mShowFous = show;
    }

    public VideoItemView(Context context, Request request) {
        // Defaults to showing the follow state.
        this(context, request, true);
    }

    public void setOwnerId(int ownerId) {
        mOwnerId = ownerId;
    }

    public void isShowDeleteButton(boolean show) {
        mIsShow = show;
    }

    public void isPlaymate(boolean isPlaymate) {
        mIsPlaymate = isPlaymate;
    }

    public void isDynamic(boolean isDynamic) {
        mIsDynamic = isDynamic;
    }

    public void setOnCommentClickListener(OnCommentClickListener l) {
        mCommentListener = l;
    }

    public void setCallBack(CallBack callBack){
        mCallBack = callBack;
    }

    /**
     * Inflates item_playmate directly into this layout and caches its child views. The Request is
     * handed to both CommentTextViews, and the content area, title and forwarded text are wired to
     * onClick.
     */
    private void createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_playmate, this, true);

        user_view = (UserItemView) view.findViewById(R.id.user_item);//用户信息栏
        user_view.setFocusStateEnable(false);
        forword_content = (LinearLayout) view.findViewById(R.id.forword_content);
        forwordContentTv = (CommentTextView) view.findViewById(R.id.transmitTv);
        video_info = (LinearLayout) view.findViewById(R.id.video_info);
        video_contentTv = (CommentTextView) view.findViewById(R.id.contentTv);
        video_view = (VideoView) view.findViewById(R.id.video_view);
        tag_info = (LinearLayout) view.findViewById(R.id.tag_info);
        forwordContentTv.setOnClickListener(this);
        forwordContentTv.setRequest(mRequest);

        video_info.setOnClickListener(this);
        video_contentTv.setOnClickListener(this);
        video_contentTv.setRequest(mRequest);
    }

    /**
     * Passing null removes the listener, so tapping the forwarded text then does nothing.
     */
    public void setForwordContentClickable(boolean clickable) {
        forwordContentTv.setOnClickListener(clickable ? this : null);
    }

    /**
     * Sizes the thumbnail in pixels, replacing whatever width and height the layout gave it.
     */
    public void setVideoWidth(int width, int height) {
        LayoutParams mLayoutParams = (LayoutParams) video_view.getLayoutParams();
        mLayoutParams.width = width;
        mLayoutParams.height = height;
        video_view.setLayoutParams(mLayoutParams);
    }
    /**
     * Merges a reprint into one Video. The reprinter's uid, nick, avatar, time, comment and counts
     * come from the detail, while vid, title, cover, duration, click count and video_nick come
     * from the original fields. rid is set to the reprint id, so a positive id makes the bound
     * Video render as a reprint.
     */
    public void bindValue(ReprintDetail detail){
        Video video = new Video();
        video.setUid(detail.getUid());
        video.setNick(detail.getNick());
        video.setVideo_nick(detail.getOriginalNick());
        video.setHead_image_url(detail.getHead_image_url());
        video.setSex(detail.getSex());
        video.setPraised(detail.getPraised());
        video.setIs_live(detail.getIs_live());
        video.setVid(detail.getOriginal_id());
        video.setImage_url(detail.getOriginalImageUrl());
        video.setDuration(detail.getOriginalDuration());
        video.setAdd_time(detail.getAdd_time());
        video.setTitle(detail.getOriginalTitle());
        video.setRid(detail.getId());
        video.setContent(detail.getContent());
        video.setUp_count(detail.getUp_count());
        video.setR_count(detail.getR_count());
        video.setComment_count(detail.getComment_count());
        video.setClick_num(detail.getOriginalClick_num());
        video.setFocus_user_state(detail.getFocus_user_state());
        video.setAnchor_id(detail.getAnchor_id());
        bindValue(video);
    }

    public void bindValue(final Video video) {
        mVideo = video;

        // Stores the bound video as the view's tag so code holding only the view can get it back.
        setTag(video);
        String videoTitle = mVideo.getTitle();
        // For a reprint, the title is prefixed with the original author's nick, and the header's
        // pull image is hidden. For an original video, a null or empty title becomes "".
        if (video.getRid() > 0) {
            video_contentTv.setCommentText(StringUtils.getAtAndNickByContent(videoTitle, mVideo.getVideo_nick()));
            user_view.setHidePullImageView(true);
        }else{
            user_view.setHidePullImageView(false);
            video_contentTv.setCommentText(TextUtils.isEmpty(videoTitle) ? "" : videoTitle);
        }
        forwordContentTv.setCommentText(StringUtils.getReprintComment(mContext, mVideo.getContent()));
        user_view.isPlaymate(mIsPlaymate);
        user_view.isDynamic(mIsDynamic);
        user_view.setUserLevel(video.getUser_level());
        user_view.setNameColor(video.getName_color());
        user_view.bindValue(video.getUid(), mVideo.getAnchor_id(), video.getHead_image_url(), video.getNick(), video.getSex(), video.getAdd_time());
        // Reprints show the forwarded block and give the embedded video area an f7f7f7 background
        // to set it apart. Originals hide the block and use a transparent background.
        if (mVideo.getRid() > 0) {
            forword_content.setVisibility(View.VISIBLE);
            video_info.setBackgroundColor(getResources().getColor(R.color.f7f7f7));
        } else {
            forword_content.setVisibility(View.GONE);
            video_info.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        video_view.bindValue(mVideo);
        // Both header listeners are replaced on every bind and read mVideo when clicked, so a
        // reused view acts on the video bound last.
        user_view.setWithFousClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                withFocus(mVideo, (WithFousButton) v);
            }
        });
        user_view.setDialogClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new BottomDialog(mContext);
                dialog.show();
                // 0 is sent while mShowFous is false, hiding the real follow state in the sheet
                // just as in the header.
                int focusState = 0;
                if (mShowFous) {
                    focusState = mVideo.getFocus_user_state();
                }
                dialog.setFocusState(mVideo.getUid(), mOwnerId, focusState, mVideo.getVid(), 0, mIsPlaymate, mIsShow);
                dialog.setIswithFous(mIsWithFous);
                dialog.setOnClickListener(mClickListener);
            }
        });
        if (mShowFous) {
            user_view.setFocusState(mOwnerId, video.getFocus_user_state());
        } else {
            user_view.setFocusState(0);
        }
        // Cleared first because views are rebound; otherwise chips from earlier videos would pile
        // up.
        tag_info.removeAllViews();
        TAGS_PARAMS.setMargins(10, 10, 10, 10);
        AndroidUtils.dip2px(mContext, 80);
        ResultList<TagInfo> tag = mVideo.getTag();
        // The tag icon is added only when at least one tag exists. For example, 3 tags give the
        // icon followed by 3 chips.
        if (tag != null && tag.getCount() > 0) {
            ImageView imageView = new ImageView(mContext);
            imageView.setPadding(15, 0, 15, 0);
            imageView.setImageResource(R.drawable.tag_icon);
            tag_info.addView(imageView, TAGS_PARAMS);
            // Each chip is single-line, ellipsized at the end, and opens LablesActivity with its
            // own tag id, captured through the final loop variable.
            for (final TagInfo info : tag.getResult()) {
                TextView textview = new TextView(mContext);
                textview.setPadding(40, 10, 40, 10);
                textview.setBackgroundResource(R.drawable.tag_click_bg);
                textview.setText(info.getTag_name());
                textview.setTextSize(12);
                textview.setTextColor(getResources().getColorStateList(R.color.selector_tag_text_color));
                textview.setGravity(Gravity.CENTER);
                textview.setLayoutParams(TAGS_PARAMS);
                textview.setSingleLine(true);
                textview.setEllipsize(TextUtils.TruncateAt.END);
                tag_info.addView(textview);

                textview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LablesActivity.active(getContext(), info.getTag_id());
                    }
                });
            }
        }


    }

    public void setHideState(boolean state) {
        mIsHide = state;
    }

    /**
     * The content area and the title always open video details. The forwarded text opens reprint
     * details only when rid > 0 and otherwise does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == video_info || view == video_contentTv) {
            VideoInforActivity.active(mContext, mVideo);
        } else if (view == playmate_relative) {
            if (mVideo.getRid() > 0) {
                ForwordInfoActivity.active(mContext, mVideo);
            } else {
                VideoInforActivity.active(mContext, mVideo);
            }
        } else if (view == forwordContentTv) {
            if (mVideo.getRid() > 0) {
                ForwordInfoActivity.active(mContext, mVideo);
            }
        }
    }

    /**
     * Used by the header's follow button. The request chosen follows the model's current state,
     * and on success both the model and the button take the button's next state. On failure only
     * the server message is shown and nothing changes.
     */
    private void withFocus(final Video video, final WithFousButton withFousBt) {
        User loginUser = checkUserLogin();
        if (loginUser == null) {
            return;
        }

        // Captured before the request, so the callback applies the state the button pointed to at
        // tap time.
        final int nextState = withFousBt.getNextState();
        final int currentState = video.getFocus_user_state();
        ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    video.setFocus_user_state(nextState);
                    withFousBt.changeState(nextState);
                } else {
                    ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        };
        // states 1 and 4 mean the user is already followed
        if (currentState == 1 || currentState == 4) {
            mRequest.cancelFocusUser(loginUser.getUid(), video.getUid(), simpleCallback);
        } else {
            mRequest.withFocusUser(loginUser.getUid(), video.getUid(), simpleCallback);
        }
    }

    /**
     * Used by the sheet's follow button, which has no button object to update. On success it
     * writes a fixed state instead: 3 after an unfollow, 4 after a follow. For example, state 0
     * leads to withFocusUser and becomes 4, and the next tap cancels and sets 3.
     */
    private void withFocus(final Video video) {
        User loginUser = checkUserLogin();
        if (loginUser == null) {
            return;
        }
        final int currentState = video.getFocus_user_state();
        ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    if (currentState == 1 || currentState == 4) {
                        video.setFocus_user_state(3);
                        ToastUtil.showToast(mContext.getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT);
                    } else {
                        video.setFocus_user_state(4);
                        ToastUtil.showToast(mContext.getApplicationContext(), "关注成功", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        };
        if (currentState == 1 || currentState == 4) {
            mRequest.cancelFocusUser(loginUser.getUid(), video.getUid(), simpleCallback);
        } else {
            mRequest.withFocusUser(loginUser.getUid(), video.getUid(), simpleCallback);
        }
    }

    //删除视频
    private void deleteVideo(View v) {
        // Requires login. The user is kept in the field because the deletion itself only happens
        // in mConfirmListener, once the anchored confirmation dialog is accepted.
        loginUser = checkUserLogin();
        if (loginUser == null) {
            return;
        }
        YSXDialogFragment create;
        create = new YSXDialogFragment.Builder(mContext)
                                            .setTitle("提示")
                                            .setContent("确定删除云端视频？")
                                            .setConfirmListener(mConfirmListener)
                                            .create();
            Dialog mConfirmDialog = create.createDialog(mContext, v, false);
            mConfirmDialog.show();
    }

    /**
     * Reads the current user from Controller. When none is set, it opens LoginActivity, shows the
     * not-logged-in toast and returns null, so every caller stops early.
     */
    protected User checkUserLogin() {
        final Controller controller = Controller.getInstance(mContext.getApplicationContext());
        User loginUser = controller.getUser();
        if (null == loginUser) {
            LoginActivity.active(mContext);
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return loginUser;
    }

    /**
     * Read each time the header menu opens, so it can be changed after bindValue.
     */
    public void setWithFous(boolean isWithFous){
        mIsWithFous = isWithFous;
    }


    public interface OnCommentClickListener {
        void onComment();
    }
    /**
     * onRemoveVideo receives the bound video only after the server reports a successful deletion.
     */
    public interface CallBack{
        void onRefresh(Integral integral);
        void onRemoveVideo(Video video);

    }

}
