/*
 * Keeps SDK identity and session values (registration id, user id, token, session id and key, and
 * a few flags) in a single lazily created BaseStore and exposes them through static setters and
 * getters. Every public accessor except isActive first calls ensureInitialized, which builds the
 * store from the caller's application context or ContextHolder.appContext. If neither context
 * exists, it logs an error, and each getter returns its own fallback ("" or 0, -1, false,
 * ActionType.DEFAULT, or the caller's default). The trailing 2 or 3 on each put/get is handed to
 * BaseStore unchanged. The session writers also push the current registration id to
 * RegistrationCache.
 */
package cn.jiguang.cache2;

import android.content.Context;

import cn.jiguang.android.ShareValues;
import cn.jiguang.core.ContextHolder;
import cn.jiguang.core.session.ActionType;
import cn.jiguang.core.session.SessionTimer;
import cn.jiguang.log.Logger;
import cn.jiguang.util.StringUtils;
import cn.jiguang.util.store.BaseStore;
import cn.jiguang.util.store.SdkRegistry;

import java.io.Serializable;

public final class CacheStore extends BaseStore {
    /**
     * Written by init and read without a lock by ensureInitialized; volatile so other threads see
     * the finished object once it is published.
     */
    private static volatile CacheStore instance;
    private static final String[] strings;

