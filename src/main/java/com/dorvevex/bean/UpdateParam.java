/*
 * A ResultParam whose data holds an int code, a forced flag and a path string, all read-only; any
 * comparison of code is left to the caller.
 */
package com.dorvevex.bean;

public class UpdateParam extends ResultParam {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int code;
        private boolean forced;
        private String path;

        public int getCode() {
            return code;
        }

        public boolean isForced() {
            return forced;
        }

        public String getPath() {
            return path;
        }
    }
}
