/*
 * Fills a two-column video grid. setDataList replaces or extends the list of videos, and getView
 * reuses a row holder and loads the preview picture and uploader avatar through the shared
 * ImageLoader, along with the title, duration and play count. The preview size is worked out once
 * in the constructor from the screen width and applied to each newly inflated row.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频网格Adapter
 */
public class VideoGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;

    private int mPhotoWidth;
    private int mPhotoHeight;

    private List<CSProto.StVideo> mDataList;


    public VideoGridAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataList = new ArrayList<>();

        int margin = context.getResources().getDimensionPixelOffset(R.dimen.normal_margin_xx);
        // Three margins are taken off the screen width before it is halved into two columns, and
        // the height is two thirds of the width; for example, width 1080 and margin 30 give (1080
        // - 90) / 2 = 495 wide by 495 * 2 / 3 = 330 high.
        mPhotoWidth = (Utils.getScreenWidth() - margin * 3) / 2;
        mPhotoHeight = (mPhotoWidth * 2) / 3;

    }

    public void setDataList(List<CSProto.StVideo> dataList, boolean isAdd) {
        if (dataList != null) {

            // isAdd true appends, as for a further page, and false replaces the list; a null list
            // changes nothing and sends no notify.
            if (!isAdd)
                mDataList.clear();

            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.StVideo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_video, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.preview = (ImageView) view.findViewById(R.id.ivPreview);
            // The size is written only when a row is inflated; recycled rows keep it, since it is
            // the same for every item.
            viewHolder.preview.getLayoutParams().width = mPhotoWidth;
            viewHolder.preview.getLayoutParams().height = mPhotoHeight;
            viewHolder.title = (TextView) view.findViewById(R.id.tvTitle);
            viewHolder.duration = (TextView) view.findViewById(R.id.duration);
            viewHolder.playCount = (TextView) view.findViewById(R.id.play_count);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.ivAvatar);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        CSProto.StVideo info = mDataList.get(position);
        ImageLoader.getInstance().displayImage(info.getPicUrl(), viewHolder.preview, ImageLoaderUtils.sNormalOption);
        ImageLoader.getInstance().displayImage(info.getUserHeadPic(), viewHolder.avatar, ImageLoaderUtils.getCircleOption(20));
        viewHolder.title.setText(info.getVideoName());
        // The play time is widened to a long for CommonUtils.getVideoDuration.
        Long sec = (long) info.getPlayTime();
        viewHolder.duration.setText(CommonUtils.getVideoDuration(sec));
        viewHolder.playCount.setText(String.valueOf(info.getPlayCount()));
        return view;
    }

    private static class ViewHolder {
        ImageView preview;
        TextView title;
        TextView duration;
        TextView playCount;
        ImageView avatar;
    }
}
