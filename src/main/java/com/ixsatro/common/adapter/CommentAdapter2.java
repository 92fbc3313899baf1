/*
 * Feeds a RecyclerView of comments, where each row is a Data wrapper pairing a view-type constant
 * with either a Comment or a title string. changeData rebuilds the rows with hot comments ahead of
 * the rest, and addData adds later pages. getItemViewType returns the wrapper's type, so
 * onCreateViewHolder either builds a divider-style title row or inflates item_comment.
 * onBindViewHolder fills comment rows and wires the avatar, nickname and praise clicks. A praise
 * goes through checkUserLogin and then mRequest.praise with the mUpType set by setUpType, and a
 * successful reply updates the stored user's integral and the comment's own counters before
 * redrawing.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.view.CommentTextView2;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class CommentAdapter2 extends RecyclerView.Adapter<CommentAdapter2.ViewHolder> {
    /**
     * Rows in display order; getItemViewType, onBindViewHolder and the data methods all index into
     * this one list.
     */
    private ArrayList<Data> mList = new ArrayList<>();
    protected Request mRequest;
    private Context mContext;
    private DisplayImageOptions mOptions;
    /**
     * Shared click handler put on every comment text view at bind time; it is null until
     * setOnCommentTextClick is called, and rows bound before that keep a null listener until they
     * are rebound.
     */
    private View.OnClickListener mOnCommentTextClick;

    /**
     * Kind code passed as the first argument to mRequest.praise; it stays 0 unless setUpType is
     * called before a praise click.
     */
    protected int mUpType;

    public CommentAdapter2(Context context, Request request) {
        mRequest = request;
        mContext = context;
        // Avatar display options built for a 21dp image, converted to pixels for this context's
        // screen density.
        mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 21));
    }

    public void setUpType(int upType) {
        this.mUpType = upType;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public Data getItem(int position) {
        return mList.get(position);
    }

    /**
     * Builds the title row in code as a horizontal, centred LinearLayout of short line image,
     * text, short line image. The text view gets the id comment_content_index, which is how the
     * one-argument ViewHolder constructor finds it as its title.
     */
    private View createView() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        ImageView leftImageView = new ImageView(mContext);
        leftImageView.setImageResource(R.drawable.comment_short_line);
        ImageView rightImageView = new ImageView(mContext);
        rightImageView.setImageResource(R.drawable.comment_short_line);
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 10dp margins on all sides space the title text from the two line images and from the
        // rows above and below.
        lp.leftMargin = AndroidUtils.dip2px(mContext, 10);
        lp.rightMargin = AndroidUtils.dip2px(mContext, 10);
        lp.topMargin = AndroidUtils.dip2px(mContext, 10);
        lp.bottomMargin = AndroidUtils.dip2px(mContext, 10);
        tv.setLayoutParams(lp);
        tv.setId(R.id.comment_content_index);
        tv.setTextColor(mContext.getResources().getColor(R.color.color_969696));
        tv.setTextSize(12);

        linearLayout.addView(leftImageView);
        linearLayout.addView(tv);
        linearLayout.addView(rightImageView);

        return linearLayout;
    }

    /**
     * Empties the rows without calling notifyDataSetChanged; the view only learns of it on the
     * next notifying call, such as changeData or addData.
     */
    public void clearData() {
        mList.clear();
    }

    /**
     * Replaces all rows. Non-empty hot comments come first as TYPE_HOT_COMMENT, then every all
     * comment as TYPE_ALL_COMMENT; for example, 2 hot and 3 all give 5 rows with the hot ones
     * first. A null or empty hot list yields only all comments, and null for both leaves the list
     * empty but still notified.
     */
    public void changeData(ArrayList<Comment> hotCommentList, ArrayList<Comment> allCommentList) {
        mList.clear();
        int size;
        if (hotCommentList == null || hotCommentList.size() == 0) {
            if (allCommentList != null) {
                size = allCommentList.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        mList.add(new Data<>(Data.TYPE_ALL_COMMENT, allCommentList.get(i)));
                    }
                }
            }
        } else {
            size = hotCommentList.size();
            for (int i = 0; i < size; i++) {
                mList.add(new Data<>(Data.TYPE_HOT_COMMENT, hotCommentList.get(i)));
            }

            if (allCommentList != null) {
                size = allCommentList.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        mList.add(new Data<>(Data.TYPE_ALL_COMMENT, allCommentList.get(i)));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a page of comments. Without hot comments, the all comments are only appended. With hot
     * comments, they go in front unless the first row is a hot title or a hot comment.
     */
    public void addData(ArrayList<Comment> hotCommentList, ArrayList<Comment> allCommentList) {
        int size;
        if (hotCommentList == null || hotCommentList.size() == 0) {
            if (allCommentList != null) {
                size = allCommentList.size();
                for (int i = 0; i < size; i++) {
                    mList.add(new Data<>(Data.TYPE_ALL_COMMENT, allCommentList.get(i)));
                }
            }
        } else {
            // Hot comments are merged only into a list that already has rows; on an empty list the
            // method returns here, adding nothing and not notifying.
            if(mList.size() == 0) return;
            int type = mList.get(0).type;
            // A list that already starts with a hot row is taken to hold the hot comments, so only
            // the all comments are appended.
            if (type != Data.TYPE_HOT_TITLE && type != Data.TYPE_HOT_COMMENT) {
                if (hotCommentList != null && hotCommentList.size() > 0) {
                    size = hotCommentList.size();
                    // Inserting at index 0 from the last element back keeps the hot list's order:
                    // for hot A, B, C the inserts go C, then B, then A, leaving A, B, C at the
                    // top.
                    for (int i = size - 1; i >= 0; i--) {
                        mList.add(0, new Data<>(Data.TYPE_HOT_COMMENT, hotCommentList.get(i)));
                    }
                }
            }

            if (allCommentList != null) {
                type = mList.get(mList.size() - 1).type;
                if (type == Data.TYPE_HOT_COMMENT) {
                }
                size = allCommentList.size();
                for (int i = 0; i < size; i++) {
                    mList.add(new Data<>(Data.TYPE_ALL_COMMENT, allCommentList.get(i)));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The Data type constants double as RecyclerView view types, so each row's holder kind follows
     * from its wrapper.
     */
    @Override
    public int getItemViewType(int position) {
        Data data = getItem(position);
        return data.type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // Both title types share the code-built view and the title-only holder; every other type
        // inflates item_comment and gets the holder whose content view receives mRequest.
        if (viewType == Data.TYPE_ALL_TITLE || viewType == Data.TYPE_HOT_TITLE) {
            View rootView = createView();
            viewHolder = new ViewHolder(rootView);
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_comment, null);
            viewHolder = new ViewHolder(convertView, mRequest);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final Data data = getItem(position);
        int type = getItemViewType(position);
        // Title holders have only title set and comment holders leave title null, so this type
        // check decides which fields may be touched; comment rows cast data to Comment, and title
        // rows cast it to String.
        if (type != Data.TYPE_ALL_TITLE && type != Data.TYPE_HOT_TITLE) {
            final Comment comment = (Comment) data.data;
            viewHolder.nickNameTv.setText(comment.getNick());
            viewHolder.sexImg.setImageLevel(comment.getSex());

            // The hot marker must be set both ways because holders are recycled between hot and
            // ordinary comment rows.
            if (type == Data.TYPE_HOT_COMMENT) {
                viewHolder.hot_pinlun.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hot_pinlun.setVisibility(View.GONE);
            }

            String content = "";
            // The reply prefix naming the addressee is added only when the comment has a positive
            // parent id and a non-empty target nick; for example, pid 5 and to_nick "x" put
            // "回复@x:" before the content.
            if (comment.getPid() > 0 && !TextUtils.isEmpty(comment.getTo_nick())) {
                content = "回复@" + comment.getTo_nick() + ":";
            }
            //Fixme listview事件传递问题，CommentTextView2需要把完整的Comment数据传到点击事件中， 所以需要在contentTV中保存comment
            UiUtil.setViewTagValue(viewHolder.contentTv, com.ds.luyoutools.R.id.content, comment);
            viewHolder.contentTv.setCommentText(content + comment.getContent());
            viewHolder.contentTv.setOnClickListener(mOnCommentTextClick);
            viewHolder.publish_data_tv.setText(StringUtils.getDateString(comment.getAdd_time()));
            // A zero up count shows as empty text rather than "0"; other counts go through
            // StringUtils.getShortString.
            viewHolder.praiseCountTv.setText(comment.getUp_count() == 0 ? "" : StringUtils.getShortString(
                    mContext, comment.getUp_count()));
            String imgUrl = comment.getHead_image_url();
            ImageUtils.getImageLoader().displayImage(imgUrl, viewHolder.img, mOptions);
            // The icon is reset on every bind so a recycled holder never keeps the previous
            // comment's praised state.
            if (comment.getPraised() > 0) {
                viewHolder.praiseImg.setImageResource(R.drawable.praiseed_icon);
            } else {
                viewHolder.praiseImg.setImageResource(R.drawable.praise_icon);
            }

            // Avatar and nickname open the same player page for the comment's anchor id and author
            // uid; new listeners are made on each bind so they capture this row's comment.
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int anchor_id = comment.getAnchor_id();
                    PlayerPageActivity.active(mContext, anchor_id, comment.getUid());
                }
            });
            viewHolder.nickNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int anchor_id = comment.getAnchor_id();
                    PlayerPageActivity.active(mContext, anchor_id, comment.getUid());
                }
            });
            viewHolder.praiseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When checkUserLogin returns null it has already started login and shown a
                    // toast, so nothing more is done here.
                    User mUser = checkUserLogin();
                    if (null != mUser) {
                        // An already praised comment only gets the code_1062 toast and sends no
                        // request.
                        if (comment.getPraised() > 0) {
                            ToastUtil.showToast(mContext.getApplicationContext(), R.string.code_1062, Toast.LENGTH_SHORT);
                        } else {
                            ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {
                                @Override
                                public void onCallback(IntegralResult response) {
                                    if (response.isSuccess()) {
                                        // The result data may be null on success; then the
                                        // integral update and tips are skipped, but the comment is
                                        // still marked praised below.
                                        IntegralNodeResult<Integral> result = response.getResult_data();
                                        if(result != null){
                                            Integral integral = result.getIntegral();
                                            // The returned integral replaces the one on the User
                                            // from User.last, which is then saved.
                                            User user = User.last(User.class);
                                            user.setIntegral(integral);
                                            user.save();

                                            String reward_info = integral.getReward_info();
                                            if (!TextUtils.isEmpty(reward_info)) {
                                                ToastUtil.showToast(mContext.getApplicationContext(), reward_info, Toast.LENGTH_LONG);
                                            }
                                            String promote_tip = integral.getPromote_tip();
                                            // The promote tip shows only when is_promote equals 1
                                            // and the tip text is non-empty, while the reward tip
                                            // needs only non-empty text.
                                            if(integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)){
                                                ToastUtil.showToast(mContext.getApplicationContext(), promote_tip, Toast.LENGTH_LONG);
                                            }
                                        }
                                        // The bound Comment object is updated in place and the
                                        // whole list redrawn, so the icon and count change without
                                        // a reload, and a second click then takes the
                                        // already-praised branch.
                                        comment.setPraised(1);
                                        comment.setUp_count(comment.getUp_count() + 1);
                                        notifyDataSetChanged();
                                    } else {
                                        ToastUtil.showToast(mContext.getApplicationContext(),
                                                response.getMsg(mContext), Toast.LENGTH_SHORT);
                                    }
                                }
                            };
                            mRequest.praise(mUpType, mUser.getUid(), comment.getId(), callback);
                        }
                    }
                }
            });
        } else {
            viewHolder.title.setText((String) data.data);
        }
    }

    public void setOnCommentTextClick(View.OnClickListener onCommentTextClick) {
        this.mOnCommentTextClick = onCommentTextClick;
    }

    /**
     * Returns the current user from the Controller singleton. When there is none, it sends the
     * user to LoginActivity with a not-logged-in toast and returns null, which callers treat as a
     * reason to stop.
     */
    protected User checkUserLogin() {
        Controller mConroller = Controller.getInstance(mContext.getApplicationContext());
        User mUser = mConroller.getUser();

        if (null == mUser) {
            LoginActivity.active(mContext);
            ToastUtil.showToast(mContext.getApplicationContext(), mContext
                            .getText(R.string.user_no_login).toString(),
                    Toast.LENGTH_SHORT);
        }
        return mUser;
    }

    /**
     * One holder class serves both row kinds: the one-argument constructor fills only title, the
     * two-argument one fills the comment fields, and the rest stay null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView img;
        public ImageView sexImg;
        public TextView nickNameTv;
        public CommentTextView2 contentTv;
        public TextView publish_data_tv;
        public TextView praiseCountTv;
        public ImageView praiseImg;
        public ImageView hot_pinlun;

        public ViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.comment_content_index);
        }

        public ViewHolder(View convertView, Request request) {
            super(convertView);
            img = (ImageView) convertView.findViewById(R.id.headImg);
            praiseImg = (ImageView) convertView.findViewById(R.id.praise_img);
            nickNameTv = (TextView) convertView.findViewById(R.id.nickNameTv);
            contentTv = (CommentTextView2) convertView.findViewById(R.id.contentTv);
            publish_data_tv = (TextView) convertView.findViewById(R.id.publish_data_tv);
            praiseCountTv = (TextView) convertView.findViewById(R.id.praise_count_tv);
            sexImg = (ImageView) convertView.findViewById(R.id.sex_img);
            hot_pinlun =  (ImageView) convertView.findViewById(R.id.hot_pinlun);

            // Gives the content view the same Request the adapter uses.
            contentTv.setRequest(request);
        }

    }

    /**
     * Row wrapper whose type picks both the view type and how data is cast: String for the two
     * title types and Comment for the two comment types.
     */
    public static class Data<T> {
        public static final int TYPE_HOT_TITLE = 0;

        public static final int TYPE_ALL_TITLE = 1;

        public static final int TYPE_HOT_COMMENT = 2;

        public static final int TYPE_ALL_COMMENT = 3;

        public int type;
        public T data;

        public Data(int type, T data) {
            this.type = type;
            this.data = data;
        }

        public boolean isComment() {
            return type == TYPE_HOT_COMMENT || type == TYPE_ALL_COMMENT;
        }
    }
}
