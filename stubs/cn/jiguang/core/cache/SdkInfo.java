// Stand-in for the JPush SDK's SdkInfo (not served here): the SDK version, as VersionInfo gives it.
package cn.jiguang.core.cache;

import cn.jiguang.core.version.VersionInfo;

public final class SdkInfo {

    public static String getSdkVersion() {
        return VersionInfo.getVersion();
    }
}
