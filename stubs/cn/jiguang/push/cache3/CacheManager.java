// Stand-in for the JPush SDK's CacheManager (not served here): refresh reloads CacheStore from its SharedPreferences.
package cn.jiguang.push.cache3;

import android.content.Context;

import cn.jiguang.cache2.CacheStore;

public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void refresh(Context context) {
        CacheStore.init(context);
    }
}
