/*
 * A ResultParam whose data is a list of OrderBean, each shaped like the single order in
 * OrderDetailParam.
 */
package com.dorvevex.bean;

import java.util.List;

public class OrderListParam extends ResultParam {
    private List<OrderBean> data;

    public List<OrderBean> getData() {
        return data;
    }
}
