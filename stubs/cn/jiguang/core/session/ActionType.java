// Stand-in for the JPush SDK's cn.jiguang.core.session.ActionType (not served here).
package cn.jiguang.core.session;

public enum ActionType {
    DEFAULT
}
