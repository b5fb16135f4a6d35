// Stand-in for the JPush SDK's cn.jiguang.b.d.d (not served here): resolves a host name on its own thread.
package cn.jiguang.b.d;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class d extends Thread {
    private final String host;
    private volatile InetAddress address;

    public d(String host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            address = null;
        }
    }

    public InetAddress a() {
        return address;
    }
}
