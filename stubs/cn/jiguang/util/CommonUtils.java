// Stand-in for the JPush SDK's CommonUtils (not served here): MD5 digest, Base64, the device's registration id and network state.
package cn.jiguang.util;

import android.content.Context;
import android.util.Base64;

import cn.jiguang.cache2.CacheStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CommonUtils {

    public static String digest(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String getIdentifier(Context context) {
        return CacheStore.getRegistrationId(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return DeviceUtils.isNetworkConnected(context);
    }

    public static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
