// Stand-in for the JPush SDK's cn.jiguang.b.b.a (not served here): the push connection's state.
package cn.jiguang.b.b;

public enum a {
    CONNECTED, DISCONNECTED
}
