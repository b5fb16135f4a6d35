// Stand-in for the JPush SDK's ContextHolder (not served here): the SDK's process-wide values, one holder for both packages that name it.
package cn.jiguang.core;

import android.content.Context;

public final class ContextHolder {
    public static Context appContext;
    public static String lockTagPrefix = "";
    public static boolean pushAlive;
    public static String reportExtra;
    public static String localType;
}
