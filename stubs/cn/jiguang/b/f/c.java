// Stand-in for the JPush SDK's cn.jiguang.b.f.c (not served here): queues a login report (code, time taken, failed) in JsonCache.
package cn.jiguang.b.f;

import android.content.Context;

import cn.jiguang.cache3.JsonCache;

import org.json.JSONException;
import org.json.JSONObject;

public final class c {

    public static void a(Context context, int code, long costMs, int failed) {
        try {
            JsonCache.saveObject(context, new JSONObject().put("code", code).put("cost", costMs).put("failed", failed));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
