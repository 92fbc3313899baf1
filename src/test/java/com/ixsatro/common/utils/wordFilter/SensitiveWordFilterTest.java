package com.ixsatro.common.utils.wordFilter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The chat's word filter: the longest listed word is starred, and a failed partial match backs up. */
public class SensitiveWordFilterTest {

    @Test
    public void replacesTheLongestWordAndBacksUpAfterAPartialMatch() {
        SensitiveWordFilter filter = new SensitiveWordFilter();
        filter.regSensitiveWords(Arrays.asList("坏蛋", "坏蛋头", "abc"));

        assertEquals("你是***吗", filter.replaceSensitiveWord("你是坏蛋头吗"));
        assertEquals("ab**!", filter.replaceSensitiveWord("ab坏蛋!"));
        assertEquals("x***", filter.replaceSensitiveWord("xabc"));
        assertEquals("aab", filter.replaceSensitiveWord("aab"));
    }
}
