/*
 * Generic holder of one value in its integral field, read through getIntegral.
 */
package com.ixsatro.common.http.rs;

public class IntegralNodeResult<T> {
    private T integral;

    public T getIntegral() { return integral; }
}
