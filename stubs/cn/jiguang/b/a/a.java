// Stand-in for the JPush SDK's cn.jiguang.b.a.a (not served here): the connection's saved state (hosts, discovery, rejection, server time), kept in CacheStore.
package cn.jiguang.b.a;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.cache2.CacheStore;
import cn.jiguang.cache2.IdGenerator;

public final class a {

    public static boolean a(String network) {
        String last = CacheStore.getSerializable(null, "sis_network", "");
        CacheStore.putSerializable(null, "sis_network", network);
        return !last.equals(network);
    }

    public static void a(String host, int port) {
        CacheStore.putSerializable(null, "host", host);
        CacheStore.putSerializable(null, "port", Integer.valueOf(port));
    }

    public static void a(Context context, int code) {
        CacheStore.putSerializable(context, "register_code", Integer.valueOf(code));
    }

    public static void b(long serverTime) {
        CacheStore.putSerializable(null, "time_offset", Long.valueOf(serverTime - System.currentTimeMillis()));
    }

    public static String c() {
        String host = CacheStore.getSerializable(null, "host", "");
        return TextUtils.isEmpty(host) ? null : host;
    }

    public static int d() {
        return CacheStore.getSerializable(null, "port", Integer.valueOf(0));
    }

    public static boolean e() {
        return TextUtils.isEmpty(n()) || System.currentTimeMillis() - CacheStore.getSerializable(null, "sis_time", Long.valueOf(0L)) > 86400000L;
    }

    public static void f() {
        CacheStore.putSerializable(null, "sis_time", Long.valueOf(System.currentTimeMillis()));
    }

    public static long g() {
        return IdGenerator.generateId();
    }

    public static void i() {
        CacheStore.putSerializable(null, "rejected", Boolean.FALSE);
    }

    public static void j() {
        CacheStore.putSerializable(null, "rejected", Boolean.TRUE);
    }

    public static boolean k() {
        return CacheStore.getSerializable(null, "rejected", Boolean.FALSE);
    }

    public static String l() {
        return CacheStore.getSerializable(null, "default_host", "");
    }

    public static int m() {
        return CacheStore.getSerializable(null, "default_port", Integer.valueOf(0));
    }

    public static String n() {
        return CacheStore.getSerializable(null, "sis_reply", "");
    }
}
