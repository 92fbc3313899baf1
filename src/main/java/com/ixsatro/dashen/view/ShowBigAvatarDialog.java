/*
 * Shows an image at full size in a dialog that closes on a tap on the image or outside it.
 */
package com.ixsatro.dashen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixsatro.common.utils.ImageUtils;
import com.talmeria.ksl.R;

/**
 * 显示大图
 * 
 */

public class ShowBigAvatarDialog extends Dialog implements View.OnClickListener {

	private ImageView avatar;

	public ShowBigAvatarDialog(Context context) {

		super(context, R.style.ImageScale);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {

		setContentView(R.layout.dialog_show_hd_avatar);

		avatar = (ImageView) findViewById(R.id.hd_avatar_iv);
		avatar.setOnClickListener(this);
	}

	/**
	 * A null URL shows the default header icon; otherwise the image loader fills the view. The
	 * dialog is shown either way.
	 */
	public void showDialog(String imgUrl) {

		if (imgUrl != null) {
			ImageUtils.getImageLoader(getContext()).displayImage(imgUrl, avatar);
		} else {

			avatar.setImageResource(R.drawable.header_default_icon);
		}

		show();

	}

	public void hideDialog() {

		cancel();
	}

	@Override
	public void onClick(View v) {

		cancel();

	}

}
