/*
 * Static input checks for mobile numbers, blank text and nicknames; null fails both pattern checks
 * but counts as blank.
 */
package com.ixsatro.common.utils;

public class Validator {

    /** 手机号：1 开头的 11 位数字 */
    public static boolean isMobileNum(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 昵称只允许汉字、字母、数字和下划线 */
    public static boolean isCheckName(String name) {
        return name != null && name.matches("[\\w\u4e00-\u9fa5]+");
    }
}
