// Stand-in for the JPush SDK's PageStartTask (not served here): for a started page, SessionTracker starts a new session if one is due.
package cn.jiguang.session.cache;

import android.content.Context;

final class PageStartTask implements Runnable {
    private final SessionTracker tracker;
    private final Context context;

    PageStartTask(SessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        SessionTracker.checkSession(tracker, context);
    }
}
