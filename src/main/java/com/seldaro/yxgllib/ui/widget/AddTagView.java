/*
 * Horizontal row of chips showing the tags currently selected in the TagMananger singleton.
 * addSelectedTagViews rebuilds the row from the manager's list, and the view reruns it whenever UI
 * event 1035 arrives. Tapping a chip removes its tag from the manager and removes the chip from
 * the row.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.data.TagMananger;
import com.talmeria.ksl.R;

import java.util.List;

public class AddTagView extends LinearLayout implements UIEventListener {
    private LayoutInflater mLayoutInflater;

    public AddTagView(Context context) {
        super(context);
        init();
    }

    public AddTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        registerEvent();
        setOrientation(HORIZONTAL);
        mLayoutInflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unReigsterEvent();
    }

    public void addSelectedTagViews() {
        List<CSProto.TagItem> tagList = TagMananger.getInstance().getSelectedTagList();
        // A null or empty list hides the whole row but leaves the old chips attached.
        if (tagList == null || tagList.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Clearing before adding keeps one chip per selected tag across rebuilds.
            removeAllViews();
            for (CSProto.TagItem tag : tagList) {
                addView(tag);
            }
        }
    }

    private void addView(final CSProto.TagItem tagItem) {
        // Inflated with no parent, so the layout's own root parameters are dropped and the row
        // applies its default parameters.
        final View view = mLayoutInflater.inflate(R.layout.addtag_adapter_item,
                null);
        TextView tagName = (TextView) view.findViewById(R.id.tag);
        tagName.setText(tagItem.getName());
        tagName.setSelected(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TagMananger.getInstance().removeTagItem(tagItem);
                AddTagView.this.removeView(view);
            }
        });
        // The View argument selects ViewGroup.addView(View), not the private tag overload.
        addView(view);
    }

    private void registerEvent() {
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1035, this);
    }

    private void unReigsterEvent() {
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1035, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1035:
                addSelectedTagViews();
                break;
        }
    }
}
