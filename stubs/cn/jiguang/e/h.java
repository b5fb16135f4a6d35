// Stand-in for the JPush SDK's cn.jiguang.e.h (not served here): describes a server result code.
package cn.jiguang.e;

public final class h {

    public static String a(int code) {
        return "server code " + code;
    }
}
