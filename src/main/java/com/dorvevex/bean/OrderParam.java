/*
 * A ResultParam whose data holds only an int id, read through its getter.
 */
package com.dorvevex.bean;

public class OrderParam extends ResultParam {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;

        public int getId() {
            return id;
        }
    }
}
