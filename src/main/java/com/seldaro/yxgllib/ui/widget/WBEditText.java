/*
 * Edit box that turns text containing image paths into inline image spans. setPicText asks
 * CommonUtils for the paths in the text, splits the text around them, then inserts each piece at
 * the cursor. Plain pieces go in as text, and path pieces become bitmap spans when the file
 * exists. Paste from the context menu takes the same route after a limit check, and every other
 * menu action falls through to EditText.
 */
package com.seldaro.yxgllib.ui.widget;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.seldaro.yxgllib.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WBEditText extends EditText {

	public WBEditText(Context context) {
		super(context);
	}

	public WBEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextWithPic(String content) {
		setPicText(content);
	}

	/**
	 * The selection start is read again before each insert rather than cached, so each piece goes
	 * in wherever the cursor is at that moment.
	 */
	private void setPicText(String copyText) {
        Editable edit = this.getText();
        if (!TextUtils.isEmpty(copyText)) {
            List<String> imagePathList = CommonUtils.getImagePath(copyText);
            // Text with no recognised paths skips splitting and is inserted whole.
            if (imagePathList.size() > 0) {
                ArrayList<String> copyTextSliptList = getCopyTextSplitList(copyText, imagePathList);
                for (int i = 0; i < copyTextSliptList.size(); i++) {
                    String imagePath = copyTextSliptList.get(i);
                    // A path piece whose file is missing is dropped silently, with neither image
                    // nor text inserted.
                    if (CommonUtils.isImagePath(imagePath)) {
                        if (new File(imagePath).exists()) {
                            // The bitmap is decoded toward a 100×100 target size before
                            // CommonUtils wraps it in a span tagged with the path.
                            Bitmap originalBitmap = ImageLoader.getInstance().loadImageSync(
                                    CommonUtils.getImageLoaderPath(imagePath), new ImageSize(100, 100));
                            SpannableString spanString = CommonUtils.getBitmapMime(getContext(), originalBitmap, imagePath);
                            int ss = getSelectionStart();
                            edit.insert(ss, spanString);
                        }
                    } else {
                        int ss = getSelectionStart();
                        edit.insert(ss, imagePath);
                    }
                }
            } else {
                int ss = getSelectionStart();
                edit.insert(ss, copyText);
            }
        }
    }
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean consumed = true;
		switch (id) {
		case android.R.id.paste:
			ClipboardManager clip = (ClipboardManager) getContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
			String copyText = clip.getText().toString();
			List<String> copyTextList = CommonUtils.getImagePath(copyText);
			List<String> orginalTextList = CommonUtils.getImagePath(getText().toString());
			// Counts image paths in the clipboard plus those already typed. For example 4 + 7 = 11
			// exceeds 10, so a toast is shown and nothing is pasted, while 3 + 7 = 10 is allowed.
			// Both cases return true.
			if ((copyTextList.size() + orginalTextList.size()) > 10) {
				ToastUtil.showToast(getContext(), R.string.publish_draft_pasre_error, Toast.LENGTH_LONG);
				break;
			}
			// The dialog is shown and dismissed around setPicText on the same thread, which holds
			// the whole insertion.
			LoadingDialog pd = new LoadingDialog(getContext(), R.string.publish_draft_handle);
			pd.show();
			setPicText(copyText);
			pd.dismiss();
			break;
		default:
			consumed = super.onTextContextMenuItem(id);
			break;
		}
		return consumed;
	}

	/**
	 * For each path in order, finds its first occurrence in the text not yet consumed, emits the
	 * text before it and the path, then continues after it. Any remainder is appended. Example:
	 * "aPb" with path P gives ["a","P","b"], and "Pb" gives ["","P","b"]. A path not found in the
	 * remaining text adds nothing.
	 */
	private ArrayList<String> getCopyTextSplitList(String copyText, List<String> imagePathList) {
		ArrayList<String> copyTextSliptList = new ArrayList<>();
		String tempCopyText = copyText;
		for (int i = 0; i < imagePathList.size(); i++) {
			String imagePath = imagePathList.get(i);
			int index = tempCopyText.indexOf(imagePath);
			if (index > -1) {
				// 有图片
				int start = 0;
                String fristSub = tempCopyText.substring(start, index);
				copyTextSliptList.add(fristSub);
                copyTextSliptList.add(imagePath);
				tempCopyText = tempCopyText.substring(start + index + imagePath.length(), tempCopyText.length());
			}
		}
		if (!TextUtils.isEmpty(tempCopyText)) {
			copyTextSliptList.add(tempCopyText);
		}
		return copyTextSliptList;
	}
}
