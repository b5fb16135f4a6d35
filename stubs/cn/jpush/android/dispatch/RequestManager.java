// Stand-in for the JPush SDK's cn.jpush.android.dispatch.RequestManager (not served here): tag/alias requests in flight (20 s each).
package cn.jpush.android.dispatch;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private final Map<Long, long[]> inFlight = new HashMap<>();

    static RequestManager getInstance() {
        return INSTANCE;
    }

    static boolean isRequestBlocked(Context context, int type, long rid) {
        synchronized (INSTANCE) {
            return INSTANCE.inFlight.containsKey(rid);
        }
    }

    synchronized Intent buildResultIntent(Context context, long rid, int code, JSONObject response, Intent intent) {
        inFlight.remove(rid);
        return intent;
    }

    synchronized boolean canRequest(int type) {
        long now = System.currentTimeMillis();
        for (long[] request : inFlight.values()) {
            if (request[0] == type && now - request[1] < 20000L) {
                return false;
            }
        }
        return true;
    }

    synchronized void recordRequest(int type, int action, long rid, List<String> tags, String alias) {
        inFlight.put(rid, new long[] {type, System.currentTimeMillis()});
    }
}
