/*
 * Hands out small rolling numeric ids, persisting the last one in SharedPreferences so the
 * sequence continues across restarts. init must run first to bind the preferences. Without it,
 * each call returns a fresh random-seeded id and nothing is saved.
 */
package cn.jiguang.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public final class IdGenerator {
    private static SharedPreferences prefs;
    private static final String[] strings;

    // Keys are kept XOR-obfuscated and decoded once when the class loads
    static {
        String[] encoded = new String[]{"", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(strings[0], Context.MODE_PRIVATE);
        }
    }

    /**
     * Synchronized so that reading, advancing and committing the stored value happen as one step.
     * Otherwise two callers could read the same value and return the same id. When no value is
     * stored, -1 marks "unset" and a random seed is used instead.
     */
    public static synchronized long generateId() {
        long value;
        long unset = -1;
        long firstId;
        if (prefs == null) {
            value = -1;
        } else {
            value = prefs.getLong(strings[1], unset);
            if (value != unset) {
                value = nextValue(value);
                // commit writes synchronously, so the next call sees the advanced value.
                prefs.edit().putLong(strings[1], value).commit();
            }
        }
        if (value != unset) {
            return value;
        }
        // Random.nextInt(32767) yields 0..32766, so the seed is already non-negative before
        // Math.abs, and nextValue advances it once.
        firstId = nextValue(Math.abs(new Random().nextInt(32767)));
        if (prefs != null) {
            prefs.edit().putLong(strings[1], firstId).commit();
        }
        return firstId;
    }

    private static long nextValue(long value) {
        // Even values step by 1 and odd ones by 2, so results stay odd until the wrap. For
        // example, 32765 becomes 32767 % 32767 = 0, then 0 becomes 1, then 3.
        return (value + (value % 2 == 0 ? 1 : 2)) % 32767;
    }
}
