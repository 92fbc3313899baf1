/*
 * Activity that lists advanced V-user accounts for the games the user follows, or for the single
 * configured game, and opens an account when it is tapped. Once display finishes,
 * onActivityDisplayFinished registers for UI event 1060, builds the list in init and, 200 ms
 * later, may show a one-time intro dialog; onDestroy removes the listener. Loading runs doRefresh
 * or doLoadMore, then loadData, then a HttpHelper request on mHandler, then handleHttpResponse.
 * That last step fills the adapter and keeps the cursors mTop and mBottom for the next upward
 * load, and a fresh first page is also cached in PublicNumberAccountListManager.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.data.PublicNumberAccountListManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.PublicNumberAccountListAdapter;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.community.WanbaFocusManager;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class PublicNumberAccountListFragment extends NewBaseActivity implements MessagePage.MessagePageDataSource,
        UIEventListener {

    private ImageView mBtnBack;

    private PublicNumberAccountListAdapter mAdapter;

    private MessagePage mMessagePage;

    /**
     * Paging cursors from the last successful reply. loadData sends them only for SLIDE_UP
     * requests, so an earlier reply must have set them before the list can continue.
     */
    private CSProto.PagingParam mTop;
    private CSProto.PagingParam mBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_number_account_list_layout);
        setConvertView(R.id.publicList_parent);
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        registerEvent();
        init();
        // The first-use check runs 200 ms after display. The flag is cleared only when the
        // positive button is pressed, so if the dialog is closed any other way it shows again next
        // time.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (AppEngine.getInstance().getSettings().isFristUseAskList()) {
                    final ITOAlertDialog dialog = new ITOAlertDialog(PublicNumberAccountListFragment.this.getContext());
                    dialog.setTitle(R.string.frist_use_public_title);
                    dialog.setMessage(R.string.frist_use_public_content);
                    dialog.setPositiveButton(R.string.frist_use_ok_msg,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    AppEngine.getInstance().getSettings().setFristUseAskList(false);
                                }
                            });
                    dialog.show();
                }
            }}, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in registerEvent, so event 1060 no longer reaches this
        // activity after it is destroyed.
        unRegisterEvent();
    }

    private void init(){
        mBtnBack = (ImageView) findViewById(R.id.ivBack);
        mMessagePage = (MessagePage) findViewById(R.id.messagepage);
        // Pull-to-refresh, the empty view and the loading view are all switched off; loading is
        // started in code through setRefreshing instead.
        mMessagePage.setRefreshMode(MessagePage.Mode.DISABLED);
        mMessagePage.setUseEmptyView(false);
        mAdapter = new PublicNumberAccountListAdapter(this);
        mMessagePage.setLoadingViewEnable(false);
        mMessagePage.setDataSource(this);
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position counts header rows, so the header count is subtracted to get
                // the adapter index; with one header, position 3 is item 2. A null item does
                // nothing.
                CSProto.AdvancedUserItem item = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
                if(item != null) {
                    // Items with a home URL open in a web page. Others open the user center,
                    // passing the user id and whether the account has any content.
                    if (!TextUtils.isEmpty(item.getHomeUrl())) {
                        IntentForwardUtils.gotoWebActivity(getContext(), item.getHomeUrl());
                    } else {
                        IntentForwardUtils.gotoPublicNumberUserCenterActivity(PublicNumberAccountListFragment.this,
                                item.getUserInfo().getUserId(), item.getContentNum() > 0);
                    }
                }
            }
        });
        mMessagePage.setRefreshing();
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void handleHttpResponse(Message msg) {
        if (checkNetworkMsg(msg)) {
            // 1802 is the advanced-user list reply, and ret 1 means success.
            if(msg.arg1 == 1802) {
                CSProto.GetAdvancedUserListSC sc = (CSProto.GetAdvancedUserListSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    // A SLIDE_DOWN reply is a fresh first page, so the adapter gets true and the
                    // manager's cached list and cursors are replaced; SLIDE_UP replies are only
                    // shown.
                    mAdapter.setDataList(sc.getItemsList(), sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);
                    if(sc.getSlide() == CSProto.eSlide.SLIDE_DOWN) {
                        PublicNumberAccountListManager.getInstance().setPublicNumberList(sc.getItemsList());
                        PublicNumberAccountListManager.getInstance().setTopAndBottom(sc.getTop(),sc.getBottom());
                    }
                    // An empty page tells the MessagePage there is nothing more to load. The
                    // cursors below are updated even then.
                    mMessagePage.completeRefresh(sc.getItemsList().size() > 0, true);
                    mTop = sc.getTop();
                    mBottom = sc.getBottom();
                } else {
                    // A failed reply ends loading, switches the refresh mode off and shows a
                    // toast.
                    mMessagePage.completeRefresh(false, true);
                    mMessagePage.setRefreshMode(MessagePage.Mode.DISABLED);
                    ToastUtil
                            .showToast(getContext(), getString(R.string.get_data_failed), 0);
                }
            }
        }else if (msg.obj != null) {
            // On a network failure obj is the Integer command. For 1802 loading also ends, while
            // 321 only shows the error toast.
            int cmd = (Integer) msg.obj;
            if (cmd == 1802) {
                ToastUtil.showToast(getContext(), R.string.network_erro, 0);
                mMessagePage.completeRefresh(false, true);
            }else if(cmd == 321){
                ToastUtil.showToast(getContext(), R.string.network_erro, 0);
            }
        }
    }

    private void loadData(CSProto.eSlide slide){
        List<CSProto.GameMiniInfo> followList = WanbaFocusManager.getFollowWanbaGame();
        List<Integer> gameIds = new ArrayList<>();
        // When isDingZhiBanVersion is true, only the configured game id is sent. Otherwise the ids
        // of all followed games are sent in list order, so followed games 5 and 9 give [5, 9].
        if(AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()){ //定制版本
            gameIds.add(AppEngine.getInstance().getAppConfig().getGameID());
        }else{
            for (int i = 0; i < followList.size(); i++) {
                gameIds.add(i, followList.get(i).getGameId());
            }
        }
        // With no game ids, no request is made and loading ends at once with nothing more to load.
        if(gameIds != null && gameIds.size() > 0 ){
            // A downward load starts from the top with null cursors; an upward load continues from
            // the stored mTop and mBottom.
            if(slide == CSProto.eSlide.SLIDE_DOWN) {
                HttpHelper.getPublicNumberAccountList(mHandler, gameIds, CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER, slide, null, null);
            }else{
                HttpHelper.getPublicNumberAccountList(mHandler,gameIds,CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER,slide,mTop,mBottom);
            }
        }else{
            mMessagePage.completeRefresh(false, true);
        }
    }

    @Override
    public boolean doLoadMore() {
        loadData(CSProto.eSlide.SLIDE_UP);
        return true;
    }

    @Override
    public boolean doRefresh() {
        loadData(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what){
            // Event 1060 restarts loading through setRefreshing, as init does.
            case 1060:{
                mMessagePage.setRefreshing();
                break;
            }
        }
    }

    private void registerEvent() {
        // Registration happens only once display finishes, and unRegisterEvent undoes it in
        // onDestroy.
        AppEngine.getInstance().getEventController().addUIEventListener(1060, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1060, this);
    }
}
