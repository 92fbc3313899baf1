/*
 * Backs a list of the user's favorited topics. setDataList fills or appends to an in-memory list,
 * deleteFavoriteItem drops one entry by topic id, and getView binds each entry onto a recycled row
 * through a ViewHolder kept in the row's tag. fillValues draws two row styles chosen by the item's
 * dimension. Game-area topics show the game logo and name in the header and open the game area on
 * click. Other topics show the poster's avatar, name and sex icon plus a link to their game area.
 * Each mutator calls notifyDataSetChanged so the list view redraws.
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

import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionsAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Display options passed to ImageLoader when the game logo is loaded into the header in
     * fillValues.
     */
    private DisplayImageOptions mHeaderOptions;
    /**
     * Backing list owned by the adapter. Callers' lists are copied into it with addAll, so later
     * changes to a caller's list do not show until setDataList runs again.
     */
    private List<CSProto.FavoriteItem> mDataList;
    private Context mContext;

    public CollectionsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = new ArrayList<CSProto.FavoriteItem>();
    }

    /**
     * When isFrist is true the contents are replaced; when false the items are appended for
     * paging, so 10 rows plus a page of 10 gives 20. A null list only clears or keeps the current
     * rows, but a redraw is still requested.
     */
    public void setDataList(List<CSProto.FavoriteItem> itemList, boolean isFrist) {
        if (isFrist) {
            mDataList.clear();
        }
        if (itemList != null) {
            mDataList.addAll(itemList);
        }

        notifyDataSetChanged();
    }

    /**
     * Removes at most the first item whose topic id equals postId. When nothing matches, the list
     * is unchanged but notifyDataSetChanged still runs.
     */
    public void deleteFavoriteItem(int postId) {
        for (final CSProto.FavoriteItem item : mDataList) {
            if (item.getTopic().getTid() == postId) {
                mDataList.remove(item);
                // Breaking right after the removal is required, because continuing a for-each over
                // a list modified this way would throw ConcurrentModificationException.
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across deletions or refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; recycled rows reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_collection, parent, false);
            holder = new ViewHolder();
            holder.headView = (HeadView) convertView.findViewById(R.id.headView);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.jing = (TextView) convertView.findViewById(R.id.jing);
            holder.hot =  (TextView)convertView.findViewById(R.id.hot);
            holder.title = (TextView) convertView.findViewById(com.ds.luyoutools.R.id.title);
            holder.supportNum = (TextView) convertView.findViewById(R.id.supportNum);
            holder.commentNum = (TextView) convertView.findViewById(R.id.commentNum);
            holder.fromZq = (TextView)convertView.findViewById(R.id.from_zq);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CSProto.FavoriteItem item = mDataList.get(position);

        // Every field is rebound here because a recycled row still carries the previous item's
        // text, visibility and click listeners.
        fillValues(holder, item);

        return convertView;
    }
    private void fillValues(ViewHolder holder, final CSProto.FavoriteItem item) {
        // Game-area favorites show the game itself as the author; every other dimension shows the
        // posting user.
        if (item.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
            ImageLoader.getInstance().displayImage(item.getTopic().getGameInfo().getGameLogoUrl(), holder.headView.getIvHead(), mHeaderOptions);
            holder.headView.getIvHeadFlag().setVisibility(View.VISIBLE);
            holder.headView.setHead(item.getTopic().getGameInfo().getGameLogoUrl());
            // A fresh listener is set on each bind so that a recycled header opens the game of the
            // current item, not an earlier one.
            holder.headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null!=item&&null!=item.getTopic().getGameInfo()) {
                        IntentForwardUtils.gotoZqActivity(mContext, item.getTopic().getGameInfo().getGameId(), item.getTopic().getGameInfo().getYsxGameId(), item.getTopic().getGameInfo().getGameName());
                    }
                }
            });

            holder.author.setTextColor(mContext.getResources().getColor(R.color.color_zhuanqu));
            holder.author.setText(mContext.getString(R.string.feed_zq_name, item.getTopic().getGameInfo().getGameName()));

            // Sex, badges and the source link are hidden for game rows. The hot and elite badges
            // are decided again further down from the status set, and that later check overrides
            // these GONE calls.
            holder.sex.setVisibility(View.GONE);
            holder.jing.setVisibility(View.GONE);
            holder.hot.setVisibility(View.GONE);
            holder.fromZq.setVisibility(View.GONE);
        } else {
            // A recycled row may have hidden these during a game-row or unknown-sex bind, so they
            // are made visible before being decided again.
            holder.sex.setVisibility(View.VISIBLE);
            holder.jing.setVisibility(View.VISIBLE);
            holder.hot.setVisibility(View.VISIBLE);

            holder.headView.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(item.getTopic().getUserInfo()), mContext);
            holder.author.setText(String.valueOf(item.getTopic().getUserInfo().getUserName()));
            if (item.getTopic().getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
                holder.sex.setImageResource(R.drawable.boy_icon);
            } else if (item.getTopic().getUserInfo().getSex() == CSProto.eSex.E_Sex_F) {
                holder.sex.setImageResource(R.drawable.girl_icon);
            } else {
                // Any sex value other than male or female hides the icon.
                holder.sex.setVisibility(View.GONE);
            }
        }

        holder.time.setText(CommonUtils.getFormatTime(mContext, item.getTopic().getPublishTime()));
        // Only the first picture is shown, as a thumbnail URL derived from its URL. Rows with a
        // null or empty picture list hide the image view.
        if (null!=item.getTopic().getPicItemsList() && 0!=item.getTopic().getPicItemsList().size()) {
            holder.pic.setVisibility(View.VISIBLE);
            String str = CommonUtils.getMoreThunailImageUrl(item.getTopic().getPicItemsList().get(0).getUrl());
            ImageLoader.getInstance().displayImage(str, holder.pic, ImageLoaderUtils.sNormalOption);
        } else {
            holder.pic.setVisibility(View.GONE);
        }
        if (item.getTopic().getStatusSet().getHot()) {
            holder.hot.setVisibility(View.VISIBLE);
        } else {
            holder.hot.setVisibility(View.GONE);
        }
        if (item.getTopic().getStatusSet().getElited()) {
            holder.jing.setVisibility(View.VISIBLE);
        } else {
            holder.jing.setVisibility(View.GONE);
        }
        holder.title.setText(String.valueOf(item.getTopic().getTitle()));
        holder.supportNum.setText(String.valueOf(item.getTopic().getLikeNum()));
        holder.commentNum.setText(String.valueOf(item.getTopic().getPostNum()));

        // The source link is shown only for non-game rows, which otherwise do not name the game.
        // This overrides the GONE set above for game rows.
        holder.fromZq.setVisibility(item.getDimen() != CSProto.eBodyDimen.BODY_DIMEN_GAME ? View.VISIBLE : View.GONE);
        holder.fromZq.setText(String.format(mContext.getString(R.string.from_zq), item.getTopic().getGameInfo().getGameName()));
        holder.fromZq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentForwardUtils.gotoZqActivity(mContext, item.getTopic().getGameInfo().getGameId(), item.getTopic().getGameInfo().getYsxGameId(), item.getTopic().getGameInfo().getGameName());
            }
        });
    }

    /**
     * Caches the row's child views so that getView looks them up once per inflated row.
     */
    private static class ViewHolder {
        TextView author;
        HeadView headView;
        ImageView sex;
        TextView time;
        ImageView pic;

        TextView jing;
        TextView hot;
        TextView title;

        TextView supportNum;
        TextView commentNum;
        TextView fromZq;

    }

}
