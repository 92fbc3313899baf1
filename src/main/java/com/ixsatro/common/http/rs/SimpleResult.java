/*
 * Result whose payload is a single String value.
 */
package com.ixsatro.common.http.rs;

public class SimpleResult extends Result<String> {
}
