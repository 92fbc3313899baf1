/*
 * Result whose payload wraps a User in the user_info field. getDefaultUser returns that wrapper
 * only when isSuccess holds, otherwise null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.User;

public class DefaultUserResult extends Result<DefaultUserResult.DefaultUser> {
    public DefaultUser getDefaultUser() {
        return isSuccess() ? getResult_data() : null;
    }

    public static class DefaultUser {
        private User user_info;

        public User getUser_info() { return user_info; }
    }
}
