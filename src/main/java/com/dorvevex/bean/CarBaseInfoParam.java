/*
 * A ResultParam whose data holds two lists, carType and carColor, so a single response supplies
 * both option sets, each entry with the CarInfo shape of id and name.
 */
package com.dorvevex.bean;

import java.io.Serializable;
import java.util.List;

public class CarBaseInfoParam extends ResultParam {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<CarInfo> carType;
        private List<CarInfo> carColor;

        public List<CarInfo> getCarType() {
            return carType;
        }

        public List<CarInfo> getCarColor() {
            return carColor;
        }
    }
}
