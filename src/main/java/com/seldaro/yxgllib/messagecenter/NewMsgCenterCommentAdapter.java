/*
 * Binds CSProto.MessageCenter entries to item_msg_comment rows. Rows are recycled through
 * convertView, and each bind sets every view, including the three it always hides, so a reused row
 * keeps nothing from its earlier item. getActionText is the one hook subclasses change, letting
 * the same layout show a different action label. delMsg edits the list in place and then
 * refreshes.
 */
package com.seldaro.yxgllib.messagecenter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldaro.yxgllib.ui.adapter.WBBaseAdapter;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.talmeria.ksl.R;

import CSProtocol.CSProto;

/**
 * 消息中心的评论：谁评论了我的哪篇内容、评论了什么。
 */
public class NewMsgCenterCommentAdapter extends WBBaseAdapter<CSProto.MessageCenter> {
    protected final Context mContext;

    public NewMsgCenterCommentAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void delMsg(String msgId) {
        // Walks backwards so that removing index i does not shift entries still to be checked.
        // Every entry with a matching id is removed, duplicates included.
        for (int i = mDataList.size() - 1; i >= 0; i--) {
            if (mDataList.get(i).getMessageId().equals(msgId))
                mDataList.remove(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Label shown between the author and the article; the like adapter overrides it.
     */
    protected String getActionText() {
        return mContext.getString(R.string.msg_center_comment_action);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_comment, parent, false);
        CSProto.MessageCenter msg = getItem(position);
        ((HeadView) convertView.findViewById(R.id.hvAvatar)).setHeadAndFlag(
                ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(msg.getUserInfo()), mContext);
        ((TextView) convertView.findViewById(R.id.author)).setText(msg.getUserInfo().getUserName());
        ((TextView) convertView.findViewById(R.id.action_type)).setText(getActionText());
        TextView replyTo = (TextView) convertView.findViewById(R.id.reply_to);
        // Empty answer text hides the quoted reply, but setText still runs, so a recycled row
        // never shows the previous item's reply.
        replyTo.setVisibility(msg.getAnswerContent().isEmpty() ? View.GONE : View.VISIBLE);
        replyTo.setText(Html.fromHtml(CommonUtils.formatText(mContext, msg.getAnswerContent())));
        ((TextView) convertView.findViewById(R.id.article_type)).setText(BaseMsgCenterFragment.getArticleTypeText(msg, mContext));
        ((TextView) convertView.findViewById(R.id.article_title)).setText(msg.getTitle());
        ((TextView) convertView.findViewById(R.id.time)).setText(CommonUtils.getFormatTime(mContext, msg.getTime()));
        // These views are part of the layout but unused for these rows; hiding them on every bind
        // also covers recycled rows.
        convertView.findViewById(R.id.common_focus).setVisibility(View.GONE);
        convertView.findViewById(R.id.from).setVisibility(View.GONE);
        convertView.findViewById(R.id.msg_preview_pic).setVisibility(View.GONE);
        return convertView;
    }
}
