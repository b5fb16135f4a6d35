/*
 * Base of the response classes: success gives the outcome and msg the message text, and each
 * subclass adds its own data field.
 */
package com.dorvevex.bean;

public class ResultParam {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
