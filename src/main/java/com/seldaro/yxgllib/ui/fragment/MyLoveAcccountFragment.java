/*
 * Shows a paged list of love-account entries for one game, fetched from the server. onCreateView
 * reads the game id and wires a MessagePage to a LoveAccountAdapter, with this class as the page's
 * data source. doRefresh and doLoadMore send page requests through mHandler, and
 * handleHttpResponse fills the adapter and tells the page whether more pages remain. mPageNum is
 * the shared cursor: doRefresh resets it to 0, and each successful reply sets it to the page after
 * the one received.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.adapter.LoveAccountAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.talmeria.ksl.R;

import java.util.List;

public class MyLoveAcccountFragment extends BaseFragment implements MessagePage.MessagePageDataSource{
    public static final String KEY_GAMEID = "key_gameId";

    private MessagePage mMessagePage;

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int mGameId;

    private int mPageNum;

    private LoveAccountAdapter mAdapter;

    /**
     * Chooses the data source in init: 0 starts a server refresh through performRefresh, and 1
     * reads a locally held copy. It is 0 here.
     */
    private int mType = 0;

    private void initArugment(){
        if (getArguments() != null){
            mGameId = getArguments().getInt(KEY_GAMEID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRoot must exist before init, which looks up the MessagePage inside it, and the game id
        // is read first so the first request carries it.
        mRoot = inflater.inflate(R.layout.myloveaccount_layout,container,false);
        initArugment();
        init();
        return mRoot;
    }

    private void init(){
        mMessagePage = (MessagePage) mRoot.findViewById(R.id.messagepage);
        mAdapter = new LoveAccountAdapter(getContext(), AppEngine.getInstance().getSettings().getUserId(), 0);
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.setDataSource(this);
        if(mType == 0){
            mMessagePage.performRefresh();
        }else if (mType == 1){
            List<CSProto.StLoveAccountDetail> list =  AppEngine.getInstance().getMyLoveCopyDataManager().getLoveCopyList(mPageNum, 100);
            mAdapter.setDataList(list,mPageNum == 0);
            mMessagePage.completeRefresh(true,true);
            mMessagePage.setRefreshMode(MessagePage.Mode.DISABLED);
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {
        // Command 28 is the love-account list reply; ret 1 is taken as success, and any other
        // value ends the refresh as failed.
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 28) {
                CSProto.GetMyLoveAccountSC sc = (CSProto.GetMyLoveAccountSC)msg.obj;
                if(sc!=null && sc.getRet().getNumber() == 1) {
                    mPageNum = sc.getPageNum();
                    int totalPageNum = sc.getTotalNum();
                    boolean noMore = false;
                    // Pages count from zero: with a total of 3, page 2 is the last, so noMore is
                    // set and the page stops offering load-more.
                    if(mPageNum == totalPageNum-1){
                        noMore = true;
                    }
                    // The second argument is true only for page 0, the reply to a refresh.
                    mAdapter.setDataList(sc.getListList(),mPageNum==0);
                    mMessagePage.completeRefresh(!noMore,true);
                    // Moves the cursor past the page just shown, so after page 1 arrives the next
                    // doLoadMore asks for page 2.
                    mPageNum ++;
                } else {
                    mMessagePage.completeRefresh(true, false);
                }
            }
        } else {
            // When checkNetworkMsg fails, obj carries the Integer command instead of a reply.
            if (msg.obj != null) {
                int cmd = ((Integer) msg.obj).intValue();
                if (cmd == 28) {
                    mMessagePage.completeRefresh(true, false);
                }
            }
        }
    }

    @Override
    public boolean doLoadMore() {
        HttpHelper.getMyLoveAccountList(mHandler,mPageNum,mGameId);
        return true;
    }

    @Override
    public boolean doRefresh() {
        mPageNum = 0;
        HttpHelper.getMyLoveAccountList(mHandler,mPageNum,mGameId);
        return true;
    }
}
