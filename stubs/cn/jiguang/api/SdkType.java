// Stand-in for the JPush SDK's SdkType (not served here): the Jiguang SDKs.
package cn.jiguang.api;

public enum SdkType {
    JCORE, JANALYTICS, JSHARE, JPUSH
}
