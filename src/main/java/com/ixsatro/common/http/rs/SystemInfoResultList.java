/*
 * Response for a paged list of system messages. getTotalCount and getList unwrap the ResultList
 * payload and return 0 or null when the code is not success or the payload is missing.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.SystemMessage;

import java.util.ArrayList;

public class SystemInfoResultList extends Result<ResultList<SystemMessage>> {

    /**
     * The total is the payload's count value, not the size of the list from getList.
     */
    public int getTotalCount() {
        int t_count = 0;
        if (isSuccess()) {
            ResultList<SystemMessage> result_data = getResult_data();

            if (result_data != null) {
                t_count = result_data.getCount();
            }
        }
        return t_count;
    }

    public ArrayList<SystemMessage> getList() {
        ArrayList<SystemMessage> list = null;

        if (isSuccess()) {
            ResultList<SystemMessage> result_data = getResult_data();

            if (result_data != null) {
                list = result_data.getResult();
            }
        }

        return list;
    }

}
