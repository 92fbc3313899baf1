/*
 * Plain holder pairing a type string with a protobuf DataItem; it has no logic, and both fields
 * start null.
 */
package com.seldaro.yxgllib.model;

import CSProtocol.CSProto.DataItem;

public class AnswerItem {
    private String type;
    private DataItem dataItem;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public DataItem getDataItem() { return dataItem; }
    public void setDataItem(DataItem dataItem) { this.dataItem = dataItem; }
}
