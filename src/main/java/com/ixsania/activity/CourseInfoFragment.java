/*
 * Shows one course's details (teacher profile, room number, price, location, categories, summary
 * and expiry) and chooses the action button from who is viewing and whether the course is paid.
 * onCreateView binds the views, reads the LiveInfo argument and caches the logged-in user's uid.
 * refreshData later fills every view from a CourseInfo and wires the button listeners. onClick
 * then branches on the button text that refreshData wrote: it either enters the live room, opens
 * the teacher's page, or opens the buy dialog after a login check. A successful login reopens the
 * hosting course activity.
 */
package com.ixsania.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;
import com.ixsania.model.CourseInfo;
import com.ixsania.view.YzmBuyDialog;

/**
 * 课程信息
 */
public class CourseInfoFragment extends BaseFragment {


    /**
     * Holds the last dialog created by showBuyDialog; each call replaces it.
     */
    public YzmBuyDialog yzmBuyDialog;

    private RelativeLayout mRlUSerItem;

    private TextView mTvAnchorHouseId;

    private TextView mNickNameTv;
    private ImageView mSexImg;
    private TextView mCatNameTv;
    private TextView mContentTv;
    private ImageView headerImg, ivIsLive;

    private TextView tvApplyNum, tvDueInfo, tvCoursePrice,tvCourseLocation,
            tvCourseGrade,tvCourseSubject,tvCourseIntro,tvReBuy,tvGoLiveRoom;

    private DisplayImageOptions mImageOptions;

    private CourseInfo mCourseInfo;
    private LiveInfo mLiveInfo;
    /**
     * The monthly price parsed from the course. It stays 0 when the price string is empty, which
     * sends refreshData to the free branch.
     */
    private double coursePrice;

