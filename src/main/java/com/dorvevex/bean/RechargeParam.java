/*
 * A ResultParam whose data lists options, each an int id with two doubles, amount and
 * amount_present; the bean does not combine the two.
 */
package com.dorvevex.bean;

import java.util.List;

public class RechargeParam extends ResultParam {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private double amount;
        private double amount_present;

        public int getId() {
            return id;
        }

        public double getAmount() {
            return amount;
        }

        public double getAmount_present() {
            return amount_present;
        }
    }
}
