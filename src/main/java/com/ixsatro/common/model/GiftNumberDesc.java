/*
 * Sugar-persisted mapping from a gift number to display text; only the text can change.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

public class GiftNumberDesc extends SugarRecord {
    private int number;
    private String text;

    public int getNumber() { return number; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
