// Stand-in for the JPush SDK's cn.jiguang.b.a.d (not served here): the registration and session store, which is CacheStore.
package cn.jiguang.b.a;

import android.content.Context;

import cn.jiguang.cache2.CacheStore;

public final class d {

    public static String i(Context context) {
        return CacheStore.getRegistrationId(context);
    }

    public static long e(Context context) {
        return CacheStore.getSessionId(context);
    }

    public static String g(Context context) {
        return CacheStore.getSessionKey(context);
    }

    public static cn.jiguang.b.b.a j(Context context) {
        return cn.jiguang.b.b.a.valueOf(CacheStore.getSerializable(context, "connection", cn.jiguang.b.b.a.DISCONNECTED.name()));
    }

    public static void a(Context context, cn.jiguang.b.b.a state) {
        CacheStore.putSerializable(context, "connection", state.name());
    }

    public static void a(Context context, long juid, String password, String registrationId, String deviceId) {
        CacheStore.setIdentifier(context, registrationId);
        CacheStore.saveSession(context, juid, password);
    }

    public static void a(Context context, int sid) {
        CacheStore.putSerializable(context, "sid", Integer.valueOf(sid));
    }
}
