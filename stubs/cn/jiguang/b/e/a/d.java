// Stand-in for the JPush SDK's cn.jiguang.b.e.a.d (not served here): the register response, with the device's password, registration id and device id.
package cn.jiguang.b.e.a;

import cn.jiguang.api.JResponse;

public final class d extends JResponse {
    private final String password;
    private final String registrationId;
    private final String deviceId;

    public d(int code, long juid, String password, String registrationId, String deviceId) {
        super(0, code, juid, 0);
        this.password = password;
        this.registrationId = registrationId;
        this.deviceId = deviceId;
    }

    public String a() {
        return password;
    }

    public String b() {
        return registrationId;
    }

    public String c() {
        return deviceId;
    }
}
