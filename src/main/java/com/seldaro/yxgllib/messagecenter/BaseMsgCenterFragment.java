/*
 * Shows one type of message-center list, filled first from the local cache and then from the
 * server, with pull-to-refresh and load-more. Subclasses pick the message type, the adapter and
 * the badge reset, while this class handles paging, taps and deletes. MessagePage calls doRefresh
 * or doLoadMore, which send a request through HttpHelper. Replies come back to handleHttpResponse,
 * which appends rows to mAdapter, stores the paging cursors and, for newer pages, rewrites the
 * cache on a pool thread. Taps open a detail screen chosen by object and sub type, and a
 * long-press can ask the server to delete an item, which is removed only once the server confirms.
 */
package com.seldaro.yxgllib.messagecenter;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.MessageCenterDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.ui.adapter.WBBaseAdapter;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.List;

public abstract class BaseMsgCenterFragment extends BaseFragment implements MessagePage.MessagePageDataSource, UIEventListener {
    private static final int MENU_DELTE = 0;

    private static final int MENU_CANCEL = 1;


    protected MessagePage mMessagePage;

    protected WBBaseAdapter mAdapter;

    /**
     * Paging cursors taken from the last non-empty list reply; both stay null until then, so the
     * first load-more carries none.
     */
    private CSProto.PageParam mTopPageParam;

