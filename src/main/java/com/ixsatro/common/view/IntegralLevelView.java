/*
 * Shows a user's level badge: a coloured level label, an optional image loaded from a string
 * source, and up to two numbers shortened for display. init inflates the layout into this view and
 * caches four children; every setData overload then works on those cached views. Each overload
 * acts only when its required strings are non-empty, and otherwise leaves the views as they were.
 * The overloads differ in label width (40 dp or 60 dp), in whether the label gets a transparent
 * background or a 1 dp coloured stroke on its existing GradientDrawable, and in which numeric
 * texts are shown.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.talmeria.ksl.R;

public class IntegralLevelView extends RelativeLayout {

    /**
     * Children of the inflated layout, looked up once in init and reused by every setData call.
     */
    private TextView levelTv;
    private TextView gameCoinTv;
    private TextView mXdTv;

    private ImageView imageView;

    public IntegralLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntegralLevelView(Context context) {
        this(context, null);
    }

    /**
     * The other two constructors delegate here, so init runs exactly once whichever constructor is
     * used.
     */
    public IntegralLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.integral_level_view, this, true);
        levelTv = (TextView) findViewById(R.id.tv_level);
        gameCoinTv = (TextView) findViewById(R.id.tv_game_coin);
        mXdTv = (TextView) findViewById(R.id.tv_level_xd);
        imageView = (ImageView) findViewById(R.id.levelImg);
    }

    /**
     * Plain badge with no border or image. It does nothing unless both strings are non-empty.
     * name_color must be a format Color.parseColor accepts, such as "#FF8800"; other text makes it
     * throw IllegalArgumentException.
     */
    public void setData(String user_levle, String name_color) {
        if (!TextUtils.isEmpty(user_levle) && !TextUtils.isEmpty(name_color)) {
            levelTv.setVisibility(View.VISIBLE);
            // Fresh LayoutParams replace whatever the layout XML gave the label: a fixed 40 dp
            // width, a 10 dp left margin, and vertical centring inside this RelativeLayout.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.width = AndroidUtils.dip2px(getContext(), 40);
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.leftMargin = AndroidUtils.dip2px(getContext(), 10);
            lp.addRule(CENTER_VERTICAL);
            levelTv.setLayoutParams(lp);
            // This swaps the label's background for a plain colour. The other overloads cast the
            // background to GradientDrawable, so that cast holds only if this method has not run
            // first on the same view.
            levelTv.setBackgroundColor(Color.TRANSPARENT);
            if (!TextUtils.isEmpty(name_color)) {
                int parseColor = Color.parseColor(name_color);
                levelTv.setTextColor(parseColor);
            }
            levelTv.setText(user_levle);
        }
    }

    /**
     * Bordered badge with an image and the xd value. style must also be non-empty, because it is
     * passed to the image loader as the image source. When isUserItemView is true, the xd text is
     * hidden and xd is not read.
     */
    public void setData(String user_levle, String name_color, String style, boolean isUserItemView, String xd) {
        if (!TextUtils.isEmpty(user_levle) && !TextUtils.isEmpty(name_color) && !TextUtils.isEmpty(style)) {
            levelTv.setVisibility(View.VISIBLE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.width = AndroidUtils.dip2px(getContext(), 60);
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.leftMargin = AndroidUtils.dip2px(getContext(), 10);
            lp.addRule(CENTER_VERTICAL);
            levelTv.setLayoutParams(lp);

            // The cast relies on the label's background from the layout being a GradientDrawable.
            // The stroke uses the same parsed colour as the text, so the border and the text
            // match.
            GradientDrawable gd = (GradientDrawable) levelTv.getBackground();
            if (!TextUtils.isEmpty(name_color)) {
                int parseColor = Color.parseColor(name_color);
                gd.setStroke(AndroidUtils.dip2px(getContext(), 1), parseColor);
                levelTv.setTextColor(parseColor);
            }
            levelTv.setText(user_levle);

            imageView.setVisibility(View.VISIBLE);
            ImageUtils.getImageLoader().displayImage(style, imageView);

            if (isUserItemView) {
                mXdTv.setVisibility(GONE);
            } else {
                mXdTv.setVisibility(View.VISIBLE);
                mXdTv.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(xd)));
            }
        }
    }

    /**
     * Same badge as the boolean overload, but it also shows the game-coin value yb, and it always
     * shows the xd text.
     */
    public void setData(String user_levle, String name_color, String style, String yb, String xd) {
        if (!TextUtils.isEmpty(user_levle) && !TextUtils.isEmpty(name_color) && !TextUtils.isEmpty(style)) {
            levelTv.setVisibility(View.VISIBLE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.width = AndroidUtils.dip2px(getContext(), 60);
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.leftMargin = AndroidUtils.dip2px(getContext(), 10);
            lp.addRule(CENTER_VERTICAL);
            levelTv.setLayoutParams(lp);
            GradientDrawable gd = (GradientDrawable) levelTv.getBackground();
            if (!TextUtils.isEmpty(name_color)) {
                int parseColor = Color.parseColor(name_color);
                gd.setStroke(AndroidUtils.dip2px(getContext(), 1), parseColor);
                levelTv.setTextColor(parseColor);
            }
            levelTv.setText(user_levle);

            imageView.setVisibility(View.VISIBLE);
            ImageUtils.getImageLoader().displayImage(style, imageView);
            double ybD = StringUtils.toDouble(yb);
            if (ybD >= 0) {
                gameCoinTv.setVisibility(View.VISIBLE);
                gameCoinTv.setText(StringUtils.getShortString(getContext(), ybD));
            } else {
                gameCoinTv.setVisibility(View.GONE);
            }

            // Unlike the boolean overload, this one has no case that hides the xd text.
            mXdTv.setVisibility(View.VISIBLE);
            mXdTv.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(xd)));
        }
    }
}
