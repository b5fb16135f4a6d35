// Stand-in for the JPush SDK's cn.jiguang.b.d.b (not served here): the version recorded for each Jiguang SDK, kept in CacheStore.
package cn.jiguang.b.d;

import cn.jiguang.cache2.CacheStore;

public final class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public static String d(String sdkName, String def) {
        return CacheStore.getSerializable(null, "sdk_version_" + sdkName, def);
    }
}
