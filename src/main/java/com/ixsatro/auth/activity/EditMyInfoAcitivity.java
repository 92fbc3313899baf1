/*
 * Shows the signed-in user's profile and account summary and lets them edit it, then saves the
 * edits to the server. onCreate reads the cached User from Controller and starts getAnchorInfo,
 * which fills the views and the tag lists, sex, nick count and tag-id fields from the server
 * reply. Edits to sex, tags, grade and avatar are only held in fields and views until Save sends
 * them all in one saveAnchorInfo request. A nickname change is sent at once through confirm. A new
 * avatar passes gallery pick (request 1), then crop (request 3), then a saved PNG whose path is
 * uploaded on Save.
 */
package com.ixsatro.auth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.AnchorInitialInfoResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.AnchorDefaultInfo;
import com.ixsatro.common.model.AnchorInitialInfo;
import com.ixsatro.common.model.AnchorTag;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.TaskWapActivity;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.dashen.view.ChooseSexDialog;
import com.ixsatro.dashen.view.ReNickNameDialog;
import com.ixsatro.dashen.view.SelectTagDialog;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.talmeria.ksl.R;
import com.talmeria.ksl.wxapi.WXPayEntryActivity;
import com.ixsania.activity.SelectGradeActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 会员中心，填写默认主播信息
 */