    private static final String EXTRA_LIVE = "live";
    /**
     * The logged-in user's uid, captured once in onCreateView. It stays 0 when nobody is logged
     * in, so the owner check in refreshData then compares against "0".
     */
    private int mUid=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yzm_courseinfo_fragment, container,
                false);
        initView(view);

        // The arguments bundle is expected to hold a serializable LiveInfo under "live". onClick
        // and showBuyDialog use this object, not mCourseInfo.
        mLiveInfo = (LiveInfo) getArguments().getSerializable(
                EXTRA_LIVE);
        mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(
                mContext, 25));
        User user = Controller.getInstance(getActivity()).getUser();
        if(user!=null){
            mUid = user.getUid();
        }
        return view;
    }

    private void initView(View v) {
        tvCoursePrice=(TextView)v.findViewById(R.id.tvCoursePrice);
        tvCourseLocation=(TextView)v.findViewById(R.id.tvCourseLocation);
        tvCourseGrade=(TextView)v.findViewById(R.id.tvCourseGrade);
        tvCourseSubject=(TextView)v.findViewById(R.id.tvCourseSubject);
        tvCourseIntro=(TextView)v.findViewById(R.id.tvCourseIntro);
        tvApplyNum=(TextView)v.findViewById(R.id.tvApplyNum);
        tvDueInfo=(TextView)v.findViewById(R.id.tvDueInfo);
        tvReBuy=(TextView)v.findViewById(R.id.tvReBuy);
        tvGoLiveRoom=(TextView)v.findViewById(R.id.tvGoLiveRoom);

        mNickNameTv = (TextView) v.findViewById(R.id.nickNameTv);
        mNickNameTv.setTextColor(getResources().getColor(R.color.black));
        mCatNameTv = (TextView) v.findViewById(R.id.tv_cat_name);
        mContentTv = (TextView) v.findViewById(R.id.tv_content);
        headerImg = (ImageView) v.findViewById(R.id.headImg);
        mSexImg = (ImageView) v.findViewById(R.id.sex_img);
        ivIsLive = (ImageView) v.findViewById(R.id.ivIsLive);
        mTvAnchorHouseId = (TextView) v.findViewById(R.id.tv_anchor_id);
        mRlUSerItem = (RelativeLayout) v.findViewById(R.id.user_item);
        // Only the user row gets its listener here; the two buttons get theirs at the end of
        // refreshData.
        mRlUSerItem.setOnClickListener(this);
    }

    public void refreshData(final CourseInfo detail) {
        // Until the fragment is added, the call is posted again after one second on a new Handler,
        // and this repeats until isAdded() is true.
        if (!isAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData(detail);
                }
            }, 1000);
            return;
        }
        mCourseInfo=detail;
        if(!TextUtils.isEmpty(detail.getMonth_price())) {
            coursePrice = Double.parseDouble(detail.getMonth_price());
        }

        mNickNameTv.setText(chatName(detail.getNick()));
        String digitStr="房间号:";
        // Concatenating with "" turns the house id into a string whatever its type.
        String anchor_house_id = "" + detail.getAnchor_house_id();
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append(digitStr).append(anchor_house_id);
        ForegroundColorSpan digitSpan = new ForegroundColorSpan(
                Color.parseColor("#ff5215"));

        // The span colors only the id. It starts after the label, e.g. the 4-character label and
        // id "1234" give the range 4 to 8.
        spanString.setSpan(digitSpan, digitStr.length(), spanString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvAnchorHouseId.setText(spanString);



        String gameName = detail.getName();
        mCatNameTv.setText(TextUtils.isEmpty(gameName) ? "" : gameName);

        mContentTv.setText(detail.getManifesto());
        // The sex string is parsed as an int and used as the drawable level of mSexImg, which
        // picks the image shown.
        mSexImg.setImageLevel(Integer.parseInt(detail.getSex()));
        ImageUtils.getImageLoader().displayImage(
                detail.getHead_image_url(), headerImg,
                mImageOptions);
        // Only the exact string "1" shows the live badge; any other value hides it.
        if (detail.getIs_live().equals("1")) {
            ivIsLive.setVisibility(View.VISIBLE);
        } else {
            ivIsLive.setVisibility(View.GONE);
        }

        tvApplyNum.setText(detail.getCourse_use_count());
        if(!TextUtils.isEmpty(detail.getMonth_price())){
            tvCoursePrice.setText(detail.getMonth_price()+detail.getMonth_price_unit());
        }else{
            tvCoursePrice.setText("免费");
        }
        tvCourseLocation.setText(detail.getCity());
        tvCourseGrade.setText(detail.getCategory_one());
        tvCourseSubject.setText(detail.getCategory_two());
        tvCourseIntro.setText(detail.getSummary());

        // There are three cases. The first is that the viewer owns the course (the uids match as
        // strings); the second is a paid course; the third is a free one. The owner and free cases
        // both get the enter-room label with no expiry or rebuy.
        if(mCourseInfo.getUid().equals(""+mUid)){
            tvDueInfo.setVisibility(View.GONE);
            tvReBuy.setVisibility(View.GONE);
            tvGoLiveRoom.setText("进入直播间");
        }else if(coursePrice>0){
            // course_use_day is read as days left. This second check runs after the login check
            // and overrides it: with 5, the rebuy button is shown (even when logged out) and the
            // room label is set; with 0 or less, both views are hidden and the enrol label is set.
            int course_use_day=Integer.parseInt(detail.getCourse_use_day());
            if (isLogin()){

                tvDueInfo.setVisibility(View.VISIBLE);
                tvDueInfo.setText("还有"+course_use_day+"天到期");
            }else{
                tvDueInfo.setVisibility(View.GONE);
                tvReBuy.setVisibility(View.GONE);
            }
            if(course_use_day>0){
                tvReBuy.setVisibility(View.VISIBLE);
                tvGoLiveRoom.setText("进入直播间");
            }else{
                tvDueInfo.setVisibility(View.GONE);
                tvReBuy.setVisibility(View.GONE);
                tvGoLiveRoom.setText("立即报名");
            }

        }else{
            // This reapplies the free label, replacing the price text set above when month_price
            // is non-empty but parses to 0 or less, e.g. "0".
            tvCoursePrice.setText("免费");
            tvDueInfo.setVisibility(View.GONE);
            tvReBuy.setVisibility(View.GONE);
            tvGoLiveRoom.setText("进入直播间");
        }
        tvGoLiveRoom.setOnClickListener(this);
        tvReBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvGoLiveRoom) {
            // The branch depends on the exact label written in refreshData; any other text is
            // treated as enrol and needs a login first.
            if(tvGoLiveRoom.getText().equals("进入直播间")){
                // Opens the live room with the argument LiveInfo and then closes the hosting
                // activity.
                LiveVideoActivity.active(getActivity(), mLiveInfo,true);
                getActivity().finish();
            }else{
                if(checkLogin()){
                    showBuyDialog();
                }
            }
        } else if (v == mRlUSerItem) {
            // Opens the anchor's page only when a LiveInfo exists and its uid parses to a number
            // above 0.
            if (mLiveInfo != null
                    && StringUtils.toInt(mLiveInfo.getUid()) > 0) {
                PlayerPageActivity.active(getActivity(),
                        mLiveInfo.getAnchor_id(), StringUtils.toInt(mLiveInfo
                                .getUid()));
            }
        } else if(v==tvReBuy){//重新购买
            if(checkLogin()){
                showBuyDialog();
            }
        }
    }



    @Override
    public void onLoginRefresh(boolean isSuccess) {
        super.onLoginRefresh(isSuccess);
        if(isSuccess){

            //重新进入该验证页面
            YzmCourseIndexActivity ac=(YzmCourseIndexActivity)getActivity();
            // The cast assumes the host is YzmCourseIndexActivity; under any other activity it
            // throws ClassCastException.
            ac.reIntoActivit();

        }
    }

    private void showBuyDialog(){
        // The dialog uses the anchor id from mLiveInfo and the cached mUid.
        yzmBuyDialog = new YzmBuyDialog(getActivity(),mLiveInfo.getAnchor_id(),mUid);
        yzmBuyDialog.show();
    }


    /**
     * 验证是否已经登录
     */
    private boolean isLogin() {
        // This reads the current user on each call, unlike mUid, which is fixed when the view is
        // created.
        User user = Controller.getInstance(getContext()).getUser();
        if (user == null) {
            return false;
        }
        return true;
    }


    /**
     * 长用户昵称 取前四字符 + ... + 后四字符
     */
    private String chatName(String nick){

        String newNick=nick;
        // A nick longer than 8 characters keeps its first and last four, e.g. "abcdefghij" becomes
        // "abcd...ghij". A null, empty or shorter nick passes through unchanged.
        if(!TextUtils.isEmpty(nick)&&nick.length()>8){
            newNick=nick.substring(0,4)+"..."+nick.substring(nick.length()-4);
        }

        return newNick;
    }





}
