// Stand-in for the JPush SDK's ServerRegistrar (not served here): keeps the core service's mode in CacheStore.
package cn.jiguang.cache3;

import android.content.Context;

import cn.jiguang.cache2.CacheStore;
import cn.jiguang.push.control.ActionType;

public final class ServerRegistrar {

    public static void setMode(Context context, ActionType mode) {
        CacheStore.putString(context, "mode", mode.name());
    }
}
