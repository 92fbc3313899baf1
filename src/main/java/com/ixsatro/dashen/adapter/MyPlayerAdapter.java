/*
 * Supplies User rows to a FixedHeaderListViewBaseAdapter, building each row in code as a
 * UserItemView with a follow button. changeData replaces the list and addData appends to it.
 * setTopTip and setHideDivier are read in getView, so set them before the list is drawn. A follow
 * tap goes to withFocus, which checks login, picks cancel or follow from the user's current state
 * through the Request passed to the constructor, and changes model and button only when the server
 * reports success.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.view.UserItemView;
import com.ixsatro.dashen.view.WithFousButton;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class MyPlayerAdapter extends FixedHeaderListViewBaseAdapter {

    private Request mRequest;

    private ArrayList<User> mList;
    private boolean mTip;
    private boolean mIsSuperiorPlayer;
    private boolean mHideDivier;

    public MyPlayerAdapter(Context context, Request request) {
        super(context);
        mRequest = request;
    }

    /**
     * 是否显示top标签
     *
     * @param tip
     */
    public void setTopTip(boolean tip) {
        mTip = tip;
    }

    public void isSuperiorPlayerSign(boolean isSuperiorPlayer) {
        mIsSuperiorPlayer = isSuperiorPlayer;
    }

    public void setHideDivier(boolean hideDivier){
        mHideDivier = hideDivier;
    }
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public User getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the user's uid.
        return getItem(position).getUid();
    }

    public void changeData(ArrayList<User> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Null or empty batches return at once without a redraw; the first non-empty batch becomes the
     * list itself, by reference.
     */
    public void addData(ArrayList<User> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (mList == null) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built in code, not inflated; the background is set only when a new view is
        // created, and a recycled view keeps it.
        if (convertView == null) {
            convertView = new UserItemView(mContext);
            convertView.setBackgroundResource(R.color.background_secondary);
        }
        UserItemView userItemView = (UserItemView) convertView;

        final User user = getItem(position);
        userItemView.setUserSignTvMoreLine();
        userItemView.setUserLevel(user.getUser_level());
        userItemView.setNameColor(user.getName_color());
        userItemView.setStyle(user.getStyle());

        // Nick and signature are URL-decoded before display.
        userItemView.bindValue(
                user.getUid(),
                String.valueOf(user.getAnchor_id()),
                user.getHead_image_url(),
                Util.urlDecode(user.getNick()),
                user.getSex(),
                Util.urlDecode(user.getSignature()),
                user.getF_count(),
                user.getV_count());

        userItemView.setFocusState(user.getFocus_user_state());


        // Shows the new marker only when new_focus is positive.
        userItemView.setNewUser(user.getNew_focus() > 0);

        // The row position is passed only when tips are enabled and there are more than 5 users;
        // otherwise every row gets the fixed value 3. With mTip and 6 users row 0 gets 0, but with
        // 5 users every row gets 3.
        if (mTip && getCount() > 5) {
            userItemView.setTopTip(position);
        } else {
            userItemView.setTopTip(3);
        }

        if (mHideDivier) userItemView.setListDivierVisibility(View.GONE);

        // Created again on each bind so the click acts on this row's user, not the one a recycled
        // view showed before.
        userItemView.setWithFousClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithFousButton withFousBt = (WithFousButton) v;
                withFocus(user, withFousBt);
            }
        });
        return convertView;
    }

    /**
     * 关注主播
     *
     * @param user
     * @param withFousBt
     */
    private void withFocus(final User user, final WithFousButton withFousBt) {
        // Returns without any request when checkUserLogin yields null.
        User loginUser = checkUserLogin();
        if (loginUser == null) {
            return;
        }
        // The target state is read at tap time, so the callback applies the state the button
        // expected then, even if the button changes before the reply.
        final int nextState = withFousBt.getNextState();
        final int currentState = user.getFocus_user_state();
        ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {

                // On failure neither model nor button changes; the server message is shown using
                // the application context.
                if (result.isSuccess()) {
                    user.setFocus_user_state(nextState);
                    withFousBt.changeState(nextState);

                } else {
                    ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        };

        int mUserId = user.getUid();
        // States 1 and 4 send cancelFocusUser; every other state sends withFocusUser.
        if (currentState == 1 || currentState == 4) {
            mRequest.cancelFocusUser(loginUser.getUid(), mUserId, simpleCallback);
        } else {
            mRequest.withFocusUser(loginUser.getUid(), mUserId, simpleCallback);
        }

    }
}
