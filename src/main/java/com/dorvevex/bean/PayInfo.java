/*
 * A ResultParam whose data lists payment methods, each with an int code, a name, an int img and an
 * info text. img and info have setters, so entries can be changed locally after they arrive.
 * SelectPayAdapter shows img only when it is not 0, and appends the balance to info for the row
 * named 余额.
 */
package com.dorvevex.bean;

import java.util.List;

public class PayInfo extends ResultParam {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int code;
        private String name;
        private int img;
        private String info;

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
