/*
 * Filters text one Unicode code point at a time, keeping those a Filter accepts; null input
 * returns null.
 */
package com.seldaro.yxgllib.code;

/**
 * 按码点过滤文字。
 */
public class CodePointUtils {

    public interface Filter {
        boolean accept(int codePoint);
    }

    public static String filter(String text, Filter filter) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (filter.accept(cp))
                sb.appendCodePoint(cp);
            // Advances by one or two chars so a surrogate pair such as an emoji is tested as one
            // code point and never split.
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
