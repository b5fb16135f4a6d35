// Stand-in for the JPush SDK's BackgroundTask (not served here): runs ReceiverController's status check for the app's context.
package cn.jiguang.push.control;

import cn.jiguang.core.ContextHolder;

final class BackgroundTask implements Runnable {

    @Override
    public void run() {
        ReceiverController.runStatusCheck(ContextHolder.appContext);
    }
}
