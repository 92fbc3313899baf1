/*
 * Response for a paged list of collected videos. getTotalCount and getList unwrap the ResultList
 * payload and return 0 or null when the call failed or carried no data.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.CollectVideo;

import java.util.ArrayList;

public class CollectVideoResult extends Result<ResultList<CollectVideo>> {
	public int getTotalCount() {
		int t_count = 0;
		if (isSuccess()) {
			ResultList<CollectVideo> result_data = getResult_data();

			if (result_data != null) {
				t_count = result_data.getCount();
			}
		}
		return t_count;
	}
	
	public ArrayList<CollectVideo> getList() {
		ArrayList<CollectVideo> list = null;

		if (isSuccess()) {
			ResultList<CollectVideo> result_data = getResult_data();
			
			if (result_data != null) {
				list = result_data.getResult();
			}
		}
		
		return list;
	}
}
