/*
 * Logs at error level under one fixed tag shared by all app messages.
 */
package net.mirerex.cheyouyoushop.utils;

import android.util.Log;

/**
 *  描述 : 日志工具类
 */
public class L {

    private static final String TAG = "cheyouyou";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
