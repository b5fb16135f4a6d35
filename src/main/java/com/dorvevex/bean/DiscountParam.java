/*
 * A ResultParam whose data holds one double, first_order_discount, which can be read through its
 * getter only.
 */
package com.dorvevex.bean;

public class DiscountParam extends ResultParam {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double first_order_discount;

        public double getFirst_order_discount() {
            return first_order_discount;
        }
    }
}
