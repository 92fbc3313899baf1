/*
 * Lists the comments on a topic, followed by one pagination footer row, and reports taps through
 * OnReplyCommentListener. setDataList replaces or appends pages of comments. getView binds each
 * comment onto a row whose ViewHolder is stored under a tag key chosen by whether the comment is
 * top-level or a reply, and the last position always returns the shared PaginationListItem.
 * Tapping the avatar opens the author's page: a public-account page for users in the V-user group,
 * or the player page otherwise. Tapping the row or the reply icon hands the comment to the
 * listener.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.PaginationListItem;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    /**
     * Callback for a comment the user wants to reply to. The adapter calls it from row and
     * reply-icon taps and skips the call when no listener was given.
     */
    public interface OnReplyCommentListener {
        void onReply(CSProto.StCommentInfo targrt);
    }
    private OnReplyCommentListener mOnReplyListener;
    private final LayoutInflater mInflater;
    private List<CSProto.StCommentInfo> mDataList;
    private Context mContext;
    /**
     * One footer view is reused for every bind of the last position, so its state survives
     * scrolling.
     */
    private PaginationListItem mPagenationPage;
    private LinearLayout.LayoutParams mChildLp;

    public CommentListAdapter(Context context, OnReplyCommentListener onReplyListener) {
        mOnReplyListener = onReplyListener;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataList = new ArrayList<CSProto.StCommentInfo>();
        mPagenationPage = new PaginationListItem(context);
    }

    /**
     * When isReturn2First is true the list starts over from the first page; when false the next
     * page is appended after the existing comments.
     */
    public void setDataList(List<CSProto.StCommentInfo> dataList, boolean isReturn2First){
        if (isReturn2First){
            mDataList.clear();
        }
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    // One extra row for the pagination footer
    @Override
    public int getCount() {
        // With 20 comments this returns 21, and position 20 is the footer, so getItem is only
        // valid below the last position.
        return mDataList.size() + 1;
    }

    @Override
    public CSProto.StCommentInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Top-level comments (father id 0) and replies store their holders under different tag keys,
     * so a row built for one kind is not reused as the other.
     */
    private int getKey(CSProto.StCommentInfo info) {
        return info.getFatherCommentId() == 0 ? R.id.tag_first : R.id.tag_second;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == getCount() - 1) {
            view = mPagenationPage;
        } else {
            final CSProto.StCommentInfo info = getItem(position);
            ViewHolder holder;

            int key = getKey(info);
            // A recycled footer, or a row built for the other kind, has no tag under this key, so
            // a new row is inflated instead of reusing it.
            if (convertView != null && convertView.getTag(key) != null) {
                holder = (ViewHolder) convertView.getTag(key);
            } else {
                convertView = mInflater.inflate(R.layout.item_comment2d, parent, false);
                holder = new ViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.tvContent);
                holder.time = (TextView) convertView.findViewById(R.id.tvTime);
                holder.avatar = (HeadView) convertView.findViewById(R.id.hvAvatar);
                holder.username = (TextView) convertView.findViewById(R.id.tvUsername);
                holder.reply = (ImageView) convertView.findViewById(R.id.ivReply);
                holder.children = (LinearLayout) convertView.findViewById(R.id.llChildren);
                holder.commnet_parent = (RelativeLayout) convertView.findViewById(R.id.commnet_parent);
                holder.reply_comment_item = (RelativeLayout) convertView.findViewById(R.id.rel_reply_item);
                convertView.setTag(key, holder);
            }

            // The reply icon is hidden when the comment's author id matches the user id in the app
            // settings.
            if (info.getUserId() == AppEngine.getInstance().getSettings().getUserId()) {
                holder.reply.setVisibility(View.GONE);
            } else {
                holder.reply.setVisibility(View.VISIBLE);
            }
            // New listeners are set on each bind so that a recycled row acts on the comment it now
            // shows.
            holder.commnet_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null!=mOnReplyListener)
                        mOnReplyListener.onReply(info);
                }
            });
            holder.time.setText(CommonUtils.getFormatTime(mContext, info.getTime()));
            holder.content.setText(String.valueOf(info.getComment()));
            holder.avatar.setHead(info.getUserInfo().getUserHeadPic());
            holder.avatar.setOnClickListener(new OnItemClickListener(info));

            // Without a nickname, the name falls back to a formatted string holding the user id.
            if (!TextUtils.isEmpty(info.getNickName())) {
                holder.username.setText(info.getNickName());
            } else {
                holder.username.setText(String.format(mContext.getString(R.string.username_tips),
                        info.getUserId()));
            }


            holder.reply.setOnClickListener(new OnItemClickListener(info));

            // login status 2: logged in
            if (AppEngine.getInstance().getLoginInfoManager().getLoginStatus() == 2) {
                // This check uses the uid from the login manager, not the settings id used above.
                // When the login status is not 2, this visibility is not changed here.
                if (info.getUserId() == AppEngine.getInstance().getLoginInfoManager().getUserInfos().getUid()) {
                    holder.reply_comment_item.setVisibility(View.INVISIBLE);
                } else {
                    holder.reply_comment_item.setVisibility(View.VISIBLE);
                }
            }

            view = convertView;
        }

        return view;
    }

    /**
     * Returns true when the user's group list contains the V-user group; an empty list gives
     * false.
     */
    private boolean isAuthedUser(CSProto.StForumUser userInfo) {
        for (CSProto.eAdvancedGroup x : userInfo.getGroupsList()) {
            if (x == CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER) {
                return true;
            }
        }
        return false;
    }

    private static class ViewHolder {
        TextView content;
        TextView time;
        HeadView avatar;
        TextView username;
        ImageView reply;
        LinearLayout children;
        RelativeLayout commnet_parent;
        RelativeLayout reply_comment_item;
    }

    /**
     * One class serves both the avatar and the reply icon, telling them apart by the clicked
     * view's id. Any view other than the avatar is treated as a reply.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private CSProto.StCommentInfo mTargrt;

        public OnItemClickListener(CSProto.StCommentInfo targrt) {
            mTargrt = targrt;
        }

        @Override
        public void onClick(View v) {
            if(null!=mTargrt){
                if(v.getId()==R.id.hvAvatar){
                    if(isAuthedUser(mTargrt.getUserInfo())){
                        IntentForwardUtils.gotoPublicNumberUserCenterActivity(mContext,mTargrt.getUserInfo().getUserId(),false);
                    }else{
                        // Users outside the V-user group open the player page, which is passed
                        // both of their ids from the user info.
                        PlayerPageActivity.active(mContext, -1, mTargrt.getUserInfo().getYsxUid(), mTargrt.getUserInfo().getUserId());
                    }
                }else{
                    if(null!=mOnReplyListener)
                        mOnReplyListener.onReply(mTargrt);
                }
            }

        }
    }

    /**
     * Changes only the footer's state; the comment rows are not rebound by this call.
     */
    public void updatePageState(int state) {
        if (null != mPagenationPage) {
            mPagenationPage.setState(state);
        }
    }

    public int getPageState() {
        return mPagenationPage.getState();
    }
}
