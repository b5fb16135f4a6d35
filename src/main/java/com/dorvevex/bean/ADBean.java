/*
 * A ResultParam whose data is a list of entries, each holding a single images string.
 */
package com.dorvevex.bean;

import java.io.Serializable;
import java.util.List;

public class ADBean extends ResultParam {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so an entry can be put in a Bundle or an Intent extra.
     */
    public static class DataBean implements Serializable {
        private String images;

        public String getImages() {
            return images;
        }
    }
}
