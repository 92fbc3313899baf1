/*
 * Panel showing a game area's host and stewards, plus a button that leads to applying for or
 * managing the area. It starts hidden, and reFreshData stores the area id and requests the area
 * data through HttpHelper with a WanbaHandler. A successful response shows the panel and the
 * optional driver view, fills the heads through setData and installs the button listener. Without
 * a host the panel stays hidden. The button's target depends on the position reported in that same
 * response.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.community.WanbaFocusManager;
import com.talmeria.ksl.R;

import java.util.List;

public class ZqInfoView extends LinearLayout {
    private static final String TAG = ZqInfoView.class.getSimpleName();
    private LayoutInflater mLayoutInflater;
    private ImageView mShengQingToMananger;
    private OnGuanjiaListener mListener;
    private LinearLayout mContentLayout;
    private WanbaHandler mHandler;
    private CSProto.GameMiniInfo mGameInfo;
    private String mGameName;
    private ImageView mBadge;
    /**
     * Area id used for the request, the follow check and both activity launches.
     */
    private int mWanbaGameId;
    private HeadView mHeadViewQuzhang;
    private View mDriverView;

    public interface OnGuanjiaListener {
        public void onHeadClick(CSProto.StForumUser item);

        public void onGuanjiaClick();
    }

    public ZqInfoView(Context context) {
        super(context);
        init();
    }

    public ZqInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnGuanjiaClick(OnGuanjiaListener listener) {
        this.mListener = listener;
    }

    private void init() {
        mLayoutInflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout directly, so the findViewById calls
        // below resolve inside it.
        ZqInfoView.this.inflate(getContext(), R.layout.zq_info_layout, this);
        mShengQingToMananger = (ImageView) findViewById(R.id.shengqing_to_manager);
        mContentLayout = ((LinearLayout) findViewById(com.ds.luyoutools.R.id.content));
        mBadge = (ImageView) findViewById(R.id.badge);
        mHeadViewQuzhang = (HeadView) findViewById(R.id.headview);
        mShengQingToMananger.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onGuanjiaClick();
            }
        });
        // Stays hidden until a successful area response arrives.
        setVisibility(GONE);
    }

    public void setBadgeVisible(boolean visible) {
        if (visible) {
            mBadge.setVisibility(VISIBLE);
        } else {
            mBadge.setVisibility(GONE);
        }
    }

    /**
     * Iteration 0 fills the fixed host head, and iterations 1..n each inflate one manager item
     * with a 20dp right margin. Two stewards give three iterations: the host plus two added items.
     */
    public void setData(CSProto.StForumUser hostInfo, List<CSProto.StForumUser> managerList, int gameId) {
        mContentLayout.removeAllViews();
        for (int i = 0; i < managerList.size() + 1; i++) {
            if (i == 0) {
                if (mHeadViewQuzhang != null) {
                    mHeadViewQuzhang.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(hostInfo), getContext());
                }
            }
            if (i > 0) {
                View view = mLayoutInflater.inflate(R.layout.managerinfo_item_layout, null, false);
                HeadView head = (HeadView) view.findViewById(R.id.headview);
                ImageView identoty = (ImageView) view.findViewById(R.id.manager_info);
                if (managerList == null || managerList.size() == 0) {
                    identoty.setVisibility(GONE);
                    head.setVisibility(GONE);
                } else {
                    identoty.setImageResource(R.drawable.ds_game_head_quguan);
                    head.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(managerList.get(i - 1)), getContext());
                    }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = Utils.dip2px(getContext(), 20);
                layoutParams.gravity = Gravity.CENTER;
                mContentLayout.addView(view, layoutParams);
            }
            // The button image lookup runs on every iteration with the same result. Steward or
            // host gets the manage image, any other position the apply image, and a null lookup
            // leaves the image unchanged.
            if (StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(gameId) != null) {
                if (StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(gameId).getPosition() == CSProto.eGamePosition.GAME_POSITION_STEWARD
                        || StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(gameId).getPosition() == CSProto.eGamePosition.GAME_POSITION_HOST) {

                    mShengQingToMananger.setImageResource(R.drawable.ds_quguan_manager);
                } else {
                    mShengQingToMananger.setImageResource(R.drawable.ds_quguan_apply);
                }
            }
        }
    }
    public void reFreshData(int wanbaGameId){
        LogUtils.d(TAG, "reFreshData wanbaGameId = " + wanbaGameId);
        mWanbaGameId=wanbaGameId;
        getSpecialAreaInfo();
    }

    /**
     * A null argument is ignored and keeps any earlier view. A non-null one is hidden at once and
     * shown again only with a successful response.
     */
    public void setDriverView(View driverView){
        if(driverView!=null) {
            mDriverView = driverView;
            mDriverView.setVisibility(GONE);
        }
    }
    private void getSpecialAreaInfo() {
        if (mHandler == null)
            mHandler = new WanbaHandler();
        HttpHelper.getSpecialAreaInfo(mHandler, mWanbaGameId);
    }
    private void handleSpecialAreaInfo(final CSProto.GameGetAreaDataSC sc){
        LogUtils.d(TAG,"handleSpecialAreaInfo");
        // Only a ret number of 1 is accepted. Anything else returns early and leaves visibility as
        // it was.
        if(sc==null||sc.getRet().getNumber()!=1)
            return;
        mGameInfo=sc.getGameMiniInfo();
        setVisibility(VISIBLE);
        if(mDriverView!=null)
            mDriverView.setVisibility(View.VISIBLE);
        initManagerInfo(sc);
        // mGameName is set after initManagerInfo, but it is read only when the button is clicked.
        mGameName = mGameInfo.getName();
    }
    private void initManagerInfo(final CSProto.GameGetAreaDataSC sc) {
        LogUtils.d(TAG,"initManagerInfo");
        // Without a host, the panel and the driver view are hidden even though the response
        // succeeded.
        if (sc.hasHost() && sc.getHost() != null){
            setData(sc.getHost(), sc.getStewardsList(), mGameInfo.getGameId());
        }else{
            setVisibility(View.GONE);
            if(mDriverView!=null)
                mDriverView.setVisibility(View.GONE);
        }

        // The listener is replaced on each response, so a click always acts on the latest response
        // it captured.
        setOnGuanjiaClick(new OnGuanjiaListener() {

            @Override
            public void onHeadClick(CSProto.StForumUser info) {
            }

            @Override
            public void onGuanjiaClick() {
                gotoManagerApplyOrManage(sc);
            }
        });
    }

    /**
     * Users who are neither host nor steward may apply only if the area id is in the
     * followed-areas list, and otherwise get a toast. A host clears the badge before the manage
     * screen opens with the position number.
     */
    private void gotoManagerApplyOrManage(CSProto.GameGetAreaDataSC sc) {
        if (sc.getPosition() != CSProto.eGamePosition.GAME_POSITION_HOST
                && sc.getPosition() != CSProto.eGamePosition.GAME_POSITION_STEWARD) {
            if (WanbaFocusManager.getFollowWanbaGameId().contains(mWanbaGameId)) {
                IntentForwardUtils.gotoApplyManagerActivity(getContext(), mWanbaGameId, mGameInfo.getName());
            } else {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.shoude_follow_area),
                        Toast.LENGTH_SHORT);
            }
        } else {
            if (sc.getPosition() == CSProto.eGamePosition.GAME_POSITION_HOST) {
                setBadgeVisible(false);
            }
            IntentForwardUtils.gotoSpecialAreaManageActivity(getContext(), mWanbaGameId,
                    sc.getPosition().getNumber(), mGameName);
        }

    }

    private class WanbaHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG, "handleMessage msg = " + msg);
            // what == 1 carries the response with the command in arg1. Command 1606 is the one the
            // log names as the area-data command. Any other what treats obj as the command id and
            // shows a network error toast for 1606.
            if (msg.what == 1) {
                if (msg.arg1 == 1606) {
                    LogUtils.d(TAG, "handleMessage CMD_ID_GAME_GET_AREA_DATA_VALUE ");
                    CSProto.GameGetAreaDataSC sc = (CSProto.GameGetAreaDataSC) msg.obj;
                    handleSpecialAreaInfo(sc);
                }
            } else if (msg.obj != null) {
                int cmd = (int) msg.obj;
                if (cmd == 1606) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.network_erro), 0);
                }
            }

        }
    }

}
