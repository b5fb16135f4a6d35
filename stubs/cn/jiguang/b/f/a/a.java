// Stand-in for the JPush SDK's cn.jiguang.b.f.a.a (not served here): remembers the id of the last register request.
package cn.jiguang.b.f.a;

public final class a {
    static volatile int lastRequestId;

    public static void a(int requestId) {
        lastRequestId = requestId;
    }
}
