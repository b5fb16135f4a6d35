// Stand-in for the JPush SDK's RegistrationCache (not served here): keeps the current registration id in memory.
package cn.jiguang.cache2;

public final class RegistrationCache {
    static volatile String registrationId;

    public static void update(String id) {
        registrationId = id;
    }
}
