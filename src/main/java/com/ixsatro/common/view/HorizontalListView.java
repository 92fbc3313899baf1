/*
 * Shows a horizontal strip of HotGame items. Each child of mllContainer at index i belongs to the
 * list item at index i. setList fills the strip on its first call. Later calls only look at the
 * first item of the new list and move or insert it at the front, capping the strip at four.
 * Removed item views go into a pool, and add reuses them before inflating new ones.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.model.HotGame;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListView extends LinearLayout {
    private View mView;
    /**
     * On the first setList this holds the caller's own list object rather than a copy, so later
     * inserts and removes here also change the caller's list.
     */
    private List mList;
    private Context mContext;
    private LinearLayout mllContainer;
    /**
     * Holds detached item views for add to reuse. Views from any source end up here, so mixing
     * item layouts in one strip would reuse the wrong layout.
     */
    private ArrayList<View> mViewPool;
    /**
     * Stays 0 when built from XML until setItemResource is called, and add inflates it whenever
     * the pool is empty.
     */
    private int mItemResource;
    private DisplayImageOptions mHotGameImgOptions;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public HorizontalListView(Context context, int resource) {
        super(context);
        mContext = context;
        mItemResource = resource;
        initView();
    }

    private void initView() {

        // Inflated without a parent and added afterwards, so the root's layout params from the XML
        // are not applied.
        mView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_view, null);
        addView(mView);
        mHotGameImgOptions = ImageUtils.getGameImgOptions();
        mllContainer = (LinearLayout) mView.findViewById(R.id.ll_container);
        mViewPool = new ArrayList<View>();
    }

    public List getList() {
        return mList;
    }

    /**
     * Example: with cids [5,7,9,11], a new list starting with 9 removes index 2 and inserts 9 at
     * the front, giving [9,5,7,11]. A new list starting with 13 gives [13,5,7,9,11], and then the
     * last item is dropped, leaving [13,5,7,9]. If the first cid is unchanged, nothing happens.
     */
    public void setList(List list) {
        if (mList != null) {
            // Only the first element of the new list is used, and it must be a HotGame; an empty
            // list would throw here.
            final HotGame newGame = (HotGame) list.get(0);
            HotGame oldGame = (HotGame) mList.get(0);
            if (newGame.getCid() != oldGame.getCid()) {
                for (int i = 0; i < mList.size(); i++) {
                    HotGame game = (HotGame) mList.get(i);
                    if (game.getCid() == newGame.getCid()) {
                        removeViewAt(i);
                        add(newGame, 0, true);
                        return;
                    }
                }
                add(newGame, 0, true);
                if (mList.size() > 4) {
                    removeViewAt(mList.size() - 1);
                }
            }
        } else {
            // isAddList is false because these items are already in mList, which is the same list
            // object.
            mList = list;
            for (int i = 0; i < list.size(); i++) {
                add((HotGame) list.get(i), i, false);
            }
        }
    }

    private void setData(final HotGame game, View view) {
        TextView textView = (TextView) view.findViewById(R.id.hot_game_name);
        ImageView gameImageView = (ImageView) view.findViewById(R.id.hot_game_image);
        ImageView hotTagImageView = (ImageView) view.findViewById(R.id.tips);
        // 0 hides the tag, 1 shows the hot icon and 2 the new icon; any other value shows the tag
        // view without setting an image.
        if (game.getIs_hot_ico() == 0) {
            hotTagImageView.setVisibility(View.GONE);
        } else {
            hotTagImageView.setVisibility(View.VISIBLE);
            if (game.getIs_hot_ico() == 1) {
                hotTagImageView.setImageResource(R.drawable.hot);
            } else if (game.getIs_hot_ico() == 2) {
                hotTagImageView.setImageResource(R.drawable.new2);
            }
        }
        textView.setText(game.getCat_name());
        ImageUtils.getImageLoader().displayImage(game.getCat_small_image(), gameImageView, mHotGameImgOptions);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GamesRecyclerActivity.active(mContext, game.getCid(), game.getWb_game_id());
            }
        });

        gameImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GamesRecyclerActivity.active(mContext, game.getCid(), game.getWb_game_id());
            }
        });
    }

    /**
     * Takes a pooled view if one exists, otherwise inflates mItemResource, binds the game and
     * inserts it at position in the container; with isAddList it also inserts the game into mList
     * at the same index so both stay aligned.
     */
    public void add(HotGame game, int position, boolean isAddList) {
        View holder;
        if (mViewPool.size() > 0) {
            holder = mViewPool.remove(0);
        } else {
            holder = LayoutInflater.from(mContext).inflate(mItemResource, null);
        }
        setData(game, holder);
        mllContainer.addView(holder, position);
        if (isAddList)
            mList.add(position, game);
    }

    @Override
    public void removeViewAt(int position) {
        // This overrides the LinearLayout method to act on the inner container, so setList's calls
        // remove an item view, not this view's own child.
        View v = mllContainer.getChildAt(position);
        if (v != null) {
            mllContainer.removeViewAt(position);
            // Removing from the container, the list and adding to the pool together keeps the
            // index pairing intact.
            mList.remove(position);
            mViewPool.add(v);
        }
    }

    /**
     * 该代码在同一个view里重用，不适合在不同类型的view中使用
     */
    @Override
    public void removeView(View view) {
        // The index comes from the container, and the list entry at that same index is dropped;
        // views not in the container are ignored.
        int index = mllContainer.indexOfChild(view);
        if (index >= 0) {
            mViewPool.add(view);
            mList.remove(index);
            mllContainer.removeView(view);
        }
    }

    /**
     * Must be set before any add that has to inflate, when the XML constructor was used.
     */
    public void setItemResource(int resource) {
        mItemResource = resource;
    }
}
