/*
 * ListView adapter for anchors the user follows. Each row shows an avatar, a shortened nickname
 * with a sex icon, and a checkbox for that anchor's push notifications, checked when switch_status
 * is 0. A user tap sends setPushSwitchByAnchorId for mUserId and the anchor, then the callback
 * records the new status and redraws the list. setItemCheckBoxEnable turns clickability on or off
 * for every row's box at once.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ImageUtils;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class LiveNotifyFocusAdapter extends BaseAdapter {
    private static final String TAG = LiveNotifyFocusAdapter.class.getSimpleName();
    /**
     * The constructor replaces this with the caller's list, so addData and changeData change that
     * caller's list in place.
     */
    private List<LiveInfo> mLiveInfoLists = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private int mUserId;

    class ViewHolder {
        private CheckBox mCheckBox;
        private ImageView mHeadIv;
        private TextView mName;
    }

    public LiveNotifyFocusAdapter(Context context, List<LiveInfo> liveInfoLists, int userId) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mLiveInfoLists = liveInfoLists;
        mUserId = userId;
    }

    /**
     * Adapter-wide flag applied to every row's checkbox on each getView.
     */
    private boolean isCheckBoxEnable = true;

    @Override
    public int getCount() {
        return mLiveInfoLists != null ? mLiveInfoLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mLiveInfoLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LiveInfo liveInfo = mLiveInfoLists.get(position);
        LogUtils.d(TAG, "getView  position = " + position + " liveInfo = " + liveInfo.toString());
        final ViewHolder viewHolder;
        // Holder pattern: a new row is inflated and its views looked up once. The holder is stored
        // as the tag at the end for both branches.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.live_notify_focus_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mHeadIv = (ImageView) convertView.findViewById(R.id.live_notify_focus_portrait_iv);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.live_notify_focus_name);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.live_notify_checkbox);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String imageUrl = liveInfo.getHead_image_url();
        ImageUtils.getImageLoader().displayImage(imageUrl, viewHolder.mHeadIv, ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 26)));
        viewHolder.mName.setText(chatName(liveInfo.getNick()));
        viewHolder.mName.setCompoundDrawablePadding(10);
        // Sex 0 gets the girl icon and any other value the boy icon.
        if (liveInfo.getSex() == 0) {
            viewHolder.mName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.girl_icon), null);
        } else {
            viewHolder.mName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.boy_icon), null);
        }

        viewHolder.mCheckBox.setClickable(isCheckBoxEnable);
        // A status of 0 means checked; the callback writes 0 when checked and 1 otherwise.
        viewHolder.mCheckBox.setChecked(liveInfo.getSwitch_status() == 0);
        viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // setChecked during binding can fire the listener left on a recycled row; the
                // isPressed check ignores those changes, so only a real tap sends a request.
                if (buttonView.isPressed()) {
                    LogUtils.d(TAG, "onCheckedChanged  isChecked = " + isChecked);
                    final ViewHolder holder = viewHolder;
                    // The box stays unclickable until the request calls back, so a second toggle
                    // cannot start meanwhile. The callback stores the new status without checking
                    // the result and rebinds the rows, which applies the adapter-wide flag.
                    holder.mCheckBox.setClickable(false);
                    Request.getInstance(mContext).setPushSwitchByAnchorId(isChecked, mUserId, liveInfo.getAnchor_id(), new ResultCallback<SimpleResult>() {
                        @Override
                        public void onCallback(SimpleResult result) {
                            LogUtils.d(TAG, "setPushSwitchByAnchorId onCallback  result = " + result);
                            liveInfo.setSwitch_status(isChecked ? 0 : 1);
                            notifyDataSetChanged();
                        }
                    });

                }
            }
        });
        convertView.setTag(viewHolder);
        return convertView;
    }

    public void setItemCheckBoxEnable(boolean enable) {
        isCheckBoxEnable = enable;
        notifyDataSetChanged();
    }

    /**
     * Names longer than 8 characters keep their first and last four around "...", e.g.
     * "abcdefghij" becomes "abcd...ghij". Null, empty and shorter names are returned as given.
     */
    private String chatName(String str) {
        String endStr = "...";
        if (!TextUtils.isEmpty(str) && str.length() > 8) {
            return str.substring(0, 4) + endStr + str.substring(str.length() - 4);
        }
        return str;
    }

    /**
     * Null or empty input is ignored without a refresh.
     */
    public void addData(ArrayList<LiveInfo> lists) {
        if (lists == null || lists.size() <= 0) {
            return;
        }
        mLiveInfoLists.addAll(lists);
        notifyDataSetChanged();
    }

    public void changeData(ArrayList<LiveInfo> lists) {
        // Clears and refills the same list object; null or empty input leaves it empty and still
        // refreshes.
        mLiveInfoLists.clear();
        if (lists != null && lists.size() > 0) {
            mLiveInfoLists.addAll(lists);
        }
        notifyDataSetChanged();
    }
}
