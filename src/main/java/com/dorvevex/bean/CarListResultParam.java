/*
 * A ResultParam whose data is a list of cars. WashCarListAdapter reads license_no, typeName, color
 * and image from each one, and type is an int code kept alongside the readable typeName.
 */
package com.dorvevex.bean;

import java.io.Serializable;
import java.util.List;

public class CarListResultParam extends ResultParam {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so a whole car can be passed as an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String license_no;
        private int type;
        private String typeName;
        private String color;
        private String image;
        private int accepted;

        public int getId() {
            return id;
        }

        public String getLicense_no() {
            return license_no;
        }

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getColor() {
            return color;
        }

        public String getImage() {
            return image;
        }

        public int getAccepted() {
            return accepted;
        }
    }
}
