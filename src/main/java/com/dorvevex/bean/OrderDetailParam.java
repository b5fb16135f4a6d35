/*
 * A ResultParam whose data is a single OrderBean, the same shape as each entry of OrderListParam.
 */
package com.dorvevex.bean;

public class OrderDetailParam extends ResultParam {
    private OrderBean data;

    public OrderBean getData() {
        return data;
    }
}
