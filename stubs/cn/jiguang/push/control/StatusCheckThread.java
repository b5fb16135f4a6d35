// Stand-in for the JPush SDK's StatusCheckThread (not served here): runs ReceiverController's status check on its own thread.
package cn.jiguang.push.control;

import android.content.Context;

final class StatusCheckThread extends Thread {
    private final Context context;

    StatusCheckThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ReceiverController.runStatusCheck(context);
    }
}
