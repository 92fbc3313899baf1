/*
 * Reads and removes local order records in kind 15. getAllOrderInfo parses every stored record in
 * rowid order and skips any that fail to parse. deleteOrderInfo removes the record whose key
 * equals the given order id.
 */
package com.seldaro.yxgl.data;

import com.google.protobuf.InvalidProtocolBufferException;
import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 本地记下、还没有通知服务器交易成功的订单。
 */
public class OrderDataManager {
    private static final int KIND = 15;
    private static final OrderDataManager sInstance = new OrderDataManager();

    public static OrderDataManager getInstance() {
        return sInstance;
    }

    public List<CSProto.OrderStruct> getAllOrderInfo() {
        List<CSProto.OrderStruct> list = new ArrayList<>();
        for (byte[] v : AppEngine.getInstance().getDBHelper().list(KIND)) {
            try {
                list.add(CSProto.OrderStruct.parseFrom(v));
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public void deleteOrderInfo(String orderId) {
        AppEngine.getInstance().getDBHelper().delete(KIND, orderId);
    }
}
