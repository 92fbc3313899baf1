/*
 * Result carrying a User; getUser returns null unless isSuccess holds.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.User;

public class UserResult extends Result<User> {
    public User getUser() {
        return isSuccess() ? getResult_data() : null;
    }
}
