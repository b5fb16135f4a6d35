// Stand-in for the JPush SDK's ConfigCache (not served here): reads a configuration value kept in CacheStore.
package cn.jiguang.core.cache;

import cn.jiguang.cache2.CacheStore;

public final class ConfigCache {

    public static String getString(String key) {
        return CacheStore.getValueByKey(null, key);
    }
}
