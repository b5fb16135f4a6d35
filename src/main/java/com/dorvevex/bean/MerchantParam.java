/*
 * A ResultParam whose data is a list of merchants, each reduced to an int id and a latitude and
 * longitude as doubles; nothing else about a merchant is carried.
 */
package com.dorvevex.bean;

import java.util.List;

public class MerchantParam extends ResultParam {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private double latitude;
        private double longitude;

        public int getId() {
            return id;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
