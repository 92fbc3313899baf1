// Stand-in for the Hpplay casting SDK (com.happly.link.util.LogCat): logs through android.util.Log.
package com.happly.link.util;

import android.util.Log;

public class LogCat {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
