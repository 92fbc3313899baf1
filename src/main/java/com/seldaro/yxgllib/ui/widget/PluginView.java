/*
 * Displays a horizontal strip of group entries for one game, each with an icon, title and download
 * progress overlay, plus an optional entry that opens the game's zone screen. Data comes either
 * straight through setData or through reFreshData, which requests the game's extra info over HTTP
 * and, on a successful reply, sizes the view and calls setData. setData stores the lists and ids,
 * then refreshUi rebuilds the strip and shows it and the optional divider view. While attached to
 * a window the view receives plugin status updates and finds each entry by a "gameId_groupId" tag
 * to update its progress.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.StatisticsDataManager;
import com.seldaro.yxgllib.data.AppEnginePlugin;
import com.seldaro.yxgllib.data.MyPluginInfo;
import com.seldaro.yxgllib.data.PluginInfoDataManager;
import com.seldaro.yxgllib.data.SpecialAreaGroupClickHelper;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PluginView extends LinearLayout {
    private static final String TAG = PluginView.class.getSimpleName();
    /**
     * Cap on home-page groups taken from the list; the enter-zone item is appended after the cap,
     * so up to 8 entries can appear.
     */
    private static final int HOME_MAX_SHOW_ITEM = 7;

    private FriendlyHorizontalScrollView mScrollView;
    private LinearLayout mContentLayout;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private PluginInfoDataManager.PluginStatusListener mPluginStatusListener = null;
    /**
     * Optional view outside this strip, hidden by setDriverView and shown again each time
     * refreshUi finishes.
     */
    private View mDriverView;

    private List<CSProto.GroupItem> mGroups = new ArrayList<>();
    private List<CSProto.PluginInfo> mPlugins = new ArrayList<>();

    private BaseActivity mActivity;
    private int mGameId;
    private int mYxsId;
    private String mGameName;
    private boolean mNeedEnterZq;
    private boolean mIsHomePage;
    private String mGroupName;

    public PluginView(Context context) {
        super(context);
        init();
    }

    public PluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void clean() {
    }

    private void init() {
        mLayoutInflater = LayoutInflater.from(getContext());
        inflate(getContext(), R.layout.friendlysrollview_layout, this);
        mScrollView = (FriendlyHorizontalScrollView) findViewById(R.id.scroller);
        // The container id comes from com.ds.luyoutools.R, not this package's R, so
        // friendlysrollview_layout must use that id.
        mContentLayout = (LinearLayout) findViewById(com.ds.luyoutools.R.id.content);
        // Only creates the listener object; it is registered with the plugin manager on attach and
        // removed on detach.
        registerPluginStatusListener();
        // Stays hidden until refreshUi runs, so a view that never receives data shows nothing.
        setVisibility(GONE);
    }

    private void registerDownloadEvent() {
        PluginInfoDataManager pluginManger = AppEnginePlugin.getInstance().getPluginInfoDataManager();
        // When the plugin manager is not available nothing is registered and no progress updates
        // reach this view.
        if (pluginManger != null && mPluginStatusListener != null) {
            pluginManger.registerPluginStatusListener(mPluginStatusListener);
        }
    }

    private void registerPluginStatusListener() {
        mPluginStatusListener = new PluginInfoDataManager.PluginStatusListener() {
            @Override
            public void onChange(Map<String, MyPluginInfo> plugins) {
                // Each entry's key is built from the plugin's family game id and its downloading
                // group id, so it reaches an entry only if refreshUi tagged that view with the
                // same pair.
                if (plugins != null) {
                    Iterator<String> it = plugins.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        final MyPluginInfo inf = plugins.get(key);
                        final String viewKey = getViewTagKey(inf.getFamily().getGameId(), inf.getDownloadingGroupId());
                        refreshItemView(viewKey, inf);
                    }
                }
            }
        };
    }

    private void refreshItemView(String viewKey, final MyPluginInfo inf) {
        final String key = viewKey;
        // post queues the work on the UI thread's message queue; findViewWithTag searches this
        // view's subtree, and a key with no matching entry is ignored.
        post(new Runnable() {
            @Override
            public void run() {
                View view = findViewWithTag(key);
                if (view != null) {
                    TextView tvProgress = (TextView) view.findViewById(R.id.tvProgress);
                    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.vProgressBar);
                    // status 1: downloading, 2: done, 3: failed
                    if (inf.getStatus() == 1) {
                        if (tvProgress.getVisibility() != VISIBLE) {
                            tvProgress.setVisibility(VISIBLE);
                        }
                        if (progressBar.getVisibility() != VISIBLE) {
                            progressBar.setVisibility(VISIBLE);
                        }
                        tvProgress.setText(inf.getDownloadProgressInPercent() + "%");
                        // Example: 45 percent shows "45%" and sets the bar to 45, which matches
                        // the text only if the bar's maximum is 100.
                        progressBar.setProgress(inf.getDownloadProgressInPercent());
                    } else if (inf.getStatus() == 2) {
                        if (tvProgress.getVisibility() != GONE) {
                            tvProgress.setVisibility(GONE);
                        }
                        if (progressBar.getVisibility() != GONE) {
                            progressBar.setVisibility(GONE);
                        }
                    } else if (inf.getStatus() == 3) {
                        // A new dialog is built and shown, with this view's context, for every
                        // update that carries status 3.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(R.string.download_plugin_error).setPositiveButton(R.string.ok, null);
                        builder.create().show();
                    }
                }
            }
        });

    }

    private void setViewPage(ViewPager viewPager) {
        mScrollView.setViewPager(viewPager);
    }

    /**
     * Replaces all stored state and rebuilds at once; the plugin list is later handed to each
     * entry's click handler.
     */
    public void setData(final List<CSProto.GroupItem> groups, final List<CSProto.PluginInfo> plugins, Context context, boolean needEnterZq, boolean isHomePage, int gameId, int ysxId, String gameName) {
        this.mContext = context;
        this.mGroups = groups;
        this.mPlugins = plugins;
        this.mGameId = gameId;
        this.mYxsId = ysxId;
        this.mGameName = gameName;
        this.mNeedEnterZq = needEnterZq;
        this.mIsHomePage = isHomePage;
        refreshUi(mNeedEnterZq, isHomePage);
    }

    private void refreshUi(boolean needEneterZq, boolean isHomePage) {
        mContentLayout.removeAllViews();
        // 50dp converted to pixels, applied to every icon, progress text and bar so all share one
        // size.
        int iconSize = Utils.dip2px(getContext(), 50f);
        // With no groups a single fallback item is shown, and both of its buttons open the zone
        // screen with open type 1.
        if (mGroups == null || mGroups.size() == 0) {
            final View view = mLayoutInflater.inflate(R.layout.home_zq_no_groups_item, null, false);
            mContentLayout.addView(view);
            RelativeLayout community = (RelativeLayout) view.findViewById(R.id.rlCommunity);
            RelativeLayout gozhuanqu = (RelativeLayout) view.findViewById(R.id.rlEnter);
            ImageView communityIcon = (ImageView) view.findViewById(R.id.communityIcon);
            ImageView enterIcon = (ImageView) view.findViewById(R.id.enterIcon);
            communityIcon.getLayoutParams().width = iconSize;
            communityIcon.getLayoutParams().height = iconSize;
            enterIcon.getLayoutParams().width = iconSize;
            enterIcon.getLayoutParams().height = iconSize;
            community.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoZqActivity(1);
                }
            });
            gozhuanqu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoZqActivity(1);
                }
            });
        } else {
            List<CSProto.GroupItem> list = getGroupList(mGroups, needEneterZq, isHomePage);
            for (int i = 0; i < list.size(); i++) {
                final CSProto.GroupItem gs = list.get(i);
                // Type 10 groups get no entry; type 13 is the enter-zone item built by
                // getGroupList and uses a local drawable instead of a downloaded icon.
                if (gs.getType().getNumber() != 10) {
                    final View view = mLayoutInflater.inflate(R.layout.home_zq_grid_item, null, false);
                    int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.home_zq_padding);
                    view.setPadding(0, padding, 0, padding);
                    final ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
                    final TextView title = (TextView) view.findViewById(R.id.tvTitle);
                    final TextView tvProgress = (TextView) view.findViewById(R.id.tvProgress);
                    final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.vProgressBar);
                    title.setText(gs.getGroupName());
                    icon.getLayoutParams().width = iconSize;
                    icon.getLayoutParams().height = iconSize;
                    tvProgress.getLayoutParams().width = iconSize;
                    tvProgress.getLayoutParams().height = iconSize;
                    progressBar.getLayoutParams().width = iconSize;
                    progressBar.getLayoutParams().height = iconSize;
                    if (gs.getType().getNumber() == 13) {
                        icon.setImageResource(R.drawable.goto_zq);
                    } else {
                        ImageLoader.getInstance().displayImage(gs.getIconUrl(), icon, ImageLoaderUtils.sCiclePluginOption);
                    }
                    // The progress overlay starts hidden; status updates from the plugin manager
                    // show it.
                    tvProgress.setVisibility(GONE);
                    progressBar.setVisibility(GONE);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = Utils.dip2px(getContext(), 20f);
                    mContentLayout.addView(view, layoutParams);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick(gs, view, mPlugins);
                        }
                    });
                    // The tag uses mGameId, not the group's own game id, and is what
                    // refreshItemView searches for; game 12 with group 5 gives "12_5".
                    view.setTag(getViewTagKey(mGameId, gs.getGroupId()));
                }
            }
        }
        setVisibility(VISIBLE);
        if (mDriverView != null) {
            mDriverView.setVisibility(VISIBLE);
        }
    }

    private void gotoZqActivity(int openType) {
        IntentForwardUtils.gotoZqActivity(mContext, mGameId, mYxsId, mGameName, openType);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerDownloadEvent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterPluginStatusListener();
    }

    // on the home page only groups flagged for it are shown, at most HOME_MAX_SHOW_ITEM; optionally appends an "enter zone" item
    private List<CSProto.GroupItem> getGroupList(final List<CSProto.GroupItem> groupList, boolean needEnterZq, boolean isHomePage) {

        // Example: on the home page with 10 groups of which 9 are flagged, the first 7 flagged in
        // list order are kept; off the home page all 10 are kept in order.
        List<CSProto.GroupItem> list = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            CSProto.GroupItem gs = groupList.get(i);
            if (isHomePage) {
                if (gs.getOnHomepage()) {
                    if (list.size() < HOME_MAX_SHOW_ITEM) {
                        list.add(gs);
                    }
                }
            } else {
                list.add(gs);
            }
        }

        if (needEnterZq) {
            // The built entry has type 13, which refreshUi and onItemClick treat as the zone
            // shortcut; its group id 10000 gives it the tag "<gameId>_10000".
            CSProto.GroupItem.Builder builder = CSProto.GroupItem.newBuilder();
            builder.setType(CSProto.eGroupFlag.valueOf(13));
            builder.setGroupName(getResources().getString(R.string.goto_zq));
            builder.setGroupId(10000);
            builder.setGameId(10000);
            builder.setIconUrl("");
            list.add(builder.build());

        }
        return list;
    }

    private String getViewTagKey(int gameId, int groupId) {
        return gameId + "_" + groupId;
    }

    private void onItemClick(CSProto.GroupItem gs, View view, List<CSProto.PluginInfo> plugins) {
        // Does nothing until setData has supplied a context.
        if (gs != null && mContext != null) {
            // A statistics record is added for every group entry except the type 13 shortcut.
            if (gs.getType().getNumber() != 13) {
                StatisticsDataManager.addStatistics(gs.getGameId(), 2, String.valueOf(gs.getGroupId()));
            }
            // Types 9 and 0 open the special group screen by name and id; type 13 opens the zone
            // screen; any other type goes to SpecialAreaGroupClickHelper together with the plugin
            // list.
            if (gs.getType().getNumber() != 9 && gs.getType().getNumber() != 0) {
                if (gs.getType().getNumber() == 13) {
                    IntentForwardUtils.gotoZqActivity(mContext, mGameId, mYxsId, mGameName);
                } else {
                    SpecialAreaGroupClickHelper.onGroupClick(mContext, gs, gs.getGameId(), plugins);
                }
            } else {
                IntentForwardUtils.gotoSplecialGroupActivity(mContext, gs.getGroupName(), mGameId, gs.getGroupId());
            }
        }
    }

    /**
     * Runs on every detach from the window and can also be called directly.
     */
    public void unregisterPluginStatusListener() {
        PluginInfoDataManager pluginManger = AppEnginePlugin.getInstance().getPluginInfoDataManager();
        if (pluginManger != null && mPluginStatusListener != null) {
            pluginManger.unregisterPluginStatusListener(mPluginStatusListener);
        }
    }

    /**
     * Null is ignored and keeps any earlier view; a view set here stays hidden until the next
     * refreshUi.
     */
    public void setDriverView(View driverView) {
        if (driverView != null) {
            mDriverView = driverView;
            mDriverView.setVisibility(GONE);
        }
    }

    /**
     * With groups already loaded, a request goes out only when the game id differs; with none
     * loaded it always requests. The new ids and flags are stored first so initPluginView uses
     * them when the reply arrives; mGameName is not changed here.
     */
    public void reFreshData(int wanbaGameId, int ysxId, boolean needEnterZq, boolean isHomePage) {
        LogUtils.d(TAG, "reFreshData");
        if (mGroups != null && mGroups.size() > 0) { // 有数据
            if (mGameId != wanbaGameId) { // 是否需要刷新
                this.mGameId = wanbaGameId;
                this.mYxsId = ysxId;
                this.mNeedEnterZq = needEnterZq;
                this.mIsHomePage = isHomePage;
                // A new handler per request, bound to the looper of the calling thread, so this
                // must run on a thread that has a looper, normally the UI thread.
                HttpHelper.getGameExtraInfo(new MyHandler(), mGameId, (byte) 0);
            }
        } else { // 没有数据
            this.mGameId = wanbaGameId;
            this.mYxsId = ysxId;
            this.mNeedEnterZq = needEnterZq;
            this.mIsHomePage = isHomePage;
            HttpHelper.getGameExtraInfo(new MyHandler(), mGameId, (byte) 0);
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG, "handleMessage msg = " + msg);
            // Only what 1 with arg1 1613 is treated as the extra-info reply, and only a return
            // code of 1 applies it; any other message changes nothing.
            if (msg.what == 1) {
                if (msg.arg1 == 1613) {
                    LogUtils.d(TAG, "handleMessage CMD_ID_GAME_GET_EXTRA_INFO_VALUE");
                    CSProto.GameGetExtraInfoSC sc = (CSProto.GameGetExtraInfoSC) msg.obj;
                    if (sc != null && sc.getRet().getNumber() == 1) {
                        initPluginView(sc);
                    }
                }
            } else {
                if (msg.obj != null) {
                    int code = (Integer) msg.obj;
                }
            }
        }

    }

    private void initPluginView(CSProto.GameGetExtraInfoSC sc) {
        LogUtils.d(TAG, "initPluginView");
        // A null reply or an empty group list leaves the view as it was.
        if (sc != null && sc.getGroupsList() != null && sc.getGroupsList().size() != 0) {
            List<Boolean> gsList = new ArrayList<>();
            for (int i = 0; i < sc.getGroupsList().size(); i++) {
                CSProto.GroupItem gs = sc.getGroupsList().get(i);
                gsList.add(i, gs.getOnHomepage());
            }
            // Otherwise nothing changes, and a view never rendered stays hidden. The flag check
            // applies only on the home page.
            if (!mIsHomePage || gsList.contains(true)) { // 主页必须得有一个柱才显示
                // Height is set before rebuilding; getLayoutParams is non-null only once this view
                // has been placed in a parent.
                int height = CommonUtils.getPluginViewHeight(getContext());
                getLayoutParams().height = height;
                setData(sc.getGroupsList(), sc.getPluginsList(), getContext(), mNeedEnterZq, mIsHomePage, mGameId, mYxsId, mGameName);
            }
        }
    }
}
