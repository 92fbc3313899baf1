/*
 * Response for the home page's recommended videos, paged through a ResultList. getList and
 * getTotalCount guard on isSuccess and a non-null payload before reading it.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.IndexRecommendVideo;

import java.util.ArrayList;

public class IndexRecommendVideoResult extends
		Result<ResultList<IndexRecommendVideo>> {

	public ArrayList<IndexRecommendVideo> getList() {
		ArrayList<IndexRecommendVideo> list = null;

		if (isSuccess()) {
			ResultList<IndexRecommendVideo> result_data = getResult_data();
			if (null != result_data) {
				list = result_data.getResult();
			}
		}

		return list;
	}

	/**
	 * Reads the payload's count field rather than the size of the list that getList returns.
	 */
	public int getTotalCount() {
		int t_count = 0;
		if (isSuccess()) {
			ResultList<IndexRecommendVideo> result_data = getResult_data();
			if (result_data != null) {
				t_count = result_data.getCount();
			}
		}
		return t_count;
	}

}
