// Stand-in for the JPush SDK's PageEndTask (not served here): for an ended page, SessionTracker saves the session's pages.
package cn.jiguang.session.cache;

import android.content.Context;

final class PageEndTask implements Runnable {
    private final SessionTracker tracker;
    private final Context context;

    PageEndTask(SessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        SessionTracker.saveSession(tracker, context);
    }
}
