/*
 * Lets the user change an existing video's title, description, course and tags and send the
 * changes to the server. onCreate reads the VideoDetail, looks up the views and then fills the
 * form. The tag and course pickers are separate activities started for a result, and their answers
 * replace the form's state in onActivityResult. The chosen course is held in mSelectedGameId and
 * mSelectedGameName. The current tag list is stored as the tag object of ll_tag, which showTags
 * writes and both the tag picker and editVideo read. The confirm button validates first and closes
 * the screen only when the server reports success.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.model.TagInfo;
import com.ixsatro.common.model.VideoDetail;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.tools.rec.activity.AddTagActivity;
import com.ixsatro.tools.rec.activity.SelectGameActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;

/**
 * Screen for re-editing a video's title, description, tags and game. It is opened through
 * active(), which passes the VideoDetail under VIDEO_DETAIL; confirm sends the edited fields and closes.
 */
public class ReEditVideoActivity extends BaseActivity {

    /**
     * Extra key shared by active() and onCreate; the VideoDetail travels in the Intent as a
     * Serializable.
     */
    private static final String VIDEO_DETAIL = "video_detail";

    /**
     * Request codes that tell onActivityResult which picker answered: 3 for the tag picker, 4 for
     * the course picker.
     */
    private static final int REQUEST_ADD_TAG_CODE = 3;
    private static final int SELECT_GAME = 4;


    private VideoDetail mVideoDetail;


    private Button mBtnSure;

    private MultiEditText mTitleInputTv;
    private MultiEditText mDescribeInputTv;
    private View mTagLayout;
    private LinearLayout ll_tag;
    private View mChooseGame;
    private TextView mTvGamename;
    private String mSelectedGameName;
    /**
     * Holds 0 until showVideo copies the video's cid. A course picker result with no "id" extra
     * resets it to 0, which checkUploadAvailable then refuses.
     */
    private long mSelectedGameId = 0;

