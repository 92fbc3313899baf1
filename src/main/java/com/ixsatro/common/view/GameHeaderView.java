/*
 * Shows the header for one game: cover image, name, shortened video and follower counts, a
 * publicity image and a follow toggle icon. setData binds a Game and keeps it in mGame. A tap on
 * the follow icon runs withFocus on that stored game, which first needs a logged-in user. It then
 * sends a follow or unfollow request through mRequest and mirrors it to WanbaFocusManager. The
 * request callback flips the stored focus state between 4 and 2 and redraws the icon through
 * setState, so setData must run before the icon is tapped.
 */
package com.ixsatro.common.view;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.community.WanbaFocusManager;
import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;

public class GameHeaderView extends LinearLayout implements View.OnClickListener {

    private Controller mController;

    /**
     * Only the (Context, Request) constructor fills this; with the AttributeSet constructor it
     * stays null until setmRequest is called, and withFocus sends through it.
     */
    private Request mRequest;

    private DisplayImageOptions mOptions;
    /**
     * Set by setData and read when the follow icon is tapped; after a successful toggle its focus
     * state is updated in place.
     */
    private Game mGame;
    private ImageView mGameImg;
    private TextView mGameNameTv;
    private TextView mVideoCountTv;
    private TextView mFansCountTv;
    private ImageView mTxattention;
    private View.OnClickListener mOnClickListener;
    private DisplayImageOptions mImageOptions;
    private ImageView publicImg;
    private RelativeLayout gamePublicBgLayout;
    private TextView mTvSortDefault;

    public GameHeaderView(Context context, Request request) {
        super(context);
        mRequest = request;
        // Supplies the logged-in user that checkUserLogin checks.
        mController = Controller.getInstance(context.getApplicationContext());
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot is true, so the layout's children become children of this vertical
        // LinearLayout, and initView's findViewById lookups depend on this running first.
        LayoutInflater.from(context).inflate(R.layout.game_header, this, true);
        initView();
    }

    public GameHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mController = Controller.getInstance(context.getApplicationContext());
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.game_header, this, true);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    private void initView() {
        // This placeholder-based option set is used for the publicity image, while mImageOptions
        // below is used for the cover image.
        mOptions = ImageUtils.getImgOptions(R.drawable.game_head_nor);
        mGameImg = (ImageView) findViewById(R.id.hot_game_image);

        mGameNameTv = (TextView) findViewById(R.id.tv_game_name);

        mVideoCountTv = (TextView) findViewById(R.id.tv_video_count);

        mFansCountTv = (TextView) findViewById(R.id.tv_fans_count);

        publicImg = (ImageView) findViewById(R.id.iv_game_public);

        mTxattention = (ImageView) findViewById(R.id.tx_attentionBt);
        // mGame is read at tap time, so a tap before setData passes null, and withFocus returns
        // after the login check.
        mTxattention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                withFocus(mGame);

            }
        });

        mImageOptions = ImageUtils.getGameImgOptions();
    }

    /**
     * game must not be null, since its getters are called directly; each call replaces the stored
     * game and all shown values.
     */
    public void setData(Game game) {
        mGame = game;
        String imgUrl = game.getCat_small_image();
        ImageUtils.getImageLoader(getContext()).displayImage(imgUrl, mGameImg, mImageOptions);

        String gameName = game.getCat_name();
        mGameNameTv.setText(gameName);

        // Raw counts go through StringUtils.getShortString before being put into the format
        // strings.
        mVideoCountTv.setText(getContext().getString(R.string.game_video_counts,
                StringUtils.getShortString(super.getContext(), game.getV_count())));

        mFansCountTv.setText(getContext().getString(R.string.game_video_fans,
                StringUtils.getShortString(super.getContext(), game.getFocus_game_count())));

        String publicity_image = game.getPublicity_image();
        ImageUtils.getImageLoader().displayImage(publicity_image, publicImg, mOptions);

        // The icon follows the game's stored focus state, so a rebind shows the server-provided
        // state.
        setState(mGame.getFocus_game_state());
    }


    @Override
    public void onClick(View v) {


    }

    /**
     * Toggles the follow state of game: a state of 4 takes the unfollow path and any other value
     * takes the follow path, and the shared callback applies the result.
     */
    private void withFocus(final Game game) {

        final User user = checkUserLogin();
        // The login check runs before the null check on game, so a logged-out user is sent to
        // login even when no game is bound.
        if (user == null || game == null) {
            return;
        }
        final int currentState = game.getFocus_game_state();

        ResultCallback<SimpleResult> callback = new ResultCallback<SimpleResult>() {

            @Override
            public void onCallback(SimpleResult t) {
                // On failure the server message is shown and neither the game's state nor the icon
                // changes.
                if (t.isSuccess()) {
                    // state 4 means followed; toggling it yields 2
                    int nextState = (currentState == 4) ? 2 : 4;
                    game.setFocus_game_state(nextState);
                    setState(nextState);
                } else {
                    ToastUtil.showToast(getContext().getApplicationContext(), t.getMsg(getContext()), Toast.LENGTH_SHORT);
                }

            }

        };

        // Stewards and hosts of this game, looked up by its wb_game_id, get a refusal toast and no
        // request is sent.
        if (currentState == 4) {
            CSProto.GamePositionItem gamePositionItem = StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(game.getWb_game_id());
            if (gamePositionItem != null && (gamePositionItem.getPosition() == CSProto.eGamePosition.GAME_POSITION_STEWARD ||
                    gamePositionItem.getPosition() == CSProto.eGamePosition.GAME_POSITION_HOST)) {
                ToastUtil.showToast(getContext().getApplicationContext(), "区长、区管不能取消关注自己的课程", Toast.LENGTH_SHORT);
            } else {
                mRequest.cancelFocusGame(user.getUid(), game.getId(), callback);
                // Called right after the request is issued rather than in the callback, so it runs
                // whatever the request later returns.
                WanbaFocusManager.unFollowWanbaGames(user.getUid(), game);

            }

        } else {
            mRequest.withFocusGame(user.getUid(), game.getId(), callback);
            WanbaFocusManager.followWanbaGames(user.getUid(), game);
        }
    }

    private void setState(int state) {

        // Only 4 shows the followed drawable; every other value, including 2 written by the
        // callback, shows the unfollowed one.
        mTxattention.setImageResource(state == 4 ? R.drawable.ds_game_followed : R.drawable.ds_game_unfollow);

    }

    public void addNavigationBar(View view) {
        // A null view is ignored; otherwise the view is appended below the inflated header at full
        // width.
        if (view != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(view, layoutParams);
        }
    }

    /**
     * Returns null when nobody is logged in, after opening the login screen and showing a toast;
     * callers must stop on null.
     */
    private User checkUserLogin() {
        Context context = getContext();
        User user = mController.getUser();
        if (user == null) {//未登录，跳转到登录界面
            LoginActivity.active(context);
            ToastUtil.showToast(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }

    public Game getGame() {
        return mGame;
    }

    public Request getmRequest() {
        return mRequest;
    }

    public void setmRequest(Request mRequest) {
        this.mRequest = mRequest;
    }
}
