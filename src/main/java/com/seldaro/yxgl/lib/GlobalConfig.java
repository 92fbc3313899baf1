/*
 * Reports whether the app is a debug build, from the generated BuildConfig flag.
 */
package com.seldaro.yxgl.lib;

import com.talmeria.ksl.BuildConfig;

public class GlobalConfig {

    /** 开发版显示帖子 id 等调试信息 */
    public static boolean isDev() {
        return BuildConfig.DEBUG;
    }
}
