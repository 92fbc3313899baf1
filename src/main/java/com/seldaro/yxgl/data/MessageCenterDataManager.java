/*
 * Caches message-center entries per message type in kind 10, with each type's whole list stored as
 * one GetMessageCenterSC record. Every change is read-modify-write: getMessageCenterTypeData
 * parses the list into a mutable copy, the caller edits the copy, and save writes the full list
 * back under the type number.
 */
package com.seldaro.yxgl.data;

import com.google.protobuf.InvalidProtocolBufferException;
import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 消息中心的本地缓存，每种消息类型（评论、赞、通知）一份。
 */
public class MessageCenterDataManager {
    private static final int KIND = 10;

    public static List<CSProto.MessageCenter> getMessageCenterTypeData(int type) {
        byte[] v = AppEngine.getInstance().getDBHelper().get(KIND, String.valueOf(type));
        try {
            if (v != null)
                return new ArrayList<>(CSProto.GetMessageCenterSC.parseFrom(v).getMessageCenterInfoList());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static void clearMessageCenterDataByType(int type) {
        AppEngine.getInstance().getDBHelper().delete(KIND, String.valueOf(type));
    }

    public static void addMessageCenterList(List<CSProto.MessageCenter> list, int type) {
        // Relies on getMessageCenterTypeData returning a modifiable ArrayList. New items are
        // appended after the cached ones.
        List<CSProto.MessageCenter> all = getMessageCenterTypeData(type);
        all.addAll(list);
        save(all, type);
    }

    public static void deleteMessageDataById(String msgId) {
        for (CSProto.eMessageType t : CSProto.eMessageType.values()) {
            List<CSProto.MessageCenter> all = getMessageCenterTypeData(t.getNumber());
            // Walking backwards keeps the remaining indices valid after each remove, and every
            // matching entry is removed, not just the first.
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getMessageId().equals(msgId))
                    all.remove(i);
            }
            // Writes every type back, so after this call each type has a record even if it held
            // none before.
            save(all, t.getNumber());
        }
    }

    private static void save(List<CSProto.MessageCenter> list, int type) {
        AppEngine.getInstance().getDBHelper().put(KIND, String.valueOf(type),
                CSProto.GetMessageCenterSC.newBuilder().addAllMessageCenterInfo(list).build().toByteArray());
    }
}
