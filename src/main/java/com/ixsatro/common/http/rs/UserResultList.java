/*
 * Response for a paged user list. getList and getTotalCount read the inner ResultList only after
 * isSuccess, and return null or 0 on failure or a null payload.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.User;

import java.util.ArrayList;

public class UserResultList extends Result<ResultList<User>> {

	public ArrayList<User> getList() {
		ArrayList<User> list = null;

		if (isSuccess()) {
			ResultList<User> result_data = getResult_data();

			if (result_data != null) {
				list = result_data.getResult();
			}
		}
		
		return list;
	}
	
	public int getTotalCount() {
		int t_count = 0;
		if (isSuccess()) {
			ResultList<User> result_data = getResult_data();
			
			if (result_data != null) {
				t_count = result_data.getCount();
			}
		}
		return t_count;
	}
}
