// Stand-in for the JPush SDK's cn.jiguang.b.b.g (not served here): the connection thread; d() tells that it is being stopped.
package cn.jiguang.b.b;

public class g extends Thread {

    public boolean d() {
        return isInterrupted();
    }
}