    private CSProto.PageParam mBottomPageParam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated here, but wiring waits for lazyInit, so mMessagePage and mAdapter
        // are still null when this returns.
        mRoot = inflater.inflate(R.layout.msg_center_item, container, false);
        lazyInit();
        return mRoot;
    }

    private void lazyInit() {
        // Posting init 400 ms later lets onCreateView return at once; code that touches
        // mMessagePage before then must null-check it, as reFresh in the subclasses does.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init(mRoot);
            }
        }, 400);
    }

    @Override
    public void onFragmentDisplayFinished() {

    }

    private void sendGetDataRequset(boolean isNew) {
        CSProto.eMessageType msgType = getRequestType();
        // A refresh sends no cursors and a load-more sends both: for isNew true the top and bottom
        // params go as null, for false they go as mTopPageParam and mBottomPageParam.
        HttpHelper.getMessageCenterList(mHandler, msgType, isNew ? null : mTopPageParam, !isNew ? mBottomPageParam : null, isNew);
    }

    private void asynOnMsgRead(final String msgId) {
        // Marks the message read on a pool thread so the store write stays off the UI thread.
        AppThreadPoolService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppEngine.getInstance().getDynamicReadDataManager().addMsgHaveRead(msgId);
            }
        });
    }

    private void init(View rootView) {
        mMessagePage = (MessagePage)rootView.findViewById(R.id.mMessagePage);
        mMessagePage.setDataSource(this);
        initAdapter();
        // Cached rows for this message type, keyed by the type's enum number, are shown before any
        // network reply.
        List<CSProto.MessageCenter> list = MessageCenterDataManager.getMessageCenterTypeData(getRequestType().getNumber());
        refreshMessageCenterList(list, true);
        mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the list include header rows, so with one header a tap at
                // position 3 maps to adapter item 2.
                int realPos = position - mMessagePage.getHeaderViewsCount();
                if(null != mAdapter && null != mAdapter.getItem(realPos)){
                    CSProto.MessageCenter msg =  (CSProto.MessageCenter)mAdapter.getItem(realPos);
                    gotoDetail(msg);
                    // Only subclasses that return true from isNeedReadState grey the reply text
                    // and record the read; the colour changes at once while the store update runs
                    // later.
                    if(isNeedReadState()){
                        TextView tvReply = (TextView) view.findViewById(R.id.reply_to);
                        if(tvReply != null){
                            tvReply.setTextColor(getResources().getColor(R.color.grey_text));
                            asynOnMsgRead(msg.getMessageId());
                        }
                    }
                }else{
                    WLog.e("mAdapter Item null");
                }
            }
        });
        if (isNeedLongClick()) {
            initContextMenu();
        }
        if(mAdapter != null){
            mMessagePage.setAdapter(mAdapter);
            // An empty cache triggers performRefresh to fetch the first page; a filled cache calls
            // setRefreshing instead.
            if(list == null || list.size() == 0){
                mMessagePage.performRefresh();
             }else{
                mMessagePage.setRefreshing();
            }
        }else
            WLog.e("adapter not init");
    }

    private void initContextMenu() {
        mMessagePage.setOnListItemLongClickListner(new MessagePage.OnListItemLongClickLisnter() {
            @Override
            public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int realPos = position - mMessagePage.getHeaderViewsCount();
                // The item is held as final so the dialog callback can still send its id after the
                // dialog opens.
                final CSProto.MessageCenter item = (CSProto.MessageCenter) mAdapter.getItem(realPos);
                if(item != null){
                    String[] optionItem = {getString(R.string.msg_center_del),
                            getString(R.string.msg_center_cancel)};
                    DialogUtils.showListDialog(getContext(), optionItem,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 is the delete entry in optionItem; the row is
                                    // removed only when the server's confirmation reaches
                                    // handleHttpResponse, not here.
                                    if (which == 0) {
                                        dialog.dismiss();
                                        HttpHelper.delMsgCenterItem(mHandler, getRequestType(), item.getMessageId());
                                    } else if (which == 1) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
            }
        });
    }

    protected abstract void initAdapter();

    private void refreshMessageCenterList(List<CSProto.MessageCenter> list, boolean needClear) {
            // With cached rows, they go into the adapter and the loading view is hidden; with
            // none, the page is set to pull from the start only.
            if(list != null && list.size() != 0) {
                mAdapter.addDataList(list, true);
                mMessagePage.setLoadingViewEnable(false);
            }else{
                mMessagePage.setRefreshMode(MessagePage.Mode.PULL_FROM_START);
            }
    }

    /**
     * Maps the object type number to a label: 1, 2, 3, 4 and 9 each have a string, and any other
     * type yields an empty string.
     */
    public static String getArticleTypeText(CSProto.MessageCenter objValue,Context context) {
        String articleType = "";
        int actionNumber = objValue.getObjType().getNumber();
        if (actionNumber == 1) {
            articleType = context.getString(R.string.home_orignal);
        }
        if (actionNumber == 3) {
            articleType = context.getString(R.string.home_ask);
        }
        if (actionNumber == 4) {
            articleType = context.getString(R.string.home_blueprint);
        }
        if (actionNumber == 2) {
            articleType = context.getString(R.string.msg_video);
        }
        if (actionNumber == 9) {
            articleType = context.getString(R.string.main_buttom_item_social);
        }
        return articleType;
    }


    /**
     * Subclasses return false to skip installing the long-press delete dialog.
     */
    protected boolean isNeedLongClick() {
        return true;
    }

    protected boolean isNeedReadState(){
        return false;
    }

    private void gotoDetail(CSProto.MessageCenter msg){
        // Object-type checks come before sub-type checks, so a message with object type 1 and sub
        // type 18 opens the article, not the special-area screen.
        if(msg.getObjType().getNumber() == 3){

        }else if(msg.getObjType().getNumber() == 1){
            IntentForwardUtils.gotoArticleDetailActivity(getContext(), msg.getObjId(), false);
        }else if(msg.getObjType().getNumber() == 2){
            IntentForwardUtils.gotoVideoDetailActivity(getContext(), msg.getObjId(), false);
        }else if(msg.getObjType().getNumber() == 5){
            IntentForwardUtils.gotoWebActivity(getContext(), msg.getObjValue());
        }else if(msg.getObjType().getNumber() == 6
                || msg.getSubType().getNumber() == 14
                || msg.getSubType().getNumber() == 15
                || msg.getSubType().getNumber() == 16){

        }else if(msg.getSubType().getNumber() == 18){
            IntentForwardUtils.gotoSpecialAreaManageActivity(getContext(), msg.getGameInfo().getGameId(), 3, msg.getGameInfo().getGameName());
        }else if(msg.getSubType().getNumber() == 19){
            if(msg.getObjType().getNumber() == 8){

            }else if(msg.getObjType().getNumber() == 7){

            }
        }else if(msg.getObjType().getNumber() == 9){
            // For object type 9, sub type 26 opens a thread detail with both ids and the game id;
            // any other sub type opens community detail by object id.
            if(msg.getSubType().getNumber() == 26) {
                IntentForwardUtils.gotoThreadDetailActivity(getContext(),
                        msg.getObjId(), msg.getObjIdBak(), 123, msg.getGameInfo().getGameId());

            }else{
                IntentForwardUtils.gotoCommunityDetailActivity(getContext(), msg.getObjId());
            }
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {
        // checkNetworkMsg splits replies from failures; on failure msg.obj holds the command
        // number instead of a reply.
        if(checkNetworkMsg(msg)){
            if(msg.arg1 == 317){
                CSProto.GetMessageCenterSC sc = (CSProto.GetMessageCenterSC)msg.obj;
                // A ret number of 1 counts as success; any other ret, or a null reply, ends the
                // refresh through completeRefresh(true, false).
                if(sc != null && sc.getRet().getNumber() == 1){
                    List<CSProto.MessageCenter> msgCenterList = sc.getMessageCenterInfoList();
                    if(msgCenterList != null && msgCenterList.size() > 0){
                        boolean isGetNew = sc.getBGetNewerPage();
                        // The reply's own newer-page flag decides how the rows are added, and both
                        // cursors are then taken from this reply whichever direction it was.
                        mAdapter.addDataList(msgCenterList, sc.getBGetNewerPage());
                        mMessagePage.completeRefresh(true, true);
                        mTopPageParam = sc.getTopPageParam();
                        mBottomPageParam = sc.getBotPageParam();
                        // Only newer pages reset the badge and rewrite the cache, so rows loaded
                        // further down stay in memory only.
                        if(isGetNew){
                            resetBadge();
                            syncDataToDb(msgCenterList, sc.getType().getNumber(), isGetNew);
                        }

                    }else{
                        // An empty page ends the refresh with completeRefresh(false, true) and
                        // keeps the old cursors.
                        mMessagePage.completeRefresh(false, true);
                    }
                }else{
                    mMessagePage.completeRefresh(true, false);
                }
            }else if(msg.arg1 == 322){
                CSProto.DelMessageCenterItemSC sc = (CSProto.DelMessageCenterItemSC)msg.obj;
                if(sc != null && sc.getRet().getNumber() == 1){
                    // Only the first returned id is removed, matching the single id sent by the
                    // long-press delete.
                    if(sc.getMessageIdsList() != null && sc.getMessageIdsList().size() > 0){
                        delMessageCenterItem(sc.getMessageIdsList().get(0));
                    }

                }
            }

        }else{
            // Every failed command that carries its number shows the network toast, but only a
            // failed list request also ends the refresh.
            if(msg.obj != null){
                int cmd = (Integer)msg.obj;
                if(cmd == 317){
                    mMessagePage.completeRefresh(true, false);
                }
                ToastUtil.showToast(getActivity(), R.string.network_error, Toast.LENGTH_SHORT);
            }
        }
    }

    protected abstract void delMessageCenterItem(String objId);
    protected abstract void resetBadge();

    protected abstract CSProto.eMessageType getRequestType();

    /**
     * Both paging callbacks return true right after queuing the request; the result arrives later
     * in handleHttpResponse.
     */
    @Override
    public boolean doLoadMore() {
        sendGetDataRequset(false);
        return true;
    }

    @Override
    public boolean doRefresh() {
        sendGetDataRequset(true);
        return true;
    }

    /**
     * No UI event is handled; every message falls through to the default return.
     */
    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what){
            default:
                return;
        }
    }

    private void syncDataToDb(final List<CSProto.MessageCenter> list, final int type, final boolean needClear){
        // Cache writes run on a pool thread, so the UI thread only queues the work.
        AppThreadPoolService.getInstance().execute(new SysnDbRunnable(list, type, needClear));
    }

    private class SysnDbRunnable implements Runnable {
        private List<CSProto.MessageCenter> mMessageList;
        private boolean needClear;
        private int mType;
        public SysnDbRunnable(List<CSProto.MessageCenter> messageList, int type, boolean needClear){
            mMessageList = messageList;
            this.needClear = needClear;
            mType = type;
        }

        @Override
        public void run() {
            // The type's rows are cleared before the new page is added, so the cache reflects the
            // latest newer page instead of growing; when needClear is false nothing is written.
            if(needClear){
                MessageCenterDataManager.clearMessageCenterDataByType(mType);
                MessageCenterDataManager.addMessageCenterList(mMessageList,mType);
            }
        }
    }
}
