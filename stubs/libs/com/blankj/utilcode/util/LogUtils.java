package com.blankj.utilcode.util;

import android.util.Log;

/**
 * Stand-in for utilcode's LogUtils, which no registry here serves: the called member on Log.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
