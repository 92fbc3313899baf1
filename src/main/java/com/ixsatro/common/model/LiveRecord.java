/*
 * Live report set: a list of LiveReport entries, a total of the same type, and a nested Anchor
 * that holds only a checkout type.
 */
package com.ixsatro.common.model;

import java.util.ArrayList;

public class LiveRecord {
    private ArrayList<LiveReport> result;
    private LiveReport total_result;
    private Anchor anchor;

    public ArrayList<LiveReport> getResult() { return result; }
    public LiveReport getTotal_result() { return total_result; }
    public Anchor getAnchor() { return anchor; }

    /**
     * Static nested class, so it can be created without an enclosing LiveRecord.
     */
    public static class Anchor {
        private int checkout_type;

        public int getCheckout_type() { return checkout_type; }
    }
}