    // Keys are kept XOR-obfuscated and decoded once when the class loads
    static {
        String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    /**
     * XORs each character with a key that cycles through five values by position mod 5. It interns
     * the result so repeated key lookups share one String instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    private CacheStore(Context context) {
        // The store name handed to BaseStore is strings[13].
        super(context, strings[13]);
    }

    /**
     * Unconditionally replaces any existing instance, so a second call builds and registers a
     * fresh store.
     */
    public static void init(Context context) {
        instance = new CacheStore(context);
        BaseStore.init(instance);
    }

    public static void clear(Context context) {
        if (ensureInitialized(context)) {
            instance.clear();
        }
    }

    public static void saveValues(Context context, String userId, String token, String registrationId, String name, String type) {
        if (ensureInitialized(context)) {
            // All five fields go into one putAll call. registrationId shares its key with
            // setIdentifier and getRegistrationId, name with setName and getName, and type with
            // setType and getType.
            ShareValues values = new ShareValues().put(strings[7], userId).put(strings[5], token).put(strings[0], registrationId).put(strings[8], name).put(strings[3], type);
            instance.putAll(values, 3);
        }
    }

    public static void setIdentifier(Context context, String identifier) {
        if (ensureInitialized(context)) {
            instance.put(strings[0], identifier, 3);
        }
    }

    public static void putString(Context context, String key, String value) {
        if (ensureInitialized(context)) {
            // The key is prefixed with strings[1], and getValueByKey applies the same prefix.
            // These two keep a namespace apart from putSerializable and getSerializable, which use
            // the raw key.
            instance.put(new StringBuilder(strings[1]).append(key).toString(), value, 2);
        }
    }

    public static void setCount(Context context, int count) {
        if (ensureInitialized(context)) {
            instance.put(strings[9], Integer.valueOf(count), 3);
        }
    }

    public static void setFlag(Context context, boolean flag) {
        if (ensureInitialized(context)) {
            instance.put(strings[2], Boolean.valueOf(flag), 3);
        }
    }

    public static void setType(Context context, ActionType actionType) {
        if (ensureInitialized(context)) {
            instance.put(strings[3], actionType.name(), 2);
        }
    }

    public static void setTimestamp(Context context, long timestamp) {
        if (ensureInitialized(context)) {
            instance.put(strings[10], Long.valueOf(timestamp), 2);
        }
    }

    public static void setEnabled(Context context, boolean enabled) {
        if (ensureInitialized(context)) {
            instance.put(strings[4], Boolean.valueOf(enabled), 2);
        }
    }

    public static void setName(String name) {
        // No context is given, so this needs an existing instance or ContextHolder.appContext.
        if (ensureInitialized(null)) {
            instance.put(strings[8], name, 2);
        }
    }

    public static <T extends Serializable> T getSerializable(Context context, String key, T defaultValue) {
        return !ensureInitialized(context) ? defaultValue : instance.get(key, defaultValue, 2);
    }

    public static String getValueByKey(Context context, String key) {
        return !ensureInitialized(context) ? "" : instance.get(new StringBuilder(strings[1]).append(key).toString(), "", 2);
    }

    public static int getCount() {
        return !ensureInitialized(null) ? 0 : instance.get(strings[9], Integer.valueOf(0), 3);
    }

    public static ActionType getType(Context context) {
        // ActionType.valueOf throws IllegalArgumentException if the stored text is not a constant
        // name, for example a type string written through saveValues under the same key.
        return !ensureInitialized(context) ? ActionType.DEFAULT : ActionType.valueOf(instance.get(strings[3], ActionType.DEFAULT.name(), 2));
    }

    public static boolean isActive() {
        // The registry's answer wins. If it throws, the exception is swallowed and a nonzero
        // SessionTimer.startTime decides instead.
        if (SdkRegistry.getInstance() != null) {
            try {
                return SdkRegistry.getInstance().isActive();
            } catch (Exception ex) {
            }
        }
        return SessionTimer.startTime.get() != 0L;
    }

    public static boolean isLoggedIn(Context context) {
        long longSessionId = getSessionId(context);
        String userId = getUserId(context);
        // Both parts are required. After clearSession the id is 0, so this returns false even if a
        // user id was somehow left behind.
        return longSessionId > 0 && !StringUtils.isEmpty(userId);
    }

    public static long getSessionId(Context context) {
        return !ensureInitialized(context) ? 0L : instance.get(strings[14], Long.valueOf(0L), 3);
    }

    public static boolean setToken(Context context, String token) {
        if (ensureInitialized(context)) {
            // Returns BaseStore's put result, or false when no store could be created.
            return instance.put(strings[5], token, 3);
        }
        return false;
    }

    public static void setValues(Context context, ShareValues values) {
        if (ensureInitialized(context)) {
            instance.putAll(values, 2);
        }
    }

    public static long getTimestampOrDefault(Context context) {
        if (!ensureInitialized(context)) {
            return -1L;
        }
        // The -1 default separates "never set" from a stored 0.
        return instance.get(strings[10], Long.valueOf(-1L), 2);
    }

    public static <T extends Serializable> void putSerializable(Context context, String key, T value) {
        if (ensureInitialized(context)) {
            instance.put(key, value, 2);
        }
    }

    public static void saveSessionDetails(Context context, long sessionId, String sessionKey, String userId, String token) {
        if (ensureInitialized(context)) {
            ShareValues values = new ShareValues().put(strings[14], Long.valueOf(sessionId)).putString(strings[6], sessionKey).putString(strings[7], userId);
            // An empty token leaves the previously stored token in place rather than blanking it.
            // saveSession does not touch user id or token at all.
            if (!StringUtils.isEmpty(token)) {
                values.putString(strings[5], token);
            }
            instance.putAll(values, 3);
            // Runs after the write, so the registration id read back is the one just stored.
            RegistrationCache.update(getRegistrationId(context));
        }
    }

    public static void saveSession(Context context, long sessionId, String sessionKey) {
        if (ensureInitialized(context)) {
            ShareValues values = new ShareValues().put(strings[14], Long.valueOf(sessionId)).putString(strings[6], sessionKey);
            instance.putAll(values, 3);
            RegistrationCache.update(getRegistrationId(context));
        }
    }

    public static void clearSession(Context context) {
        if (ensureInitialized(context)) {
            // Resets the session id to 0 and blanks key, user id and token, but keeps the
            // registration id. RegistrationCache is handed null instead of that id.
            ShareValues values = new ShareValues().put(strings[14], Long.valueOf(0L)).putString(strings[6], "").putString(strings[7], "").putString(strings[5], "");
            instance.putAll(values, 3);
            RegistrationCache.update(null);
        }
    }

    public static String getSessionKey(Context context) {
        return !ensureInitialized(context) ? "" : instance.get(strings[6], "", 3);
    }

    public static boolean isEnabled() {
        if (ensureInitialized(null)) {
            // A missing key counts as enabled (true), but an unavailable store reports false.
            return instance.get(strings[4], Boolean.valueOf(true), 2);
        }
        return false;
    }

    public static String getToken(Context context) {
        if (!ensureInitialized(context)) {
            return "";
        }
        return instance.get(strings[5], "", 3);
    }

    public static String getUserId(Context context) {
        return !ensureInitialized(context) ? "" : instance.get(strings[7], "", 3);
    }

    public static String getName() {
        if (ensureInitialized(null)) {
            return instance.get(strings[8], "", 2);
        }
        return "";
    }

    private static boolean ensureInitialized(Context context) {
        if (instance != null) {
            return true;
        }
        // Uses the application context rather than the caller's context so the store does not hold
        // on to a short-lived component.
        Context applicationContext = context != null ? context.getApplicationContext() : ContextHolder.appContext;
        if (applicationContext != null) {
            init(applicationContext);
        }
        if (instance != null) {
            return true;
        }
        // Callers treat false as "return the fallback value and write nothing".
        Logger.error(strings[11], strings[12]);
        return false;
    }

    public static String getRegistrationId(Context context) {
        if (!ensureInitialized(context)) {
            return "";
        }
        return instance.get(strings[0], "", 3);
    }

    public static ShareValues getValues(Context context, ShareValues values) {
        return !ensureInitialized(context) ? values : instance.getAll(values, 2);
    }

    public static boolean getFlag(Context context) {
        return !ensureInitialized(context) ? false : instance.get(strings[2], Boolean.valueOf(false), 3);
    }

    public static String getAppKey(Context context) {
        // app_key is only read here; this class has no setter for it.
        return !ensureInitialized(context) ? "" : instance.get("app_key", "", 3);
    }

    public static String getUniqueId(Context context) {
        return !ensureInitialized(context) ? "" : instance.get("unique_id", "", 3);
    }

    public static void setUniqueId(Context context, String uniqueId) {
        if (ensureInitialized(context)) {
            instance.put("unique_id", uniqueId, 3);
        }
    }

    public static void clearUniqueId(Context context) {
        if (ensureInitialized(context)) {
            // Writes "" rather than removing the key, so getUniqueId gives the same result as if
            // the id had never been set.
            instance.put("unique_id", "", 3);
        }
    }
}
