/*
 * Sends SDK log output to android.util.Log under one fixed tag. There is one static method pair
 * per level (debug, info, warn, error): one takes just a message and the other also takes a
 * Throwable. Every call first passes its level constant to checkLogLevel, so filtering can be
 * changed in one place.
 */
package com.mk.sdk.components;

import android.util.Log;

public class MkComponentsLog {

    private static String tag = "acme.fusionsdk";  //设置固定tag
    /**
     * These level constants are only ever passed to checkLogLevel, which currently ignores them
     * and always returns true; no method here passes LV_NOLOG.
     */
    public static final int LV_NOLOG = 0;
    public static final int LV_DEBUG = 1;
    public static final int LV_INFO = 2;
    public static final int LV_WARN = 3;
    public static final int LV_ERROR = 4;

    // 判断本条log是否能打印，目前全部输出
    private static boolean checkLogLevel(int funLv) {
        return true;
    }

    // 输出debug级别日志
    public static void d(String s) {
        if(checkLogLevel(LV_DEBUG))
            Log.d(tag, s);
    }

    public static void d(String s, Throwable tr) {
        if(checkLogLevel(LV_DEBUG))
            Log.d(tag, s, tr);
    }

    // 输出info级别日志
    public static  void i(String s) {
        if(checkLogLevel(LV_INFO))
            Log.i(tag, s);
    }

    public static void i(String s, Throwable tr) {
        if(checkLogLevel(LV_INFO))
            Log.i(tag, s, tr);
    }

    // 输出warning级别日志
    public static  void w(String s) {
        if(checkLogLevel(LV_WARN))
            Log.w(tag, s);
    }

    public static void w(String s, Throwable tr) {
        if(checkLogLevel(LV_WARN))
            Log.w(tag, s, tr);
    }

    //输出error级别日志
    public static  void e(String s) {
        if(checkLogLevel(LV_ERROR))
            Log.e(tag, s);
    }

    public static void e(String s, Throwable tr) {
        if(checkLogLevel(LV_ERROR))
            Log.e(tag, s, tr);
    }

    /**
     * Logs the current call stack at error level by formatting a newly created Throwable; nothing
     * is thrown.
     */
    public static void printStackTrace() {
        if(checkLogLevel(LV_ERROR))
            Log.e(tag, Log.getStackTraceString(new Throwable()));
    }
}
