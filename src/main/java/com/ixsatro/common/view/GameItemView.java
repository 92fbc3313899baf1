/*
 * Renders one game row: title, follower count, video count, cover, follow button, an optional
 * download icon and a badge when the user is steward or host of the game. bindValue fills every
 * widget from a Game and keeps it in mGame, which the click handlers read later. A tap on the row
 * opens GamesRecyclerActivity for that game. The follow button runs withFocus, which asks the
 * WithFousButton for the next state and applies it after a successful request. The download icon
 * keeps its state in its drawable level, with 0 meaning idle, DownloadManager status codes for
 * download states and 100 meaning no link. Both the follow and the download actions go through
 * mRequest, so setRequest must be called before the user taps either.
 */
package com.ixsatro.common.view;

import CSProtocol.CSProto;

import android.app.DownloadManager;
import android.content.Context;
import android.text.TextUtils;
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
import com.ixsatro.common.utils.DownloadUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.community.WanbaFocusManager;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.view.WithFousButton;
import com.talmeria.ksl.R;

public class GameItemView extends LinearLayout {

    /**
     * Filled only by setRequest; the follow and download handlers call it without checking for
     * null.
     */
    protected Request mRequest;
    TextView titleTv, downConnttv, withFousCountTv, gameVcount;
    ImageView download_iv, img;
    WithFousButton attentionBt;
    RelativeLayout games_layout_items;
    ImageView mGameManagerInfoIv;
    private Game mGame;
    private DisplayImageOptions imgOptions;
    private Controller mController;
    /**
     * Gates the download-status refresh in bindValue; the download icon itself starts hidden in
     * init.
     */
    private boolean mShowDownloadBtn;


    public GameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mController = Controller.getInstance(getContext().getApplicationContext());
        // Inflating with attachToRoot true makes the row layout a child of this view, so the
        // lookups below find their widgets in it.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_games, this, true);
        img = (ImageView) convertView.findViewById(R.id.img);
        titleTv = (TextView) convertView.findViewById(R.id.titleTv);
        downConnttv = (TextView) convertView.findViewById(R.id.downCountTv);
        withFousCountTv = (TextView) convertView.findViewById(R.id.withFousCountTv);
        gameVcount = (TextView) convertView.findViewById(R.id.game_vcount);
        attentionBt = (WithFousButton) convertView.findViewById(R.id.attentionBt);

        download_iv = (ImageView) convertView.findViewById(R.id.download_iv);
        games_layout_items = (RelativeLayout) convertView.findViewById(R.id.games_layout_items);
        mGameManagerInfoIv = (ImageView) convertView.findViewById(R.id.game_manager_info_iv);
        imgOptions = ImageUtils.getGameImgOptions();


