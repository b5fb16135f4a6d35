// Stand-in for the JPush SDK's cn.jiguang.b.a (not served here; a_2 as the decompiled source names it): the app's package name for notification texts.
package cn.jiguang.b;

public final class a_2 {
    public static String c_3 = "";
}
