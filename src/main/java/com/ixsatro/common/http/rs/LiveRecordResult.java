/*
 * Result whose payload is a single LiveRecord.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveRecord;

public class LiveRecordResult extends Result<LiveRecord> {
}
