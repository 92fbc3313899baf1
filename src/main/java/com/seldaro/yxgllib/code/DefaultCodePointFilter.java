/*
 * Shared code-point filter for CodePointUtils that drops control, unassigned and private-use
 * characters.
 */
package com.seldaro.yxgllib.code;

/**
 * 去掉控制字符（换行除外）、未分配和私用区的码点，它们显示出来是乱码或方块。
 */
public class DefaultCodePointFilter implements CodePointUtils.Filter {
    private static final DefaultCodePointFilter sInstance = new DefaultCodePointFilter();

    public static DefaultCodePointFilter getInstance() {
        return sInstance;
    }

    @Override
    public boolean accept(int codePoint) {
        int type = Character.getType(codePoint);
        // Newline is itself a control character, so it is accepted before the type checks; tab and
        // carriage return are still dropped.
        return codePoint == '\n' || (type != Character.CONTROL && type != Character.UNASSIGNED && type != Character.PRIVATE_USE);
    }
}
