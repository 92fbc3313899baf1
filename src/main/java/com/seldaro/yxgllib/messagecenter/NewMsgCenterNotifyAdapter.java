/*
 * Turns a list of CSProto.MessageCenter records into rows of a message list and picks one of two
 * layouts from each record's subtype number. getView sorts each item with the is* predicates.
 * System rows, and isWanbaNiangMsg rows whose object type is 6, 19 or 20, go through getNotifyView
 * and fillNotifyValue; every other row goes through getCommentView and fillValue. Each builder
 * caches its view holder on the row view under the tag id from getTagKey, so a recycled view is
 * reused only when it already carries a holder under that same id. The records live in the
 * inherited mDataList, which getCount and getDataList read directly.
 */
package com.seldaro.yxgllib.messagecenter;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgllib.ui.adapter.WBBaseAdapter;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmeria.ksl.R;

import java.util.List;

public class NewMsgCenterNotifyAdapter extends WBBaseAdapter<CSProto.MessageCenter> {

    /**
     * Passed to ImageLoaderUtils.getCircleOption in the constructor to build mHeaderOptions.
     */
    private static final int RADIUS = 27;//头像圆角
    private LayoutInflater mInflater;
    private Context mContext;
    private DisplayImageOptions mHeaderOptions;

    /**
     * The same context supplies the inflater, every string lookup and the target of the click
     * navigation in the fill methods.
     */
    public NewMsgCenterNotifyAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mHeaderOptions = ImageLoaderUtils.getCircleOption(RADIUS);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows, so the list may still be unset when the
        // adapter is first attached.
        return mDataList != null && mDataList.size() > 0 ? mDataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Routing example: subtype 7 with object type 19 takes the notify layout, while subtype 7
        // with object type 3 takes the comment layout, and getTagKey makes the same split.
        CSProto.MessageCenter msgCenterItem = getItem(position);
        if ((isSystemMsg(msgCenterItem))
                || (isWanbaNiangMsg(msgCenterItem))) {
            if (isSystemMsg(msgCenterItem)) {
                return getNotifyView(msgCenterItem, getTagKey(msgCenterItem), convertView, parent);
            }
            int objType = msgCenterItem.getObjType().getNumber();
            if (objType == 6 || objType == 19 || objType == 20) {
                return getNotifyView(msgCenterItem, getTagKey(msgCenterItem), convertView, parent);
            }
            return getCommentView(msgCenterItem, getTagKey(msgCenterItem), convertView, parent);
        } else {
            // Every branch below returns getCommentView. The differences between these rows come
            // later, through getTagKey and the checks inside fillValue.
            if (isZqActionMsg(msgCenterItem)
                    || (isUserActionMsg(msgCenterItem))) {
                return getCommentView(msgCenterItem, getTagKey(msgCenterItem), convertView, parent);
            } else {
                if (isShop(msgCenterItem)) {
                    return getCommentView(msgCenterItem, getTagKey(msgCenterItem), convertView, parent);
                } else if (isWanbaEggShop(msgCenterItem)) {
                    return getCommentView(msgCenterItem, getTagKey(msgCenterItem), convertView, parent);
                } else {
                    return getCommentView(msgCenterItem, getTagKey(msgCenterItem), convertView, parent);
                }
            }
        }
    }

    /**
     * 区别各个消息item
     * @param msgCenterItem
     * @return
     */
    private int getTagKey(CSProto.MessageCenter msgCenterItem) {
        // Cached holders are stored under one of four view-tag ids. tag_first is for system rows
        // and for isWanbaNiangMsg rows with object type 6, 19 or 20. tag_three is for subtypes 14 and 15,
        // tag_four for 16, and every other row uses tag_second.
        int keyValue = R.id.tag_second;
        if (!((isSystemMsg(msgCenterItem))
                || (isWanbaNiangMsg(msgCenterItem)))) {
            if (!((isZqActionMsg(msgCenterItem))
                    || (isUserActionMsg(msgCenterItem)))) {
                if (isShop(msgCenterItem)) {//店铺
                    keyValue = R.id.tag_three;
                } else if (isWanbaEggShop(msgCenterItem)) {//玩吧蛋的店铺
                    keyValue = R.id.tag_four;
                }
            }
        } else {
            if (isSystemMsg(msgCenterItem)) {
                keyValue = R.id.tag_first;
            } else if (msgCenterItem.getObjType().getNumber() == 6
                    || msgCenterItem.getObjType().getNumber() == 19
                    || msgCenterItem.getObjType().getNumber() == 20) {
                keyValue = R.id.tag_first;
            }
        }
        return keyValue;
    }

    /**
     * The subtype sets tested by these predicates do not overlap, so a subtype matches at most one
     * of them. A subtype that none of them lists, such as 11, gets tag_second and the comment
     * layout.
     */
    private boolean isShop(CSProto.MessageCenter msgCenterItem) {
        CSProto.eMessageSubType subType = msgCenterItem.getSubType();
        int value = subType.getNumber();
        return (value == 14 || value == 15);
    }

    private boolean isWanbaEggShop(CSProto.MessageCenter msgCenterItem) {
        CSProto.eMessageSubType subType = msgCenterItem.getSubType();
        int value = subType.getNumber();
        return (value == 16);
    }

    /**
     * System subtypes are 4, 5, 6, 22, 23 and 24. Each of them always takes the notify layout and
     * tag_first.
     */
    private boolean isSystemMsg(CSProto.MessageCenter msgCenterItem) {
        CSProto.eMessageSubType subType = msgCenterItem.getSubType();
        int value = subType.getNumber();
        return (value == 4
                || value == 5
                || value == 6
                || value == 24
                || value == 22
                || value == 23);
    }

    private boolean isWanbaNiangMsg(CSProto.MessageCenter msgCenterItem) {
        CSProto.eMessageSubType subType = msgCenterItem.getSubType();
        int value = subType.getNumber();
        return (value == 7
                || value == 19
                || value == 20);
    }

    private boolean isUserActionMsg(CSProto.MessageCenter msgCenterItem) {
        CSProto.eMessageSubType subType = msgCenterItem.getSubType();
        int value = subType.getNumber();
        return (value == 31
                || value == 12
                || value == 13);
    }

    /**
     * Subtypes 10 and 18 from this set get a game header and a shortened row in the last part of
     * fillValue.
     */
    private boolean isZqActionMsg(CSProto.MessageCenter msgCenterItem) {
        CSProto.eMessageSubType subType = msgCenterItem.getSubType();
        int value = subType.getNumber();
        return (value == 8
                || value == 9
                || value == 10
                || value == 17
                || value == 18
                || value == 21);
    }

    /**
     * Returns the adapter's own list reference rather than a copy, so callers see later changes to
     * mDataList.
     */
    public List<CSProto.MessageCenter> getDataList(){
        return mDataList;
    }
    /**
     * Cached lookups for item_msg_notify. They let a recycled row skip findViewById.
     */
    static class ViewHolderNotify {
        HeadView headview;
        TextView author;
        TextView time;
        TextView content;
        TextView tips;
    }

    /**
     * 系统消息 小黄令
     */
    private View getNotifyView(CSProto.MessageCenter messageCenterItem, int getTagKey, View convertView, ViewGroup parent) {
        ViewHolderNotify holder;
        // A new view is inflated when none is recycled or when the recycled one has no holder
        // under this row's tag. Only notify rows are keyed tag_first, so a holder found here is
        // always a ViewHolderNotify, and the cast at the reuse step holds.
        if (convertView == null || convertView.getTag(getTagKey(messageCenterItem)) == null ) {
            holder = new ViewHolderNotify();
            convertView = mInflater.inflate(R.layout.item_msg_notify, parent, false);
            holder.headview = (HeadView) convertView.findViewById(R.id.hvAvatar);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            // The content id comes from the com.ds.luyoutools R class, unlike the other ids in
            // this layout.
            holder.content = (TextView) convertView.findViewById(com.ds.luyoutools.R.id.content);
            holder.tips = (TextView) convertView.findViewById(R.id.tips);
            convertView.setTag(getTagKey(messageCenterItem), holder);
        } else {
            holder = (ViewHolderNotify) convertView.getTag(getTagKey(messageCenterItem));
        }
        fillNotifyValue(messageCenterItem, holder);
        return convertView;
    }

    /**
     * Cached lookups for item_msg_comment, shared by every kind of non-notify row.
     */
    static class ViewHolderCommentAndZan {
        HeadView headview;
        TextView author;
        TextView common_focus;
        TextView reply_to;
        TextView from;
        TextView action_type;
        TextView article_type;
        TextView article_title;
        TextView time;
        ImageView preview_pic;
    }

    /**
     * 玩点动态 zq类消息
     */
    private View getCommentView(CSProto.MessageCenter messageCenterItem, int getTagKey, View convertView, ViewGroup parent) {
        ViewHolderCommentAndZan holder;
        // Comment rows are keyed tag_second, tag_three or tag_four and never tag_first. Example: a
        // view cached under tag_second that is recycled for a subtype 14 row has no tag_three
        // holder, so a fresh view is inflated even though the layout matches.
        if (convertView == null
                ||
                convertView.getTag(getTagKey(messageCenterItem)) == null
                ) {
            holder = new ViewHolderCommentAndZan();
            convertView = mInflater.inflate(R.layout.item_msg_comment, parent, false);
            holder.headview = (HeadView) convertView.findViewById(R.id.hvAvatar);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.action_type = (TextView) convertView.findViewById(R.id.action_type);
            holder.reply_to = (TextView) convertView.findViewById(R.id.reply_to);
            holder.article_type = (TextView) convertView.findViewById(R.id.article_type);
            holder.article_title = (TextView) convertView.findViewById(R.id.article_title);
            holder.common_focus = (TextView) convertView.findViewById(R.id.common_focus);
            holder.from = (TextView) convertView.findViewById(R.id.from);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.preview_pic = (ImageView) convertView.findViewById(R.id.msg_preview_pic);
            convertView.setTag(getTagKey(messageCenterItem), holder);
        } else {
            holder = (ViewHolderCommentAndZan) convertView.getTag(getTagKey(messageCenterItem));
        }
        fillValue(messageCenterItem, holder);
        return convertView;
    }

    /**
     * Rows are recycled, so every visibility and text is set on each call, and later steps
     * override earlier ones. For example, the header set in the first branch is replaced again for
     * subtypes 10 and 18 and for isWanbaNiangMsg rows.
     */
    private void fillValue(final CSProto.MessageCenter messageCenterItem, final ViewHolderCommentAndZan holder) {
        // Rows from isZqActionMsg show the game logo and name with the head flag hidden. Tapping
        // the head opens the game's zq screen with both game ids, the game name and 1.
        if (isZqActionMsg(messageCenterItem)) {//专区相关
            holder.headview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageCenterItem != null && messageCenterItem.getGameInfo() != null) {
                        IntentForwardUtils.gotoZqActivity(mContext, messageCenterItem.getGameInfo().getGameId(), messageCenterItem.getGameInfo().getYsxGameId(), messageCenterItem.getGameInfo().getGameName(), 1);
                    }
                }
            });
            holder.author.setText(messageCenterItem.getGameInfo().getGameName());
            holder.headview.setHead(messageCenterItem.getGameInfo().getGameLogoUrl());
            holder.headview.getIvHeadFlag().setVisibility(View.GONE);
            // Here the answer text is set as is. For all other rows it first goes through
            // CommonUtils.formatText and Html.fromHtml.
            if ((messageCenterItem.getAnswerContent() != null) && !TextUtils.isEmpty(messageCenterItem.getAnswerContent().toString())) {
                holder.reply_to.setText(messageCenterItem.getAnswerContent());
                holder.reply_to.setVisibility(View.VISIBLE);
            } else {
                holder.reply_to.setVisibility(View.GONE);
            }
        } else {
            // Rows that are not from isZqActionMsg take head, flag and name from the sender's user
            // info, converted through ExhangeUserInfoAndUserDetail.
            holder.headview.getIvHeadFlag().setVisibility(View.VISIBLE);
            holder.headview.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(messageCenterItem.getUserInfo()), mContext);
            holder.author.setText(messageCenterItem.getUserInfo().getUserName());
            if ((messageCenterItem.getAnswerContent() != null) && !TextUtils.isEmpty(messageCenterItem.getAnswerContent().toString())) {
                holder.reply_to.setText(Html.fromHtml(CommonUtils.formatText(mContext, messageCenterItem.getAnswerContent())));
                holder.reply_to.setVisibility(View.VISIBLE);
            } else {
                holder.reply_to.setVisibility(View.GONE);
            }
        }
        // The action text starts from the subtype lookup. Subtype 31 replaces it below, and shop
        // rows hide it.
        holder.action_type.setText(getCommentActionTypeText(messageCenterItem));
        holder.article_type.setText(BaseMsgCenterFragment.getArticleTypeText(messageCenterItem, mContext));
        holder.article_title.setText(messageCenterItem.getTitle());
        holder.common_focus.setVisibility(View.GONE);
        // The "from" line is shown only for isUserActionMsg rows. Its text is set only when the
        // game info has a non-empty name.
        if (isUserActionMsg(messageCenterItem)) {
            holder.from.setVisibility(View.VISIBLE);
            if (messageCenterItem.getGameInfo() != null && !TextUtils.isEmpty(messageCenterItem.getGameInfo().getGameName()))
                holder.from.setText(mContext.getString(R.string.msg_from) + " " + messageCenterItem.getGameInfo().getGameName());
            // getCommentActionTypeText returns an empty string for subtype 31, so this is its only
            // source of action text. An object value of "0" selects msg_notify_user_caina, and any
            // other value, such as "1", selects msg_notify_user_caina_and_jing.
            if (messageCenterItem.getSubType().getNumber() == 31){
                if (messageCenterItem.getObjValue().toString().equals("0")){
                    holder.action_type.setText(mContext.getString(R.string.msg_notify_user_caina));
                } else {
                    holder.action_type.setText(mContext.getString(R.string.msg_notify_user_caina_and_jing));
                }
            }
        } else {
            holder.from.setVisibility(View.GONE);
        }
        holder.time.setText(CommonUtils.getFormatTime(mContext, messageCenterItem.getTime()));
        // For object type 4 the object value is used as the image URI of the preview picture,
        // which is loaded with ImageLoaderUtils.sNormalOption.
        if (messageCenterItem.getObjType().getNumber() == 4) {
            holder.preview_pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(messageCenterItem.getObjValue(), holder.preview_pic, ImageLoaderUtils.sNormalOption);
        } else {
            holder.preview_pic.setVisibility(View.GONE);
        }
        // Shop rows (subtypes 14, 15 and 16) hide the action and article-type labels and keep the
        // reply line visible. They show the object value instead of the title when it is not
        // empty.
        if (isShop(messageCenterItem) || isWanbaEggShop(messageCenterItem)) {//店铺 类型宠物 蛋
            holder.action_type.setVisibility(View.GONE);
            holder.article_type.setVisibility(View.GONE);
            holder.reply_to.setVisibility(View.VISIBLE);
            if ((messageCenterItem.getObjValue() != null) && !TextUtils.isEmpty((messageCenterItem.getObjValue().toString()))) {
                holder.article_title.setText(messageCenterItem.getObjValue().toString());
            }
            if (isWanbaEggShop(messageCenterItem)) {//玩吧蛋的店铺
            } else {//只有普通的商店有
                CSProto.eMessageSubType subType = messageCenterItem.getSubType();
                int typeValue = subType.getNumber();
                if (typeValue == 14) {//普通宠物
                }
            }
        } else {
            // Subtypes 10 and 18 switch the header to the game logo and name and hide the article
            // type and the reply line, leaving the action text and the title.
            if (messageCenterItem.getSubType().getNumber() == 10 || messageCenterItem.getSubType().getNumber() == 18) {
                holder.article_type.setVisibility(View.GONE);
                holder.headview.setHead(messageCenterItem.getGameInfo().getGameLogoUrl());
                holder.headview.getIvHeadFlag().setVisibility(View.GONE);
                holder.author.setText(messageCenterItem.getGameInfo().getGameName());
                holder.reply_to.setVisibility(View.GONE);
                holder.article_title.setText(messageCenterItem.getTitle());
            } else {
                // All remaining rows reset the action text, and the flag for non-game rows, to
                // visible, since a reused row may have hidden them.
                holder.headview.getIvHeadFlag().setVisibility(isZqActionMsg(messageCenterItem) ? View.GONE : View.VISIBLE);
                holder.action_type.setVisibility(View.VISIBLE);
                if ((messageCenterItem.getAnswerContent() != null) && !TextUtils.isEmpty(messageCenterItem.getAnswerContent().toString())) {
                    holder.reply_to.setText(Html.fromHtml(CommonUtils.formatText(mContext, messageCenterItem.getAnswerContent())));
                    holder.reply_to.setVisibility(View.VISIBLE);
                } else {
                    holder.reply_to.setVisibility(View.GONE);
                }
                // For isWanbaNiangMsg rows the article-type label appears only when
                // BaseMsgCenterFragment returns non-empty text. The header comes from the user's
                // head picture with the flag hidden, and the reply line is hidden after being
                // filled just above.
                if (isWanbaNiangMsg(messageCenterItem)) {//玩吧酱消息
                    if (TextUtils.isEmpty(BaseMsgCenterFragment.getArticleTypeText(messageCenterItem, mContext))) {
                        holder.article_type.setVisibility(View.GONE);
                    } else {
                        holder.article_type.setVisibility(View.VISIBLE);
                    }
                    holder.headview.setHead(messageCenterItem.getUserInfo().getUserHeadPic());
                    holder.headview.getIvHeadFlag().setVisibility(View.GONE);
                    holder.author.setText(messageCenterItem.getUserInfo().getUserName());
                    holder.author.setVisibility(View.VISIBLE);
                    holder.article_title.setText(messageCenterItem.getTitle());
                    holder.reply_to.setVisibility(View.GONE);
                } else {
                    holder.headview.getIvHeadFlag().setVisibility(isZqActionMsg(messageCenterItem) ? View.GONE : View.VISIBLE);
                    holder.article_type.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The title is the default content. System subtypes 4, 5, 6, 22, 23 and 24 then replace it
     * with subtype-specific HTML text.
     */
    private void fillNotifyValue(CSProto.MessageCenter messageCenterItem, ViewHolderNotify holder) {
        holder.content.setText(messageCenterItem.getTitle());
        holder.time.setText(CommonUtils.getFormatTime(mContext, messageCenterItem.getTime()));
        if (isWanbaNiangMsg(messageCenterItem)) {//玩吧酱消息
            // isWanbaNiangMsg rows use the sender's head picture and name and hide the tips label.
            // All system rows share the notice_system icon and the msg_notify_system author.
            holder.headview.setHead(messageCenterItem.getUserInfo().getUserHeadPic());
            holder.tips.setVisibility(View.GONE);
            holder.author.setText(messageCenterItem.getUserInfo().getUserName());
        } else {//系统消息
            holder.headview.setHeadImage(R.drawable.notice_system);
            holder.author.setText(mContext.getString(R.string.msg_notify_system));
            holder.tips.setVisibility(View.VISIBLE);
            // For subtypes 4 and 24 the title itself is the HTML source.
            if (messageCenterItem.getSubType().getNumber() == 4 || messageCenterItem.getSubType().getNumber() == 24) {
                String format = messageCenterItem.getTitle();
                // The brand word in the title is swapped before HTML rendering.
                format = format.replace("玩吧","大神");
                holder.content.setText(Html.fromHtml(format));
            }
            if(messageCenterItem.getSubType().getNumber() == 5){
                // For subtype 5 an object value made only of digits is parsed as a long, formatted
                // with CommonUtils.getRealFormatTime and inserted into msg_notify_bannered.
                if(TextUtils.isDigitsOnly(messageCenterItem.getObjValue())){
                    holder.content.setVisibility(View.VISIBLE);
                    String format = String.format(mContext.getString(R.string.msg_notify_bannered),CommonUtils.getRealFormatTime(mContext,Long.valueOf(messageCenterItem.getObjValue()).longValue()));
                    holder.content.setText(Html.fromHtml(format));
                } else {
                    holder.content.setVisibility(View.GONE);
                }
            }
            if(messageCenterItem.getSubType().getNumber() == 22){
                holder.content.setVisibility(View.VISIBLE);
                // For subtype 22 the object value goes into manager_notify_bannered as is, with no
                // parsing.
                String format = String.format(mContext.getString(R.string.manager_notify_bannered),messageCenterItem.getObjValue());
                holder.content.setText(Html.fromHtml(format));
            }
            if(messageCenterItem.getSubType().getNumber() == 6 || messageCenterItem.getSubType().getNumber() == 23){
                holder.content.setText(mContext.getString(R.string.msg_notify_banner_recovery));
                // For subtypes 6 and 23 the msg_notify_banner_recovery string is substituted into
                // msg_notify_banner_recovery_s, and the result is rendered as HTML over the plain
                // text set just before.
                String format = String.format(mContext.getString(R.string.msg_notify_banner_recovery_s),mContext.getString(R.string.msg_notify_banner_recovery));
                holder.content.setText(Html.fromHtml(format));
            }
            // Runs after all the subtype checks, so every system row ends with its content
            // visible.
            holder.content.setVisibility(View.VISIBLE);
        }
        // The listener is attached to every notify row. Only system rows show the tips label, and
        // tapping it opens the wb_manager_tips.html help page with the msg_notify_wb_mamage_tips
        // title.
        holder.tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoBBSHelpActivity(mContext, "wb_manager_tips.html", mContext.getString(R.string.msg_notify_wb_mamage_tips));
            }
        });
    }

    /**
     * 根据接口协议来返回不同的评论行为*
     */
    private String getCommentActionTypeText(CSProto.MessageCenter objValue) {
        // The checks are independent, but each value matches at most one of them. Subtypes not
        // listed, such as 14 or 31, return an empty string. Example: 21 returns
        // msg_notify_sys_jing, the same text as 9.
        String content = "";
        CSProto.eMessageSubType subType = objValue.getSubType();
        int typeValue = subType.getNumber();
        if (typeValue == 11) {
            content = mContext.getString(R.string.msg_notify_user_caina);
        }
        if (typeValue == 12) {
            content = mContext.getString(R.string.msg_notify_user_invite);
        }
        if (typeValue == 13 || typeValue == 8) {
            content = mContext.getString(R.string.msg_notify_user_recomm);
        }
        if (typeValue == 9 || typeValue == 21) {
            content = mContext.getString(R.string.msg_notify_sys_jing);
        }
        if (typeValue == 10) {
            content = mContext.getString(R.string.msg_notify_sys_push);
        }
        if (typeValue == 17) {
            content = mContext.getString(R.string.msg_notify_answer_jing);
        }
        return content;
    }
}
