/*
 * Lists the user's favorited posts in a MessagePage with refresh and load-more, and opens a post's
 * detail page on click. A long press offers to remove the favorite. Requests go through HttpHelper
 * with mHandler, and every reply returns as a Message to handleHttpResponse, which dispatches on
 * the command id in arg1. Paging cursors from each list reply are saved and sent with the next
 * load-more. mRequestMap links each removal's request id to its topic id so the reply can drop the
 * right row.
 */
package com.ixsatro.community.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.adapter.CollectionsAdapter;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.LoadingDialog;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.concurrent.ConcurrentHashMap;

public class MyCollectCommunityFragment extends BaseFragment implements MessagePage.MessagePageDataSource {
    private static final String TAG = MyCollectCommunityFragment.class.getSimpleName();
    private MessagePage mMessage;
    private View mRootView;
    private CollectionsAdapter mAdapter;
    private BaseHandler mHandler;
    /**
     * Paging cursors from the latest list reply. They stay null until the first successful reply
     * and are sent only by load-more requests.
     */
    private CSProto.PagingParam mTop;
    private CSProto.PagingParam mBottom;
    /**
     * Maps a removal request id to its topic id, so removals still pending are matched to their
     * replies.
     */
    private ConcurrentHashMap<Integer, Integer> mRequestMap = new ConcurrentHashMap<>();
    private LoadingDialog mLoadingDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_my_collect_community_fragment, null);
        // The handler must exist before init, because init starts a refresh whose request posts
        // its reply to mHandler.
        mHandler = new BaseHandler();
        init(mRootView);
        return mRootView;
    }

    private void init(View rootView) {
        mMessage = (MessagePage) rootView.findViewById(R.id.messagePage);
        mMessage.setEmptyIcon(R.drawable.list_empty);
        mMessage.setEmptyViewEnable(false);
        mAdapter = new CollectionsAdapter(getContext());
        mMessage.setAdapter(mAdapter);
        mMessage.setDataSource(this);
        mMessage.performRefresh();
        mMessage.setOnListViewItemClickListener(
                new MessagePage.OnListViewItemClickListener() {
                    @Override
                    public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // List positions include header rows, so the header count is subtracted to
                        // get the adapter index; with one header, list position 1 is adapter item
                        // 0.
                        CSProto.FavoriteItem item = (CSProto.FavoriteItem) mAdapter.getItem(position - mMessage.getHeaderViewsCount());
                        if (item != null) {
                            if (item.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
                                IntentForwardUtils.gotoArticleDetailActivity(getContext(), item.getTopic().getTid(), false);
                            } else {
                                IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getTopic().getTid(),
                                        item.getTopic().getBrief(), false);
                            }
                        }
                    }
                }
        );
        mMessage.setOnListItemLongClickListner(new MessagePage.OnListItemLongClickLisnter() {
            @Override
            public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final CSProto.FavoriteItem item = (CSProto.FavoriteItem) mAdapter.getItem(position - mMessage.getHeaderViewsCount());
                if (item != null) {
                    // Only one option exists, so the inner click handler ignores the clicked index
                    // and always cancels the favorite.
                    String[] optionItem = {getString(R.string.str_cancel_collect)};
                    BottomListDialog bottomListDialog = new BottomListDialog(getContext());
                    bottomListDialog.setData(optionItem);
                    bottomListDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
                        @Override
                        public void onContentItemClick(int position) {
                            showDelete(item);
                        }
                    });
                    bottomListDialog.show();
                }
            }
        });
    }

    /**
     * The two branches differ only in the dimension sent: GAME for game items, USER for all
     * others. The returned request id is stored so the reply can be matched. The loading dialog is
     * closed by the next message handleHttpResponse receives.
     */
    private void showDelete(CSProto.FavoriteItem favoriteItem) {
        showProgressDialog();
        int requestId;
        if (favoriteItem.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
            requestId = HttpHelper.cancleCollection(mHandler, CSProto.eBodyType.BODY_TYPE_COMMUNITY,
                    favoriteItem.getTopic().getTid(), favoriteItem.getTopic().getTitle(), CSProto.eBodyDimen.BODY_DIMEN_GAME);
            mRequestMap.put(requestId, favoriteItem.getTopic().getTid());
        } else {
            requestId = HttpHelper.cancleCollection(mHandler, CSProto.eBodyType.BODY_TYPE_COMMUNITY,
                    favoriteItem.getTopic().getTid(), favoriteItem.getTopic().getTitle(), CSProto.eBodyDimen.BODY_DIMEN_USER);
            mRequestMap.put(requestId, favoriteItem.getTopic().getTid());
        }
    }

    /**
     * A refresh (SLIDE_DOWN) sends no cursors and starts from the beginning; any other slide
     * continues from the saved mTop and mBottom.
     */
    private void getData(CSProto.eSlide slide) {
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            HttpHelper.getCollectionsList(mHandler, slide, null, null);
        } else {
            HttpHelper.getCollectionsList(mHandler, slide, mTop, mBottom);
        }
    }

    @Override
    public boolean doLoadMore() {
        getData(CSProto.eSlide.SLIDE_UP);
        return true;
    }

    @Override
    public boolean doRefresh() {
        getData(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }

    protected void handleHttpResponse(Message msg) {
        // Any reply, including a failure, closes the loading dialog.
        removeProgressDialog();
        if (checkNetworkMsg(msg)) {
            // 1807: favorite list response
            if (msg.arg1 == 1807) {
                CSProto.GetFavoriteListSC sc = (CSProto.GetFavoriteListSC) msg.obj;
                // A ret number of 1 means success; any other result or a missing body ends the
                // refresh with a false second argument.
                if (sc != null && sc.getRet().getNumber() == 1) {
                    // The first completeRefresh argument says whether items arrived; it is false
                    // for an empty page and true otherwise.
                    if (sc.getItemsList() == null || sc.getItemsList().size() == 0) {
                        mMessage.completeRefresh(false, true);
                    } else {
                        // The flag is true only for SLIDE_DOWN replies, so refreshes and
                        // load-mores are passed to setDataList differently.
                        mAdapter.setDataList(sc.getItemsList(), sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);
                        mMessage.completeRefresh(sc.getItemsList().size() > 0, true);
                    }
                    // Cursors are saved even from an empty page, so the next load-more continues
                    // from the latest reply.
                    mTop = sc.getTop();
                    mBottom = sc.getBottom();
                } else {
                    mMessage.completeRefresh(true, false);
                }
            // 1806: remove favorite response
            } else if (msg.arg1 == 1806) {
                // Replies to requests this fragment did not record are ignored. Removing the key
                // means each request id is handled at most once.
                if (mRequestMap.containsKey(msg.arg2)) {
                    int tid = mRequestMap.remove(msg.arg2);
                    CSProto.RemoveFavoriteSC sc = (CSProto.RemoveFavoriteSC) msg.obj;
                    if (sc != null && sc.getRet().getNumber() == 1) {
                        ToastUtil.showToast(getContext(), R.string.cancel_collect_tizi, Toast.LENGTH_SHORT);
                        mAdapter.deleteFavoriteItem(tid);
                        // After a row is deleted, the page is told whether any items are still
                        // left.
                        mMessage.completeRefresh(mAdapter.getCount() > 0, true);
                    } else {
                        ToastUtil.showToast(getContext(), R.string.sys_error, Toast.LENGTH_SHORT);
                    }
                }
            }
        } else {
            // On a failed message, obj carries the failed command id. A failed list load shows a
            // network error and ends the refresh; a failed removal, detected from arg1, only shows
            // the toast.
            if (msg.obj != null) {
                int cmd = (int) msg.obj;
                if (cmd == 1807) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.network_erro), Toast.LENGTH_SHORT);
                    mMessage.completeRefresh(true, false);
                } else if (msg.arg1 == 1806) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.network_erro), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * A message counts as a successful network reply only when what is 1.
     */
    protected boolean checkNetworkMsg(Message msg) {
        return msg.what == 1;
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }

    public void showProgressDialog(int titleRes) {
        // The previous dialog is dismissed first, so a new request never stacks a second dialog on
        // top.
        removeProgressDialog();
        mLoadingDialog = new LoadingDialog(getActivity(), titleRes);
        mLoadingDialog.show();
    }

    public void removeProgressDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Created in onCreateView, so it is bound to that thread's looper and handles every HttpHelper
     * reply there.
     */
    public class BaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handleHttpResponse(msg);
        }
    }
}
