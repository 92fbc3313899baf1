/*
 * Caches each extended chat message, then broadcasts it through LocalBroadcastManager so it stays
 * inside the app process. MessageReceiver picks up those broadcasts for one chat id and passes
 * them to onExtendMsgReceived, which subclasses override. A receiver gets nothing until register
 * is called and should be unregistered with the same context.
 */
package com.ds.xmpp.extend.ds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

/**
 * 默认实现， 如果绑定自己的消息实体，需要继承{@link DsXmppService }  并且重写 sendNotification 方法， 发送自己的 广播 。
 */
public class DefaultXmppService extends DsXmppService {

    @Override
    protected void sendNotification(String chatId, DsExtendMsg message) {

        addCacheExtendMsg(chatId, message);
        final Intent intent = new Intent(MessageReceiver.ACTION);
        intent.putExtra(MessageReceiver.CHAT_ID, chatId);
        // The message travels as an extra and is read back with getSerializableExtra.
        intent.putExtra(MessageReceiver.CHAT_DATA, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public static class MessageReceiver extends BroadcastReceiver {

        protected static final String CHAT_ID = "CHAT_ID";
        protected static final String CHAT_DATA = "CHAT_DATA";
        /**
         * The random UUID suffix makes the action differ on each process start.
         */
        public static final String ACTION = "com.ds.xmpplib.MessgeReceiver" + UUID.randomUUID();
        private static final IntentFilter CHAT_INTENT_FILTER = new IntentFilter(ACTION);
        private String mChatId;

        public void register(Context context) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, CHAT_INTENT_FILTER);
        }

        public void unregister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        public MessageReceiver(String chatId) {
            this.setChatId(chatId);
        }

        public void setChatId(String chatId) {
            this.mChatId = chatId;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null chat id drops every broadcast, and a receiver for chat "a" ignores broadcasts
            // tagged "b".
            if (ACTION.equals(intent.getAction()) && mChatId != null && mChatId.equals(intent.getStringExtra(CHAT_ID))) {
                DsExtendMsg message = (DsExtendMsg) intent.getSerializableExtra(CHAT_DATA);
                onExtendMsgReceived(intent.getStringExtra(CHAT_ID), message);
            }
        }

        /**
         * Empty by default.
         */
        protected void onExtendMsgReceived(String chatId, DsExtendMsg message) {

        }
    }

}
