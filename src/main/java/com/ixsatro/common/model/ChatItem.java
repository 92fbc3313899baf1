package com.ixsatro.common.model;

import android.database.Cursor;
import android.net.Uri;

import com.ixsatro.dashen.GameShowApp;
import com.orm.util.ReflectionUtil;

import java.lang.reflect.Field;

/**
 * A chat line of a live room, kept in Sugar so the chat list can read it through a cursor.
 */
public class ChatItem extends BaseChat {
    public static final Uri NOTIFICATION_URI = Uri.parse("content://com.talmeria.ksl/chat_item");

    public String chatId;
    public String anchorName;
    public int type;
    public int productId;
    public String extend;
    public String imgUrl;
    public int quantity;
    public int currentDoubleHit;
    public String content;
    public long timestamp;
    public int mine;
    public String giftName;
    public String userIconUrl;
    public long giftShowTime;
    public String receiver;
    public String gift;
    private long addTime = System.currentTimeMillis();

    /**
     * Saves the row and tells the cursors on NOTIFICATION_URI to reload.
     */
    @Override
    public long save() {
        long id = super.save();
        GameShowApp.getInstance().getContentResolver().notifyChange(NOTIFICATION_URI, null);
        return id;
    }

    /**
     * Fills this item from the cursor's current row.
     */
    public void inflate(Cursor cursor) {
        for (Field field : ReflectionUtil.getTableFields(ChatItem.class)) {
            ReflectionUtil.setFieldValueFromCursor(cursor, field, this);
        }
    }

    /**
     * Copies every column of this item into the given one.
     */
    public void copy(ChatItem item) {
        try {
            for (Field field : ReflectionUtil.getTableFields(ChatItem.class)) {
                field.setAccessible(true);
                field.set(item, field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
