/*
 * Shows an OriginalComment author as a card with a head image, a shortened nickname and a video
 * count, and opens PlayerPageActivity for the author's anchor when tapped. bindValue stores the
 * comment and only then registers the click listener, so taps do nothing until the card has been
 * bound.
 */
package com.ixsatro.video.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.talmeria.ksl.R;

public class OriginalView extends RelativeLayout  implements View.OnClickListener{

    private Context mContext;
    private ImageView mHeadIv;
    private TextView mVideoCountTv;
    private TextView mTitleTv;

    private OriginalComment mOriginalComment;
    public OriginalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public OriginalView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.original_head_view,this,true);
        mHeadIv = (ImageView) findViewById(R.id.original_video_img);
        mTitleTv = (TextView) findViewById(R.id.original_video_title);
        mVideoCountTv = (TextView) findViewById(R.id.original_video_count);
    }

    /**
     * originalComment must not be null. An empty head image URL leaves the previous image in
     * place, which shows when the view is reused.
     */
    public void bindValue(OriginalComment originalComment){
        this.mOriginalComment = originalComment;
        if(!TextUtils.isEmpty(originalComment.getHead_image_url())){
            ImageUtils.getImageLoader().displayImage(originalComment.getHead_image_url(),mHeadIv);
        }
        mTitleTv.setText(chatName(originalComment.getNick()));
        // The count is formatted into the original_video_count string resource.
        mVideoCountTv.setText(mContext.getString(R.string.original_video_count,originalComment.getV_count()));
        // Setting the listener here rather than in initView is what keeps an unbound card from
        // reacting to taps.
        setOnClickListener(this);
    }

    // Shortens names longer than 8 characters to "head...tail"
    private String chatName(String text) {
        String nontext = text;
        if (!TextUtils.isEmpty(text) && text.length() > 8) {
            nontext = text.substring(0, 4) + "..." + text.substring(text.length() - 4);
        }
        return nontext;
    }
    @Override
    public void onClick(View v) {
        if(mOriginalComment != null){
            String anchor_id = mOriginalComment.getAnchor_id();
            int uid = StringUtils.toInt(mOriginalComment.getUid());
            // The click does nothing when anchor_id is empty, even though uid has already been
            // converted.
            if(!TextUtils.isEmpty(anchor_id)){
                PlayerPageActivity.active(mContext, StringUtils.toInt(anchor_id), uid);
            }
        }
    }
}
