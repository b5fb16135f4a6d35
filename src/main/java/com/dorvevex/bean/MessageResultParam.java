/*
 * A ResultParam whose data is a list of messages with title, content and create_time. create_time
 * is a long, unlike the String times in MoneyDetailResultParam, so callers format it themselves.
 */
package com.dorvevex.bean;

import java.util.List;

public class MessageResultParam extends ResultParam {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private long create_time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
