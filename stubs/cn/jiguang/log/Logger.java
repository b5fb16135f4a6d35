// Stand-in for the JPush SDK's logger (not served here): every level writes through android.util.Log.
package cn.jiguang.log;

import android.util.Log;

public final class Logger {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        Log.d(tag, msg, throwable);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable throwable) {
        Log.i(tag, msg, throwable);
    }

    public static void notice(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void fatal(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void dump(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debugAlways(String tag, String msg) {
        debug(tag, msg);
    }

    public static void warnAlways(String tag, String msg) {
        warn(tag, msg);
    }

    public static void errorAlways(String tag, String msg) {
        error(tag, msg);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        debug(tag, msg, throwable);
    }

    public static void dd(String tag, String msg) {
        debugAlways(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable throwable) {
        info(tag, msg, throwable);
    }

    public static void ii(String tag, String msg, Throwable throwable) {
        info(tag, msg, throwable);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void ww(String tag, String msg) {
        warnAlways(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void ee(String tag, String msg) {
        errorAlways(tag, msg);
    }
}
