// Stand-in for the JPush SDK's native cn.jiguang.service.Protocol (not served here): no transport, no push server: no connection (-1).
package cn.jiguang.service;

public final class Protocol {

    public static int InitPush(long handle, String host, int port) {
        return -1;
    }

    public static int SendData(long handle, byte[] data, int timeout) {
        return -1;
    }

    public static int RecvPush(long handle, byte[] buffer, int timeout) {
        return -1;
    }

    public static int LogPush(long handle, byte[] out, byte[] packet, int timeout) {
        return -1;
    }
}
