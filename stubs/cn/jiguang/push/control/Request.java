// Stand-in for the JPush SDK's cn.jiguang.push.control.Request (not served here): a request waiting for the push connection.
package cn.jiguang.push.control;

final class Request {
    final byte[] data;
    final String sdkType;
    final int timeout;

    Request(byte[] data, String sdkType, int timeout) {
        this.data = data;
        this.sdkType = sdkType;
        this.timeout = timeout;
    }
}
