// Stand-in for the JPush SDK's cn.jiguang.b.b.e (not served here): the last register and login result codes.
package cn.jiguang.b.b;

public final class e {
    private static final e INSTANCE = new e();
    private int registerCode;
    private int loginCode;

    public static e a() {
        return INSTANCE;
    }

    public void b(int code) {
        registerCode = code;
    }

    public void a(int code) {
        loginCode = code;
    }
}
