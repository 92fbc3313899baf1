/*
 * Sugar-persisted record, keyed by uid, of two max message ids: one for system messages and one
 * for winning messages.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

public class NewMessage extends SugarRecord {
    private int uid;
    private long system_message_max_id;
    /**
     * Only the system max id can be read back; the winning max id has a setter alone.
     */
    private long winning_message_max_id;

    public void setUid(int uid) { this.uid = uid; }
    public long getSystem_message_max_id() { return system_message_max_id; }
    public void setSystem_message_max_id(long system_message_max_id) { this.system_message_max_id = system_message_max_id; }
    public void setWinning_message_max_id(long winning_message_max_id) { this.winning_message_max_id = winning_message_max_id; }
}
