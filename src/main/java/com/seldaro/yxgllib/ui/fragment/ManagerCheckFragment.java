/*
 * Shows a pageable list of applications for one game and opens a detail screen for the tapped one.
 * onCreateView registers for UI events 1047, 1048 and 1049 and schedules init 300 ms later. init
 * reads the game arguments, makes this fragment the MessagePage data source and starts a refresh.
 * MessagePage then calls doRefresh or doLoadMore, which send a request through HttpHelper on
 * mHandler. The reply reaches handleHttpResponse, which fills the adapter and keeps the paging
 * cursors that the next load-more sends, and any of the three UI events starts a new refresh.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.ui.adapter.ManagerCheckAdapter;
import com.seldaro.yxgllib.ui.widget.LoadingDialog;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

public class ManagerCheckFragment extends BaseFragment implements MessagePage.MessagePageDataSource, UIEventListener {

    public static final String KEY_GAME_ID = "game_id";
    public static final String KET_GAME_NAME = "game_name";
    private int mGameID;
    private String mGameName;
    private MessagePage mMessage;
    private ManagerCheckAdapter mAdapter;
    /**
     * Paging cursors copied from the last non-empty list reply. loadList sends them back only when
     * loading more, so they stay null until such a reply arrives.
     */
    private CSProto.PagingParam mTop;
    private CSProto.PagingParam mBottom;
    private LoadingDialog mLoadingDialog = null;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with removal in onDestroyView, so each created view adds the
        // listeners once.
        registerEvent();
        mRoot = inflater.inflate(R.layout.fragment_manager_check_layout, container, false);
        lazyInit(mRoot);
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEvent();
    }

    private void lazyInit(final View mRoot) {
        // init runs on mHandler after 300 ms, so mMessage, mAdapter and mLoadingDialog are still
        // null until then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init(mRoot);
            }
        }, 300);
    }

    private void initArgument() {
        // Without arguments mGameID stays 0 and mGameName null, and those values are used as they
        // are.
        if (getArguments() != null) {
            mGameID = getArguments().getInt(KEY_GAME_ID);
            mGameName = getArguments().getString(KET_GAME_NAME);
        }
    }

    private void init(View mRoot) {
        initArgument();
        mLoadingDialog = new LoadingDialog(getContext(), R.string.loading);
        mMessage = (MessagePage) mRoot.findViewById(R.id.messagePage);
        mMessage.setDataSource(this);
        mAdapter = new ManagerCheckAdapter(getContext());
        mMessage.setAdapter(mAdapter);
        mMessage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // The list position counts header rows, so it is shifted to an adapter index: with
                // one header, position 3 maps to item 2.
                CSProto.ApplicationItem item = mAdapter.getItem(position - mMessage.getHeaderViewsCount());

                IntentForwardUtils.gotoManagerCheckUserCenterActivity(getContext(),item.getId(),item.getGameId(),mGameName);
            }
        });
        mMessage.performRefresh();
    }

    @Override
    public void handleHttpResponse(android.os.Message msg) {
        mLoadingDialog.dismiss();
        // When checkNetworkMsg passes, arg1 names the reply's command and obj holds its decoded
        // message; otherwise obj holds the command as an Integer.
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 1610) {
                CSProto.GameGetApplicationListSC sc = (CSProto.GameGetApplicationListSC) msg.obj;
                // Only a ret number of 1 counts as success; a null reply or any other code shows
                // the system-error toast and closes the refresh.
                if (sc != null && sc.getRet().getNumber() == 1) {
                    if (sc.getItemsList() == null || sc.getItemsList().size() == 0) {
                        mMessage.completeRefresh(false, true);
                    } else {
                        // The second argument is true for a SLIDE_DOWN reply and false for
                        // SLIDE_UP, so the adapter is told whether this page came from a refresh
                        // or a load-more.
                        mAdapter.setDataList(sc.getItemsList(),
                                sc.getSlide() == CSProto.eSlide.SLIDE_DOWN ? true : false);
    
                        mTop = sc.getTop();
                        
                        mBottom = sc.getBottom();
                        
                        // The list is never empty inside this branch, so the first argument is
                        // always true here.
                        mMessage.completeRefresh(sc.getItemsList().size() > 0 ? true : false, true);
                    }
                }
                
                else {
                    ToastUtil.showToast(getContext(), getString(R.string.sys_error), Toast.LENGTH_LONG);
                    mMessage.completeRefresh(false, true);
                }

            }
        } else {
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                if (cmd == 1610) {
                    ToastUtil.showToast(getContext(), getString(R.string.network_erro), Toast.LENGTH_SHORT);
                    // A network failure closes the refresh with the flags reversed from the
                    // empty-list case: (true, false) instead of (false, true).
                    mMessage.completeRefresh(true, false);
                }
            }
        }
    }

    @Override
    public boolean doLoadMore() {
        loadList(CSProto.eSlide.SLIDE_UP);
        return true;
    }

    @Override
    public boolean doRefresh() {
        loadList(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }

    private void loadList(CSProto.eSlide slide){
        // A refresh sends null cursors and a load-more sends the cursors from the previous reply;
        // both ask for every apply status.
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            HttpHelper
                    .getManagerCheckList(mHandler, mGameID, slide, null, null, CSProto.eApplyStatus.APPLY_STATUS_ALL);
        }else {
            HttpHelper.getManagerCheckList(mHandler, mGameID, slide, mTop, mBottom, CSProto.eApplyStatus.APPLY_STATUS_ALL);
        }
    }

    private void registerEvent() {
        // ManagercheckUserCenterFragment dispatches 1047 or 1048 after a decision and
        // ManagerManageFragment dispatches 1049 after a removal, so this list refreshes after
        // each.
        AppEngine.getInstance().getEventController().addUIEventListener(1047, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1048, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1049, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1047, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1048, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1049, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1047:
            case 1048:
            case 1049:
                // Before deferred init runs, init itself performs the first refresh.
                if (mMessage != null) {
                    mMessage.performRefresh();
                }
                break;
        }
    }
}
