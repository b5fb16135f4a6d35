// Stand-in for the JPush Android SDK's JPushInterface (not served here): no push server; init gives the device a
// registration id, created once at random and kept in SharedPreferences, as registering with JPush would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_registration";
    private static final String KEY_ID = "registration_id";
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        if (debug) {
            Log.d("JPush", "registration id: " + id);
        }
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }

    // Tag/alias result codes, as JPush's Android error-code table gives them.
    public static class ErrorCode {
        public static final int EMPTY_VALUE = 6001;
        public static final int EXCEED_SIZE = 6008;
        public static final int FAILED = 6009;
        public static final int TOO_FREQUENT = 6011;
        public static final int PUSH_STOPPED = 6012;
        public static final int INVALID_TIME = 6013;
        public static final int REQUEST_REJECTED = 6020;
        public static final int TAGS_UNAVAILABLE = 6021;
        public static final int ALIAS_UNAVAILABLE = 6022;
    }
}
