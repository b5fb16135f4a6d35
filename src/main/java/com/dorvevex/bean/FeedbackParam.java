/*
 * A ResultParam whose data is a list of entries, each pairing a content string with a replier
 * string, with getters only.
 */
package com.dorvevex.bean;

import java.util.List;

public class FeedbackParam extends ResultParam {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String replier;

        public String getContent() {
            return content;
        }

        public String getReplier() {
            return replier;
        }
    }
}
