/*
 * Response for a paged list of Info items. Both accessors return defaults when the request failed
 * or no payload arrived.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Info;

import java.util.ArrayList;

public class InfoResultList extends Result<ResultList<Info>> {

    /**
     * The total is the count reported inside the payload, not computed from the returned list, and
     * is 0 when the code is not success.
     */
    public int getTotalCount() {
        int t_count = 0;
        if (isSuccess()) {
            ResultList<Info> result_data = getResult_data();

            if (result_data != null) {
                t_count = result_data.getCount();
            }
        }
        return t_count;
    }

    public ArrayList<Info> getList() {
        ArrayList<Info> list = null;

        if (isSuccess()) {
            ResultList<Info> result_data = getResult_data();

            if (result_data != null) {
                list = result_data.getResult();
            }
        }

        return list;
    }

}
