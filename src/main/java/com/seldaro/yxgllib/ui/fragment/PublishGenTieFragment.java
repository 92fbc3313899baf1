/*
 * Activity for replying to a thread. On send, the text, with picked image paths inserted inline,
 * goes to PostMessageManager and the screen closes at once. A type 3 draft is restored only when
 * its object id matches this thread id. A draft is saved in onPause only while finishing without a
 * send and with non-empty text, and mSent links the two paths so a sent reply is not also saved as
 * a draft.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtil;
import com.seldaro.yxgl.data.DraftData;
import com.seldaro.yxgl.data.DraftDataMananger;
import com.seldaro.yxgllib.manager.PostMessageManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.widget.WBEditText;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.talmeria.ksl.R;

import java.util.List;

/**
 * 回帖（extra tid、is_host 楼主自己回、last_page 帖子是否翻到了最后一页）：文字加最多 10 张图。
 * 没发出去的内容存成回帖草稿（类型 3），再进同一帖子时恢复。
 */
public class PublishGenTieFragment extends NewBaseActivity implements View.OnClickListener {
    private static final int REQUEST_ALBUMS_IMAGE = 3;
    private WBEditText mContentEditText;
    private int mTid;
    private boolean mSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_publish_gentie);
        // Defaults to 0 when the extra is absent, which then matches only a draft saved with
        // object id 0.
        mTid = getIntent().getIntExtra("tid", 0);
        mContentEditText = (WBEditText) findViewById(R.id.etContent);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivAddPic).setOnClickListener(this);
        findViewById(R.id.tvSend).setOnClickListener(this);
        DraftData draft = DraftDataMananger.getInstance().getDraftDataByType(3);
        if (draft != null && draft.mObjectId == mTid)
            mContentEditText.setTextWithPic(draft.mDraftContent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.ivAddPic) {
            // The picture count comes from the paths found in the current text, so once ten are
            // present an eleventh pick is refused with a toast.
            if (CommonUtils.getImagePath(mContentEditText.getText().toString()).size() >= 10) {
                ToastUtil.showToast(this, getString(R.string.publish_draft_insert_error), Toast.LENGTH_LONG);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUMS_IMAGE);
        } else if (id == R.id.tvSend) {
            String content = mContentEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(this, getString(R.string.publish_content_not_empty), Toast.LENGTH_LONG);
                return;
            }
            // Set before finish, so the onPause that follows skips saving a draft.
            mSent = true;
            // The image paths are pulled from the same trimmed text that is sent.
            PostMessageManager.getInstance().publishCommunityPost(mTid, CommonUtils.getImagePath(content), content,
                    getIntent().getBooleanExtra("is_host", false), getIntent().getBooleanExtra("last_page", false));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the pick is cancelled, so it is checked before getData.
        Uri uri = data == null ? null : data.getData();
        if (requestCode == REQUEST_ALBUMS_IMAGE && resultCode == RESULT_OK && uri != null) {
            String path = CommonUtils.getPath(uri, this);
            // A uri that getPath cannot resolve gives null and the pick is dropped; otherwise the
            // path is passed wrapped in newlines.
            if (path != null)
                mContentEditText.setTextWithPic("\n" + path + "\n");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String content = mContentEditText.getText().toString().trim();
        // isFinishing limits saving to leaving the screen, so a pause while picking an image saves
        // nothing.
        if (isFinishing() && !mSent && !TextUtils.isEmpty(content)) {
            List<String> pics = CommonUtils.getImagePath(content);
            // The draft keeps the text, its image paths and the thread id that the restore step
            // matches against.
            DraftDataMananger.getInstance().saveDraftBeforeDel(new DraftData(3, "", content, pics, 0, mTid));
        }
    }

    @Override
    protected void handleHttpResponse(Message msg) {
    }
}
