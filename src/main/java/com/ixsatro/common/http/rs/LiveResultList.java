/*
 * Response for a paged list of live rooms. The list and total are read from the ResultList payload
 * only after isSuccess, with null or 0 otherwise.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveInfo;

import java.util.ArrayList;

public class LiveResultList extends Result<ResultList<LiveInfo>> {

	public ArrayList<LiveInfo> getList() {
		ArrayList<LiveInfo> list = null;

		if (isSuccess()) {
			ResultList<LiveInfo> result_data = getResult_data();

			if (result_data != null) {
				list = result_data.getResult();
			}
		}

		return list;
	}

	public int getTotalCount() {
		int t_count = 0;
		if (isSuccess()) {
			ResultList<LiveInfo> result_data = getResult_data();

			if (result_data != null) {
				t_count = result_data.getCount();
			}
		}
		return t_count;
	}
}
