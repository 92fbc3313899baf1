/*
 * Card showing the first public-number account's name and newest article title, with an unread
 * badge. During construction it inflates its layout and, if the account list manager has items,
 * compares the first item's title with the title stored in the SQLite table
 * newest_public_number_list. A mismatch shows the badge. setNewestArticleTitle empties that table
 * and then inserts the new title, so the table holds the last value written.
 * getPublicNewestArticleTitle reads the value back, with "0" as its default.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.data.PublicNumberAccountListManager;
import com.talmeria.ksl.R;

public class WanbaPublicNumberView extends LinearLayout{
	private LayoutInflater mInflater;
	private TextView mPublicNumberName;
	private TextView mPublicNumberDesc;
	private TextView mBadge;

	public WanbaPublicNumberView(Context context) {
		super(context);
		init();
	}

	public WanbaPublicNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.wanba_publicnumber_layout, this);
		mBadge = (TextView) findViewById(R.id.icon_public_number_badge);
		mPublicNumberName = (TextView) findViewById(R.id.wanba_public_number_name);
		mPublicNumberDesc = (TextView) findViewById(R.id.wanba_public_number_desc);

        if (PublicNumberAccountListManager.getInstance().getAccountItems() != null
                && PublicNumberAccountListManager.getInstance().getAccountItems().size() != 0) {
            // When nothing is stored the lookup yields "0", so the badge shows unless the current
            // title is literally "0".
            if (!getPublicNewestArticleTitle().equals(PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getTitle())) {
                mBadge.setVisibility(VISIBLE);
            } else {
                mBadge.setVisibility(GONE);
            }

            // An empty user name falls back to the username_tips format filled with the user id.
            // Both branches end with a full-width colon.
            if (TextUtils.isEmpty(PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getUserInfo().getUserName())) {
                mPublicNumberName.setText(String.format(getContext().getResources().getString(R.string.username_tips),
						PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getUserInfo().getUserId()) + "：");
            } else {
                mPublicNumberName.setText(String.valueOf(PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getUserInfo().getUserName() + "："));
            }

            mPublicNumberDesc.setText(String.valueOf(PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getTitle()));
        }
	}

	/**
	 * Hiding here uses INVISIBLE, which keeps the badge's space, whereas init uses GONE.
	 */
	public void setReadBadgeVisible(boolean isVisible) {
		if(isVisible)
			mBadge.setVisibility(VISIBLE);
		else
			mBadge.setVisibility(INVISIBLE);
	}
	public void setPublicNumberContent(CSProto.StForumUser item,String publicNumberDesc) {
        if (TextUtils.isEmpty(item.getUserName())) {
            mPublicNumberName.setText(String.format(getContext().getResources().getString(R.string.username_tips),
                    item.getUserId()) + "：");
        } else {
            mPublicNumberName.setText(String.valueOf(item.getUserName() + "："));
        }
		mPublicNumberDesc.setText(publicNumberDesc);
	}

    /**
     * clearFeeds runs first in its own transaction, so after this insert the table holds just this
     * title. The title is stored in the column named newest_public_number_article_id.
     */
    public void setNewestArticleTitle(String newestArticleTitle) {
        clearFeeds();
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Exceptions from the insert are printed and swallowed, so a failed write leaves the
            // table as clearFeeds left it.
            values.put("newest_public_number_article_id", newestArticleTitle);
            db.insert("newest_public_number_list",
                    null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public String getPublicNewestArticleTitle() {
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        String newestArticleTitle = "0";
        try {
            cursor = db.rawQuery("SELECT * FROM newest_public_number_list", null);
            // Every row is visited and the last one read wins. An exception is printed and leaves
            // the most recent value, or "0".
            while (cursor.moveToNext()) {
                newestArticleTitle = cursor.getString(cursor.getColumnIndex("newest_public_number_article_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return newestArticleTitle;
    }

	/**
	 * Deletes every row of the table. Any exception is dropped without logging.
	 */
	private static void clearFeeds() {
		SQLiteDatabase db =  AppEngine.getInstance().getDBHelper().getDB();
		try {
			db.beginTransaction();
			db.delete("newest_public_number_list", null,null);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
		}
	}
}
