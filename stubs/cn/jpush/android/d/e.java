// Stand-in for the JPush SDK's obfuscated logger cn.jpush.android.d.e (not served here): each level hands on to cn.jiguang.log.Logger.
package cn.jpush.android.d;

import cn.jiguang.log.Logger;

public final class e {

    public static void a(String tag, String msg) {
        Logger.verbose(tag, msg);
    }

    public static void a(String tag, String msg, Throwable throwable) {
        Logger.debug(tag, msg, throwable);
    }

    public static void c(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void j(String tag, String msg) {
        Logger.errorAlways(tag, msg);
    }
}
