// Stand-in for the JPush SDK's Config (not served here): the current time.
package cn.jiguang.core.config;

public final class Config {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
