// Stand-in for the JPush SDK's cn.jiguang.util.RequestManager (not served here): reads Android system properties.
package cn.jiguang.util;

import android.content.Context;

public final class RequestManager {

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String def) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
