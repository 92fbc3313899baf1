/*
 * Reuses CommunityTagAdapter's row recycling but supplies its own layout and binding. A row is
 * marked selected when its tag is in the tag manager's selected list.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seldaro.yxgllib.data.TagMananger;
import com.talmeria.ksl.R;

import CSProtocol.CSProto;

/**
 * 用过的（或搜到的）标签，已选的标签高亮。
 */
public class AddTagHistoryListAdapter extends CommunityTagAdapter {

    public AddTagHistoryListAdapter(Context context) {
        super(context);
    }

    /**
     * Empties the list and refreshes, so the grid shows no rows.
     */
    public void clean() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    protected int getLayout() {
        return R.layout.add_tag_history_item;
    }

    @Override
    protected void bindTag(View convertView, CSProto.TagItem tag) {
        TextView name = (TextView) convertView.findViewById(R.id.history_tag);
        name.setText(tag.getName());
        // Selection is read at bind time, so the caller must call notifyDataSetChanged after the
        // selected list changes; contains relies on TagItem equality.
        name.setSelected(TagMananger.getInstance().getSelectedTagList().contains(tag));
    }
}
