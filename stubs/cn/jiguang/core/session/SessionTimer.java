// Stand-in for the JPush SDK's cn.jiguang.core.session.SessionTimer (not served here): the start time of the running session, 0 when none runs.
package cn.jiguang.core.session;

import java.util.concurrent.atomic.AtomicLong;

public final class SessionTimer {
    public static final AtomicLong startTime = new AtomicLong();
}
