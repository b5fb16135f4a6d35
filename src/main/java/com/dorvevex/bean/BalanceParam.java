/*
 * A ResultParam whose data holds one balance amount as a double, read through its getter.
 */
package com.dorvevex.bean;

public class BalanceParam extends ResultParam {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double balance;

        public double getBalance() {
            return balance;
        }
    }
}
