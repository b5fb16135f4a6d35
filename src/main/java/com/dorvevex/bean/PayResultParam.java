/*
 * A ResultParam whose data holds an int id, a requestBody string, and appid, partnerid, prepayid,
 * noncestr, timestamp and sign strings. All of these except id are strings, timestamp included, so
 * they can be passed on as received without parsing any numbers.
 */
package com.dorvevex.bean;

public class PayResultParam extends ResultParam {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String requestBody;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public int getId() {
            return id;
        }

        public String getRequestBody() {
            return requestBody;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
