/*
 * Binds Game records to rows in a RecyclerView: name, video count, focus count, an optional badge
 * and an icon loaded through Universal Image Loader. changeData replaces the backing list and
 * addData appends to it, and both refresh every row. Tapping a row opens GamesRecyclerActivity for
 * that row's game.
 */
package com.ixsatro.dashen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class HotGamesRecyclerAdapter extends RecyclerView.Adapter<HotGamesRecyclerAdapter.ViewHolder> {

    /**
     * May be null until changeData or addData runs; getItemCount then reports 0.
     */
    private ArrayList<Game> mList;

    private DisplayImageOptions mHotGameImgOptions = ImageUtils.getGameImgOptions();
    /**
     * One params object is shared by all item views. It is applied explicitly because inflating
     * with a null parent discards the layout root's own layout parameters.
     */
    private LinearLayout.LayoutParams mLpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public Game getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items are added in front.
        return position;
    }

    public void changeData(ArrayList<Game> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored. If no list is held yet, the caller's list object itself is
     * adopted, so later appends also modify that caller's list.
     */
    public void addData(ArrayList<Game> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        if (mList == null) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holde, int position) {
        final Game game = getItem(position);
        holde.gameName.setText(game.getCat_name());
        // Concatenating with "" turns the count into text before setText.
        holde.gameVideo.setText(game.getV_count() + "");
        holde.gameFouce.setText(game.getFocus_game_count() + "");
        // A value of 0 hides the badge, 1 shows the hot image and 2 shows the new image.
        if (game.getIs_hot_ico() == 0) {
            holde.tips.setVisibility(View.GONE);
        } else {
            holde.tips.setVisibility(View.VISIBLE);
            if (game.getIs_hot_ico() == 1) {
                holde.tips.setImageResource(R.drawable.hot);
            } else if (game.getIs_hot_ico() == 2) {
                holde.tips.setImageResource(R.drawable.new2);
            }
        }
        ImageUtils.getImageLoader().displayImage(game.getCat_small_image(), holde.gameIconw, mHotGameImgOptions);
        // A new listener is set on each bind so it captures the game at this position.
        holde.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GamesRecyclerActivity.active(holde.itemView.getContext(), game);

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_game_item_long, null);
        view.setLayoutParams(mLpTitle);
        return new ViewHolder(view);
    }

    /**
     * Looks up the five child views once per item view so each bind can reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView gameName;
        ImageView gameIconw;
        TextView gameVideo, gameFouce;
        ImageView tips;

        public ViewHolder(View itemView) {
            super(itemView);
            gameName = (TextView) itemView.findViewById(R.id.hot_game_name);
            gameIconw = (ImageView) itemView.findViewById(R.id.hot_game_image);
            tips = (ImageView) itemView.findViewById(R.id.tips);
            gameVideo = (TextView) itemView.findViewById(R.id.tv_game_video);
            gameFouce = (TextView) itemView.findViewById(R.id.tv_game_fouce);
        }
    }
}
