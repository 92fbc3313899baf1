/*
 * Shows experience progress in a compound view: a progress bar, a current/max text, a level label
 * and a level icon. The view is inflated once and added as this layout's child. The four-argument
 * setExp sets the label and hands the bar and text to the two-argument overload. It then loads the
 * icon from the given URL string.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ixsatro.common.utils.ImageUtils;
import com.talmeria.ksl.R;

public class ExpProgressBar extends LinearLayout {
    private View expLayout;
    private ProgressBar expProgressBar;
    private TextView expText;
    private ImageView levelImg;
    private TextView levelValue;

    public ExpProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because the root is null, the inflated layout's root layout attributes are not applied
        // here. addView then gives it this LinearLayout's default layout params.
        expLayout = LayoutInflater.from(context).inflate(R.layout.exp_progressbar, null);
        expProgressBar = (ProgressBar) expLayout.findViewById(R.id.expProgressBar);
        expText = (TextView) expLayout.findViewById(R.id.expText);
        levelValue = (TextView) expLayout.findViewById(R.id.levelValue);
        levelImg = (ImageView) expLayout.findViewById(R.id.levelImg);
        addView(expLayout);
    }

    public void reSize(int width, int height) {
    }

    private void levelChange(int lv) {
    }

    public void setExp(int curExp, int maxNum, String levelValue, String levelStr) {
        this.levelValue.setText(levelValue);

        this.setExp(curExp, maxNum);

        // The diamond image is shown while the icon loads, when the URI is empty and when loading
        // fails, so the icon view never stays blank.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.integrate_diamond)
                .showImageForEmptyUri(R.mipmap.integrate_diamond)
                .showImageOnFail(R.mipmap.integrate_diamond).displayer(new SimpleBitmapDisplayer())
                .build();
        ImageUtils.getImageLoader().displayImage(levelStr, levelImg, options);
    }
    
    public void setExp(int curExp, int maxNum) {
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. For example, with an old max of 100 and new values 150/200, setting progress first
        // would clip it to 100. The text would then read "150/200".
        expProgressBar.setMax(maxNum);
        expProgressBar.setProgress(curExp);
        expText.setText(curExp + "/" + maxNum);    
    }
}
