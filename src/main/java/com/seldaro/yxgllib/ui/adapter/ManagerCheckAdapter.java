/*
 * Shows applications as rows with an avatar, a name and a status label. It also serves as the base
 * for the management list, which reuses getView and then hides the status. setDataList forwards to
 * the base list method with the caller's clear flag.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.talmeria.ksl.R;

import java.util.List;

import CSProtocol.CSProto;

/**
 * 管家申请列表：申请人、审核状态。
 */
public class ManagerCheckAdapter extends WBBaseAdapter<CSProto.ApplicationItem> {
    protected final Context mContext;

    public ManagerCheckAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setDataList(List<CSProto.ApplicationItem> list, boolean clear) {
        addDataList(list, clear);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.manager_item, parent, false);
        CSProto.ApplicationItem item = getItem(position);
        CSProto.StForumUser user = item.getUserInfo();
        ((HeadView) convertView.findViewById(R.id.hvAvatar)).setHeadAndFlag(
                ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(user), mContext);
        ((TextView) convertView.findViewById(R.id.name)).setText(TextUtils.isEmpty(user.getUserName())
                ? String.format(mContext.getString(R.string.username_tips), user.getUserId()) : user.getUserName());
        ((TextView) convertView.findViewById(R.id.tvStatus)).setText(statusText(item.getStatus()));
        return convertView;
    }

    private static String statusText(CSProto.eApplyStatus status) {
        // Approved, rejected and removed map to their own labels; every other status shows the
        // pending text.
        switch (status) {
            case APPLY_STATUS_APPROVED: return "已通过";
            case APPLY_STATUS_REJECTED: return "已拒绝";
            case APPLY_STATUS_REMOVED: return "已撤销";
            default: return "待审核";
        }
    }
}
