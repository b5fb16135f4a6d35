// Stand-in for the JPush SDK's CommonHeader (not served here): adds the device's OS, model and SDK version to a report.
package cn.jiguang.cache3;

import android.os.Build;

import cn.jiguang.core.cache.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonHeader {
    private static final CommonHeader INSTANCE = new CommonHeader();

    public static CommonHeader getInstance() {
        return INSTANCE;
    }

    public void appendTo(JSONObject report) throws JSONException {
        report.put("os_version", Build.VERSION.RELEASE);
        report.put("model", Build.MODEL);
        report.put("sdk_ver", SdkInfo.getSdkVersion());
    }
}