    /**
     * Entry point for other screens; the VideoDetail passed here is the one onCreate reads back to
     * fill the form.
     */
    public static void active(Context context, VideoDetail v) {
        Intent intent = new Intent(context, ReEditVideoActivity.class);
        intent.putExtra(VIDEO_DETAIL, v);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_layout);
        mVideoDetail = (VideoDetail) getIntent().getSerializableExtra(VIDEO_DETAIL);
        // initView must run before showVideo, because showVideo writes into the views that
        // initView looks up.
        initView();
        showVideo();
    }

    /** The form starts from the video as it stands: title, description, course and tags. */
    private void showVideo() {
        mTitleInputTv.setEditText(mVideoDetail.getTitle());
        mDescribeInputTv.setEditText(mVideoDetail.getSub_title());
        mSelectedGameId = mVideoDetail.getCid();
        mSelectedGameName = mVideoDetail.getCat_name();
        mTvGamename.setText(mSelectedGameName);
        // TagInfo from the server is turned into Tag, the type the tag picker and editVideo work
        // with. A missing tag block or result list gives an empty list, so ll_tag still ends up
        // holding a non-null list.
        ArrayList<Tag> tags = new ArrayList<Tag>();
        if (mVideoDetail.getTag() != null && mVideoDetail.getTag().getResult() != null) {
            for (TagInfo info : mVideoDetail.getTag().getResult()) {
                Tag tag = new Tag();
                tag.setTid(info.getTag_id());
                tag.setName(info.getTag_name());
                tags.add(tag);
            }
        }
        showTags(tags);
    }


    private void initView() {

        setBarTitle("重新编辑");
        setLeftTitleOnClick();
        /**自定义标签布局**/
        mTagLayout = findViewById(R.id.add_tag_relative_layout);
        ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
        /**选择游戏布局**/
        mChooseGame = findViewById(R.id.choose_game);
        mTvGamename = (TextView) findViewById(R.id.game_name);
            /**视频标题输入框**/
        mTitleInputTv = (MultiEditText) findViewById(R.id.re_edit_video_title_etv);
        // Both inputs show a delete button; the title hint marks it required and the description
        // hint optional, which matches the checks in checkUploadAvailable.
        mTitleInputTv.isShowDeleteBtn(true);
        mTitleInputTv.setEditHint("必填");
        /**视频描述输入框**/
        mDescribeInputTv = (MultiEditText) findViewById(R.id.re_edit_video_describe_etv);
        mDescribeInputTv.isShowDeleteBtn(true);
        mDescribeInputTv.setEditHint("可选");

        mBtnSure = (Button) findViewById(R.id.re_edit_video_sureBt);
        // The activity is the click listener for all three views, and onClick tells them apart by
        // identity.
        mBtnSure.setOnClickListener(this);
        mChooseGame.setOnClickListener(this);
        mTagLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == mTagLayout) {
            final Intent intent = new Intent(mContext, AddTagActivity.class);
            LogUtils.d("test", "getTag == " + ll_tag.getTag());
            // The current tag list goes to the picker under "datas", and the picker's answer comes
            // back under the same key, so the picker starts from the tags already shown.
            intent.putExtra("datas", (ArrayList) ll_tag.getTag());
            startActivityForResult(intent, REQUEST_ADD_TAG_CODE);
        } else if (v == mChooseGame) {
            startActivityForResult(new Intent(mContext, SelectGameActivity.class), SELECT_GAME);
        } else if (v == mBtnSure) {
            if (checkUploadAvailable()) {
                // Sends the video id, both texts, the chosen course id and the tag list held on
                // ll_tag. On success the screen closes; otherwise the server's message is shown
                // and the form stays open so the user can try again.
                mRequest.editVideo(mVideoDetail.getVid(), mTitleInputTv.getEditText(), mDescribeInputTv.getEditText(),
                        mSelectedGameId, (ArrayList<Tag>) ll_tag.getTag(), new ResultCallback<SimpleResult>() {
                            @Override
                            public void onCallback(SimpleResult result) {
                                if (result.isSuccess()) {
                                    finish();
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                                }
                            }
                        });
            }
        }

    }

    private boolean checkUploadAvailable() {
        // Checks run in order, and the first failure shows its toast and returns false: network,
        // empty title, title size, then course. For example, an empty title with no network
        // reports only the network.
        if (!AndroidUtils.isConnect(this)) {
            ToastUtil.showToast(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT);
            return false;
        }
        String title = mTitleInputTv.getEditText();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.vadio_title_not_null), Toast.LENGTH_LONG);
            return false;
        }

        // Size is measured by StringUtils.calcTextSize, not String.length(); any value above 80 is
        // refused.
        if (StringUtils.calcTextSize(title) > 80) {
            ToastUtil.showToast(getApplicationContext(), getString
                    (R.string.character_of_title_more_than_70), Toast.LENGTH_LONG);
            return false;
        }
        // The id starts as the video's course; 0 means nothing is selected.
        if (mSelectedGameId <= 0) {
            ToastUtil.showToast(getApplicationContext(), "请选择课程", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the form unchanged, since only RESULT_OK is handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_GAME) {
                if (data != null) {
                    mSelectedGameName = data.getStringExtra("name");
                    // A missing "id" extra falls back to 0, which the course check then refuses.
                    mSelectedGameId = data.getLongExtra("id", 0);
                    mTvGamename.setText(mSelectedGameName);
                }
            } else if (requestCode == REQUEST_ADD_TAG_CODE) {
                // The picker's list replaces both the shown chips and the stored list in one step.
                showTags((ArrayList<Tag>) data.getSerializableExtra("datas"));
            }
        }
    }

    private void showTags(ArrayList<Tag> tags) {
        // Old chips are removed first so that repeated calls don't stack them.
        ll_tag.removeAllViews();
        // Sizes are given in dp and converted to pixels: 3 dp padding, an 8 dp gap to the left of
        // each chip and an 80 dp maximum chip width.
        int padding = AndroidUtils.dip2px(mContext, 3);
        int leftmargin = AndroidUtils.dip2px(mContext, 8);
        int maxpixels = AndroidUtils.dip2px(mContext, 80);
        // One LayoutParams object is shared by every chip; each chip sets the same leftMargin on
        // it, so sharing gives identical spacing.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.
                LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            TextView child = new TextView(mContext);
            lp.leftMargin = leftmargin;
            child.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
            child.setTextSize(13f);
            child.setTextColor(getResources().getColor(com.ds.luyoutools.R.color.white));
            child.setPadding(padding, padding, padding, padding);
            // A single line with an ellipsis at the end keeps a long tag name within the 80 dp
            // width.
            child.setSingleLine();
            child.setEllipsize(TextUtils.TruncateAt.END);
            child.setGravity(Gravity.CENTER);
            child.setText(tag.getName());
            child.setLayoutParams(lp);
            child.setMaxWidth(maxpixels);
            ll_tag.addView(child);
        }
        // The list is stored as the view's tag, and this is the only place it is set; onClick
        // reads it back for the picker and for editVideo.
        ll_tag.setTag(tags);
    }



}
