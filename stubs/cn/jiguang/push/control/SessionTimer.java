// Stand-in for the JPush SDK's cn.jiguang.push.control.SessionTimer (not served here): whether the core service's session is active.
package cn.jiguang.push.control;

import java.util.concurrent.atomic.AtomicBoolean;

final class SessionTimer {
    static final AtomicBoolean active = new AtomicBoolean();
}
