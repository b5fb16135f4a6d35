// Stand-in for the JPush SDK's DeviceInfo (not served here): device id, MAC and MD5, as DeviceUtils and CommonUtils give them.
package cn.jiguang.utils;

import android.content.Context;

import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.DeviceUtils;

public final class DeviceInfo {

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static String getMacAddress(Context context) {
        return DeviceUtils.getMacAddress(context, "");
    }

    public static String md5(String s) {
        return CommonUtils.digest(s);
    }
}
