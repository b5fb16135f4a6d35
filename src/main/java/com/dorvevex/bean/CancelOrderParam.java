/*
 * A ResultParam whose data holds a single double, cancel_order_fine, which can only be read, not
 * set.
 */
package com.dorvevex.bean;

public class CancelOrderParam extends ResultParam {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double cancel_order_fine;

        public double getCancel_order_fine() {
            return cancel_order_fine;
        }
    }
}
