// Stand-in for the JPush SDK's cn.jiguang.b.d.h (not served here): the client's SDK version, Android API level and push-enabled flag for the server packets.
package cn.jiguang.b.d;

import android.os.Build;

import cn.jiguang.core.cache.SdkInfo;
import cn.jiguang.core.state.PushState;

public final class h {
    private static final h INSTANCE = new h();

    public static h a() {
        return INSTANCE;
    }

    public String b() {
        return SdkInfo.getSdkVersion();
    }

    public short d() {
        return (short) Build.VERSION.SDK_INT;
    }

    public short e() {
        return (short) (PushState.getInstance().isPushEnabled() ? 1 : 0);
    }
}
