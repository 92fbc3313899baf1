package com.ixsatro.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;

/**
 * Base of the adapters shown in a FixedHeaderListView. getType() names the kind of row (1 video,
 * 2 user, -1 no data); the list tags a clicked row with it (R.id.fixed_tag_type) and with the
 * row's item (R.id.fixed_tag_data).
 */
public abstract class FixedHeaderListViewBaseAdapter extends BaseAdapter {
    protected Context mContext;

    public FixedHeaderListViewBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getType();

    /**
     * The logged-in user, or null after opening the login screen with a "not logged in" toast.
     */
    protected User checkUserLogin() {
        User user = Controller.getInstance(mContext.getApplicationContext()).getUser();
        if (user == null) {
            LoginActivity.active(mContext);
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }
}
