/*
 * Lists the current stewards of one game and lets the user remove one after confirming.
 * onCreateView listens for UI event 1047 and runs init 300 ms later. init builds an adapter whose
 * flag depends on the user type and starts a refresh. doRefresh requests the whole list in one
 * call, and doLoadMore sends nothing. A successful removal reply clears and reloads the list and
 * dispatches UI event 1049, which ManagerCheckFragment listens for.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.ui.adapter.ManagerManageAdapter;
import com.seldaro.yxgllib.ui.widget.LoadingDialog;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

public class ManagerManageFragment extends BaseFragment implements MessagePage.MessagePageDataSource, UIEventListener {

    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_USER_TYPE = "user_type";
    /**
     * User type that makes init pass true to the adapter; any other value, including the 0 left
     * when arguments are missing, gives false.
     */
    private static final int MANAGER_TYPE = 2;
    private int mGameID;
    private int mUserType;
    private ManagerManageAdapter mAdapter;
    private MessagePage mMessage;
    private LoadingDialog mLoadingDialog = null;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        registerEvent();
        mRoot = inflater.inflate(R.layout.fragment_manager_check_layout, container, false);
        // init runs on mHandler after 300 ms, so mMessage is null until then and handleUIEvent
        // checks for that.
        lazyInit(mRoot);
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEvent();
    }

    private void lazyInit(final View mRoot) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init(mRoot);
            }
        }, 300);
    }

    private void initArgument() {
        if (getArguments() != null) {
            mGameID = getArguments().getInt(KEY_GAME_ID);
            mUserType = getArguments().getInt(KEY_USER_TYPE);
        }
    }

    private void init(View mRoot) {
        initArgument();
        mLoadingDialog = new LoadingDialog(getContext(), R.string.loading);
        mMessage = (MessagePage) mRoot.findViewById(R.id.messagePage);
        mMessage.setDataSource(this);
        if (mUserType == MANAGER_TYPE) {
            mAdapter = new ManagerManageAdapter(this, true);
        } else {
            mAdapter = new ManagerManageAdapter(this, false);
        }
        // Each cancel tap logs an analytics event with id "226" and label "revocation" before
        // asking for confirmation. Nothing goes to the server unless the positive button is
        // pressed.
        mAdapter.setOnCancleClick(new ManagerManageAdapter.OnCancleClickListener() {
            @Override
            public void onCancleClick(final int audit_id) {
                MobclickAgent.onEvent(getContext(), "226", "revocation");
                sureCancleManager(audit_id);
            }
        });
        mMessage.setAdapter(mAdapter);
        mMessage.performRefresh();
    }

    private void sureCancleManager(final int audit_id) {
        // The positive button sends the removal request for this game and the tapped audit id,
        // then closes the dialog; the negative button only closes it.
        DialogUtils.show2BtnDialog(getContext(),
                getString(R.string.sure_to_cancle_manager),
                getString(R.string.sure_to_delete),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpHelper.cancleManager(mHandler, mGameID, audit_id);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void handleHttpResponse(android.os.Message msg) {
        mLoadingDialog.dismiss();
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 1612) {
                CSProto.GameGetStewardListSC sc = (CSProto.GameGetStewardListSC) msg.obj;
                // A ret number of 1 is the only success; a null reply or any other code shows the
                // system-error toast.
                if (sc != null && sc.getRet().getNumber() == 1) {
                    if (sc.getItemsList() == null || sc.getItemsList().size() == 0) {
                        mMessage.completeRefresh(false, true);
                    } else {
                        // The full list arrives in one reply, so the adapter always gets true. The
                        // page is switched to pull-from-start only, which leaves no load-more
                        // gesture.
                        mAdapter.setDataList(sc.getItemsList(), true);
                        mMessage.setRefreshMode(MessagePage.Mode.PULL_FROM_START);
                        mMessage.completeRefresh(false, true);
                    }
                }
                
                else {
                    ToastUtil.showToast(getContext(), getString(R.string.sys_error), Toast.LENGTH_LONG);
                    mMessage.completeRefresh(false, true);
                }
            } else if (msg.arg1 == 1609) {
                CSProto.GameRemoveStewardSC sc = (CSProto.GameRemoveStewardSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.cancle_manager_suc), Toast.LENGTH_LONG);
                    // Clearing first keeps the removed entry off the screen until the refreshed
                    // list arrives.
                    mAdapter.clear();
                    mMessage.performRefresh();
                    // Event 1049 makes ManagerCheckFragment reload its application list, so the
                    // removal shows on both screens.
                    android.os.Message message = AppEngine.getInstance().getEventDispatcher()
                            .obtainMessage(1049);
                    AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                }
                else {
                    ToastUtil.showToast(getContext(), getString(R.string.cancle_manager_failed), Toast.LENGTH_LONG);
                }
            }
        } else {
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                if (cmd == 1612) {
                    ToastUtil.showToast(getContext(), getString(R.string.network_erro), Toast.LENGTH_LONG);
                    mMessage.completeRefresh(true, false);
                } else if (cmd == 1609) {
                    // A failed removal only shows a toast and leaves the list unchanged.
                    ToastUtil.showToast(getContext(), getString(R.string.network_erro), Toast.LENGTH_LONG);

                }
            }
        }
    }

    @Override
    public boolean doLoadMore() {
        // Returns false without a request because doRefresh already loads every steward.
        return false;
    }

    @Override
    public boolean doRefresh() {
        HttpHelper.getManagerManageList(mHandler, mGameID);
        return true;
    }

    private void registerEvent() {
        // ManagercheckUserCenterFragment dispatches 1047 after approving an application, which
        // triggers a refresh here.
        AppEngine.getInstance().getEventController().addUIEventListener(1047, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1047, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1047:
                if (mMessage != null) {
                    mMessage.performRefresh();
                }
                break;
        }
    }
}
