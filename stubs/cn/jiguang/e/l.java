// Stand-in for the JPush SDK's cn.jiguang.e.l (not served here): the current network, as DeviceUtils names it.
package cn.jiguang.e;

import android.content.Context;

import cn.jiguang.util.DeviceUtils;

public final class l {

    public static String a(Context context) {
        return DeviceUtils.getNetworkType(context);
    }
}
