/*
 * Shows love-account entries for one game from a locally held copy instead of the server. Because
 * mType is 1, init fills the LoveAccountAdapter with up to 100 entries from the copy data manager,
 * closes the refresh as finished and sets the page's refresh mode to DISABLED. The server paging
 * path stays wired: doRefresh and doLoadMore request pages through mHandler, and
 * handleHttpResponse passes the replies to the adapter, with mPageNum as the cursor.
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

public class MyLoveAccounCopyFragment extends BaseFragment implements MessagePage.MessagePageDataSource{
    public static final String KEY_GAMEID = "key_gameId";

    private MessagePage mMessagePage;

    /**
     * Stays 0 when no arguments are set.
     */
    private int mGameId;

    private int mPageNum;

    private LoveAccountAdapter mAdapter;

    /**
     * Set to 1, so init takes the local-copy branch and never calls performRefresh.
     */
    private int mType = 1;

    private void initArugment(){
        if (getArguments() != null){
            mGameId = getArguments().getInt(KEY_GAMEID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
            // mPageNum is still 0 here, so this reads the first block of up to 100 entries and the
            // adapter receives true as its second argument.
            List<CSProto.StLoveAccountDetail> list =  AppEngine.getInstance().getMyLoveCopyDataManager().getLoveCopyList(mPageNum, 100);
            mAdapter.setDataList(list,mPageNum == 0);
            // No request is made, so the refresh is closed as successful at once; the refresh mode
            // is then set to DISABLED for this list.
            mMessagePage.completeRefresh(true,true);
            mMessagePage.setRefreshMode(MessagePage.Mode.DISABLED);
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {
        if (checkNetworkMsg(msg)) {
            // Reply 28 with ret 1 is success. The server's page number becomes the cursor, and
            // noMore is set when it equals the total minus one, e.g. page 4 of a total of 5.
            if (msg.arg1 == 28) {
                CSProto.GetMyLoveAccountSC sc = (CSProto.GetMyLoveAccountSC)msg.obj;
                if(sc!=null && sc.getRet().getNumber() == 1) {
                    mPageNum = sc.getPageNum();
                    int totalPageNum = sc.getTotalNum();
                    boolean noMore = false;
                    if(mPageNum == totalPageNum-1){
                        noMore = true;
                    }
                    mAdapter.setDataList(sc.getListList(),mPageNum==0);
                    mMessagePage.completeRefresh(!noMore,true);
                    // Advance the cursor so a later doLoadMore requests the following page.
                    mPageNum ++;
                } else {
                    mMessagePage.completeRefresh(true, false);
                }
            }
        } else {
            // When checkNetworkMsg fails, obj carries the Integer command; a failed command 28
            // still closes the refresh, marked as failed.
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
        // A refresh always restarts from page 0 before requesting.
        mPageNum = 0;
        HttpHelper.getMyLoveAccountList(mHandler,mPageNum,mGameId);
        return true;
    }
}
