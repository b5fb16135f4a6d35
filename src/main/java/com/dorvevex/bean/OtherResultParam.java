/*
 * A ResultParam whose data holds one string, service_phone, which can only be read.
 */
package com.dorvevex.bean;

public class OtherResultParam extends ResultParam {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String service_phone;

        public String getService_phone() {
            return service_phone;
        }
    }
}
