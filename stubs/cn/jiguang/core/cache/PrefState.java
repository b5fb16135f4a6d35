// Stand-in for the JPush SDK's PrefState (not served here): the IMEI, ANDROID_ID and MAC saved for the device.
package cn.jiguang.core.cache;

import android.text.TextUtils;

public final class PrefState {
    private final String id;
    private final String key;
    private final String secret;

    public PrefState(String id, String key, String secret) {
        this.id = id;
        this.key = key;
        this.secret = secret;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(key) && TextUtils.isEmpty(secret);
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
