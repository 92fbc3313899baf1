/*
 * Holds just a nick; LiveEndIncome uses it for its top user.
 */
package com.ixsatro.common.model;

public class LiveEndTopUser {
    private String nick;

    public String getNick() { return nick; }
}
