// Stand-in for the JPush SDK's ServiceManager (not served here): reset drops the session registered under the old device id.
package cn.jiguang.core.service;

import android.content.Context;

import cn.jiguang.cache2.CacheStore;

public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void reset(Context context) {
        CacheStore.clearSession(context);
    }
}
