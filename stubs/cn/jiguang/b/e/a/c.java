// Stand-in for the JPush SDK's cn.jiguang.b.e.a.c (not served here): the login response, with the session id and the server time in seconds.
package cn.jiguang.b.e.a;

import cn.jiguang.api.JResponse;

public final class c extends JResponse {
    private final int serverTime;

    public c(int code, long juid, int sid, int serverTime) {
        super(1, code, juid, sid);
        this.serverTime = serverTime;
    }

    public int a() {
        return serverTime;
    }
}
