/*
 * Writes error-level log lines through android.util.Log.
 */
package com.brimerex.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUitl {

    /**
     * Log.e with a null message written as "null" (Log refuses a null message).
     */
    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
