/*
 * A ResultParam whose data lists services, each with an id, a name, a price, a rebate, a
 * description and service_detail_img. ServerListAdapter shows price times rebate and keeps
 * selected entries by object identity, since DataBean does not override equals.
 */
package com.dorvevex.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceListParam extends ResultParam {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so a service can be passed as an Intent or Bundle extra; for example a price
     * of 50 with a rebate of 0.8 gives 40 in ServerListAdapter before formatting.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private double price;
        private double rebate;
        private String description;
        private String service_detail_img;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public double getRebate() {
            return rebate;
        }

        public String getDescription() {
            return description;
        }

        public String getService_detail_img() {
            return service_detail_img;
        }
    }
}
