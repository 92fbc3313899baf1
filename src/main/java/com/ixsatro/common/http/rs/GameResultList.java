/*
 * Response for a paged game list. Its two accessors unwrap the ResultList payload and yield null
 * or 0 whenever the code is not success or the payload is null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Game;

import java.util.ArrayList;

public class GameResultList extends Result<ResultList<Game>> {

	public ArrayList<Game> getList() {
		ArrayList<Game> list = null;

		if (isSuccess()) {
			ResultList<Game> result_data = getResult_data();

			if (result_data != null) {
				list = result_data.getResult();
			}
		}

		return list;
	}

	public int getTotalCount() {
		int t_count = 0;
		if (isSuccess()) {
			ResultList<Game> result_data = getResult_data();

			if (result_data != null) {
				t_count = result_data.getCount();
			}
		}
		return t_count;
	}

}
