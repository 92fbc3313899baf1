/*
 * Builds a plain two-line ListView of articles for one group, taking the group type and id from
 * the fragment arguments. Each load sends a request through mHandler with the current good-mode
 * flag. handleHttpResponse replaces the whole list when a successful reply with arg1 1615 arrives.
 * Tapping a row opens that article's detail using its int value.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;

import CSProtocol.CSProto;

/**
 * 攻略分组里的文章（参数 groupType、groupId）；精华模式只列精华文章。点文章看详情。
 */
public class ArticleListFragment extends BaseFragment {
    private boolean mIsGoodMode;
    private ArrayAdapter<CSProto.FeedStruct> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        // text1 is passed as the field id, so the text the base adapter writes there is then
        // replaced with the title.
        mAdapter = new ArrayAdapter<CSProto.FeedStruct>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1,
                new ArrayList<CSProto.FeedStruct>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                CSProto.FeedStruct article = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(article.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(CommonUtils.getFormatTime(getContext(), article.getCreateTime()));
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentForwardUtils.gotoArticleDetailActivity(getContext(), mAdapter.getItem(position).getIntVal(), false);
            }
        });
        mRoot = listView;
        // The first request goes out while the view is being created, so the reply lands after
        // mAdapter exists.
        load();
        return mRoot;
    }

    public boolean isGoodMode() {
        return mIsGoodMode;
    }

    public void setIsGoodMode(boolean goodMode) {
        mIsGoodMode = goodMode;
        // Switching mode reloads. If this runs before onCreateView, the reply is ignored because
        // mAdapter is still null.
        load();
    }

    private void load() {
        HttpHelper.getGroupArticleList(mHandler, getArguments().getInt("groupType"), getArguments().getInt("groupId"), mIsGoodMode);
    }

    @Override
    public void handleHttpResponse(Message msg) {
        // The mAdapter check drops replies that arrive before the view exists; other arg1 values
        // belong to other requests and are ignored.
        if (checkNetworkMsg(msg) && msg.arg1 == 1615 && mAdapter != null) {
            CSProto.GameGetGroupArticlesSC sc = (CSProto.GameGetGroupArticlesSC) msg.obj;
            if (sc.getRet() == CSProto.eCommRet.Succ) {
                // Clear followed by addAll replaces the rows, and ArrayAdapter notifies the list
                // itself; a failed reply keeps the old rows.
                mAdapter.clear();
                mAdapter.addAll(sc.getItemsList());
            }
        }
    }
}
