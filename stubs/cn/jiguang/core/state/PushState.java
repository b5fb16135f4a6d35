// Stand-in for the JPush SDK's PushState (not served here): push is enabled unless CacheStore's flag says it was stopped.
package cn.jiguang.core.state;

import cn.jiguang.cache2.CacheStore;

public final class PushState {
    private static final PushState INSTANCE = new PushState();

    public static PushState getInstance() {
        return INSTANCE;
    }

    public boolean isPushEnabled() {
        return !CacheStore.getFlag(null);
    }
}
