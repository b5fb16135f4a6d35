// Stand-in for the JPush SDK's StopTask (not served here): for a stopped app, SessionTracker saves the session's pages.
package cn.jiguang.session.cache;

import android.content.Context;

final class StopTask implements Runnable {
    private final SessionTracker tracker;
    private final Context context;

    StopTask(SessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        SessionTracker.saveSession(tracker, context);
    }
}
