/*
 * Checks the validator's three rules on sample input: eleven digits starting with 1 count as a
 * mobile number, while ten digits, a leading 2 or letters do not; text of spaces and tabs is
 * blank; a nickname may mix Chinese, letters, digits and underscores but not a space or @.
 */
package com.ixsatro.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Validator: mobile numbers, blank text and nicknames. */
public class ValidatorTest {

    @Test
    public void checksPhonesBlanksAndNicknames() {
        assertTrue(Validator.isMobileNum("13800000001"));
        assertFalse(Validator.isMobileNum("1380000000"));
        assertFalse(Validator.isMobileNum("23800000001"));
        assertFalse(Validator.isMobileNum("xiaoming"));
        assertTrue(Validator.isBlank(" \t"));
        assertFalse(Validator.isBlank(" a "));
        assertTrue(Validator.isCheckName("小明_Li2"));
        assertFalse(Validator.isCheckName("小明 同学"));
        assertFalse(Validator.isCheckName("li@"));
    }
}
