/*
 * Collects an applicant's name, QQ, mobile, SMS code, ID number and up to three document photos,
 * optionally pre-filled from an earlier application. Submitting runs in order: field check, SMS
 * code verification, sequential upload of each photo that is still a local file, then the verified
 * request, which returns RESULT_OK. mPhotos and mUploaded are parallel per-slot arrays.
 * mPhotoIndex records which slot the photo dialog and the camera or album result are for.
 */
package com.ixsatro.tools.streaming.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.CheckVerified;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.tools.streaming.widget.ApplyAnchorDialog;
import com.talmeria.ksl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 良师申请表：姓名、QQ、手机（短信验证）、身份证号和三张证件照；
 * 照片先逐张上传，再提交认证，成功后返回 RESULT_OK
 */
public class ApplyAnchorActivity2 extends BaseActivity implements View.OnClickListener, ApplyAnchorDialog.ApplyAnchorPhotoCallBack {
    private static final String EXTRA_VERIFIED = "verified";
    private static final int REQUEST_CAMERA = 1, REQUEST_ALBUM = 2;

    private EditText mEtName, mEtQQ, mEtMobile, mEtCode, mEtIdCard;
    private final ImageView[] mIvPhotos = new ImageView[3];
    /** 每张证件照：本地文件路径，或上传后/原申请中的地址 */
    private final String[] mPhotos = new String[3];
    /**
     * True when the matching mPhotos entry is already a remote address and must not be uploaded
     * again; false for a freshly picked local file.
     */
    private final boolean[] mUploaded = new boolean[3];
    private int mPhotoIndex;
    /**
     * MediaStore entry created before launching the camera, kept because the captured image is
     * read from this URI rather than from the result Intent.
     */
    private Uri mCameraUri;
    private ApplyAnchorDialog mPhotoDialog;

    /**
     * The CheckVerified passed here pre-fills the form; a null one opens an empty form.
     */
    public static void activeForResult(Activity activity, CheckVerified verified, int requestCode) {
        Intent intent = new Intent(activity, ApplyAnchorActivity2.class);
        intent.putExtra(EXTRA_VERIFIED, verified);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_anchor2);
        setBarTitle(getString(R.string.apply_anchor_title));
        setLeftTitleOnClick();
        mEtName = (EditText) findViewById(R.id.et_apply_name);
        mEtQQ = (EditText) findViewById(R.id.et_apply_qq);
        mEtMobile = (EditText) findViewById(R.id.et_apply_mobile);
        mEtCode = (EditText) findViewById(R.id.et_apply_code);
        mEtIdCard = (EditText) findViewById(R.id.et_apply_id_card);
        int[] ids = {R.id.iv_apply_photo1, R.id.iv_apply_photo2, R.id.iv_apply_photo3};
        for (int i = 0; i < 3; i++) {
            mIvPhotos[i] = (ImageView) findViewById(ids[i]);
            mIvPhotos[i].setOnClickListener(this);
        }
        findViewById(R.id.btn_apply_send_code).setOnClickListener(this);
        findViewById(R.id.btn_apply_submit).setOnClickListener(this);
        mPhotoDialog = new ApplyAnchorDialog(this);
        mPhotoDialog.setCallback(this);

        CheckVerified old = (CheckVerified) getIntent().getSerializableExtra(EXTRA_VERIFIED);
        if (old != null) {
            mEtName.setText(old.getFull_name());
            mEtQQ.setText(old.getQQ());
            mEtMobile.setText(old.getMobile());
            mEtIdCard.setText(old.getId_card());
            String[] photos = {old.getCard_photo1(), old.getCard_photo2(), old.getCard_photo3()};
            for (int i = 0; i < 3; i++) {
                // Prefilled photos are marked uploaded, so an unchanged application re-sends only
                // its text fields.
                if (!TextUtils.isEmpty(photos[i])) {
                    mPhotos[i] = photos[i];
                    mUploaded[i] = true;
                    ImageUtils.getImageLoader().displayImage(photos[i], mIvPhotos[i]);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Photo views are checked first and return early, so a tap on a photo only opens the
        // source dialog for that slot.
        for (int i = 0; i < 3; i++) {
            if (v == mIvPhotos[i]) {
                mPhotoIndex = i;
                mPhotoDialog.show();
                return;
            }
        }
        if (v.getId() == R.id.btn_apply_send_code) {
            String mobile = mEtMobile.getText().toString().trim();
            // An empty mobile gets the generic incomplete-form message and no request is sent.
            if (TextUtils.isEmpty(mobile)) {
                toast(getString(R.string.apply_anchor_incomplete));
                return;
            }
            mRequest.sendSMSForApply(mobile, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    toast(result.isSuccess() ? getString(R.string.apply_anchor_code_sent) : result.getMsg(mContext));
                }
            });
        } else if (v.getId() == R.id.btn_apply_submit) {
            submit();
        }
    }

