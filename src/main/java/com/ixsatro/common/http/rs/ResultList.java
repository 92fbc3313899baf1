/*
 * Serializable page holding a result list and an int count. Both getters return the stored fields
 * directly.
 */
package com.ixsatro.common.http.rs;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultList<T> implements Serializable {
    private ArrayList<T> result;
    private int count;

    public ArrayList<T> getResult() { return result; }
    public int getCount() { return count; }
}
