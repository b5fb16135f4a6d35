/*
 * A ResultParam whose data is a list of records, each an int type code, a double amount and a
 * create_time kept as a String; the meaning of the type codes is not defined here.
 */
package com.dorvevex.bean;

import java.util.List;

public class MoneyDetailResultParam extends ResultParam {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private double amount;
        private String create_time;

        public int getType() {
            return type;
        }

        public double getAmount() {
            return amount;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
