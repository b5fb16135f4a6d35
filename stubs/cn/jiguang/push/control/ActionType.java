// Stand-in for the JPush SDK's cn.jiguang.push.control.ActionType (not served here): the core service's mode.
package cn.jiguang.push.control;

public enum ActionType {
    START
}