    private void toast(String msg) {
        ToastUtil.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    private void submit() {
        // All five text fields and the first two photos are required; the third photo is optional
        // and may stay null.
        if (TextUtils.isEmpty(mEtName.getText()) || TextUtils.isEmpty(mEtQQ.getText()) || TextUtils.isEmpty(mEtMobile.getText())
                || TextUtils.isEmpty(mEtCode.getText()) || TextUtils.isEmpty(mEtIdCard.getText())
                || mPhotos[0] == null || mPhotos[1] == null) {
            toast(getString(R.string.apply_anchor_incomplete));
            return;
        }
        mRequest.verifyCodeForApply(mEtMobile.getText().toString().trim(), mEtCode.getText().toString().trim(),
                new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        if (result.isSuccess()) {
                            // Uploading starts only after the server accepts the SMS code; a
                            // rejected code stops here with its message.
                            uploadNext();
                        } else {
                            toast(result.getMsg(mContext));
                        }
                    }
                });
    }

    /** 依次上传还未上传的照片，全部完成后提交认证 */
    private void uploadNext() {
        // Uploads one pending photo at a time and re-enters from its callback, so uploads run one
        // after another. Example: slot 0 prefilled, slot 1 newly picked, slot 2 empty: only slot 1
        // is uploaded, then the application is sent.
        for (int i = 0; i < 3; i++) {
            if (mPhotos[i] != null && !mUploaded[i]) {
                final int index = i;
                mRequest.uploadPhoto(new File(mPhotos[i]), new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        if (result.isSuccess()) {
                            // The local path is replaced by the address the server returns, so a
                            // failure later in the chain never re-uploads this slot.
                            mPhotos[index] = result.getResult_data();
                            mUploaded[index] = true;
                            uploadNext();
                        } else {
                            // A failed upload ends the chain; the next submit repeats the code
                            // check and resumes with the slots still marked not uploaded.
                            toast(result.getMsg(mContext));
                        }
                    }
                });
                return;
            }
        }
        // Reached only when no slot holds a local, not-yet-uploaded file, so every non-null photo
        // here is a server address.
        CheckVerified verified = new CheckVerified();
        verified.setFull_name(mEtName.getText().toString().trim());
        verified.setQQ(mEtQQ.getText().toString().trim());
        verified.setMobile(mEtMobile.getText().toString().trim());
        verified.setId_card(mEtIdCard.getText().toString().trim());
        verified.setCard_photo1(mPhotos[0]);
        verified.setCard_photo2(mPhotos[1]);
        verified.setCard_photo3(mPhotos[2]);
        User user = Controller.getInstance(mContext).getUser();
        // With no logged-in user the request is sent with uid 0.
        mRequest.verified(user == null ? 0 : user.getUid(), verified, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    toast(getString(R.string.apply_anchor_submitted));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toast(result.getMsg(mContext));
                }
            }
        });
    }

    @Override
    public void getPhotoFromCarema() {
        mPhotoDialog.dismiss();
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri), REQUEST_CAMERA);
    }

    @Override
    public void getPhotoFromPhoto() {
        mPhotoDialog.dismiss();
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // Camera results come from the saved mCameraUri; album results come from the returned
        // Intent's data, and a missing one aborts.
        Uri uri = requestCode == REQUEST_CAMERA ? mCameraUri : data == null ? null : data.getData();
        if (uri == null) return;
        // The file name carries the slot and the current time, so each pick gets a new path in the
        // cache directory.
        File file = new File(getCacheDir(), "apply_photo" + mPhotoIndex + "_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            // On a failed copy the slot keeps its previous photo and upload state.
            toast(getString(R.string.apply_anchor_photo_failed));
            return;
        }
        mPhotos[mPhotoIndex] = file.getAbsolutePath();
        // A newly picked photo always needs uploading, even if the slot held a prefilled remote
        // one.
        mUploaded[mPhotoIndex] = false;
        ImageUtils.getImageLoader().displayImage(Uri.fromFile(file).toString(), mIvPhotos[mPhotoIndex]);
    }
}
