// Stand-in for the JPush SDK's PrefHelper (not served here): device values kept in SharedPreferences (the app context's when none is given).
package cn.jiguang.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiguang.core.ContextHolder;
import cn.jiguang.core.cache.PrefState;

public final class PrefHelper {
    private static final String FILE = "cn.jiguang.prefs";

    private static SharedPreferences prefs(Context context) {
        return (context != null ? context : ContextHolder.appContext).getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getExtraInfo(String def) {
        return prefs(null).getString("extra_info", def);
    }

    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString("device_id", null);
    }

    public static void setDeviceId(Context context, String id) {
        prefs(context).edit().putString("device_id", id).apply();
    }

    public static long getInterval() {
        return prefs(null).getLong("interval", 300L);
    }

    public static PrefState getSavedState() {
        SharedPreferences prefs = prefs(null);
        return new PrefState(prefs.getString("imei", null), prefs.getString("android_id", null), prefs.getString("mac", null));
    }

    public static String getMacHash() {
        return prefs(null).getString("mac_hash", null);
    }

    public static String getStoredId(Context context) {
        return prefs(context).getString("stored_id", null);
    }

    public static void setStoredId(Context context, String id) {
        prefs(context).edit().putString("stored_id", id).apply();
    }
}
