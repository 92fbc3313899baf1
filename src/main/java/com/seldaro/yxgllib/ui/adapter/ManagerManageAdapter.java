package com.seldaro.yxgllib.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.talmeria.ksl.R;

/**
 * 专区管家列表；区长（canCancel）可以撤销管家。
 */
public class ManagerManageAdapter extends ManagerCheckAdapter {
    private final boolean mCanCancel;
    private OnCancleClickListener mOnCancleClickListener;

    public interface OnCancleClickListener {
        void onCancleClick(int auditId);
    }

    public ManagerManageAdapter(Fragment fragment, boolean canCancel) {
        super(fragment.getActivity());
        mCanCancel = canCancel;
    }

    public void setOnCancleClick(OnCancleClickListener listener) {
        mOnCancleClickListener = listener;
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        convertView.findViewById(R.id.tvStatus).setVisibility(View.GONE);
        View cancel = convertView.findViewById(R.id.tvCancel);
        cancel.setVisibility(mCanCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancleClickListener != null)
                    mOnCancleClickListener.onCancleClick(getItem(position).getId());
            }
        });
        return convertView;
    }
}
