/*
 * One game tile from the hot_game_item layout: a name, an icon and a corner badge. Every
 * constructor inflates the same layout, so the getters and setters can rely on the three views
 * existing. The caller supplies the image loader and options for each icon load.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmeria.ksl.R;

public class HotGameViewLayout extends LinearLayout {

    private Context mContext;

    private View mView;

    private TextView mGameNameTextView;

    private ImageView mGameIconImageView;

    private ImageView mTips;

    public HotGameViewLayout(Context context) {
        super(context);
        initView();
    }

    public HotGameViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    public HotGameViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Called by every constructor; since it inflates with this as root, calling it again would
     * attach a second copy of the layout.
     */
    public void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.hot_game_item, this);
        mGameNameTextView = (TextView) findViewById(R.id.hot_game_name);
        mGameIconImageView = (ImageView) findViewById(R.id.hot_game_image);
        mTips = (ImageView) findViewById(R.id.tips);
    }

    public TextView getGameNameTextView(){
        return mGameNameTextView;
    }

    /**
     * 1 shows the hot drawable, 2 the new one, and any other value hides the badge with INVISIBLE
     * so the tile keeps its size.
     */
    public void setNewOrHot(int newOrHot) {
        if (newOrHot == 1) {
            mTips.setImageResource(R.drawable.hot);
            mTips.setVisibility(View.VISIBLE);
        } else if (newOrHot == 2){
            mTips.setImageResource(R.drawable.new2);
            mTips.setVisibility(View.VISIBLE);
        } else {
            mTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Names longer than six characters keep the first five plus "...", e.g. "abcdefgh" becomes
     * "abcde...", while six characters show whole.
     */
    public void setText(String txt) {
        if (mGameNameTextView != null) {
            if (txt != null && txt.length() > 6)
                txt = txt.substring(0, 5) + "...";
            mGameNameTextView.setText(txt);
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (mGameIconImageView != null)
            mGameIconImageView.setScaleType(scaleType);
    }

    /**
     * Loader and options come from the caller, so this tile keeps no image settings of its own.
     */
    public void setImageUrl(String url, ImageLoader loader,
                            DisplayImageOptions options) {
        if (mGameIconImageView != null)
            loader.displayImage(url, mGameIconImageView, options);
    }

    public ImageView getGameIconImageView(){
        return mGameIconImageView;
    }
}
