// Stand-in for the JPush SDK's PauseTask (not served here): for a paused Activity, SessionTracker saves the session's pages.
package cn.jiguang.session.cache;

import android.content.Context;

final class PauseTask implements Runnable {
    private final SessionTracker tracker;
    private final Context context;

    PauseTask(SessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        SessionTracker.saveSession(tracker, context);
    }
}
