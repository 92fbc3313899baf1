/*
 * Lists the watch-history rows stored locally for the current user, newest first, and lets them be
 * cleared. refresh reads the rows with MyHistoryVideo.find and then either shows the empty view or
 * hands the rows to the adapter. It runs from initView and again on every onResume. The header's
 * right-hand text opens a confirm dialog that deletes each row held in mList and then queries
 * again. mList always holds the rows read last, and those are the rows the clear action deletes.
 */
package com.ixsatro.dashen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.MyHistoryVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.video.adapter.MyHistoryVideoAdtapter;
import com.talmeria.ksl.R;

import java.util.List;

public class MyHistoryVideoActivity extends BaseActivity{

    private TextView mTextView;
    private ListView mListView;
    /**
     * Rows from the most recent query; the click listener and the delete loop both rely on refresh
     * having set it.
     */
    private List<MyHistoryVideo> mList;
    private MyHistoryVideoAdtapter mHistoryVideoAdtapter;
    private RelativeLayout mEmpty;
    private Controller mController;

    /**
     * 启动MyHistoryVideoActivity
     * @param c
     */
    public static void active(Context c){
        Intent intent = new Intent(c,MyHistoryVideoActivity.class);
        c.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history);
        mController = Controller.getInstance(getApplicationContext());
        initView();
    }

    private void initView(){
        setBarTitle("观看历史");
        setLeftTitleOnClick();
        mListView = (ListView)findViewById(R.id.listview);
        mTextView = (TextView)findViewById(R.id.tv_header_right) ;
        mEmpty = (RelativeLayout)findViewById(R.id.tv_empty);
        mTextView.setText("清空历史");
        mTextView.setOnClickListener(clickListener);
        //历史
        mHistoryVideoAdtapter = new MyHistoryVideoAdtapter(this);
        mListView.setAdapter(mHistoryVideoAdtapter);
        refresh();
    }

    private List<MyHistoryVideo> findMyHistorys() {
        User user = mController.getUser();
        // With no logged-in user, the query uses USERID -100 instead of a real uid.
        int myId = -100;
        if (user != null) {
            myId = user.getUid();
        }
        // The uid is bound to the ? as a string, and LOOKTIME DESC puts the most recently watched
        // rows first.
        List<MyHistoryVideo> myVideos = MyHistoryVideo.find(MyHistoryVideo.class, "USERID = ? ORDER BY LOOKTIME DESC", String.valueOf(myId));
        return myVideos;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A size of 0 means there is nothing to clear, so no dialog is shown.
            if (mList.size()!=0) {
                dialogShow(v);
            }
        }
    };

    private void dialogShow(View v){
        YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true)
                .setTitle("提示").setContent("确定清空观看历史么？")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes each row loaded in mList. Then mList is re-read and handed to the
                        // adapter to blank the list, and the empty view is shown.
                        for (int i = 0; i < mList.size(); i++) {//清空所有历史
                            MyHistoryVideo.delete(mList.get(i));
                        }
                        mList = findMyHistorys();
                        mHistoryVideoAdtapter.changeData(mList);
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                }).create();
        Dialog mConfirmDialog = create.createDialog(mContext, v, false);
        mConfirmDialog.show();
    }

    private void refresh() {
        mList = findMyHistorys();
        // For an empty result, only the empty view is shown and changeData is not called.
        if (mList.size() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
            mHistoryVideoAdtapter.changeData(mList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading again on each resume picks up rows added while this screen was in the
        // background, so the first start reads twice: once from initView and once here.
        refresh();
    }
}
