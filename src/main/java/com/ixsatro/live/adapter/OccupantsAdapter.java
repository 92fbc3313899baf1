/*
 * Shows room occupants as a row of 30dp head images and opens a RoomChatUserDialog for the one
 * tapped. Each ImageView carries its Extend as a tag set in onBindViewHolder. The adapter itself
 * is the click listener: it reads that tag, remembers it as the selection and shows the dialog for
 * its user. Dialog authority taps go to the listener given to setOnAuthorityChange, and
 * getSelected returns the tapped occupant. addExtend and removeExtend change the list and redraw
 * all of it.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.node.Extend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.live.widget.RoomChatUserDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class OccupantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * Header image options built once, sized for a 30dp image.
     */
    private final DisplayImageOptions imgOptions;
    private Context mContext;
    private ArrayList<Extend> mList = new ArrayList<Extend>();
    /**
     * One dialog is created with the adapter and reused for every tap, so its authority listener
     * needs setting only once.
     */
    private RoomChatUserDialog roomChatUserDialog;
    /**
     * Null until the first tap, so getSelected wraps null before then.
     */
    private Extend mSelected;
    public OccupantsAdapter(Context context) {
        mContext = context;
        imgOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30));
        roomChatUserDialog = new RoomChatUserDialog(mContext);
    }

    /**
     * The host acts on the dialog's gag and admin taps for the occupant from getSelected.
     */
    public void setOnAuthorityChange(RoomChatUserDialog.OnAuthorityChange listener) {
        roomChatUserDialog.setOnAuthorityChange(listener);
    }

    /**
     * The occupant tapped last, as a room message of his.
     */
    public DsExtendMsg getSelected() {
        // A new message is built on each call, wrapping whatever is selected at that moment.
        DsExtendMsg msg = new DsExtendMsg();
        msg.setExtend(mSelected);
        return msg;
    }

    public void addExtend(Extend extend){
        // No duplicate check: adding the same occupant twice shows two images.
        mList.add(extend);
        notifyDataSetChanged();
    }

    public void removeExtend(Extend extend){
        Iterator<Extend> iterator = mList.iterator();
        while (iterator.hasNext()) {
            Extend e = iterator.next();
            // Matches by nick rather than by object, and removes every entry sharing that nick.
            if(e.getUser().getNick().equals(extend.getUser().getNick())) {
                iterator.remove();
            }
        }

        // Redraws the whole list whether or not anything was removed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Every item view shares the adapter as its click listener; the tag set in
        // onBindViewHolder tells the taps apart.
        imageView.setOnClickListener(this);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        // Size and margins are set on each bind: a 30dp square with 5dp on the left and right.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(com.ds.luyoutools.utils.AndroidUtils.dip2px(mContext,
                30), com.ds.luyoutools.utils.AndroidUtils.dip2px(mContext, 30));
        layoutParams.setMargins(com.ds.luyoutools.utils.AndroidUtils.dip2px(mContext, 5), 0,
                com.ds.luyoutools.utils.AndroidUtils.dip2px(mContext, 5), 0);
        imageView.setLayoutParams(layoutParams);

        Extend extend = mList.get(position);
        String headimg = extend.getUser().getHeadimg();
        ImageLoader.getInstance().displayImage(headimg, imageView, imgOptions);
        // onClick reads the Extend from this tag, so it has to be set on each bind.
        imageView.setTag(extend);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        Extend extend = (Extend) v.getTag();
        mSelected = extend;
        // The dialog gets the user before show, so it opens on the tapped occupant.
        roomChatUserDialog.setUser(extend.getUser());
        roomChatUserDialog.show();
    }

    private static class ViewHolder extends  RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
