/*
 * Lists StLoveAccountDetail entries in love_account_item rows, with one icon for the WX type and
 * the other for every other type. The copy action is hidden for entries whose uid equals the
 * viewer id given at construction. For all other entries, copy puts the account on the clipboard,
 * records the entry through the engine's copy data manager and shows a toast. The adapter owns its
 * list and fills it page by page through setDataList.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtil;
import com.seldaro.yxgl.engine.AppEngine;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 恋爱帐号列表：别人的帐号可以复制（复制到剪贴板并记入“我复制的”），自己的不显示复制。
 */
public class LoveAccountAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Viewer id; rows whose uid matches it are treated as the viewer's own.
     */
    private final int mUserId;
    private final List<CSProto.StLoveAccountDetail> mDataList = new ArrayList<>();

    public LoveAccountAdapter(Context context, int userId, int type) {
        mContext = context;
        mUserId = userId;
    }

    /** isFirstPage 为真时替换原有的行，否则接在后面 */
    public void setDataList(List<CSProto.StLoveAccountDetail> list, boolean isFirstPage) {
        if (isFirstPage)
            mDataList.clear();
        // Example: two pages of 20 give 40 rows, and a new first page drops the list back to 20.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.StLoveAccountDetail getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.love_account_item, parent, false);
        final CSProto.StLoveAccountDetail item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.ivAccountType)).setImageResource(
                item.getType() == CSProto.eLoveAccount.E_LoveAccountType_WX ? R.drawable.love_account_wx : R.drawable.love_account_qq);
        ((TextView) convertView.findViewById(R.id.tvAccount)).setText(item.getAccount());
        ((TextView) convertView.findViewById(R.id.tvNickName)).setText(item.getNickName());
        ((TextView) convertView.findViewById(R.id.tvSex)).setText(item.getSex() == CSProto.eSex.E_Sex_F ? "女" : "男");
        ((TextView) convertView.findViewById(R.id.tvInfo)).setText(item.getInfo());
        View copy = convertView.findViewById(R.id.tvCopy);
        // Visibility is set on every bind, so a recycled row that held the viewer's own entry does
        // not stay hidden.
        copy.setVisibility(item.getUid() == mUserId ? View.GONE : View.VISIBLE);
        // A new listener on each bind captures this row's item, replacing the listener from the
        // row's earlier use.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("account", item.getAccount()));
                // Besides the clipboard copy, the entry is recorded so it shows among the viewer's
                // copied accounts.
                AppEngine.getInstance().getMyLoveCopyDataManager().addLoveCopy(item);
                ToastUtil.showToast(mContext, mContext.getString(R.string.love_account_copied), Toast.LENGTH_SHORT);
            }
        });
        return convertView;
    }
}
