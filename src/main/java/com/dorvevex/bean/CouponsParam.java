/*
 * A ResultParam whose data is a list of coupons, each with an id, an amount, a full_name and an
 * until_time string.
 */
package com.dorvevex.bean;

import java.io.Serializable;
import java.util.List;

public class CouponsParam extends ResultParam {
    private List<CouponsBean> data;

    public List<CouponsBean> getData() {
        return data;
    }

    /**
     * Serializable, so a coupon can be passed as an Intent or Bundle extra; until_time stays a
     * String, exactly as stored.
     */
    public static class CouponsBean implements Serializable {
        private int id;
        private double amount;
        private String full_name;
        private String until_time;

        public int getId() {
            return id;
        }

        public double getAmount() {
            return amount;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getUntil_time() {
            return until_time;
        }
    }
}
