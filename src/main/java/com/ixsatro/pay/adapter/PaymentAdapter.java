/*
 * Holds one list that contains either payment methods or price options, with mSelectPosition
 * marking the highlighted cell, starting at 0. Tapping a cell moves the highlight and redraws the
 * grid. Tapping a payment method also hands it to the callback so the caller can load its prices.
 * getCurrentSelectViewData gives the caller the highlighted item.
 */
package com.ixsatro.pay.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.PayPriceOption;
import com.ixsatro.common.model.RechargeType;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of payment methods (RechargeType) or of price options (PayPriceOption) with one cell
 * selected, the first at the start. Picking a payment method hands it to the callback, which shows
 * its prices.
 */
public class PaymentAdapter extends BaseAdapter {

    public interface PaymentCallBack {
        void refreshPrice(RechargeType type);
    }

    private final Context mContext;
    /**
     * Only RechargeType or PayPriceOption objects may be added, because getView casts anything
     * that is not a RechargeType to PayPriceOption.
     */
    private final List<Object> mList = new ArrayList<>();
    /**
     * Index into mList. Adding data never changes it, so after more items are added the highlight
     * stays at the same index.
     */
    private int mSelectPosition;
    private PaymentCallBack mCallback;

    public PaymentAdapter(Context context) {
        mContext = context;
    }

    public void setCallback(PaymentCallBack callback) {
        mCallback = callback;
    }

    public void addRechargeData(List<RechargeType> types) {
        mList.addAll(types);
        notifyDataSetChanged();
    }

    public void addPriceData(List<PayPriceOption> options) {
        mList.addAll(options);
        notifyDataSetChanged();
    }

    /**
     * The selected RechargeType or PayPriceOption, or null when there is none.
     */
    public Object getCurrentSelectViewData() {
        // Covers the empty list: with no items, index 0 is not below size 0, so null is returned.
        return mSelectPosition < mList.size() ? mList.get(mSelectPosition) : null;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(mContext);
            cell.setGravity(Gravity.CENTER);
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            cell.setPadding(padding, padding, padding, padding);
        }
        final Object item = getItem(position);
        if (item instanceof RechargeType) {
            cell.setText(((RechargeType) item).getName());
        } else {
            PayPriceOption option = (PayPriceOption) item;
            cell.setText(option.getPrice() + "\n" + option.getProduct_desc());
        }
        // The selected cell uses color_dashen and every other cell uses color_333333; this is
        // reset on each bind because cells are recycled.
        cell.setTextColor(mContext.getResources().getColor(position == mSelectPosition ? R.color.color_dashen : R.color.color_333333));
        // A new listener is set on every bind and captures this position and item, so a recycled
        // cell always reports the row it currently shows.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPosition = position;
                notifyDataSetChanged();
                if (item instanceof RechargeType) {
                    // mCallback must be set before a payment method is tapped. Price options never
                    // reach the callback.
                    mCallback.refreshPrice((RechargeType) item);
                }
            }
        });
        return cell;
    }
}
