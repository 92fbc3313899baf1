/*
 * Response for a paged video list. Both accessors unwrap the ResultList payload and fall back to
 * null or 0 when the call failed or returned no payload.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Video;

import java.util.ArrayList;

public class VideoResultList extends Result<ResultList<Video>> {

	public ArrayList<Video> getList() {
		ArrayList<Video> list = null;

		if (isSuccess()) {
			ResultList<Video> result_data = getResult_data();

			if (result_data != null) {
				list = result_data.getResult();
			}
		}
		
		return list;
	}
	
	public int getTotalCount() {
		int t_count = 0;
		if (isSuccess()) {
			ResultList<Video> result_data = getResult_data();
			
			if (result_data != null) {
				t_count = result_data.getCount();
			}
		}
		return t_count;
	}
}
