// Stand-in for the JPush SDK's SdkConfig (not served here): no other Jiguang SDK is in this app, so a message for one has nowhere to go and is logged.
package cn.jiguang.cache3;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.log.Logger;

public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public static void dispatch(Context context, String sdkType, Bundle data) {
        Logger.warn("SdkConfig", "no SDK " + sdkType + " for " + data);
    }
}
