// Stand-in for the JPush SDK's cn.jiguang.b.e.a.a.b (not served here): readies a register (0) or login (1) packet; with no server key it goes out as written.
package cn.jiguang.b.e.a.a;

public final class b {

    public static byte[] a(byte[] packet, int kind) {
        return packet;
    }
}
