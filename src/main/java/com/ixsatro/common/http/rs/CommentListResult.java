/*
 * Response for a paged list of comments. getList and getTotalCount read the inner ResultList only
 * when isSuccess holds, and fall back to null or 0 otherwise.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Comment;

import java.util.ArrayList;

public class CommentListResult extends Result<ResultList<Comment>> {

	public ArrayList<Comment> getList() {
		ArrayList<Comment> list = null;

		if (isSuccess()) {
			ResultList<Comment> result_data = getResult_data();

			if (result_data != null) {
				list = result_data.getResult();
			}
		}

		return list;
	}

	public int getTotalCount() {
		int t_count = 0;
		if (isSuccess()) {
			ResultList<Comment> result_data = getResult_data();

			if (result_data != null) {
				t_count = result_data.getCount();
			}
		}
		return t_count;
	}
}
