/*
 * A ResultParam whose data is a single entry with an id, a price and a discount, all read-only;
 * how the discount applies to the price is left to the callers.
 */
package com.dorvevex.bean;

public class RegionPriceParam extends ResultParam {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private double price;
        private double discount;

        public int getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public double getDiscount() {
            return discount;
        }
    }
}
