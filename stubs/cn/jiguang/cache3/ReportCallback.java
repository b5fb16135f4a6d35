// Stand-in for the JPush SDK's ReportCallback (not served here): told 0 when a report went out, -1 when not.
package cn.jiguang.cache3;

public interface ReportCallback {
    void onResult(int code);
}
