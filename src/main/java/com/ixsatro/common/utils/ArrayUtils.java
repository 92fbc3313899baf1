/*
 * A null-tolerant emptiness check over any number of collections.
 */
package com.ixsatro.common.utils;

import java.util.Collection;

public class ArrayUtils {

    /** 全部为 null 或空时返回 true */
    public static boolean isEmpty(Collection<?>... lists) {
        // Returns false at the first non-null, non-empty collection. For example, (null, []) gives
        // true, (null, [x]) gives false, and a call with no arguments gives true.
        for (Collection<?> list : lists) {
            if (list != null && !list.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
