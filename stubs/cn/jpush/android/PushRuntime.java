// Stand-in for the JPush SDK's PushRuntime (not served here): initialises the SDK's process-wide values from the app's context.
package cn.jpush.android;

import android.content.Context;

import cn.jiguang.core.ContextHolder;

public final class PushRuntime {
    public static String intentCategory;

    public static boolean ensureInitialized(Context context) {
        if (ContextHolder.appContext == null) {
            ContextHolder.appContext = context.getApplicationContext();
        }
        intentCategory = context.getPackageName();
        return true;
    }
}
