// Stand-in for the JPush SDK's VersionInfo (not served here): the version of this stand-in SDK.
package cn.jiguang.core.version;

public final class VersionInfo {

    public static String getVersion() {
        return "1.0.0";
    }
}
