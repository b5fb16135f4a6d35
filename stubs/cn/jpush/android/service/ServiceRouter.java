// Stand-in for the JPush SDK's ServiceRouter (not served here): keeps the app's tag/alias requests by request id and hands each result to its callback.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.TagAliasRequest;

import java.util.HashMap;
import java.util.Map;

public final class ServiceRouter {
    private static final ServiceRouter INSTANCE = new ServiceRouter();
    private final Map<Long, TagAliasRequest> requests = new HashMap<>();

    public static ServiceRouter getInstance() {
        return INSTANCE;
    }

    public synchronized void addRequest(Context context, Long rid, TagAliasRequest request) {
        requests.put(rid, request);
    }

    public void onResult(Context context, int code, long rid, TagAliasRequest request) {
        synchronized (this) {
            requests.remove(rid);
        }
        if (request != null && request.callback != null) {
            request.callback.gotResult(code, request.alias, request.tags);
        }
    }

    public void onRequestStart(Context context) {
        context.startService(new Intent(context, PushService.class));
    }
}
