// Stand-in for the JPush SDK's obfuscated logger cn.jiguang.c.d (not served here): each level hands on to cn.jiguang.log.Logger.
package cn.jiguang.c;

import cn.jiguang.log.Logger;

public final class d {

    public static void a(String tag, String msg) {
        Logger.verbose(tag, msg);
    }

    public static void c(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.debugAlways(tag, msg);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        Logger.debug(tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void f(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void g(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void h(String tag, String msg) {
        Logger.warnAlways(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void j(String tag, String msg) {
        Logger.errorAlways(tag, msg);
    }
}
