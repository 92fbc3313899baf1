/*
 * Wraps a live-room user response whose LiveResult payload holds an entry list, a leave list and a
 * total count. Each accessor yields its value only when isSuccess holds, and null or 0 otherwise.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveInfo;

import java.util.ArrayList;

public class LiveUserResultList extends Result<LiveResult<LiveInfo>> {

	/**
	 * Returns the payload's entry list as it is, so the result is null when the request failed or
	 * the list is absent.
	 */
	public ArrayList<LiveInfo> getEntryList() {
		ArrayList<LiveInfo> list = null;
		if (isSuccess()) {
			LiveResult<LiveInfo> result_data = getResult_data();
			list = result_data.getEntry_list();

			if(list == null){
				list = null;
			}
		}
		
		return list;
	}
	
	public ArrayList<LiveInfo> getLeaveList() {
		ArrayList<LiveInfo> list = null;
		if (isSuccess()) {
			LiveResult<LiveInfo> result_data = getResult_data();
			list = result_data.getLeave_list();
			
			if (list == null) {
				list = null;
			}
		}

		return list;
	}

	/**
	 * The total comes from the payload's t_count field, not from either list, and a null payload
	 * gives 0.
	 */
	public int getUserTotalCount() {
		int count = 0;
		if (isSuccess()) {
			LiveResult<LiveInfo> result_data = getResult_data();

			if (result_data != null) {
				count = result_data.getT_count();
			}
		}
		return count;
	}
	
	/**
	 * Counts the entry list locally: three entries give 3, and a missing list or a failed call
	 * gives 0.
	 */
	public int getEntryTotalCount() {
		int count = 0;
		ArrayList<LiveInfo> list;
		if (isSuccess()) {
			LiveResult<LiveInfo> result_data = getResult_data();
			list = result_data.getEntry_list();
			if (list == null) {
				count = 0;
			} else {
				count = list.size();
			}
		}
		return count;
	}
}
