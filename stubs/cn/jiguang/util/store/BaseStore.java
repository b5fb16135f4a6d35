// Stand-in for the JPush SDK's BaseStore (not served here): keeps values in SharedPreferences, one file per storage mode (strings, numbers and booleans).
package cn.jiguang.util.store;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiguang.android.ShareValues;

import java.io.Serializable;
import java.util.Map;

public class BaseStore {
    private final Context context;
    private final String name;

    protected BaseStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public static void init(BaseStore store) {
        store.prefs(2);
        store.prefs(3);
    }

    public void clear() {
        prefs(2).edit().clear().commit();
        prefs(3).edit().clear().commit();
    }

    private SharedPreferences prefs(int mode) {
        return context.getSharedPreferences(name + "_" + mode, Context.MODE_PRIVATE);
    }

    public <T extends Serializable> boolean put(String key, T value, int mode) {
        SharedPreferences.Editor editor = prefs(mode).edit();
        write(editor, key, value);
        return editor.commit();
    }

    public void putAll(ShareValues values, int mode) {
        SharedPreferences.Editor editor = prefs(mode).edit();
        for (Map.Entry<String, Serializable> entry : values.values.entrySet()) {
            write(editor, entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public <T extends Serializable> T get(String key, T def, int mode) {
        Object value = prefs(mode).getAll().get(key);
        return value == null ? def : (T) value;
    }

    public ShareValues getAll(ShareValues values, int mode) {
        ShareValues result = new ShareValues();
        for (Map.Entry<String, Serializable> entry : values.values.entrySet()) {
            result.put(entry.getKey(), get(entry.getKey(), entry.getValue(), mode));
        }
        return result;
    }

    private static void write(SharedPreferences.Editor editor, String key, Serializable value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            throw new IllegalArgumentException(value.getClass().getName());
        }
    }
}