        // mGame is read at tap time, so the button acts on whichever game was bound last.
        attentionBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                withFocus(mGame, attentionBt);
            }
        });

        download_iv.setVisibility(View.GONE);
        download_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                int level = iv.getDrawable().getLevel();
                // Only idle (0) or failed starts a download; running, other statuses and the
                // no-link level 100 ignore taps.
                if (level == 0 || level == DownloadManager.STATUS_FAILED) {
                    String download_url = mGame.getAndroid_download_url();
                    try {
                        DownloadUtils.startDownloadApk(getContext(), new DownloadUtils.DownloadInfo(mGame.getCat_name(), null, download_url));
                        // Setting STATUS_RUNNING stops repeated taps from queuing the same download
                        // twice.
                        iv.setImageLevel(DownloadManager.STATUS_RUNNING);
                        User user = mController.getUser();
                        // A logged-out user is reported as uid 0; the null callback means the
                        // result is not handled.
                        int uid = user != null ? user.getUid() : 0;
                        mRequest.loadGameURL(mGame.getId(), uid, null);
                    } catch (IllegalArgumentException e) {
                        ToastUtil.showToast(getContext().getApplicationContext(), "链接错误", Toast.LENGTH_SHORT);
                        iv.setImageLevel(DownloadManager.STATUS_FAILED);
                    }
                }
            }
        });
        // A tap anywhere on the row, outside the child views that take their own clicks, opens the
        // game's page.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GamesRecyclerActivity.active(getContext(), mGame);
            }
        });

    }

    public void setRequest(Request mRequest) {
        this.mRequest = mRequest;
    }

    public void setShowFocusBtn(boolean isShow) {
        if (isShow) {
            attentionBt.setVisibility(View.VISIBLE);
        } else {
            attentionBt.setVisibility(View.GONE);
        }
    }

    /**
     * A null game is ignored and the previous content stays; otherwise every widget is
     * overwritten, so a reused row shows nothing from its last game.
     */
    public void bindValue(Game game) {
        if(game!=null){
            mGame = game;
            Context context = getContext();
            titleTv.setText(game.getCat_name());
            // The follower count is shown raw here, without the shortening used in the header.
            withFousCountTv.setText("关注 " + game.getFocus_game_count());
            downConnttv.setVisibility(View.GONE);
            ImageUtils.getImageLoader().displayImage(game.getCat_small_image(), img, imgOptions);
            gameVcount.setText(getContext().getString(R.string.video) + " " + game.getV_count());
            attentionBt.changeState(game.getFocus_game_state());
            String download_url = game.getAndroid_download_url();
            long downloadId = 0;
            // With no download link the level becomes 100, which the click handler ignores; a
            // failed status is shown as level 0 so it looks idle and can be retried.
            if (mShowDownloadBtn) {
                if (TextUtils.isEmpty(download_url)) {
                    download_iv.setImageLevel(100);
                } else {
                    int status = DownloadUtils.queryDownloadStatus(context, downloadId);
                    if (status == DownloadManager.STATUS_FAILED) {
                        download_iv.setImageLevel(0);
                    } else {
                        download_iv.setImageLevel(status);
                    }
                }
            }

            // The else branches hide the badge so a reused row does not keep a badge from an
            // earlier game.
            CSProto.GamePositionItem gamePositionItem = StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(game.getWb_game_id());
            if (gamePositionItem != null) {
                if (gamePositionItem.getPosition() == CSProto.eGamePosition.GAME_POSITION_STEWARD) {
                    mGameManagerInfoIv.setImageResource(R.drawable.ds_game_head_quguan);
                    mGameManagerInfoIv.setVisibility(View.VISIBLE);
                } else if (gamePositionItem.getPosition() == CSProto.eGamePosition.GAME_POSITION_HOST) {
                    mGameManagerInfoIv.setImageResource(R.drawable.ds_game_head_quzhang);
                    mGameManagerInfoIv.setVisibility(View.VISIBLE);
                } else {
                    mGameManagerInfoIv.setVisibility(View.GONE);
                }
            } else {
                mGameManagerInfoIv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Follows or unfollows game: states 1 and 4 take the unfollow path and any other value takes
     * the follow path, and the callback applies the state the button reports as next.
     */
    private void withFocus(final Game game, final WithFousButton withFousBt) {

        final User user = checkUserLogin();
        if (user == null) {
            return;
        }

        final int currentState = game.getFocus_game_state();
        // The next state is captured before the request is sent, so the callback applies this
        // value even if the button changes in the meantime.
        final int nextState = withFousBt.getNextState();

        ResultCallback<SimpleResult> callback = new ResultCallback<SimpleResult>() {

            @Override
            public void onCallback(SimpleResult t) {
                if (t.isSuccess()) {
                    game.setFocus_game_state(nextState);
                    attentionBt.changeState(nextState);
                } else {
                    ToastUtil.showToast(getContext().getApplicationContext(), t.getMsg(getContext()), Toast.LENGTH_SHORT);
                }
            }

        };
        // states 1 and 4 mean the game is already followed
        if (currentState == 1 || currentState == 4) {
            // Stewards and hosts of the game are refused with a toast and no request is sent.
            CSProto.GamePositionItem gamePositionItem = StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(game.getWb_game_id());

            if (gamePositionItem != null && (gamePositionItem.getPosition() == CSProto.eGamePosition.GAME_POSITION_STEWARD ||
                    gamePositionItem.getPosition() == CSProto.eGamePosition.GAME_POSITION_HOST)) {
                ToastUtil.showToast(getContext().getApplicationContext(), "区长、区管不能取消关注自己的课程", Toast.LENGTH_SHORT);
            } else {
                mRequest.cancelFocusGame(user.getUid(), game.getId(), callback);
                // Called right after the request is issued, not in the callback, so it runs
                // whatever the request returns.
                WanbaFocusManager.unFollowWanbaGames(user.getUid(), game);
            }
        } else {
            mRequest.withFocusGame(user.getUid(), game.getId(), callback);
            WanbaFocusManager.followWanbaGames(user.getUid(), game);
        }

    }

    /**
     * Returns null when logged out, after opening the login screen and toasting; withFocus stops
     * on null.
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

    public void addNavigationBar(View view) {
        if (view != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(view, layoutParams);
        }
    }

    /**
     * The value is passed to setTextColor, so it is used as a color value, and it is applied to
     * both the follower and the video count.
     */
    public void setFousCountTvColor(int colorId) {
        withFousCountTv.setTextColor(colorId);
        gameVcount.setTextColor(colorId);
    }

    public void setFousCountTvTextSize(float textSize) {
        // Only the follower count changes size; TextView.setTextSize(float) reads the value in sp.
        withFousCountTv.setTextSize(textSize);
    }

    public void setGameLayoutParams(LayoutParams layoutParams) {
        // Replaces the layout params of the inner row container, not of this view.
        games_layout_items.setLayoutParams(layoutParams);
    }

}
