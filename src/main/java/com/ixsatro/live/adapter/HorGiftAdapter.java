/*
 * Drives a gift picker grid in which each Product becomes a cell showing its image, name and
 * price, and at most one cell is selected. getView stores each position in the clickable cell's
 * tag. GiftSelectListener reads that tag back on click to move the selection and report whether
 * the gift is free, and getSelectedProduct returns the item at that position. changeData replaces
 * the list and clears the selected view, while addData and clearData modify the held list in
 * place.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.model.Product;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.gift.GiftWatingBar;
import com.talmeria.ksl.R;

import java.util.List;

public class HorGiftAdapter extends BaseAdapter {
    private List<Product> mlist;
    private Context mContext;
    private ChooseGiftCallBack mCallBack;
    /**
     * mSelectedView is non-null only while a selection exists. mSelectedPosition starts at -1 and
     * keeps its last value after changeData, so it counts only while mSelectedView is set.
     */
    private View mSelectedView;
    private int mSelectedPosition = -1;
    private GiftManager  mGiftManager;
    static  class ViewHodler{
        private RelativeLayout rlGift;
        private GiftWatingBar ncpTimerTip;
        private ImageView imageView;
        private TextView nameTv;
        private TextView coinTv;
        private TextView countTv;
        private FrameLayout flGiftView;
    }
    public  interface ChooseGiftCallBack{
        void chooseGift(boolean isFree);
    }

    public HorGiftAdapter(Context context,GiftManager mGiftManager, ChooseGiftCallBack callBack){
        this.mContext=context;
        this.mGiftManager=mGiftManager;
        this.mCallBack=callBack;
    }
    @Override
    public int getCount() {
        return mlist==null?0:mlist.size();
    }

    @Override
    public Product getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids come from the product ids, so two products with the same id report the same
        // item id.
        return getItem(i).getId();
    }

    public Product getSelectedProduct() {
        // Uses the position recorded at the click, so the list must not have changed since
        // the click.
        return mSelectedView == null ? null : getItem(mSelectedPosition);
    }

    public void changeData(List<Product> list){
        mSelectedView=null;
        mlist=list;
        notifyDataSetChanged();
    }
    /**
     * Empties the held list object itself, which may be a list a caller passed in. The selection
     * fields are left unchanged.
     */
    public void clearData(){
        if(mlist!=null){
            mlist.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input is ignored. When no list is held yet, the caller's list object is
     * adopted, so later addAll and clearData calls modify that same object.
     */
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView;
        ViewHodler hodler;
        // New rows cache their child views in a ViewHodler stored as the row's tag, and recycled
        // rows read it back.
        if (null == view) {
            hodler=new ViewHodler();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hor_gift, null);
            hodler.rlGift = (RelativeLayout) convertView.findViewById(R.id.rl_gift);
            hodler.flGiftView = (FrameLayout) convertView.findViewById(R.id.fl_gift_view);
            hodler.ncpTimerTip = (GiftWatingBar) convertView.findViewById(R.id.ncp_timer_tip);
            hodler.imageView = (ImageView) convertView.findViewById(R.id.iv_product);
            hodler.nameTv = (TextView) convertView.findViewById(R.id.tv_product_name);
            hodler.coinTv = (TextView) convertView.findViewById(R.id.tv_yd);
            hodler.countTv = (TextView) convertView.findViewById(R.id.tv_count_tip);
            convertView.setTag(hodler);
        } else {
            convertView = view;
            hodler=(ViewHodler)view.getTag();
        }
        Product product = getItem(i);
        ImageLoader.getInstance().displayImage(product.getImage(), hodler.imageView);
        hodler.nameTv.setText(product.getName());
        // Count and timer views are reset on every bind, because the row may have been recycled
        // from another product.
        hodler.countTv.setVisibility(View.GONE);
        hodler.countTv.setText("0");
        hodler.ncpTimerTip.setVisibility(View.GONE);
        // Tags built from the product id give each timer bar and count label a key specific to
        // that product. The bar's maximum is the product's interval time.
        hodler.ncpTimerTip.setTag("GiftWatingBar_" + product.getId());
        hodler.ncpTimerTip.setMax(product.getGift_interval_time());
        hodler.countTv.setTag("GiftCountTip_" + product.getId());
        // Currency 1 shows need_xd and currency 2 shows need_yb. Currency 9 shows free and adds
        // the remaining quantity when it is above zero. Any other type shows no price.
        int curency = product.getCurrency_type();
        if (curency == 1) {
            hodler.coinTv.setText(product.getNeed_xd() + "积分");
        } else if (curency == 2) {
            hodler.coinTv.setText(product.getNeed_yb() + "学币");
        } else if (curency == 9) {
            hodler.coinTv.setText("免费");
            if(product.getQuantity() > 0){
                hodler.countTv.setVisibility(View.VISIBLE);
                hodler.countTv.setText(String.valueOf(product.getQuantity()));
            }else{
                hodler.countTv.setVisibility(View.GONE);
            }
        }else{
            hodler.coinTv.setText("");
        }

        // This position tag is what the click listener reads back into mSelectedPosition.
        hodler.rlGift.setTag(i);
        hodler.rlGift.setOnClickListener(new GiftSelectListener(product));
        // Recomputes selection for recycled rows: only the row at the stored position is selected.
        // When that row is rebuilt, mSelectedView is pointed at its current view, so the next
        // click deselects the right one.
        hodler.rlGift.setSelected(mSelectedView != null && mSelectedPosition == i);
        if (hodler.rlGift.isSelected()) {
            mSelectedView = hodler.rlGift;
        }
        return convertView;
    }

    private class GiftSelectListener implements View.OnClickListener {
        private Product mProduct;

        public GiftSelectListener(Product product) {
            this.mProduct = product;
        }

        @Override
        public void onClick(View v) {
            // Deselecting the previous view first keeps a single selected cell.
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }
            v.setSelected(true);
            mSelectedView = v;
            mSelectedPosition = (Integer) v.getTag();
            if (mCallBack != null) {
                // currency type 9 marks a free gift
                mCallBack.chooseGift(9 == mProduct.getCurrency_type());
            }
        }
    }
}
