/*
 * Lists gift Products in an AdapterView with one selected at a time. Each row shows image, name
 * and a price label chosen by currency type; its timer bar and count tip are tagged with the
 * product id, giving each a lookup key. Selection is kept as the clicked frame view, whose tag
 * holds the position it was bound to; getSelectedProduct reads that position back. changeData
 * clears the selection, and each click tells ChooseGiftCallBack whether the product has currency
 * type 9.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.model.Product;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.gift.GiftWatingBar;
import com.talmeria.ksl.R;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

    private Context mContext;
    private List<Product> mlist;
    /**
     * The frame view of the clicked row; views are recycled, so its position tag is whatever the
     * view was last bound to.
     */
    private View mSelectedView;
    private GiftManager mGiftManager;
    private ChooseGiftCallBack mCallBack;

    public ProductAdapter(Context context, GiftManager giftManager, ChooseGiftCallBack callback) {
        mContext = context;
        mGiftManager = giftManager;
        mCallBack = callback;
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Product getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    public Product getSelectedProduct() {
        // Returns null with no selection; otherwise it reads the Integer position tag set in
        // getView, e.g. a click on row 3 returns getItem(3).
        return mSelectedView == null ? null : getItem((Integer) mSelectedView.getTag());
    }

    public void changeData(List<Product> list) {
        // The selection is dropped because its position tag points into the old list.
        mSelectedView = null;
        mlist = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which is the caller's list when adopted by reference;
     * nothing happens when no list is held.
     */
    public void clearData() {
        if (mlist != null) {
            mlist.clear();
            notifyDataSetChanged();
        }
    }

    public void addData(List<Product> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (mlist == null) {
            mlist = list;
        } else {
            mlist.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        // Child views are looked up once per new row and kept in the view's tag, then reused for
        // recycled rows.
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, null);
            hodler.flGiftView = (FrameLayout) convertView.findViewById(R.id.fl_gift_view);
            hodler.ncpTimerTip = (GiftWatingBar) convertView.findViewById(R.id.ncp_timer_tip);
            hodler.imageView = (ImageView) convertView.findViewById(R.id.iv_product);
            hodler.nameTv = (TextView) convertView.findViewById(R.id.tv_product_name);
            hodler.coinTv = (TextView) convertView.findViewById(R.id.tv_yd);
            hodler.countTv = (TextView) convertView.findViewById(R.id.tv_count_tip);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        Product product = getItem(position);
        ImageLoader.getInstance().displayImage(product.getImage(), hodler.imageView);
        hodler.nameTv.setText(product.getName());
        // Count tip and timer are reset to hidden on every bind, so a recycled row does not show
        // the previous product's state.
        hodler.countTv.setVisibility(View.GONE);
        hodler.countTv.setText("0");
        hodler.ncpTimerTip.setVisibility(View.GONE);
        hodler.ncpTimerTip.setTag("GiftWatingBar_" + product.getId());
        // The timer bar's maximum is the product's gift interval time.
        hodler.ncpTimerTip.setMax(product.getGift_interval_time());
        hodler.countTv.setTag("GiftCountTip_" + product.getId());
        int currency_type = product.getCurrency_type();
        // Type 1 shows need_xd with its points label, type 2 need_yb with its coin label, type 9 a
        // free label plus a count badge when quantity is positive, and any other type an empty
        // label.
        if (currency_type == 1) {
            hodler.coinTv.setText(product.getNeed_xd() + "积分");
        } else if (currency_type == 2) {
            hodler.coinTv.setText(product.getNeed_yb() + "学币");
        } else if (currency_type == 9) {
            hodler.coinTv.setText("免费");
            int quantity = product.getQuantity();
            if (quantity > 0) {
                hodler.countTv.setVisibility(View.VISIBLE);
                hodler.countTv.setText(String.valueOf(quantity));
            } else {
                hodler.countTv.setVisibility(View.GONE);
            }
        } else {
            hodler.coinTv.setText("");
        }

        // getSelectedProduct reads this position tag back; the listener is created again on each
        // bind to capture this product.
        hodler.flGiftView.setTag(position);
        hodler.flGiftView.setOnClickListener(new GiftSelectListener(product));

        //保持已选中礼物的选中状态
        if (mSelectedView != null && mSelectedView == hodler.flGiftView) {
            mSelectedView.setSelected(true);
        }
        return convertView;
    }


    static class ViewHodler {
        private FrameLayout flGiftView;
        private GiftWatingBar ncpTimerTip;
        private ImageView imageView;
        private TextView nameTv;
        private TextView countTv;
        private TextView coinTv;

    }

    /**
     * Clears the previous selection, marks the clicked view and stores it, then calls back with
     * true only when the product's currency type is 9.
     */
    private class GiftSelectListener implements View.OnClickListener {
        private Product mProduct;

        public GiftSelectListener(Product product) {
            mProduct = product;
        }

        @Override
        public void onClick(View v) {
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }
            v.setSelected(true);
            mSelectedView = v;
            if (mCallBack != null) {
                mCallBack.chooseGift(9 == mProduct.getCurrency_type());
            }
        }

    }

    /**
     * Implemented by the host; it gets true when the chosen product has currency type 9.
     */
    public interface ChooseGiftCallBack {
        void chooseGift(boolean noShowGiftCount);
    }

}
