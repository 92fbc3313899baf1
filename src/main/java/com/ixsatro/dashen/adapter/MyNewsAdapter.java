/*
 * Backs a RecyclerView of Info entries, where each row pairs an original post (nick, image,
 * content, date) with the actor's activity on it (user item plus message). changeData replaces the
 * list and addData appends to it, and both redraw the whole list. setData binds every row and
 * installs click listeners that send the original or act type and id into action, which opens a
 * matching screen. A reply button appears only for msg_type 1, and its taps go to the
 * IReplyCallBack given through setmReplyCallBack.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.Info;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.view.CommentTextView;
import com.ixsatro.common.view.UserItemView;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.ui.ForwordInfoActivity;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class MyNewsAdapter extends RecyclerView.Adapter<MyNewsAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Info> mData;
    private DisplayImageOptions options;
    private Request mRequest;

    public MyNewsAdapter(Context context) {
        mContext = context;
        // Shows default_icon when the URI is empty or the load fails, and caches in memory and on
        // disk; RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Optional; while it is null, reply taps do nothing.
     */
    private IReplyCallBack mReplyCallBack;

    public void setmReplyCallBack(IReplyCallBack replyCallBack) {
        this.mReplyCallBack = replyCallBack;
    }

    /**
     * Keeps the caller's list by reference, so a later addData appends to that same list; passing
     * null makes getItemCount return 0.
     */
    public void changeData(ArrayList<Info> data) {
        mData = data;
        notifyDataSetChanged();

    }

    /**
     * With no list yet, the given one is adopted as is, even if null or empty; otherwise only a
     * non-empty batch is appended and redrawn, so an empty page causes no refresh.
     */
    public void addData(ArrayList<Info> data) {
        if (mData == null) {
            changeData(data);
        } else {
            if (data != null && data.size() > 0) {
                mData.addAll(data);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Has no bounds check; positions must be below getItemCount.
     */
    public Info getItem(int position) {
        return mData.get(position);
    }

    @Override
    public MyNewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_infos, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyNewsAdapter.ViewHolder holder, int position) {
        // The pull image is hidden after setData, so this call overrides whatever setData left on
        // that view.
        holder.userItem.setListDivierVisibility(View.GONE);
        setData(mContext, position, holder);
        holder.userItem.setPullImgVisibility(View.GONE);
    }

    @Override
    public long getItemId(int position) {

        // Returns -1 when there is no list, otherwise the Info id.
        return mData == null? -1 : mData.get(position).getId();

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up every child view once per inflated row, so that binding never searches the tree.
     * with_fous_bt is hidden only when the layout contains it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CommentTextView infoNickTv;
        TextView infoContentTv;
        ImageView infoImg;
        TextView infoDateTv;
        UserItemView userItem;
        CommentTextView commentInfoTv;
        View info_content_layout;

        public ViewHolder(View convertView) {
            super(convertView);
            info_content_layout = convertView.findViewById(R.id.info_content_layout);
            info_content_layout.setBackgroundResource(R.color.f7f7f7);
            View withBtn = convertView.findViewById(R.id.with_fous_bt);
            if (withBtn != null) {
                withBtn.setVisibility(View.GONE);
            }

            infoNickTv = (CommentTextView) convertView.findViewById(R.id.nickTv);
            infoContentTv = (TextView) convertView.findViewById(R.id.contentTv);
            infoDateTv = (TextView) convertView.findViewById(R.id.dateTv);
            infoImg = (ImageView) convertView.findViewById(R.id.img);
            userItem = (UserItemView) convertView.findViewById(R.id.user_item);
            commentInfoTv = (CommentTextView) convertView.findViewById(R.id.comment_info);
        }
    }

    /**
     * All listeners are created again on each bind so they capture this position's Info; a
     * recycled holder would otherwise open the previous row's target.
     */
    private void setData(final Context context, int position, ViewHolder viewHolder) {
        final Info info = getItem(position);
        String original_nick = info.getOriginal_nick();
        viewHolder.infoNickTv.setRequest(mRequest);
        // Null or empty nick becomes an empty string.
        viewHolder.infoNickTv.setCommentText(TextUtils.isEmpty(original_nick) ? "" : original_nick);
        ImageUtils.getImageLoader(context).displayImage(info.getOriginal_image_url(), viewHolder.infoImg, options);
        String original_content = info.getOriginal_content();
        viewHolder.infoContentTv.setText(original_content);
        viewHolder.infoDateTv.setText(StringUtils.getDateString(info.getOriginal_add_time()));
        viewHolder.userItem.setHidePullImageView(true);
        viewHolder.userItem.bindValue(
                info.getAct_uid(),
                String.valueOf(info.getAct_anchor_id()),
                info.getAct_image_url(),
                info.getAct_nick(),
                info.getAct_sex(),
                info.getAct_add_time());
        viewHolder.commentInfoTv.setInfoText(info.getAct_msg(),info.getAct_content());

        // Tapping the original content uses the original type and id, while the actor row and
        // comment text use the act type and id.
        viewHolder.info_content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(context, info.getOriginal_type(), info.getOriginal_id(), info);
            }
        });
        // Shared by head image and nickname, this opens the actor's player page with act anchor id
        // and act uid.
        View.OnClickListener headImgOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int anchor_id = info.getAct_anchor_id();
                int act_uid = info.getAct_uid();
                PlayerPageActivity.active(context, anchor_id, act_uid);
            }
        };
        viewHolder.userItem.setHeadImgOnClickListener(headImgOnClickListener);
        viewHolder.userItem.setNickNameOnClickListener(headImgOnClickListener);
        viewHolder.userItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(context, info.getAct_type(), info.getAct_id(), info);
            }
        });

        viewHolder.commentInfoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(context, info.getAct_type(), info.getAct_id(), info);
            }
        });

        // Set in both branches because holders are recycled: a row that showed the reply button
        // for msg_type 1 would otherwise keep it when rebound to another type.
        if (info.getMsg_type() == 1) {
            viewHolder.userItem.setTvReplyVisibility(View.VISIBLE);
            viewHolder.userItem.setTvReplyCliecked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mReplyCallBack != null) {
                        mReplyCallBack.onReplyMessage(info);
                    }
                }
            });

        } else {
            viewHolder.userItem.setTvReplyVisibility(View.GONE);
        }


    }

    /**
     * Maps type to a screen: 2 video, 3 forward info, 5 games with -1 as the second argument, 6
     * player page; any other type does nothing. For type 6 the anchor always comes from the act
     * fields even when the call passes the original type, e.g. id 42 gives
     * PlayerPageActivity.active(context, act_anchor_id, 42).
     */
    private void action(Context context, int type, int id, Info info) {
        switch (type) {
            case 2:
                VideoInforActivity.active(context, id);
                break;
            case 3:
                ForwordInfoActivity.active(context, id);
                break;
            case 5:
                GamesRecyclerActivity.active(context, id, -1);
                break;
            case 6:
                int anchor_id = info.getAct_anchor_id();
                PlayerPageActivity.active(context, anchor_id, id);
                break;
        }
    }

    /**
     * Implemented by the host to handle a tap on a row's reply button.
     */
    public interface IReplyCallBack {
        void onReplyMessage(Info info);
    }
}
