/*
 * Lists LiveInfo search results as rows with an avatar, a nickname and a room-entry label.
 * changeData replaces the list and addData appends a page to it. getView reuses rows through a
 * ViewHolder tag and loads avatars from either web URLs or local file paths. It also sets a tap
 * listener that opens the live video screen with the row's info.
 */
package com.ixsatro.dashen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;

import java.io.File;
import java.util.List;

public class SearchLiveUserAdapter extends BaseAdapter {
    private List<LiveInfo> list;

    private Context mContext;

    /**
     * Built lazily on the first getView, sized for a 25dp avatar, and reused after that.
     */
    private DisplayImageOptions mImageOptions;

    public SearchLiveUserAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public LiveInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeData(List<LiveInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list already held, so changeData must first have supplied a list that accepts
     * addAll. A null or empty page changes nothing and triggers no refresh.
     */
    public void addData(List<LiveInfo> list) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_liveuser_item, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.headImg);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.tv_anchor_name);
            viewHolder.enter = (TextView) convertView.findViewById(R.id.tv_enter_room);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.search_liveuser_item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final LiveInfo info = getItem(position);

        if (mImageOptions == null) {
            mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 25));
        }

        String imgUrl = info.getHead_image_url();
        if (TextUtils.isEmpty(imgUrl) || imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            ImageUtils.getImageLoader().displayImage(imgUrl, viewHolder.img, mImageOptions);
        } else {
            ImageUtils.getImageLoader()
                    .displayImage(Uri.fromFile(new File(imgUrl)).toString(), viewHolder.img, mImageOptions);
        }

        viewHolder.nickName.setText(info.getNick());

        // The entry label is enabled with the enter-room text only when both is_live and is_push
        // are positive; otherwise it is disabled with the not-live text. Both branches set a new
        // listener that opens the live video screen, so a recycled row always opens its current
        // entry.
        if (info.getIs_live() > 0 && info.getIs_push() > 0) {
            viewHolder.enter.setEnabled(true);
            viewHolder.enter.setText(R.string.enter_living_room);
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext, info);
                }
            });
        } else {
            viewHolder.enter.setEnabled(false);
            viewHolder.enter.setText(R.string.no_living);
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext, info);
                }
            });
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView img;
        TextView nickName;
        TextView enter;
        LinearLayout layout;
    }

}
