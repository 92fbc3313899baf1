/*
 * Reads the unread-message count and the new-follower count from a UserMsgCount payload, and each
 * falls back to 0 when the request failed or the payload is null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.UserMsgCount;

public class UserMsgCountResult extends Result<UserMsgCount> {

	public int getUnReadMsgCount() {
		int count = 0;
		if (isSuccess()) {
			UserMsgCount result_data = getResult_data();
			
			if (result_data != null) {
				count = result_data.getCount();
			}
		}
		return count;
	}

	public int getNewFocusUserCount() {
		int count = 0;
		if (isSuccess()) {
			UserMsgCount result_data = getResult_data();
			
			if (result_data != null) {
				count = result_data.getFocus_count();
			}
		}
		return count;
	}
}
