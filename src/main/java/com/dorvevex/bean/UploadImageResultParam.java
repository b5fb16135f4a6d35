/*
 * A ResultParam whose data holds the fileName and url strings of an uploaded image, each read
 * through its own getter.
 */
package com.dorvevex.bean;

public class UploadImageResultParam extends ResultParam {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String fileName;
        private String url;

        public String getFileName() {
            return fileName;
        }

        public String getUrl() {
            return url;
        }
    }
}
