/*
 * Tag picker grid of four columns whose selection lives in the TagMananger singleton rather than
 * in the views. Tapping a cell toggles its tag in the manager, and additions are refused once the
 * manager reports its list full. The grid listens for UI event 1035 from the app's event
 * controller and redraws all cells when it arrives. Each cell reads its selected state back from
 * the manager, so selections changed elsewhere show up here.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.data.TagMananger;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class AddTagGridView extends GridView implements UIEventListener {
    private static final int COLUM_NUM = 4;
    private TagAdapter mAdapter;

    public AddTagGridView(Context context) {
        super(context);
        init();
    }

    public AddTagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        // Registers for event 1035 at construction; onDetachedFromWindow removes the registration.
        registerEvent();
        setGravity(Gravity.CENTER);
        setSelector(R.drawable.transparent);
        setNumColumns(COLUM_NUM);
        mAdapter = new TagAdapter(getContext());
        setAdapter(mAdapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tag = (TextView)view.findViewById(R.id.tag);
                CSProto.TagItem tagItem = mAdapter.getItem(position);
                // The cell's view is flipped right away and the manager is updated to match. If
                // the cell has no tag view, nothing happens.
                if (tag != null){
                    if ( tag.isSelected() ) {
                        tag.setSelected(false);
                        TagMananger.getInstance().removeTagItem(tagItem);
                    } else if( !TagMananger.getInstance().isSelectedItemListFull()){
                        tag.setSelected(true);
                        TagMananger.getInstance().addTagItem(tagItem);
                    } else {
                        ToastUtil.showToast(getContext(),
                                getContext().getString(R.string.add_tag_max_error),
                                Toast.LENGTH_LONG);
                    }
                }

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unReigsterEvent();
    }



    /**
     * Replaces the adapter's contents with the given tags; null keeps the current list.
     */
    public void addDataList(List<CSProto.TagItem> tagsList) {
        mAdapter.addDataList(tagsList);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1035:
                // Rebinding every visible cell makes fillValue re-read each tag's state from the
                // manager.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so every row is shown
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void registerEvent() {
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1035, this);
    }

    private void unReigsterEvent() {
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1035, this);
    }



    private class TagAdapter extends BaseAdapter {
        private List<CSProto.TagItem> mDataList = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater = LayoutInflater.from(getContext());
        private TagAdapter(Context context) {
            this.mContext = context;
        }

        public void addDataList(List<CSProto.TagItem> tagItems) {
            if ( tagItems != null ) {
                mDataList.clear();
                mDataList.addAll(tagItems);
            }
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public CSProto.TagItem getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so ids can't tell items apart; positions are used instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only when it carries a holder in its tag; otherwise a
            // fresh cell is inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.addtag_adapter_item,
                        parent, false);
                holder.tag = (TextView)convertView.findViewById(R.id.tag);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            fillValue(holder, position);
            return convertView;
        }
        private void fillValue(ViewHolder holder, int position) {
            CSProto.TagItem tag = getItem(position);
            holder.tag.setText(tag.getName());
            // Selected state comes from the manager on every bind, so recycled cells never keep a
            // stale highlight.
            if (TagMananger.getInstance().isAlreadySelectedTagItem(tag)){
                holder.tag.setSelected(true);
            } else {
                holder.tag.setSelected(false);
            }

        }

        class ViewHolder {
             TextView tag;
        }
    }

}
