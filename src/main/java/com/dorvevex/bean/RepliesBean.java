/*
 * Holds a single content string with a getter and no setter; it does not extend ResultParam.
 */
package com.dorvevex.bean;

public class RepliesBean {
    private String content;

    public String getContent() {
        return content;
    }
}
