// Stand-in for the JPush SDK's cn.jiguang.b.c.p (not served here): a DNS service record, target host and port.
package cn.jiguang.b.c;

public final class p {
    private final String target;
    private final int port;

    public p(String target, int port) {
        this.target = target;
        this.port = port;
    }

    public Object i() {
        return target;
    }

    public int h() {
        return port;
    }
}
