// Stand-in for the JPush SDK's HttpResponse (not served here): the status code of an HTTP exchange.
package cn.jiguang.net;

public final class HttpResponse {
    private final int responseCode;

    HttpResponse(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
