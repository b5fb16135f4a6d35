// Stand-in for the JPush SDK's ResumeTask (not served here): for a resumed Activity, SessionTracker starts a new session if one is due.
package cn.jiguang.session.cache;

import android.content.Context;

final class ResumeTask implements Runnable {
    private final SessionTracker tracker;
    private final Context context;

    ResumeTask(SessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        SessionTracker.checkSession(tracker, context);
    }
}
