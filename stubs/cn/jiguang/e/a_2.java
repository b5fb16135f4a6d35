// Stand-in for the JPush SDK's cn.jiguang.e.a (not served here; a_2 as the source names it): DeviceUtils' obfuscated twin, so it calls it.
package cn.jiguang.e;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.util.DeviceUtils;

public final class a_2 {

    public static void a(Context context, String message, int id) {
        DeviceUtils.showNotification(context, message, id);
    }

    public static void a(Context context, String action, Bundle extras) {
        DeviceUtils.sendBroadcast(context, action, extras);
    }

    public static void a(Context context, String action, String key, String value) {
        DeviceUtils.sendBroadcast(context, action, key, value);
    }

    public static String c(Context context) {
        return DeviceUtils.getAppKey(context);
    }

    public static int c(String version) {
        return DeviceUtils.parseVersion(version);
    }

    public static void g(Context context, String id) {
        DeviceUtils.saveUniqueId(context, id);
    }
}
