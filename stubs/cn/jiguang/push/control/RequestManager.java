// Stand-in for the JPush SDK's cn.jiguang.push.control.RequestManager (not served here): the core's request queue; no push server answers, so requests wait.
package cn.jiguang.push.control;

import java.util.ArrayList;
import java.util.List;

final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private final List<Request> pending = new ArrayList<>();

    static RequestManager getInstance() {
        return INSTANCE;
    }

    synchronized void sendRequest(byte[] data, String sdkType, int timeout) {
        pending.add(new Request(data, sdkType, timeout));
    }

    synchronized void onResponse(long handle, String sdkType, Object response) {
        for (int index = 0; index < pending.size(); index++) {
            if (pending.get(index).sdkType.equals(sdkType)) {
                pending.remove(index);
                return;
            }
        }
    }

    synchronized void retryRequest(Request request) {
        pending.remove(request);
        pending.add(request);
    }

    synchronized void cancelRequest(Request request) {
        pending.remove(request);
    }
}
