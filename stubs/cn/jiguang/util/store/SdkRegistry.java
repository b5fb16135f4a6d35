// Stand-in for the JPush SDK's SdkRegistry (not served here): reports whether an SDK session is running.
package cn.jiguang.util.store;

import cn.jiguang.core.session.SessionTimer;

public final class SdkRegistry {
    private static final SdkRegistry INSTANCE = new SdkRegistry();

    public static SdkRegistry getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return SessionTimer.startTime.get() != 0L;
    }
}
