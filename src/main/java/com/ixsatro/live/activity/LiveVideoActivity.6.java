package com.ixsatro.live.activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.KuPlays.common.utils.LogUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.LiveUser;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.view.AutoScrollTextView;
import com.ixsatro.common.view.MixTextBuilder;
import com.ixsatro.common.widget.CircleDrawable;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.live.adapter.HorGiftAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveHorFunctionAdapter;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.ixsatro.live.widget.RoomChatUserDialog;
import com.talmeria.ksl.R;
import com.ixsania.YzmXmppService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.ui.widget.DanmakuView;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack, LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack, LiveChatAdapter2.ChatItemNameClick,GlobalGiftMarquee.HideMarqueeCallback {

    private YzmXmppService mXmppService;
    private Config mConfig;
    private LiveInfo mLiveInfo;
    private String mLiveUrl;

    private static final int COLOR_DASHEN = Color.argb(255, 255, 82, 21);
    private static final int COLOR_WHITE = Color.argb(255, 255, 255, 255);

    /***弹幕VIEW*/
    private DanmakuView mDanmakuView;
    /**弹幕配置**/
    private DanmakuContext mDanmakuContext;

    private ImageButton mIgbVerGift,mIbtnHorGift,mIgbConference,mIbtnHorConference,mTvRoomInfoHandle;
    private EditText mEtHorGiftCount;
    private ListView mLvHorAuthority;
    private RelativeLayout mRlRoomInfo;

    private RoomChatUserDialog mRoomChatUserDialog;

    private ImageView mSexImg,headerImg;

    private ImageView mAnchorHeadImg,mIvAnchorSex;
    private TextView mTvAnchorNick,mTvAnchorVideos,mTvAnchorHouseId,mFousCountTv;
    private TextView mNoAuthroityData;
    private LiveHorFunctionAdapter mHorAuthorityAdapter;

    private TextView mCatNameTv, mContentTv,mNickNameTv,mRoomRankTv,mRoomInfoTv;

    private User loginUser;
    private User user;

    private ImageButton  mIbtnHorFocus;
    private View mLlWithFous;

    private WithFousButton mWithFousButton;

    private DisplayImageOptions mImageOptions;

    private AutoScrollTextView mTvVideoTitle,mTvHorTitle;

    private boolean mDestory;

    private int mLoginUserId;

    private DsExtendMsg mDsExtendMsg;

    /**弹幕解析器**/
    private BaseDanmakuParser mParser;

    private static class SendDanmakuInfo{
        String imgUrl;
        String name;
        String text;
        int danmakuType;
        int doublehit;
    }

    private int BITMAP_WIDTH = 18;
    private int BITMAP_HEIGHT = 18;
    private float DANMU_TEXT_SIZE = 15;
    private int DANMU_PADDING = 6;
    private int DANMU_PADDING_INNER = 7;
    private int DANMU_RADIUS = 10;

    /**
     * Converts the dp and sp defaults to pixels in place, so it must run only once: a second call
     * would convert the already-converted values again. Both icon sides come from BITMAP_HEIGHT,
     * so the icon stays square.
     */
    private void setSize(Context context){
        BITMAP_WIDTH = com.ixsatro.common.utils.AndroidUtils.dp2pxConvertInt(context, BITMAP_HEIGHT);
        BITMAP_HEIGHT = com.ixsatro.common.utils.AndroidUtils.dp2pxConvertInt(context, BITMAP_HEIGHT);
        DANMU_PADDING = com.ixsatro.common.utils.AndroidUtils.dp2pxConvertInt(context, DANMU_PADDING);
        DANMU_PADDING_INNER = com.ixsatro.common.utils.AndroidUtils.dp2pxConvertInt(context, DANMU_PADDING_INNER);
        DANMU_RADIUS = com.ixsatro.common.utils.AndroidUtils.dp2pxConvertInt(context, DANMU_RADIUS);
        DANMU_TEXT_SIZE = com.ixsatro.common.utils.AndroidUtils.sp2px(context, DANMU_TEXT_SIZE);
    }

    @Override
    public void onItemRestpose(LiveAuthroity chat, int position) {
        // The item leaves the adapter before unmuting. Once the list is empty, the list is hidden
        // and the empty message is shown instead.
        mHorAuthorityAdapter.removeItemData(position);
        onDialogUnMute(chat);
        if(mHorAuthorityAdapter.getCount() == 0){
            mLvHorAuthority.setVisibility(View.GONE);
            mNoAuthroityData.setVisibility(View.VISIBLE);
            mNoAuthroityData.setText(R.string.no_banned_or_black_user);
        }
    }

    @Override
    public void chooseGift(boolean isFree) {
        // The count resets to 1 on every gift choice. Free gifts lock the field so the count stays
        // at 1.
        mEtHorGiftCount.setText("1");
        if (isFree) {
            mEtHorGiftCount.setEnabled(false);
        } else {
            mEtHorGiftCount.setEnabled(true);
        }
    }

    @Override
    public void showMunePop(DsExtendMsg msg, View v, int position) {
        if (msg != null) {
            mRoomChatUserDialog.setIsAdmin(isAdmin());
            String uuid = msg.getUuid();
            com.ds.xmpp.extend.node.User user = msg.getExtend().getUser();
            // When the message carries no uuid, the user's nick takes its place, and that value is
            // used for the affiliation lookup.
            if (TextUtils.isEmpty(uuid) && user != null) {
                uuid = user.getNick();
            }

            // The dialog opens only for messages with a user whose uid, parsed by
            // StringUtils.toInt, differs from the login id. Messages without a user never open it.
            if (user != null && StringUtils.toInt(user.getUid())!= mLoginUserId) {
                Affiliation mCurAffiliation = mXmppService.getUserAffiliationFromRoom(
                        mConfig.getRoomId(), mConfig.getRoomDomain(), uuid);
                mRoomChatUserDialog.setUser(user);
                // The message is kept so that later dialog actions act on this message.
                mDsExtendMsg = msg;
                mRoomChatUserDialog.setAffiliation(mCurAffiliation);
                mRoomChatUserDialog.show();
            }
        }
    }

    @Override
    public void hideMarquee() {
        // When the marquee hides, the room info handle and the room info panel are shown again.
        mTvRoomInfoHandle.setVisibility(View.VISIBLE);
        mRlRoomInfo.setVisibility(View.VISIBLE);
    }

    private void initDanmuConfig() {

        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 8); // 滚动弹幕最大显示8行

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Only scrolling and top-fixed danmaku are listed for preventOverlapping.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmakuContext = DanmakuContext.create();
        // The scroll speed set here is 1.2. The send methods overwrite it with 2.2 on this shared
        // context, so every danmaku shown after the first send uses 2.2.
        mDanmakuContext.setDanmakuStyle(0)
                .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).
                        setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)
                .preventOverlapping(overlappingEnablePair);
    }


    private void removeDanmaku() {
        // Runs on the UI thread because it changes the view hierarchy. The view is detached from
        // its parent before release. It is then nulled so that the send methods skip it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDanmakuView != null) {
                    ViewGroup vg = (ViewGroup) mDanmakuView.getParent();
                    if (vg != null) {
                        vg.removeView(mDanmakuView);
                    }
                    mDanmakuView.release();
                    mDanmakuView = null;
                }
            }
        });
    }


    private BaseDanmakuParser createParser(InputStream stream) {

        // A null stream yields a parser that produces an empty Danmakus, so callers always get a
        // parser.
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            // A load failure is only printed. A BiliDanmukuParser is still built from the loader's
            // data source.
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }


    private void sendDanmaku(String name, String content, int danmakuType) {
        if (!mDestory && mDanmakuContext != null) {
            BaseDanmaku danmaku =  mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);

            if(danmaku != null && mDanmakuView != null){

                // A danmakuType above 0 puts the name before the content. Type 2 also pads two
                // spaces on each side and marks the danmaku as guest. For example, name "A",
                // content "hi", type 2 gives "  Ahi  ".
                if(danmakuType > 0){
                    danmaku.text = name+content;
                }else{
                    danmaku.text = content;
                }

                if(danmakuType == 2){
                    StringBuilder sb = new StringBuilder();
                    sb.append("  ");
                    sb.append(danmaku.text);
                    sb.append("  ");
                    danmaku.text = sb.toString();
                }
                danmaku.isGuest = (danmakuType == 2);

                danmaku.padding = DANMU_PADDING;
                danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
                mDanmakuContext.setScrollSpeedFactor(2.2f);
                // The danmaku is scheduled 800 ms after the view's current time. Gift danmaku use
                // 1200 ms.
                danmaku.time = mDanmakuView.getCurrentTime() + 800;
                float density = getResources().getDisplayMetrics().density;

                LogUtils.i("test", "textsize1 = "+(25f*(density-0.6f)));

                danmaku.textSize =  DANMU_TEXT_SIZE;
                // For a logged-in user, an empty name drops the danmaku entirely, because this
                // returns before addDanmaku. Logged-out viewers always get white text.
                if (loginUser != null && loginUser.getUid() > 0) {
                    if(TextUtils.isEmpty(name))
                        return ;
                    // The user's own nick, or any danmakuType above 1, gets the highlight value.
                    // Everyone else gets white.
                    if (name.equals(loginUser.getNick()) || danmakuType > 1) {
                        danmaku.textColor = 0x00FF5215;
                    }else{
                        danmaku.textColor = Color.WHITE;
                    }
                }else {
                    danmaku.textColor = Color.WHITE;
                }

                danmaku.textShadowColor = Color.TRANSPARENT; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
                // Keeps the danmaku layer above sibling views in its parent.
                mDanmakuView.bringToFront();
                mDanmakuView.addDanmaku(danmaku);
            }

        }
    }


    private void sendDanmuWithGift(String name, String receiver, String content,int doubleHit) {


        if (!mDestory && mDanmakuContext != null) {
            BaseDanmaku danmaku =  mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            if (danmaku != null && mDanmakuView != null){

                mDanmakuContext.setScrollSpeedFactor(2.2f);
                // The leading spaces pad the start of the gift text.
                name = "  "+name;
                SpannableStringBuilder spannable = createSpannable1(name, receiver, content, doubleHit);
                danmaku.text = spannable;
                danmaku.isGuest =true;
                danmaku.padding = DANMU_PADDING;
                danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
                danmaku.isLive = false;
                if (mDanmakuView != null) {
                    danmaku.time = mDanmakuView.getCurrentTime() + 1200;
                }
                danmaku.textSize = DANMU_TEXT_SIZE;

                danmaku.textShadowColor = Color.TRANSPARENT; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
                mDanmakuView.addDanmaku(danmaku);
            } else {
                LogUtils.e("sendDanmuWithGift ku = " + danmaku + " view = " + mDanmakuView);
            }
        }
    }


    private void sendDanmuWithGift(SendDanmakuInfo info) {

        // Requires a non-empty imgUrl. The image is fetched with loadImageSync, which blocks the
        // calling thread until loading finishes.
        if (!mDestory && mDanmakuContext != null && !TextUtils.isEmpty(info.imgUrl)) {
            BaseDanmaku danmaku =  mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            Bitmap bitmap = getWBitmap(info.imgUrl);
            CircleDrawable circleDrawable = new CircleDrawable(mContext, bitmap, false);
            circleDrawable.setBounds(0, 0, BITMAP_WIDTH, BITMAP_HEIGHT);

            mDanmakuContext.setScrollSpeedFactor(2.2f);
            SpannableStringBuilder spannable = createSpannable(circleDrawable, info.name, info.text, info.doublehit);
            danmaku.text = spannable;
            danmaku.padding = 1;
            danmaku.priority = 1;
            danmaku.isLive = false;
            danmaku.time = mDanmakuView.getCurrentTime() + 1200;
            // The text size is derived from the parser's display density. For example, density 3.0
            // gives 25 * 1.8 = 45.
            danmaku.textSize = 25*(mParser.getDisplayer().getDensity() - 1.2f);
            danmaku.textColor = Color.rgb(255, 82, 21);
            danmaku.textShadowColor = Color.TRANSPARENT;
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    private Bitmap getDefaultBitmap(int drawableId) {
        Resources resources = mContext.getResources();
        Bitmap mDefauleBitmap = null;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            LogUtils.d("test", "width = " + width);
            LogUtils.d("test", "height = " + height);
            // Scales the decoded resource to BITMAP_WIDTH x BITMAP_HEIGHT. For example, a 72 px
            // source with a 54 px target gives a factor of 0.75. The method returns null when
            // decoding fails.
            float scaleWidth = ((float) BITMAP_WIDTH) / width;
            float scaleHeight = ((float) BITMAP_HEIGHT) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            mDefauleBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            LogUtils.d("test", "mDefauleBitmap getWidth = " + mDefauleBitmap.getWidth());
            LogUtils.d("test", "mDefauleBitmap getHeight = " + mDefauleBitmap.getHeight());
        }
        return mDefauleBitmap;
    }

    private Bitmap getWBitmap(String path) {
        Bitmap bitmap = ImageUtils.getImageLoader().loadImageSync(path);
        Bitmap mDefauleBitmap = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            LogUtils.d("test", "width = " + width);
            LogUtils.d("test", "height = " + height);
            // A scale of 1 keeps the loaded size. The method returns null when the image loader
            // returns no bitmap.
            float scaleWidth = 1f;
            float scaleHeight = 1f;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            mDefauleBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            LogUtils.d("test", "mDefauleBitmap getWidth = " + mDefauleBitmap.getWidth());
            LogUtils.d("test", "mDefauleBitmap getHeight = " + mDefauleBitmap.getHeight());

        }
        return mDefauleBitmap;
    }

    /**
     * Builds the text by alternating the highlight color and white across sender, receiver and
     * gift. doubleHit 3 appends " 3连击". A value of 1 or less appends nothing. The trailing space
     * pads the end.
     */
    private SpannableStringBuilder createSpannable1(String name, String receiver, String content, int doubleHit) {
        MixTextBuilder builder = new MixTextBuilder();
        builder.addText(name, COLOR_DASHEN);
        builder.addText(" 给良师 ", COLOR_WHITE);
        builder.addText(receiver, COLOR_DASHEN);
        builder.addText(" 送了", COLOR_WHITE);
        builder.addText(content, COLOR_DASHEN);
        if(doubleHit > 1){
            builder.addText(" "+doubleHit+"连击", COLOR_DASHEN);
        }
        builder.addText(" ");
        return builder.getBuilder();
    }

    private SpannableStringBuilder createSpannable(Drawable drawable, String name, String content, int doubleHit) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The name span covers index 0 up to the name length. INCLUSIVE_EXCLUSIVE lets text
        // inserted at the start join the span.
        spannableStringBuilder.append(name);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 255, 82, 21));
        spannableStringBuilder.setSpan(
                span, 0, name.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(content);
        ForegroundColorSpan spant = new ForegroundColorSpan(Color.WHITE);
        spannableStringBuilder.setSpan(
                spant, name.length() + 1, name.length() + content.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(" ");
        return spannableStringBuilder;
    }

    private void refreshData(LiveInfo detail) {
        mLiveInfo = detail;

        initLiveNotifyCheckbox();

        // The URL is resolved only while mLiveUrl is empty, so later refreshes keep the first URL.
        if (TextUtils.isEmpty(mLiveUrl)) {
            mLiveUrl = getCdnIp(detail.getVideo_url());

        }
        mNickNameTv.setText(chatName(detail.getNick()));
        String room = getString(R.string.anchor_house_id);
        // Concatenating with "" turns the numeric id into text for the span.
        String roomId = "" + detail.getAnchor_house_id();
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append(room).append(roomId);
        ForegroundColorSpan span =
                new ForegroundColorSpan(getResources().getColor(R.color.color_dashen));
        String name = mLiveInfo.getName();
        if(!TextUtils.isEmpty(name)){
            mTvVideoTitle.setText(name);
            mTvHorTitle.setText(name);
        }
        // Only the room id after the label is colored. EXCLUSIVE_INCLUSIVE means text appended
        // later at the end would take the same color.
        spanString.setSpan(span, room.length(), spanString.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvAnchorHouseId.setText(spanString);

        mFousCountTv.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(detail.getF_count())));
        String gameName = detail.getCat_name();
        // An empty game name leaves only the label.
        mCatNameTv.setText("正在直播:" + (TextUtils.isEmpty(gameName) ? "" : gameName));
        mContentTv.setText(detail.getManifesto());

        LiveUser user_info = mLiveInfo.getUser_info();
        if (user_info != null) {
            int anchor_id = mLiveInfo.getAnchor_id();
            int loginAnchorId = loginUser == null ? 0 : loginUser.getAnchor_id();
            // The anchor_id > 0 check matters because a logged-out viewer gets loginAnchorId 0.
            // Without it, a live with anchor_id 0 would be treated as the viewer's own room.
            boolean isSelfVideo = anchor_id > 0 && anchor_id == loginAnchorId;//是否是自己的直播间
            if (isSelfVideo) {
                // 自己的直播间，屏蔽礼物按钮
                mIgbVerGift.setEnabled(false);
                mIbtnHorGift.setEnabled(false);
                mIbtnHorConference.setEnabled(false);
                mIgbConference.setEnabled(false);
                mIbtnHorConference.setImageLevel(3);
                mIgbConference.setImageLevel(4);
            }
        }
        // v_count is parsed to a long before it is shortened for display.
        mTvAnchorVideos.setText(getString(R.string.num_of_videos, StringUtils.getShortString(mContext, StringUtils.toLong(mLiveInfo.getV_count()).longValue())));

        mTvAnchorNick.setText(detail.getNick());
        mIvAnchorSex.setImageLevel(detail.getSex());

        mRoomInfoTv.setText(getResources().getString(R.string.popularity_or_room_value, StringUtils.getShortString(mContext, detail.getPopularity())));
        mRoomRankTv.setText(getResources().getString(R.string.rank_or_room_value, detail.getRank()));

        ArrayList<com.ixsatro.common.model.Gift> gifts = detail.getGift_give_list();
        setAnchorGiftTotal(gifts);

        ImageUtils.getImageLoader().displayImage(detail.getHead_image_url(), mAnchorHeadImg, mImageOptions);
        ImageUtils.getImageLoader().displayImage(detail.getHead_image_url(), headerImg, mImageOptions);
        mSexImg.setImageLevel(detail.getSex());
        int state = detail.getFocus_user_state();
        mWithFousButton.changeState(state);
        // States 1 and 4 select the horizontal focus button and deselect mLlWithFous. Every other
        // state does the reverse.
        if (state == 1 || state == 4) {
            mIbtnHorFocus.setSelected(true);
            mLlWithFous.setSelected(false);
        } else {
            mIbtnHorFocus.setSelected(false);
            mLlWithFous.setSelected(true);
        }
        LogUtils.i("LiveInfo", "mLiveUrl = " + mLiveUrl);

    }

    private String chatName(String name) {
        String newName;
        if (!TextUtils.isEmpty(name) && name.length() > 8) {
            int index1 = name.length() - 4;
            // Names longer than 8 characters keep their first 4 and last 4 characters. For
            // example, "abcdefghij" becomes "abcd...ghij". Null names and names of up to 8
            // characters are returned unchanged.
            newName = name.substring(0, 4) + "..." + name.substring(index1);
        } else {
            newName = name;
        }
        return newName;
    }

}
