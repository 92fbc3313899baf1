/*
 * Backs a RecyclerView ranking of GuardianStar entries, with data replaced only through
 * changeData. Each row shows a shortened nick, a head image and the yb total formatted into the
 * gifts_of_star string. The first three positions show medal drawables (rankno1 to rankno3)
 * instead of a number, and later rows show their 1-based rank in gray.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.model.GuardianStar;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class PlayerGiftRecyclerAdapter extends RecyclerView.Adapter<PlayerGiftRecyclerAdapter.ViewHolder> {


    private Context mContext;
    private DisplayImageOptions mImageOptions;
    private ArrayList<GuardianStar> mList;
    private ImageLoader imageLoader;

    public PlayerGiftRecyclerAdapter(Context context) {
        mContext = context;
        // Header image options are built from 18dp converted to pixels for the device density.
        mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 18.0f));
        imageLoader = ImageLoader.getInstance();
    }

    public void changeData(ArrayList<GuardianStar> list){
        mList = list;
        notifyDataSetChanged();
    }

    public GuardianStar getItem(int position){
        return mList.get(position);
    }

    @Override
    public PlayerGiftRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, null));
    }

    @Override
    public void onBindViewHolder(PlayerGiftRecyclerAdapter.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        GuardianStar data = getItem(position);

        holder.nickTv.setText(crimpleNick(data.getNick()));

        // The default only matters for positions 0 to 2, since rows from 3 on never use resId.
        int resId = R.drawable.rankno1;
        if (position == 0) {
            resId= R.drawable.rankno1;
        }else if (position == 1) {
            resId= R.drawable.rankno2;
        }else if (position == 2) {
            resId= R.drawable.rankno3;
        }

        // Top rows clear the text and draw the medal at the right end. Other rows clear any
        // drawable first, because a recycled medal row would keep its icon; e.g. position 4 shows
        // "5".
        if (position < 3){
            holder.mCountTv.setText("");
            holder.mCountTv.setCompoundDrawablesWithIntrinsicBounds(null,null, mContext.getResources().getDrawable(resId),null);
        }else{
            holder.mCountTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            holder.mCountTv.setTextColor(mContext.getResources().getColor(R.color.color_969696));
            holder.mCountTv.setText(String.valueOf(position + 1));
        }
        imageLoader.displayImage(data.getHead_image_url(), holder.imageView, mImageOptions);
        // yb is parsed to a double and then shortened by StringUtils for display.
        String giftCount = StringUtils.getShortString(mContext, StringUtils.toDouble(data.getYb()));
        holder.totalTv.setText(mContext.getString(R.string.gifts_of_star, giftCount));
    }

    /**
     * Nicks longer than 8 characters keep the first 4 and last 4 around "...", so "abcdefghij"
     * becomes "abcd...ghij"; null, empty or shorter nicks are returned unchanged.
     */
    private String crimpleNick(String src) {
        String nick = src;
        if (!TextUtils.isEmpty(src) && src.length() > 8) {
            nick = src.substring(0, 4) + "..." + src.substring(src.length() - 4);
        }
        return nick;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView noImg;
        private ImageView imageView;
        private TextView nickTv;
        private TextView totalTv;
        private TextView mCountTv;

        public ViewHolder(View convertView) {
            super(convertView);
            noImg = (ImageView) convertView.findViewById(R.id.iv_no);
            imageView = (ImageView) convertView.findViewById(R.id.iv_user_head);
            nickTv = (TextView) convertView.findViewById(R.id.tv_nick);
            totalTv = (TextView) convertView.findViewById(R.id.tv_total);
            mCountTv = (TextView) convertView.findViewById(R.id.tv_count);


        }
    }
}
