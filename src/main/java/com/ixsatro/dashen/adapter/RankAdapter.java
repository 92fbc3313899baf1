/*
 * Turns a list of Ranking entries into leaderboard rows, with the shown figure chosen by a rank
 * type. changeData swaps in the list and type together and refreshes. getView then binds each row
 * in three ways: the position picks a medal or a number, the type picks the figure, and the live
 * flag picks where a tap leads. A tap opens either the live video screen, with a LiveInfo from
 * createLiveInfo, or the player page.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Ranking;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜Item适配器
 */
public class RankAdapter extends BaseAdapter {
    private static final String TAG = RankAdapter.class.getSimpleName();
    /**
     * Rank types passed to changeData. getView's final switch picks the shown figure from them,
     * and RANK_TYPE_USER_RICHMAN also turns off the live badge and the live-room tap.
     */
    public static final int RANK_TYPE_WEALTH = 1;
    public static final int RANK_TYPE_RICHMAN = 2;
    public static final int RANK_TYPE_WORKHEARD = 3;
    public static final int RANK_TYPE_USER_RICHMAN = 4;

    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions mImageOptions;
    private List<Ranking> mDataLists;
    /**
     * Current rank type. It stays 0 until changeData is called, and 0 matches no case in getView's
     * switch.
     */
    private int mItemType;
    private Context mContext;

