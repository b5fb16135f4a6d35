// Stand-in for the JPush SDK's ShareValues (not served here): an ordered set of key-value pairs for a store to write or read together.
package cn.jiguang.android;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ShareValues {
    public final Map<String, Serializable> values = new LinkedHashMap<>();

    public ShareValues put(String key, Serializable value) {
        values.put(key, value);
        return this;
    }

    public ShareValues putString(String key, String value) {
        return put(key, value);
    }
}
