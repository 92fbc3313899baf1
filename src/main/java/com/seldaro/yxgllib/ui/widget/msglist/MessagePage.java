/*
 * Wraps a list in a pull-to-refresh frame and adds a load-more footer, an empty/error view and a
 * full-screen loading indicator, with a host-supplied MessagePageDataSource doing the actual
 * fetching. A downward pull reaches the PtrHandler, whose onRefreshBegin calls doRefresh after 350
 * ms. Scrolling up until the list rests at its end calls customLoadMore, which calls doLoadMore.
 * The host reports back through completeRefresh, which clears loadingMore, rewrites the footer
 * tip, picks the mode that sets REFRESH_FLAG and LOAD_FLAG, and shows or hides the empty view.
 * setAdapter and setDataSource must be called before item counts and fetch callbacks do anything.
 */
package com.seldaro.yxgllib.ui.widget.msglist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.seldaro.common.Utils;
import com.seldaro.yxgllib.ui.widget.pullrefresh.PullRefreshToast;
import com.seldaro.yxgllib.utils.NetworkInfoManager;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MessagePage extends RelativeLayout {
    private RelativeLayout view;
    private RelativeLayout mMessageParentLayout;
    private MyListView mListView;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private PullRefreshToast mToast;

    private Context mContext;
    /**
     * REFRESH_FLAG gates checkCanDoRefresh and LOAD_FLAG gates the scroll-triggered load-more;
     * setMode is the only place that changes either one.
     */
    private boolean REFRESH_FLAG = true;
    private boolean LOAD_FLAG = true;
    /**
     * Set to true only in customLoadMore and cleared by completeRefresh or completeLoadMore; while
     * true, another scroll to the end does not start a second load.
     */
    private boolean loadingMore = false;
    private boolean fullScreenLoading = true;
    private boolean mUseEmptyView = true;
    private boolean isLoadMoreEnable = true;
    /**
     * Counts headers added through addHeaderView and addHeaderViewNoClickBg; it shifts the click
     * bound in onItemClick and decides how completeRefresh shows the empty view.
     */
    private int mHeadViewCount = 0;
    /**
     * Holds the last hasMoreData given to completeRefresh; while false, resting at the list end
     * does not load more.
     */
    private boolean mHasMore = true;
    private long startLoad = 0;
    private long endload = 0;
    private boolean mFirstComplete = true;
    /**
     * Screen y of the first child, compared across onScroll calls while item 0 is the first
     * visible item; reset to 0 whenever another item is first.
     */
    private int mScreenY = 0;
    /**
     * First visible position from the previous onScroll, used to tell the scroll direction once
     * item 0 has left the screen.
     */
    private int mLastViewFirstItem = 0;
    /**
     * True when the list moves toward later items; onScrollStateChanged needs it together with
     * mIsEnd before it triggers a load.
     */
    private boolean mIsScrollUp = false;
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;

    private View mHeaderRefreshView;
    private View mFooterLoadView;
    private View mLoadingView;
    private View mEmptyView;
    private LinearLayout mLinearLayoutFoot;
    private LinearLayout mLinearLayoutDefaultView;
    private ViewSwitcher mBlankSwitcher;
    private TextView mBlankText;
    private TextView mNetWorkErro;
    private TextView mTextViewTipLoadState;
    private TextView mRefreshButton;
    private ImageView mImageViewRefreshAnim;
    private AnimationDrawable mAnimationDrawable;

    private Mode mCurrentMode;

    private ListAdapter mAdapter;
    private PtrHandler mPtrHandler;
    private OnOffsetListener mOffsetListener;

    private OnListViewItemClickListener mOnItemClickListener;
    private OnListItemLongClickLisnter mOnItemLongClickListener;
    private MessagePageOnScrollListener mOnScrollListener;

    private ImageView mBlackIcon;
    private TextView mBlackIconTv;

    private MessagePageDataSource mDataSource;

    private LayoutInflater inflater;
    /**
     * Pull-to-refresh modes.
     */
    public enum Mode {
        /**
         * Disable both refreshing and loading more.
         */
        DISABLED(0x0),

        /**
         * Only allow the user to Pull from the start of the Refreshable View to
         * refresh.
         */
        PULL_FROM_START(0x1),

        /**
         * Only allow the user to Pull from the end of the Refreshable View to
         * refresh.
         */
        PULL_FROM_END(0x2),

        /**
         * Allow the user to both Pull from the start, from the end to refresh.
         */
        BOTH(0x3),

        MANUAL_REFRESH_ONLY(0x4);

        /**
         * Aliases for the same constants, so PULL_DOWN_TO_REFRESH == PULL_FROM_START holds by
         * identity.
         */
        public static Mode PULL_DOWN_TO_REFRESH = Mode.PULL_FROM_START;
        public static Mode PULL_UP_TO_REFRESH = Mode.PULL_FROM_END;

        /**
         * Maps an int to a specific mode.
         *
         * @param modeInt - int to map a Mode to
         * @return Mode that modeInt maps to, or PULL_FROM_START by default.
         */
        static Mode mapIntToValue(final int modeInt) {
            // Linear search by int value, e.g. 0x3 returns BOTH, while 7 matches nothing and falls
            // through to PULL_FROM_START.
            for (Mode value : Mode.values()) {
                if (modeInt == value.getIntValue()) {
                    return value;
                }
            }

            // If not, return default
            return getDefault();
        }

        static Mode getDefault() {
            return PULL_FROM_START;
        }

        /**
         * @return true if the mode permits Pull-to-Refresh
         */
        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            // MANUAL_REFRESH_ONLY shows the footer even though permitsPullToRefresh is false for
            // it.
            return this == PULL_FROM_END || this == BOTH
                    || this == MANUAL_REFRESH_ONLY;
        }

        private int mIntValue;

        Mode(int modeInt) {
            mIntValue = modeInt;
        }

        int getIntValue() {
            return mIntValue;
        }

    }

    /**
     * When set, checkCanDoRefresh only allows a pull while getTopAndBottomOffset returns 0.
     */
    public interface OnOffsetListener {
        int getTopAndBottomOffset();
    }

    public interface MessagePageOnScrollListener {
        public void onScrollStateChanged(int scrollState);

        public void onScroll(int firstVisibleItem, int visibleItemCount,
                             int totalItemCount);
    }

    public interface OnListViewItemClickListener {
        public void onListViewItemClick(AdapterView<?> parent, View view,
                                        int position, long id);
    }

    public interface OnListItemLongClickLisnter {
        public void onItemLongClick(AdapterView<?> parent, View view,
                                    int position, long id);
    }

    public MessagePage(Context context) {
        super(context);
        init(context);
    }

    public MessagePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessagePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnListViewItemClickListener(
            OnListViewItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public void setOnListItemLongClickListner(
            OnListItemLongClickLisnter itemLongClickListner) {
        mOnItemLongClickListener = itemLongClickListner;
    }

    public void setOffsetListener(OnOffsetListener offsetListener) {
        mOffsetListener = offsetListener;
    }

    public void setOnSrcollListener(MessagePageOnScrollListener scrollListener) {
        mOnScrollListener = scrollListener;
    }

    /**
     * initView must run first because the other steps look up views in the inflated layout;
     * initRefreshAndLoadLayout creates mFooterLoadView, which initListViewListener then adds to
     * the list.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        initView(inflater);
        initEmptyView();
        initRefreshAndLoadLayout();
        initListViewListener();

    }

    private void initListViewListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private int itemCount;

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A click for which Utils.isFastClick(500L) returns true is dropped before any
                // bound check.
                if (Utils.isFastClick(500L)) {
                    return;
                }
                // Positions count header rows, so the bound is adapter items plus headers; the
                // footer sits past it. For example, with 2 headers and 10 items, positions 0 to 11
                // are forwarded and the footer at 12 is not.
                itemCount = getItemCount();
                itemCount = itemCount + mHeadViewCount;
                if (position < itemCount) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onListViewItemClick(parent, view,
                                position, id);
                    }
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(parent, view,
                            position, id);
                }
                // Returning true consumes the long press even without a listener, so the list does
                // not also deliver a click for it.
                return true;
            }
        });
        // loads more data when the list comes to rest at its end after scrolling up

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Recomputed on every onScroll and read when scrolling stops.
            private boolean mIsEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(scrollState);
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mIsEnd && mIsScrollUp) {
                        // In PULL_FROM_START mode LOAD_FLAG is false, so after completeRefresh
                        // reports no more data, reaching the end only shows the existing footer
                        // tip.
                        if (LOAD_FLAG && mHasMore && !loadingMore) {
                            mFooterLoadView.setVisibility(View.VISIBLE);
                            customLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Away from the top, direction comes from comparing first-visible positions, and
                // an unchanged position counts as up. At the top, it comes from the first child's
                // screen y: for example, 300 before and 260 now means up, while 260 before and 300
                // now means down.
                if (mListView.getChildCount() > 0) {
                    if (firstVisibleItem != 0) {
                        if (mLastViewFirstItem != firstVisibleItem) {
                            if (firstVisibleItem > mLastViewFirstItem) {
                                mIsScrollUp = true;
                            } else {
                                mIsScrollUp = false;
                            }

                            mLastViewFirstItem = firstVisibleItem;
                        } else {
                            mIsScrollUp = true;
                        }
                        // Because of this reset, the first comparison after item 0 returns starts
                        // from 0, so any positive child y reads as scrolling down.
                        mScreenY = 0;
                    } else {
                        View childAt = mListView.getChildAt(firstVisibleItem);
                        int location[] = new int[2];
                        childAt.getLocationOnScreen(location);

                        if (mScreenY > location[1]) {
                            mIsScrollUp = true;
                        } else if (mScreenY < location[1]) {
                            mIsScrollUp = false;
                        }
                        mScreenY = location[1];
                    }
                }

                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }

                // getCount includes header and footer rows. For example, with a count of 12 and a
                // last visible position of 11 the list is at its end; lists of 2 or fewer rows
                // never count as at the end.
                if (view.getCount() > 2
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    mIsEnd = true;
                } else {
                    mIsEnd = false;
                }

            }
        });

        // The footer is added hidden and is shown only by customLoadMore's caller,
        // showNoMoreDateInFoot or the scroll listener.
        mListView.addFooterView(mFooterLoadView);
        mFooterLoadView.setVisibility(GONE);
    }

    private void initView(LayoutInflater inflater) {
        view = (RelativeLayout) inflater.inflate(
                R.layout.uitra_message_page, this);

        mMessageParentLayout = (RelativeLayout) view
                .findViewById(R.id.messagepage_main_layout);

        mListView = (MyListView) view
                .findViewById(R.id.listView);

        mPtrFrameLayout = (PtrClassicFrameLayout) view
                .findViewById(R.id.ptrclassicframelayout_ui_tra_messagepage);
        // Horizontal drags inside the frame do not start a pull.
        mPtrFrameLayout.disableWhenHorizontalMove(true);

        mLoadingView = view.findViewById(R.id.fullscreen_loading_indicator);

        mBlackIcon = (ImageView) view.findViewById(R.id.icon_blank);
        mBlackIconTv = (TextView) view.findViewById(R.id.icon_blank_text);
        mToast = (PullRefreshToast) view.findViewById(R.id.toasttips);
    }

    public void initRefreshAndLoadLayout() {

        initHeaderAndFooter();

        // With setPullToRefresh(false) the refresh starts on release, once the pull passes 1.2
        // times the header height. The header stays open until refreshComplete is called from
        // completeRefresh.
        mPtrFrameLayout.setResistance(1.7f);
        mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrameLayout.setDurationToClose(200);
        mPtrFrameLayout.setDurationToCloseHeader(200);
        mPtrFrameLayout.setPullToRefresh(false);
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
        mPtrFrameLayout.setHeaderView(mHeaderRefreshView);

        mPtrHandler = new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Stays false while REFRESH_FLAG is false or a non-zero offset is reported;
                // otherwise the library checks whether mListView is scrolled to its top.
                boolean b = false;
                if (REFRESH_FLAG) {

                    if (mOffsetListener != null) {
                        if (mOffsetListener.getTopAndBottomOffset() == 0) {
                            b = PtrDefaultHandler.checkContentCanBePulledDown(
                                    frame, mListView, header);
                        }
                    } else {
                        b = PtrDefaultHandler.checkContentCanBePulledDown(
                                frame, mListView, header);
                    }

                }
                return b;

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                mFooterLoadView.setVisibility(View.GONE);
                // The drawable is fetched once and cached, and the cast requires the header
                // image's drawable to be an AnimationDrawable.
                if (mAnimationDrawable == null) {
                    mAnimationDrawable = (AnimationDrawable) mImageViewRefreshAnim
                            .getDrawable();
                }
                mAnimationDrawable.start();
                if (mDataSource != null) {
                    // Detaching the empty view stops the list from toggling it during the refresh;
                    // completeRefresh attaches it again when the list has no items and no headers.
                    mListView.setEmptyView(null);

                    // doRefresh runs 350 ms after the pull is released, and the header keeps
                    // spinning until the host calls completeRefresh.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDataSource.doRefresh();
                        }
                    }, 350);
                }
            }
        };
        mPtrFrameLayout.setPtrHandler(mPtrHandler);

    }

    /**
     * Swaps the footer from its tip text to its progress layout and scrolls to the end so the
     * footer shows. loadingMore is set only when a data source exists, so without one a later
     * scroll can retry.
     */
    private void customLoadMore() {
        mLinearLayoutDefaultView.setVisibility(View.GONE);
        mLinearLayoutFoot.setVisibility(View.VISIBLE);
        mListView.setSelection(mListView.getCount());
        startLoad = System.currentTimeMillis();
        if (mDataSource != null) {
            loadingMore = true;
            mDataSource.doLoadMore();
        }
    }

    /**
     * The footer holds two alternating children: mLinearLayoutDefaultView with the tip text and
     * mLinearLayoutFoot with progress. customLoadMore, completeRefresh and showNoMoreDateInFoot
     * switch between them, and deleteNoMoreDateFoot hides both.
     */
    private void initHeaderAndFooter() {
        // Inflated without a parent so the view can be handed to setHeaderView and addFooterView.
        mHeaderRefreshView = LayoutInflater.from(getContext()).inflate(
                R.layout.m_header_refresh_view, null, false);

        mFooterLoadView = LayoutInflater.from(getContext()).inflate(
                R.layout.m_footer_load_view, null, false);
        mFooterLoadView.setVisibility(View.GONE);
        mImageViewRefreshAnim = (ImageView) mHeaderRefreshView
                .findViewById(R.id.mHeaderImageView);

        mLinearLayoutFoot = (LinearLayout) mFooterLoadView
                .findViewById(R.id.mLinearLayout);
        mLinearLayoutDefaultView = (LinearLayout) mFooterLoadView
                .findViewById(R.id.mLinearLayoutDefaultView);
        mLinearLayoutDefaultView.setVisibility(View.VISIBLE);
        mLinearLayoutFoot.setVisibility(View.INVISIBLE);

        mTextViewTipLoadState = (TextView) mFooterLoadView
                .findViewById(R.id.mTextViewTipLoadState);
    }

    private void initEmptyView() {

        mEmptyView = view.findViewById(R.id.list_empty);
        mBlankSwitcher = (ViewSwitcher) mEmptyView.findViewById(R.id.blank_vs);

        mBlankText = (TextView) mEmptyView.findViewById(R.id.txt_blank); // 无数据视图的预留消息视图

        mRefreshButton = (TextView) mEmptyView.findViewById(R.id.blank_refresh); // 刷新按钮

        mNetWorkErro = (TextView) mEmptyView.findViewById(R.id.neterror_img);

        mNetWorkErro.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A negative network type shows the network_erro toast instead of starting a
                // refresh.
                if (NetworkInfoManager
                        .getNetWorkType(getContext()) < 0) {
                    ToastUtil.showToast(getContext(),
                            R.string.network_erro, 0);
                } else {
                    performRefresh();
                }

            }
        });
    }

    /**
     * Set manual to refresh
     */
    public void performRefresh() {
        // Without a data source nothing changes. Otherwise the full-screen loading view is raised
        // above the list and the blank switcher is hidden; completeRefresh hides the loading view
        // and shows the switcher again for an empty list.
        if (mDataSource != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.bringToFront();
            mBlankSwitcher.setVisibility(View.GONE);
            if (mDataSource != null) {
                mDataSource.doRefresh();
            }
        }
    }

    /**
     * 加载更多 load more data
     */
    public void performLoadMore() {
        // Unlike the scroll-triggered path, this calls doLoadMore directly and leaves the footer
        // and loadingMore as they are.
        if (mDataSource != null) {
            mDataSource.doLoadMore();
        }
    }

    private String getPageName() {
        // Returns the runtime class's simple name, so a subclass reports its own name rather than
        // "MessagePage".
        return this.getClass().getSimpleName();
    }

    /**
     * set empty icon
     *
     * @param resId
     */
    public void setEmptyIcon(int resId) {
        mBlackIcon.setImageResource(resId);
    }

    /**
     * set empty icon text
     */
    public void setEmptyIconText(String text) {
        mBlackIconTv.setText(text);
    }

    public int getHeaderViewsCount() {
        // Asks the ListView itself, so this also counts headers added directly through
        // getPullToRefreshable, which mHeadViewCount does not.
        return mListView.getHeaderViewsCount();
    }

    /**
     * 设置列表为空时显示的消息。
     *
     * @param resId
     */
    public void setEmptyMsg(int resId) {
        mBlankText.setText(getResources().getString(resId));
    }

    public void completeRefresh(boolean hasMoreData, boolean succ) {
        completeRefresh(hasMoreData, succ, null);
    }

    public void completeRefresh(boolean hasMoreData, boolean succ, int toastNum) {
        String toast = null;
        // Maps codes to text: -3 is success, -2 timeout, -1 failure, 0 no new messages, and a
        // positive count is formatted, so 5 fills sum_new_msg with 5. Codes below -3 leave toast
        // null.
        if (toastNum == -3) {
            toast = getResources().getString(R.string.toast_refresh_success);
        } else if (toastNum == -2) {
            toast = getResources().getString(R.string.toast_refresh_timeout);
        } else if (toastNum == -1) {
            toast = getResources().getString(R.string.toast_refresh_fail);
        } else if (toastNum == 0) {
            toast = getResources().getString(R.string.no_new_msg);
        } else if (toastNum > 0) {
            toast = getResources().getString(R.string.sum_new_msg, toastNum);
        }
        completeRefresh(hasMoreData, succ, toast);
    }

    public void completeRefresh(boolean hasMoreData, boolean succ,
                                String toast) {

        // Clearing loadingMore here means a refresh result also re-enables scroll-triggered
        // loading.
        mHasMore = hasMoreData;
        loadingMore = false;
        endload = System.currentTimeMillis();

        // A pull-started refresh is closed through the frame. Any other completion, such as
        // load-more or performRefresh, puts the footer back from progress to tip text.
        if (mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
            if (hasMoreData) {
                mTextViewTipLoadState.setText(getResources().getString(
                        R.string.click_to_load_more));
            }
        } else {
            mLinearLayoutFoot.setVisibility(View.INVISIBLE);
            if (!hasMoreData) {
                mTextViewTipLoadState.setText(getResources().getString(
                        R.string.no_more_data_tip));
            } else {
                mTextViewTipLoadState.setText(getResources().getString(
                        R.string.click_to_load_more));
            }
            mLinearLayoutDefaultView.setVisibility(View.VISIBLE);
        }

        // Net effect: BOTH when more data exists, otherwise PULL_FROM_START, which keeps pulling
        // down enabled but turns LOAD_FLAG off and puts the no-more tip in the footer.
        setMode(Mode.BOTH);

        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }

        if (!hasMoreData) {

            setMode(Mode.PULL_FROM_START);
            showNoMoreDateInFoot();
        } else {
            setMode(Mode.BOTH);
        }
        // With no headers the ListView toggles the empty view itself through setEmptyView. With
        // headers its visibility is set by hand according to mUseEmptyView.
        if (getItemCount() == 0) {
            if (mHeadViewCount == 0) {
                mListView.setEmptyView(mEmptyView);
            } else {
                if (!mUseEmptyView) {
                    mListView.setEmptyView(null);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
            // The switcher shows child 0 when succ is true and child 1 when it is false.
            mBlankSwitcher.setDisplayedChild(succ ? 0 : 1);
            if (mBlankSwitcher.getVisibility() == View.GONE) {
                mBlankSwitcher.setVisibility(View.VISIBLE);
            }
            // Re-attaches the empty view to the root layout if it has been detached.
            if (mEmptyView.getParent() == null) {
                view.addView(mEmptyView);
            }
            // Hides the footer that showNoMoreDateInFoot may have just shown, so an empty list
            // shows no footer tip.
            mFooterLoadView.setVisibility(View.GONE);
        } else {
            if (mEmptyView != null)
                mEmptyView.setVisibility(View.GONE);
        }
    }

    public void addHeaderViewNoClickBg(View header) {
        // Passing false makes the header row non-selectable; the header is still counted in
        // mHeadViewCount.
        mListView.addHeaderView(header, null, false);
        mHeadViewCount++;
    }

    public void addHeaderView(View header) {
        mListView.addHeaderView(header);
        mHeadViewCount++;
    }

    public void setEmptyViewEnable(boolean enable) {
        if (mEmptyView != null) {
            if (enable) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    public void completeLoadMore(boolean hasNext) {
        // hasNext true passes 0 and false passes 61445; only loadingMore is reset, so the next
        // scroll to the end may load again.
        completeLoadMore(hasNext ? 0 : 61445);
    }

    public void completeLoadMore(int state) {
        loadingMore = false;
    }

    public static boolean isStateNoMore(int state) {
        // Tests the 0xf000 bits, e.g. 61445 is 0xF005, and 0xF005 & 0xF000 = 0xF000 = 61440 gives
        // true, while 0 gives false.
        if ((state & 0xf000) == 61440) {
            return true;
        }
        return false;
    }

    public void setFullScreenLoading(boolean fullScreenLoading) {
        this.fullScreenLoading = fullScreenLoading;
    }

    public void setDataSource(MessagePageDataSource dataSource) {
        this.mDataSource = dataSource;
    }

    public interface MessagePageDataSource {
        public boolean doRefresh();

        public boolean doLoadMore();
    }

    public void setLoadingViewEnable(boolean enable) {
        if (enable) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }

    }

    public void setSelecton(final int selection) {
        // The selection is applied 100 ms later through the root view's message queue, not before
        // this method returns.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(selection);
            }
        }, 100);

    }

    private int getItemCount() {
        // Only counts the adapter given to setAdapter, excluding headers and footer, and returns 0
        // before setAdapter is called.
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    public void setAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
        this.mAdapter = adapter;
    }

    public void setUseEmptyView(boolean useEmptyView) {
        this.mUseEmptyView = useEmptyView;
    }

    private void setMode(Mode mode) {
        // The mode is recorded first. MANUAL_REFRESH_ONLY matches no case, so both flags keep
        // their previous values.
        setCurrentMode(mode);

        switch (mode) {
            case DISABLED:
                REFRESH_FLAG = false;
                LOAD_FLAG = false;
                break;
            case BOTH:
                REFRESH_FLAG = true;
                LOAD_FLAG = true;
                break;
            case PULL_FROM_START:
                REFRESH_FLAG = true;
                LOAD_FLAG = false;
                break;

            case PULL_FROM_END:
                REFRESH_FLAG = false;
                LOAD_FLAG = true;
                break;
        }

    }

    public void setRefreshMode(Mode mode) {
        if (mPtrFrameLayout != null) {
            setMode(mode);
        }
    }

    public void setRefreshing() {
        // After 200 ms the flags end as PULL_FROM_START (refresh on, load off), and autoRefresh
        // opens the header, taking the same onRefreshBegin path with its further 350 ms delay
        // before doRefresh.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMode(Mode.BOTH);
                setMode(Mode.PULL_FROM_START);
                mPtrFrameLayout.autoRefresh();
            }
        }, 200);

    }

    public void showNoMoreDateInFoot() {
        // Shows the footer with the no-more tip in place of the progress layout; completeRefresh
        // calls this whenever hasMoreData is false.
        mTextViewTipLoadState.setText(getResources().getString(
                R.string.no_more_data_tip));
        mLinearLayoutDefaultView.setVisibility(View.VISIBLE);
        mLinearLayoutFoot.setVisibility(View.INVISIBLE);
        mFooterLoadView.setVisibility(View.VISIBLE);
    }

    public void deleteNoMoreDateFoot() {
        // Hides the footer and both of its children; customLoadMore or a later completeRefresh
        // makes the needed parts visible again.
        mLinearLayoutDefaultView.setVisibility(View.GONE);
        mLinearLayoutFoot.setVisibility(View.GONE);
        mFooterLoadView.setVisibility(View.GONE);
    }

    public void setCurrentMode(Mode mode) {
        this.mCurrentMode = mode;
    }

    public ListView getPullToRefreshable() {
        // Exposes the inner list. Headers added through it bypass mHeadViewCount, which shifts the
        // click bound and the empty-view handling.
        return mListView;
    }

    public void showToast(String content) {
        // Does nothing when the layout has no toasttips view.
        if (mToast != null) {
            mToast.show(content);
        }
    }

}
