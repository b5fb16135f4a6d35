/*
 * A ResultParam whose data is a single coupon with c_no, amount, start_time and until_time. The
 * times are kept as strings, so any parsing or formatting is left to the caller.
 */
package com.dorvevex.bean;

public class CouponRechargeParam extends ResultParam {
    private CouponData data;

    public CouponData getData() {
        return data;
    }

    public static class CouponData {
        private String c_no;
        private double amount;
        private String start_time;
        private String until_time;

        public String getC_no() {
            return c_no;
        }

        public double getAmount() {
            return amount;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getUntil_time() {
            return until_time;
        }
    }
}