    public RankAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(context, 55));
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDataLists == null ? 0 : mDataLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataLists == null ? null : mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getView position = " + position);
        ViewHolder viewHolder = null;
        final Ranking ranking = mDataLists.get(position);
        // A fresh row looks up its views once into a holder. The holder is attached as the tag
        // only at the end of this method, which lets the else branch recover it from a recycled
        // row.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.rank_list_view_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.rank_list_item_layout);
            viewHolder.mRankNumIv = (ImageView) convertView.findViewById(R.id.rank_item_rank_num_iv);
            viewHolder.mRankNumTv = (TextView) convertView.findViewById(R.id.rank_item_rank_num_tv);
            viewHolder.mHeadIv = (ImageView) convertView.findViewById(R.id.rank_list_view_item_headerIv);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.rank_list_view_item_name);
            viewHolder.mSendYoubi = (TextView) convertView
                    .findViewById(R.id.rank_list_item_send_youbi_tv);
            viewHolder.mSend = (TextView) convertView
                    .findViewById(R.id.rank_list_item_send_tv);
            viewHolder.mIsLiveing = (TextView) convertView.findViewById(R.id.rank_list_item_is_living);
            viewHolder.mContentLayout = (LinearLayout) convertView.findViewById(R.id.rank_list_view_item_send_youbi_layout);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows from the fourth on show position plus one as text, so position 3 shows 4. The first
        // three rows show the first, second and third medal images. Each branch sets the
        // visibility of both views because a recycled row may come from the other case.
        if (position > 2) {
            viewHolder.mRankNumIv.setVisibility(View.GONE);
            viewHolder.mRankNumTv.setVisibility(View.VISIBLE);
            String num = position + 1 + "";
            LogUtils.d(TAG, "getView num = " + num);
            viewHolder.mRankNumTv.setText(num);
        } else {
            viewHolder.mRankNumIv.setVisibility(View.VISIBLE);
            viewHolder.mRankNumTv.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    viewHolder.mRankNumIv.setImageResource(R.drawable.rank_no1);
                    break;
                case 1:
                    viewHolder.mRankNumIv.setImageResource(R.drawable.rank_no2);
                    break;
                case 2:
                    viewHolder.mRankNumIv.setImageResource(R.drawable.rank_no3);
                    break;

                default:
                    break;
            }
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(ranking.getHead_image_url(), viewHolder.mHeadIv, mImageOptions);
        viewHolder.mName.setText(chatName(ranking.getNick()));
        viewHolder.mName.setCompoundDrawablePadding(10);
        // Sex 0 puts the girl icon to the right of the name, and every other value gets the boy
        // icon.
        if (ranking.getSex() == 0) {
            viewHolder.mName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.girl_icon), null);
        } else {
            viewHolder.mName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.boy_icon), null);
        }

        final int anchorId = Integer.parseInt(String.valueOf(ranking.getId()));
        // A new listener is set on every bind, so a recycled row never opens the previous row's
        // user. Only a live flag of exactly 1 outside the user-richman type opens the live video
        // screen. Otherwise the tap opens the player page with the anchor id and the id parsed
        // above.
        if (mItemType != RANK_TYPE_USER_RICHMAN && ranking.getIs_live() == 1) {
            viewHolder.mIsLiveing.setVisibility(View.VISIBLE);
            viewHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveInfo info = createLiveInfo(ranking);
                    LiveVideoActivity.active(mContext, info);
                }
            });
        } else {
            viewHolder.mIsLiveing.setVisibility(View.INVISIBLE);
            viewHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerPageActivity.active(mContext, ranking.getAnchor_id(), anchorId);
                }
            });
        }

        // Wealth hides the figure, richman shows the yb amount, workheard shows live hours, and
        // user-richman shows the total yb used. A type matching no case leaves the content
        // layout's visibility as the recycled row had it.
        switch (mItemType) {
            case RANK_TYPE_WEALTH:
                viewHolder.mContentLayout.setVisibility(View.GONE);
                break;
            case RANK_TYPE_RICHMAN:
                viewHolder.mContentLayout.setVisibility(View.VISIBLE);
                String sendYoubi = mContext.getString(
                        R.string.ranking_yb, getShortString(ranking.getYb()));
                viewHolder.mSend.setText(R.string.send_spend);
                viewHolder.mSendYoubi.setText(sendYoubi);
                break;
            case RANK_TYPE_WORKHEARD:
                viewHolder.mContentLayout.setVisibility(View.VISIBLE);
                // Converts live_time to hours and truncates to one decimal: 5430 gives 1.5083,
                // times 10 floored gives 15, times 0.1 gives 1.5, shown as 1.5.
                double liveHour = ranking.getLive_time() / (60f * 60f);
                liveHour = Math.floor(liveHour * 10) * 0.1;
                String hour = String.format("%.1f", liveHour);
                String content = mContext.getString(R.string.ranking_live_time, hour);
                viewHolder.mSend.setText("直播");
                viewHolder.mSendYoubi.setText(content);
                break;
            case RANK_TYPE_USER_RICHMAN:
                viewHolder.mContentLayout.setVisibility(View.VISIBLE);
                String userSendYoubi = mContext.getString(
                        R.string.ranking_yb, getShortString(ranking.getTotal_use_yb()));
                viewHolder.mSend.setText(R.string.send_spend);
                viewHolder.mSendYoubi.setText(userSendYoubi);
                viewHolder.mIsLiveing.setVisibility(View.INVISIBLE);
                break;
        }
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Builds the info for the live video screen, using the anchor id as both house id and anchor
     * id, and the nickname as both nick and name.
     */
    private LiveInfo createLiveInfo(Ranking r) {
        LiveInfo info = new LiveInfo();
        info.setAnchor_house_id(r.getAnchor_id());
        info.setAnchor_id(r.getAnchor_id());

        if (r != null) {
            info.setHead_image_url(r.getHead_image_url());
            info.setNick(r.getNick());
            info.setName(r.getNick());
        }
        return info;
    }

    /**
     * Stores the given list itself, not a copy. The type is set before the refresh so every row is
     * rebound under the new type.
     */
    public void changeData(ArrayList<Ranking> list, int type) {
        this.mDataLists = list;
        this.mItemType = type;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView mRankNumIv;
        private TextView mRankNumTv;
        private ImageView mHeadIv;
        private LinearLayout mItemLayout;
        private TextView mName;
        private TextView mSendYoubi;
        private TextView mSend;
        private TextView mIsLiveing;
        private LinearLayout mContentLayout;
    }

    /**
     * Names longer than 8 characters become their first 4 and last 4 characters joined by three
     * dots, so abcdefghij becomes abcd...ghij. Names of 8 or fewer characters, empty names and
     * null come back unchanged.
     */
    private String chatName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 8) {
                int lenght = name.length();
                String begin = name.substring(0, 4);
                String end = name.substring(lenght - 4);
                StringBuilder builder = new StringBuilder();
                builder.append(begin);
                builder.append("...");
                builder.append(end);
                return builder.toString();
            }
        }
        return name;
    }

    /**
     * A null amount shows as 0. Otherwise the text is parsed as a double, so non-numeric text
     * throws NumberFormatException, and the number is shortened by StringUtils.
     */
    private String getShortString(String yb) {
        return yb == null ? "0" : StringUtils.getShortString(mContext, Double.valueOf(yb));
    }

}
