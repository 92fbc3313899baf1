/*
 * Turns the application list into a management list: each row hides the status label and shows a
 * cancel action unless the viewer is a steward. Tapping cancel reports the row's application id to
 * the listener set through setOnCancleClick.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.talmeria.ksl.R;

/**
 * 专区管家列表；管家（isSteward）自己看时不能撤销，区长可以撤销管家。
 */
public class ManagerManageAdapter extends ManagerCheckAdapter {
    private final boolean mIsSteward;
    private OnCancleClickListener mOnCancleClickListener;

    public interface OnCancleClickListener {
        void onCancleClick(int auditId);
    }

    public ManagerManageAdapter(Fragment fragment, boolean isSteward) {
        // The fragment must already be attached, since its activity supplies the context.
        super(fragment.getActivity());
        mIsSteward = isSteward;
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
        // The base binding runs first, and the changes below then override it on the same row.
        convertView = super.getView(position, convertView, parent);
        convertView.findViewById(R.id.tvStatus).setVisibility(View.GONE);
        View cancel = convertView.findViewById(R.id.tvCancel);
        cancel.setVisibility(mIsSteward ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and the id is read when tapped; with no
                // listener set, the tap does nothing.
                if (mOnCancleClickListener != null)
                    mOnCancleClickListener.onCancleClick(getItem(position).getId());
            }
        });
        return convertView;
    }
}
