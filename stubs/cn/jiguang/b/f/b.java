// Stand-in for the JPush SDK's cn.jiguang.b.f.b (not served here): the register packet's fields and the login packet's network flag.
package cn.jiguang.b.f;

import android.content.Context;

import cn.jiguang.core.ContextHolder;
import cn.jiguang.core.cache.SdkInfo;
import cn.jiguang.util.DeviceUtils;

public final class b {
    private static final b INSTANCE = new b();

    public static b e() {
        return INSTANCE;
    }

    public String a() {
        return DeviceUtils.getAppKey(ContextHolder.appContext);
    }

    public String b() {
        return DeviceUtils.getDeviceInfo(ContextHolder.appContext, "");
    }

    public String c() {
        return DeviceUtils.getUniqueId(ContextHolder.appContext);
    }

    public String d() {
        return SdkInfo.getSdkVersion();
    }

    public byte c(Context context) {
        return (byte) (DeviceUtils.isNetworkConnected(context) ? 1 : 0);
    }
}