public class EditMyInfoAcitivity extends BaseActivity implements View.OnClickListener,
        SelectTagDialog.onSelectCallback, ReNickNameDialog.onReNameCallback, ChooseSexDialog.OnChooseCallBack {

    /**
     * Cached account read from Controller in onCreate; coins, level, mobile and anchor id are
     * shown from it, not from the server reply. Case 4 reloads it, and confirm updates and saves
     * its nick.
     */
    private User mUser;
    /**
     * Application-wide singleton; supplies the cached User here and again when the password and
     * phone-binding flows run.
     */
    private Controller mController;

    private TextView mIvBack;// 退出按钮
    private TextView mTvSave;// 保存按钮
    private ImageView mCvUserIcon;// 用户头像
    private TextView mTvHeadTitle;// 头部标题
    private TextView mTvUserNick;// 用户昵称

    /**
     * Set to a tag id by getAnchorInfo and by select; saveAnchorInfo sends it as tag_one.
     */
    private int mFirstLabel;// 第一个标签的id
    /**
     * Id, not list position, of the chosen second tag; set by getAnchorInfo or select and sent as
     * tag_two on Save, with 0 when none is chosen.
     */
    private int mSecondLabel;// 第二个标签的id

    /**
     * Header-image display options built in onCreate at a 30dp size; shared by the server avatar
     * and the cropped local avatar so both render the same way.
     */
    private DisplayImageOptions imgOptions;

    /**
     * Starts the screen without the "extra" value, so onCreate reads the default 0 and
     * checkNickName never forces a rename.
     */
    public static void active(Context context) {
        Intent intent = new Intent(context, EditMyInfoAcitivity.class);
        context.startActivity(intent);
    }

    /**
     * extra 非0时，昵称不符合规则会要求重新命名
     *
     * @param context
     * @param extra
     */
    public static void active(Context context, int extra) {
        // The value goes under the key "extra", which onCreate reads into mExtraData; it is later
        // passed to editAnchorNick and consulted by confirm.
        Bundle bundle = new Bundle();
        bundle.putInt("extra", extra);
        Intent intent = new Intent(context, EditMyInfoAcitivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private TextView mTxSex;// 性别
    private ChooseSexDialog mSexDialog;// 选择性别Dialog
    private int mSex;// 0-女，其他-男

    private ImageView mTxAsk;// 说明
    private TextView mTxGameCoin; // 幽灵币
    private TextView mTxRecharge; // 充值
    private TextView mTxAccount; // 账号
    private TextView mTxChangePw; // 修改密码
    private TextView mTxLevel;// 等级的txt
    private TextView mTxXiuDou;// 修斗的txt
    private TextView mTxProfit;// 收入的txt
    private LinearLayout mLlProfit;
    private TextView mTxObtain;// 获取修斗的txt
    private TextView mTxSwitchUser;// 切换用户的txt

    private TextView mTxApply;// 开通主播的区域
    private TextView mTxNature;// 主播性质
    private TextView mTxSignLabel1;// 标签1
    private TextView mTxSignLabel2;// 标签2

    /**
     * Built once, lazily, by selectTags and kept for the life of the activity, so its starting
     * wheel positions come from the labels at first open only.
     */
    private SelectTagDialog mTagDialog;// 用的的所有的标签
    /**
     * Wraps mTagDialog's view; created on the first selectTags call and reused, so later opens
     * show the same view instance.
     */
    private PopupWindow mPopupWindow;
    /**
     * Tags offered for the first label, taken from the server reply; null until getAnchorInfo
     * succeeds.
     */
    private List<AnchorTag> mUserFirstTag;
    private List<AnchorTag> mUserSecondTag;


    private ImageView mIvArrow;

    /**
     * Copied from mUser in onCreate; used as the user id in the load, save and rename requests.
     */
    private int mUId;
    private TextView mTxSignature;// 个性签名

    /**
     * One dialog shared by the tap-to-rename path in onClick and the forced path in checkNickName;
     * each path resets title, cancel button and outside-touch so settings from the other do not
     * carry over.
     */
    private ReNickNameDialog mSaveDialog;// 用户想要修改昵称

    /**
     * Absolute path of the last cropped avatar saved in onActivityResult case 3; empty until one
     * is cropped, in which case Save uploads no image file.
     */
    private String mHeadImagePath;

    @Override
    protected boolean hasFileUploaded() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        // The 30dp size is converted to pixels for this device before building the options.
        imgOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30.0F));

        mController = Controller.getInstance(getApplicationContext());
        // The user and uid are read before initView and the request, because getAnchorInfo needs
        // mUId and its callback reads mUser.
        mUser = mController.getUser();
        mUId = mUser.getUid();

        // Missing extra becomes 0, which disables the forced rename check.
        mExtraData = getIntent().getIntExtra("extra", 0);

        initView();

        // The request is asynchronous; the wait dialog shown next is hidden by hideWaitDialog at
        // the start of the callback, on every reply.
        getMyInfo();

        showWaitDialog();
    }

    private TextView tvGrade;

    /**
     * Binds each view by id and sets this activity as the single click listener; onClick tells
     * them apart by comparing references.
     */
    private void initView() {
        mIvBack = (TextView) findViewById(R.id.tv_header_left);
        mTvHeadTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        mTvHeadTitle.setText(R.string.my_data);
        mTvSave = (TextView) findViewById(R.id.tv_header_right);
        mTvSave.setText(R.string.save);

        mCvUserIcon = (ImageView) findViewById(R.id.cv_user_icon);// 用户头像
        mTvUserNick = (TextView) findViewById(R.id.tv_user_name);// 用户昵称
        mTxSex = (TextView) findViewById(R.id.sexTx);// 性别

        mTxLevel = (TextView) findViewById(R.id.levelTv);// 等级
        mTxAsk = (ImageView) findViewById(R.id.tv_ask);// 说明
        mTxGameCoin = (TextView) findViewById(R.id.tv_game_coin); // 幽灵币
        mTxRecharge = (TextView) findViewById(R.id.rechargeTx); // 充值
        mTxAccount = (TextView) findViewById(R.id.tv_number); // 账号
        mTxChangePw = (TextView) findViewById(R.id.change_password); // 修改密码
        tvGrade = (TextView) findViewById(R.id.tvGrade);//等级
        mTxXiuDou = (TextView) findViewById(R.id.tv_xd);// 修斗
        mTxProfit = (TextView) findViewById(R.id.tv_my_profit);// 收入
        mLlProfit = (LinearLayout) findViewById(R.id.ll_profit);
        mTxObtain = (TextView) findViewById(R.id.obtainTx);// 获取修斗
        mTxSwitchUser = (TextView) findViewById(R.id.switch_user);// 切换用户

        mTxApply = (TextView) findViewById(R.id.applyTx);// 申请主播
        mTxNature = (TextView) findViewById(R.id.natureTv);// 主播性质
        mTxSignLabel1 = (TextView) findViewById(R.id.signLabel1);// 签名标签1
        mTxSignLabel2 = (TextView) findViewById(R.id.signLabel2);// 签名标签2
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);

        mTxSignature = (TextView) findViewById(R.id.et_signature);// 个性签名

        mTvUserNick.setOnClickListener(this);

        mTxApply.setOnClickListener(this);
        mTxAsk.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mTxSex.setOnClickListener(this);
        tvGrade.setOnClickListener(this);
        mTxRecharge.setOnClickListener(this);
        mTxObtain.setOnClickListener(this);
        mTxSwitchUser.setOnClickListener(this);
        mTxSignLabel1.setOnClickListener(this);
        mIvArrow.setOnClickListener(this);
        mTxSignLabel2.setOnClickListener(this);
        mTxChangePw.setOnClickListener(this);

        mCvUserIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees the click first; the chain below then runs at most one branch, since
        // each view is compared by identity.
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        } else if (v == mTvSave) {
            saveAnchorInfo();
        } else if (v == mCvUserIcon) {
            changeAnchorIcon();
        } else if (v == mTxAsk) {// 用户等级的说明
            ForumActivity.active(mContext, Constants.WAP_HOST + "/explain", "说明");
        } else if (v == mTxSex) {// 选择性别
            chooseSex();
        } else if (v == mTxRecharge) {// 充值
            // Opens the recharge screen with the argument 5.
            WXPayEntryActivity.active(this, 5);
        } else if (v == mTxObtain) {// 获得秀豆
            TaskWapActivity.active(mContext, Constants.WAP_HOST + "/task", getString(R.string.xd_task));
        } else if (v == mTxSwitchUser) {// 绑定手机
            // Opens the phone-binding screen with 4; onActivityResult case 4 refreshes the account
            // text on RESULT_OK.
            BindPhoneNewActivity.active(this, 4);
        } else if (v == mTxSignLabel2 || v == mTxSignLabel1 || v == mIvArrow) {
            // Both labels and the arrow open the same tag popup, which always anchors under the
            // first label.
            selectTags(v);
        } else if (v == mTxApply) {// 开通主播
            LiveNoticeActivity2.active(mContext);
        } else if (v == mTvUserNick) {// 点击用户昵称
            String nickName = mTvUserNick.getText().toString();
            // The shown nick is passed through StringUtils.CheckName before it seeds the dialog's
            // edit text.
            nickName = StringUtils.CheckName(nickName);

            if (mSaveDialog == null) {
                mSaveDialog = new ReNickNameDialog(mContext, nickName, this);
            }
            mSaveDialog.setNickName(nickName);
            // Re-enables the cancel button and outside-touch dismissal that checkNickName may have
            // turned off on the shared dialog.
            mSaveDialog.setCancelVisible(View.VISIBLE);
            mSaveDialog.setCanceledOnTouchOutside(true);
            mSaveDialog.show();
            // mNick_edit_count is 0 after the server reports no paid edits or after a forced
            // rename; then the plain save wording is used, otherwise the card wording. Before
            // getAnchorInfo returns it still holds its initial 100, which picks the card wording.
            if (mNick_edit_count == 0) {
                mSaveDialog.setTitle(R.string.modify_nickname_save);
                mSaveDialog.setConfirmText(R.string.save);
            } else {
                mSaveDialog.setTitle(R.string.isuser_named_for_card);
                mSaveDialog.setConfirmText(R.string.user_named_card);
            }
        } else if (v == mTxChangePw) {// 修改密码
            User user = mController.getUser();
            // A user with an openid but no mobile is sent to phone binding first; all others go
            // straight to the password screen.
            if (!TextUtils.isEmpty(user.getOpenid()) && TextUtils.isEmpty(user.getMobile())) {// qq联合登陆后，就算注册过的用户，还是需要先绑定手机号，然后才能修改密码
                ToastUtil.showToast(mContext, "QQ联合登录的用户设置密码需先绑定手机号", Toast.LENGTH_SHORT);
                BindPhoneNewActivity.active(this, 4);
            } else {
                startActivity(new Intent(this, ChangePassWordActivity.class));
            }
        } else if (v == tvGrade) {
            //点击用户等级
            Intent intent = new Intent(this, SelectGradeActivity.class);
            // Request code 1155 is matched in onActivityResult, which copies the returned "grade"
            // string into tvGrade.
            startActivityForResult(intent, 1155);
        }
    }

    /**
     * 选择性别
     */
    private void chooseSex() {
        // The dialog is built once and reused; setmSex runs on every open so it starts at the
        // current mSex, not the value it was built with.
        if (mSexDialog == null) {
            mSexDialog = new ChooseSexDialog(mContext, mSex);
            mSexDialog.setCallback(this);
        }
        mSexDialog.setmSex(mSex);
        mSexDialog.show();
    }

    /**
     * 选择标签
     */
    private void selectTags(View v) {
        // On the first call the tag dialog gets its starting positions from the current tag ids
        // through tagPosition. Later calls reuse the popup and do not recompute them.
        if (mPopupWindow == null) {
            if (mTagDialog == null) {
                mTagDialog = new SelectTagDialog(mContext, tagPosition(mUserFirstTag, mFirstLabel),
                        tagPosition(mUserSecondTag, mSecondLabel), this);
                mTagDialog.setmUserFirstTag(mUserFirstTag);
                mTagDialog.setmUserSecondTag(mUserSecondTag);
            }

            mPopupWindow = new PopupWindow(mTagDialog.getmView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so that outside touches and back presses dismiss the
            // popup.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        }
        mPopupWindow.showAsDropDown(mTxSignLabel1, 0, 0);
        // update applies the outside-touch and focus settings to the popup now being shown.
        mPopupWindow.update();
    }

    // SelectTagDialog starts its wheels at a list position, while the labels hold tag ids.
    private int tagPosition(List<AnchorTag> tags, int id) {
        // Linear search by id. With tags whose ids are [5, 9, 12], id 9 gives 1; id 0, an unknown
        // id or a null list gives 0, the first position.
        for (int i = 0; tags != null && i < tags.size(); i++) {
            if (tags.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    private void changeAnchorIcon() {
        // 创建一个使用“图库”的Intent并打开
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Picks any image type from the shared external image store; the pick result comes back
        // under request code 1.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes used: 1 gallery pick, 3 crop, 4 phone binding, 1155 grade selection.
        switch (requestCode) {
            case 1:
                // A cancelled pick returns null data, so the crop step is skipped.
                if (data != null) {
                    // 通过得到的数据设置URI
                    Uri uri = data.getData();
                    // 进入裁减图片界面
                    startPhotoZoom(uri);
                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The crop intent asked for return-data, so the cropped bitmap arrives in
                        // the extras under "data" rather than as a file.
                        Bitmap bitmap = extras.getParcelable("data");
                        // The timestamp gives each crop a new file name in the app's private files
                        // dir. The path is kept for saveAnchorInfo, so the image is uploaded only
                        // when Save is pressed.
                        mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(), "user_icon_" + System.currentTimeMillis()
                                + ".png", bitmap);
                        String path = Uri.fromFile(new File(mHeadImagePath)).toString();
                        ImageUtils.getImageLoader().displayImage(path, mCvUserIcon, imgOptions);
                    }
                }
                break;
            case 4:// 绑定手机返回
                if (RESULT_OK == resultCode) {
                    LogUtils.d("EditMyInfoActivity", "onActivityResult getMyInfo");
                    // The User is read again from Controller so the account label and button text
                    // match the mobile now cached, using the same rule as getAnchorInfo.
                    mUser = mController.getUser();
                    String phone = mUser.getMobile();
                    if (!TextUtils.isEmpty(phone)) {
                        mTxSwitchUser.setText("更改绑定");
                        mTxAccount.setText("(" + StringUtils.getFormatPhone(phone) + ")");
                    } else {
                        mTxAccount.setText("(" + mUser.getNick() + ")");
                        mTxSwitchUser.setText("绑定手机");
                    }
                }
                break;
            case 1155:
                if (resultCode == RESULT_OK) {
                    String grade = data.getStringExtra("grade");
                    tvGrade.setText(grade);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a square crop request for the picked image. A null uri returns without starting
     * anything.
     */
    public void startPhotoZoom(Uri uri) {

        if (uri == null) {
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // The full image is decoded only to read its width, then recycled in the finally block.
        // For example, a width of 1080 sets a 200 by 200 output, while a width of 150 sets no
        // output size.
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            // outputX outputY 是裁剪图片宽高
            if (bitmap != null && bitmap.getWidth() > 200) {
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
            }
        } catch (FileNotFoundException e) {
            // When the uri cannot be opened, the 200 by 200 output is set anyway and the crop is
            // still started.
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks the crop screen to return the bitmap itself; case 3 of onActivityResult reads it
        // from the "data" extra.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    private void getMyInfo() {
        getAnchorInfo();
    }

    /**
     * 获取主播默认信息
     */
    private void getAnchorInfo() {
        // Loads the server-side profile for mUId. The callback fills the views and fields from it:
        // the user_info block, then the first and second tag lists.
        mRequest.getAnchorDefaultInfo(mUId, new ResultCallback<AnchorInitialInfoResult>() {

            @Override
            public void onCallback(AnchorInitialInfoResult result) {
                // Runs before the result checks so the wait dialog from onCreate is cleared on
                // success, on failure and on a network error alike.
                hideWaitDialog();
                if (result.isSuccess()) {
                    AnchorInitialInfo adi = result.getAnchorInitialInfo();
                    if (adi != null) {
                        AnchorDefaultInfo anchorInfo = adi.getUser_info();
                        if (anchorInfo != null) {
                            // 填充标题区域数据
                            mTvUserNick.setText(anchorInfo.getNick());
                            // The same 0 versus non-zero rule as selectSex decides the displayed
                            // sex.
                            mSex = anchorInfo.getSex();
                            if (mSex == 0) { // 性别
                                mTxSex.setText(R.string.lady);
                            } else {
                                mTxSex.setText(R.string.gentleman);
                            }

                            //等级
                            tvGrade.setText(anchorInfo.getGrade());
                            // An empty url falls back to the bundled default header image.
                            mHeaderIconUrl = anchorInfo.getHead_image_url();
                            if (!TextUtils.isEmpty(mHeaderIconUrl)) {
                                ImageUtils.getImageLoader().displayImage(mHeaderIconUrl, mCvUserIcon, imgOptions);
                            } else {
                                mCvUserIcon.setImageResource(R.drawable.header_default_icon);
                            }

                            // Feeds the dialog wording choice in onClick and the toast choice in
                            // confirm.
                            mNick_edit_count = anchorInfo.getNick_edit_count();
                            // 幽灵币，秀豆，星游币
                            mTxLevel.setText(mUser.getUser_level()); // 用户等级
                            // 米
                            if (!TextUtils.isEmpty(mUser.getYb())) {
                                // The fraction is cut off, not rounded: "12.50" has index 2 and
                                // shows "12", "0.9" shows "0", and an empty value shows "0". The
                                // same cut is applied to the Xd value and to the income below.
                                int index = mUser.getYb().indexOf(".");
                                if (index > -1) {

                                    mTxGameCoin.setText(mUser.getYb().substring(0, index));
                                } else {
                                    mTxGameCoin.setText(mUser.getYb());
                                }
                            } else {
                                mTxGameCoin.setText("0");
                            }
                            // 斗
                            if (!TextUtils.isEmpty(mUser.getXd())) {
                                int index = mUser.getXd().indexOf(".");
                                if (index > -1) {
                                    mTxXiuDou.setText(mUser.getXd().substring(0, index));
                                } else {
                                    mTxXiuDou.setText(mUser.getXd());
                                }
                            } else {
                                mTxXiuDou.setText("0");
                            }

                            // 账户
                            String phone = mUser.getMobile();
                            // With a mobile the account shows the formatted phone and the button
                            // offers to change the binding; without one it shows the nick and
                            // offers to bind.
                            if (!TextUtils.isEmpty(phone)) {

                                mTxSwitchUser.setText("更改绑定");
                                mTxAccount.setText("(" + StringUtils.getFormatPhone(phone) + ")");
                            } else {
                                mTxAccount.setText("(" + mUser.getNick() + ")");
                                mTxSwitchUser.setText("绑定手机");
                            }

                            // 是否开通主播
                            if (mUser.getAnchor_id() == 0) {
                                mTxNature.setText(R.string.not_open_live);
                                mTxApply.setVisibility(View.VISIBLE); // 申请按钮
                                mLlProfit.setVisibility(View.GONE); // 职业我的收入
                            } else {
                                mTxNature.setText(mUser.getAnchor_id() + ""); // 已开通显示房间号
                                mTxApply.setVisibility(View.GONE); // 申请按钮隐藏
                                mLlProfit.setVisibility(View.VISIBLE); // 显示我的收入
                                if (!TextUtils.isEmpty(anchorInfo.getIncome_yb())) {
                                    int index = anchorInfo.getIncome_yb().indexOf(".");
                                    if (index > -1) {
                                        setProfit(anchorInfo.getIncome_yb().substring(0, index));
                                    } else {
                                        setProfit(anchorInfo.getIncome_yb());
                                    }
                                } else {
                                    setProfit("0");
                                }
                            }

                            // 设置个性签名
                            if (!TextUtils.isEmpty(anchorInfo.getSignature())) {
                                mTxSignature.setText(anchorInfo.getSignature());
                            } else {
                                // Only a hint is set, so the field stays empty and Save sends an
                                // empty signature.
                                mTxSignature.setHint(R.string.guy_is_lazy);
                            }
                            // Runs last, after the nick view is filled, because it validates the
                            // nick shown in mTvUserNick.
                            checkNickName();
                        } else {
                            LogUtils.e("there is not user_info");
                        }

                        // Tags are read even when user_info is null, but labels are set only when
                        // both the list and user_info exist.
                        mUserFirstTag = adi.getUser_tag_one();
                        if (mUserFirstTag != null && mUserFirstTag.size() > 0 && anchorInfo != null) {
                            // A saved tag id that is not in the list leaves the label text and
                            // mFirstLabel as they were; only a saved 0 resets them to the "select"
                            // prompt.
                            if (anchorInfo.getTag_one() != 0) {
                                for (int i = 0; i < mUserFirstTag.size(); i++) {
                                    AnchorTag ag = mUserFirstTag.get(i);
                                    if (ag.getId() == anchorInfo.getTag_one()) {
                                        mFirstLabel = ag.getId();
                                        mTxSignLabel1.setText(ag.getName());
                                        break;
                                    }
                                }
                            } else {
                                mTxSignLabel1.setText(R.string.select_signLabel);
                                mFirstLabel = 0;
                            }
                        } else if (anchorInfo != null) {
                            LogUtils.e("there is not user_tag_one");
                        } else {
                            LogUtils.e("there is user_tag_one, but no user_info");
                        }
                        // The same matching as for the first tag, against the second list and
                        // tag_two.
                        mUserSecondTag = adi.getUser_tag_two();
                        if (mUserSecondTag != null && mUserSecondTag.size() > 0 && anchorInfo != null) {
                            if (anchorInfo.getTag_two() != 0) {
                                for (int i = 0; i < mUserSecondTag.size(); i++) {
                                    AnchorTag ag = mUserSecondTag.get(i);
                                    if (ag.getId() == anchorInfo.getTag_two()) {
                                        mSecondLabel = ag.getId();
                                        mTxSignLabel2.setText(ag.getName());
                                        break;
                                    }
                                }
                            } else {
                                mSecondLabel = 0;
                                mTxSignLabel2.setText(R.string.select_signLabel);
                            }
                        } else if (anchorInfo != null) {
                            LogUtils.e("there is not user_tag_two");
                        } else {
                            LogUtils.e("there is user_tag_two, but no user_info");
                        }
                    } else {
                        LogUtils.e("there is not AnchorDefaultInfo from the result");
                    }
                } else if (result.isNetworkErr()) {
                }
            }
        });
    }

    /**
     * Shows the income number followed by two spaces and the num_profit string, with only the
     * number colored black. For "35" the span covers characters 0 to 2.
     */
    private void setProfit(String profit) {
        String nump_profit = getString(R.string.num_profit);
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append(profit).append("  ").append(nump_profit);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.black));
        // INCLUSIVE_INCLUSIVE lets text typed at either edge of the number take the color as well.
        spanString.setSpan(span, 0, profit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTxProfit.setText(spanString);
    }

    /**
     * 保存本地的主播默认信息
     */
    private void saveAnchorInfo() {
        // The 92 limit is measured by StringUtils.calcTextSize on the trimmed text, not by char
        // count; over the limit the method toasts and returns before any request or wait dialog.
        String signature = mTxSignature.getText().toString().trim();
        if (StringUtils.calcTextSize(signature) > 92) {
            ToastUtil.showToast(getApplicationContext(), R.string.character_not_more_than_92,
                    Toast.LENGTH_LONG);
            return;
        }
        showWaitDialog();
        AnchorDefaultInfo anchorDefaultInfo = new AnchorDefaultInfo();
        anchorDefaultInfo.setUid(mUId);
        anchorDefaultInfo.setSex(mSex);
        anchorDefaultInfo.setSignature(signature);
        // Tag ids of 0 are sent when no tag is chosen. Sex, tags and grade come from fields and
        // views that may still hold their defaults if the load failed.
        anchorDefaultInfo.setTag_one(mFirstLabel);
        anchorDefaultInfo.setTag_two(mSecondLabel);
        // The grade is set only when tvGrade has text, so an empty view leaves that field unset in
        // the request.
        if (!TextUtils.isEmpty(tvGrade.getText().toString())) {
            anchorDefaultInfo.setGrade(tvGrade.getText().toString());
        }

        // Stays null unless a crop was saved during this visit; the request is then sent with no
        // image file.
        File headIconFile = null;
        if (!TextUtils.isEmpty(mHeadImagePath)) {
            headIconFile = new File(mHeadImagePath);
        }
        mRequest.saveAnchorDefaultInfo(anchorDefaultInfo, headIconFile,
                new ResultCallback<IntegralResult>() {
                    @Override
                    public void onCallback(IntegralResult result) {
                        hideWaitDialog();

                        if (result.isSuccess()) {
                            ToastUtil.showToast(getApplicationContext(), "保存成功",
                                    Toast.LENGTH_SHORT);

                            // 保存成功，刷新本地User缓存
                            GameShowService.refreshUserInfo(mContext);
                            // The activity finishes only on success; on failure it stays open with
                            // the edits in place and shows the server message.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            LogUtils.w("save anchor default info failed and result code = " + result.getResult_code());
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(EditMyInfoAcitivity.this),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private String mHeaderIconUrl;// 用户头像
    /**
     * Launch value from the "extra" key. Non-zero makes checkNickName force a rename, and it is
     * sent with the rename request. confirm clears it to 0 after a successful rename when it was
     * 1.
     */
    private int mExtraData;

    /**
     * Starts at 100 so the card wording is used until getAnchorInfo stores the server's count.
     */
    private int mNick_edit_count = 100;

    @Override
    public void confirm(final String nick) {
        // An unchanged nick is rejected locally with a toast and no request.
        if (nick.equals(mTvUserNick.getText().toString())) {
            ToastUtil.showToast(getApplicationContext(), R.string.not_edit_again, Toast.LENGTH_SHORT);
            return;
        }
        showWaitDialog();
        mRequest.editAnchorNick(mUId, nick, mExtraData, new ResultCallback<SimpleResult>() {

            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    // The dialog closes only on success, so on any error it stays open for another
                    // try.
                    mSaveDialog.dismiss();
                    mTvUserNick.setText(nick);
                    if (mUser != null) {
                        mUser.setNick(nick);
                        // The cached User is updated and saved so the new nick is kept locally
                        // without waiting for a refresh.
                        mUser.save();
                    }
                    // The toast uses the count from before this rename, so it matches the wording
                    // the dialog showed.
                    if (mNick_edit_count == 0)
                        ToastUtil.showToast(mContext, R.string.edit_nick_success, Toast.LENGTH_SHORT);
                    else
                        ToastUtil.showToast(mContext, R.string.userd_card_success, Toast.LENGTH_SHORT);
                    // A rename with extra 1 resets both values, so the next tap shows the plain
                    // save wording and checkNickName no longer prompts. Any other rename sets the
                    // count to 1, which selects the card wording next time.
                    if (mExtraData == 1) {
                        mExtraData = 0;
                        mNick_edit_count = 0;
                    } else {
                        mNick_edit_count = 1;
                    }
                } else if (result.getResult_code() == 1193) {
                    ToastUtil.showToast(mContext, R.string.nick_can_not_be_modified, Toast.LENGTH_SHORT);
                } else if (result.getResult_code() == 1194) {
                    ToastUtil.showToast(mContext, R.string.not_edit_again, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Only for a non-zero launch extra and a nick that fails Validator.isCheckName. It shows the
     * shared dialog seeded with the CheckName result, and the dialog cannot be dismissed by the
     * cancel button or an outside touch.
     */
    private void checkNickName() {
        if (mExtraData != 0) {
            String nickName = mTvUserNick.getText().toString();
            if (!Validator.isCheckName(nickName)) {
                nickName = StringUtils.CheckName(nickName);
                if (mSaveDialog == null) {
                    mSaveDialog = new ReNickNameDialog(mContext, nickName, this);
                }
                mSaveDialog.setNickName(nickName);
                mSaveDialog.setTitle(R.string.give_domineering_nickname);
                mSaveDialog.setCanceledOnTouchOutside(false);
                mSaveDialog.setCancelVisible(View.GONE);
                mSaveDialog.show();
            }
        }
    }

    @Override
    public void selectSex(int position) {
        // Stores the dialog position as the sex value, using the same 0 versus non-zero rule as
        // the load; the value is sent only on Save.
        mSex = position;
        if (mSex == 0) {
            mTxSex.setText(R.string.lady);
        } else {
            mTxSex.setText(R.string.gentleman);
        }
    }

    @Override
    public void select(AnchorTag anchorTag, int type) {
        // Type 0 means the first tag list and any other value the second. The tag is matched by id
        // against the stored list, so an id not in that list changes nothing.
        if (type == 0) {
            for (int i = 0; i < mUserFirstTag.size(); i++) {
                AnchorTag ag = mUserFirstTag.get(i);
                if (ag.getId() == anchorTag.getId()) {
                    mFirstLabel = ag.getId();
                    mTxSignLabel1.setText(ag.getName());
                    break;
                }
            }
        } else {
            for (int i = 0; i < mUserSecondTag.size(); i++) {
                AnchorTag ag = mUserSecondTag.get(i);
                if (ag.getId() == anchorTag.getId()) {
                    mSecondLabel = ag.getId();
                    mTxSignLabel2.setText(ag.getName());
                    break;
                }
            }
        }
    }
}
