/*
 * Gathers per-SIM telephony details into a list of PhoneInfo objects for the collector base class.
 * isSupported and getSimCount both depend on a public no-argument TelephonyManager method named by
 * STRINGS[1]. getPhoneInfos uses that count to look up int-parameter TelephonyManager methods by
 * reflection and call them once per slot, feeding them identifiers from resolveSubId and
 * resolveSlotIndex. When the count is not positive, or any lookup fails, it falls back to a single
 * entry from readPhoneInfo and the public no-argument getters. Every reflective name and log text
 * is an index into STRINGS, so the indexes below must match the order in which the static block
 * fills that table.
 */
package cn.jiguang.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.jiguang.device.telephony.PhoneInfo;
import cn.jiguang.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class TelephonyInfoCollector extends BasePhoneInfoCollector {
    /**
     * Holds 27 entries, indexes 0 to 26. It is assigned only when the last decode stage finishes.
     */
    private static final String[] STRINGS;

    // Decodes the string table; each character is XOR-ed with a repeating five-value key.
    static {
        // The size 27 matches the slots the stage switch writes, from index 0 for the first string
        // to index 26 for the last.
        String[] decoded = new String[27];
        String encoded = "";
        // stage and index drive the order of storage. The start values are -1 and 0, so the first
        // string lands in slot 0 through the default case.
        int stage = -1;
        int index = 0;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            String[] table;
            int pos;
            int pending;
            // Both branches reach the XOR step. With length > 1, pending starts at 0, the end test
            // at the inner loop fails while pos < length, and pending is then set to 1.
            if (length <= 1) {
                table = decoded;
                pos = 0;
                pending = 1;
            } else {
                table = decoded;
                pos = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    // Each pass through this block transforms one character and advances by one.
                    // The key depends on position mod 5; for example, the character at position 7
                    // uses 7 % 5 = 2, giving key 60.
                    int keyPos = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        switch (keyPos % 5) {
                            case 0:
                                key = 105;
                                break;
                            case 1:
                                key = 48;
                                break;
                            case 2:
                                key = 60;
                                break;
                            case 3:
                                key = 74;
                                break;
                            default:
                                key = 79;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        keyPos++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyPos;
                    pending = 0;
                    continue;
                }
                // Once pos reaches the length, every character has been transformed, and the
                // interned result is stored in the slot chosen by stage.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // Stage n stores into index n + 1 and then moves on to stage n + 1. The
                    // default case handles the starting stage -1 and stores into index 0.
                    switch (stage) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            stage = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            index = 3;
                            stage = 2;
                            break;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            index = 4;
                            stage = 3;
                            break;
                        case 3:
                            decoded[index] = value;
                            encoded = "";
                            stage = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = value;
                            encoded = "";
                            index = 6;
                            stage = 5;
                            break;
                        case 5:
                            decoded[index] = value;
                            encoded = "";
                            index = 7;
                            stage = 6;
                            break;
                        case 6:
                            decoded[index] = value;
                            encoded = "";
                            index = 8;
                            stage = 7;
                            break;
                        case 7:
                            decoded[index] = value;
                            encoded = "";
                            index = 9;
                            stage = 8;
                            break;
                        case 8:
                            decoded[index] = value;
                            encoded = "";
                            index = 10;
                            stage = 9;
                            break;
                        case 9:
                            decoded[index] = value;
                            encoded = "";
                            index = 11;
                            stage = 10;
                            break;
                        case 10:
                            decoded[index] = value;
                            encoded = "";
                            index = 12;
                            stage = 11;
                            break;
                        case 11:
                            decoded[index] = value;
                            encoded = "";
                            index = 13;
                            stage = 12;
                            break;
                        case 12:
                            decoded[index] = value;
                            encoded = "";
                            index = 14;
                            stage = 13;
                            break;
                        case 13:
                            decoded[index] = value;
                            encoded = "";
                            index = 15;
                            stage = 14;
                            break;
                        case 14:
                            decoded[index] = value;
                            encoded = "";
                            index = 16;
                            stage = 15;
                            break;
                        case 15:
                            decoded[index] = value;
                            encoded = "";
                            index = 17;
                            stage = 16;
                            break;
                        case 16:
                            decoded[index] = value;
                            encoded = "";
                            index = 18;
                            stage = 17;
                            break;
                        case 17:
                            decoded[index] = value;
                            encoded = "";
                            index = 19;
                            stage = 18;
                            break;
                        case 18:
                            decoded[index] = value;
                            encoded = "";
                            index = 20;
                            stage = 19;
                            break;
                        case 19:
                            decoded[index] = value;
                            encoded = "";
                            index = 21;
                            stage = 20;
                            break;
                        case 20:
                            decoded[index] = value;
                            encoded = "";
                            index = 22;
                            stage = 21;
                            break;
                        case 21:
                            decoded[index] = value;
                            encoded = "";
                            index = 23;
                            stage = 22;
                            break;
                        case 22:
                            decoded[index] = value;
                            encoded = "";
                            stage = 23;
                            // Stages 22 to 24 restart the outer loop directly rather than breaking
                            // out to the reset below. Either way, the next pass begins with a
                            // fresh encoded value.
                            decoded = table;
                            index = 24;
                            continue decode;
                        case 23:
                            decoded[index] = value;
                            encoded = "";
                            decoded = table;
                            stage = 24;
                            index = 25;
                            continue decode;
                        case 24:
                            decoded[index] = value;
                            encoded = "";
                            index = 26;
                            decoded = table;
                            stage = 25;
                            continue decode;
                        case 25:
                            decoded[index] = value;
                            // Stage 25 writes the final slot, index 26, and only then publishes
                            // the table and leaves the decode loop.
                            STRINGS = table;
                            break decode;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            index = 1;
                            stage = 0;
                            break;
                    }
                    decoded = table;
                    break;
                }
                pending = 1;
            }
        }
    }

    /**
     * getMethod throws NoSuchMethodException instead of returning null. A missing method therefore
     * ends in the catch block, which logs it and returns false, so true means the public
     * no-argument method exists.
     */
    @Override
    public final boolean isSupported(Context context) {
        try {
            if (TelephonyManager.class.getMethod(STRINGS[1]) != null) {
                return true;
            }
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], STRINGS[26] + e);
        }
        return false;
    }

    @Override
    public final ArrayList<PhoneInfo> getPhoneInfos(Context context) {
        // The result can end up empty, holding one entry per slot, or holding a single fallback
        // entry. In the fallback case that entry may be null.
        ArrayList<PhoneInfo> ret = new ArrayList<PhoneInfo>();
        try {
            // A wrong service type throws ClassCastException, which the outermost catch turns into
            // an empty list. A null service makes getSimCount return -1, so readPhoneInfo(null)
            // then adds a null entry.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(STRINGS[22]);
            int phoneCount = getSimCount(tm);
            Logger.debug(STRINGS[2], STRINGS[23] + phoneCount);
            // A count of 0, or -1 from a failed lookup, skips the per-slot path and uses the plain
            // getters instead.
            if (phoneCount > 0) {
                try {
                    // All seven methods are resolved before any slot is read, so a single missing
                    // one sends control to the fallback with no partial slots. getDeclaredMethod
                    // searches only the runtime class of tm, not its superclasses.
                    Method getExtraId = tm.getClass().getDeclaredMethod(STRINGS[18], int.class);
                    getExtraId.setAccessible(true);
                    Method getDeviceId = tm.getClass().getDeclaredMethod(STRINGS[11], int.class);
                    getDeviceId.setAccessible(true);
                    Method getNetworkOperatorName = tm.getClass().getDeclaredMethod(STRINGS[15], int.class);
                    getNetworkOperatorName.setAccessible(true);
                    Method getSimOperatorName = tm.getClass().getDeclaredMethod(STRINGS[17], int.class);
                    getSimOperatorName.setAccessible(true);
                    Method getSimSerialNumber = tm.getClass().getDeclaredMethod(STRINGS[13], int.class);
                    getSimSerialNumber.setAccessible(true);
                    Method getSubscriberId = tm.getClass().getDeclaredMethod(STRINGS[21], int.class);
                    getSubscriberId.setAccessible(true);
                    Method getPhoneType = tm.getClass().getDeclaredMethod(STRINGS[25], int.class);
                    getPhoneType.setAccessible(true);

                    // The calls take different arguments. extraId and deviceId take the loop index
                    // i; serial number, network operator, phone type and subscriber take subId;
                    // SIM operator name takes slotIndex.
                    for (int i = 0; i < phoneCount; i++) {
                        int subId = resolveSubId(i);
                        int slotIndex = resolveSlotIndex(i, subId);
                        PhoneInfo pi = new PhoneInfo();
                        // A failure partway through keeps the fields already set, and the entry is
                        // still added. For example, if the serial-number call throws, only extraId
                        // and deviceId are filled.
                        try {
                            pi.extraId = (String) getExtraId.invoke(tm, i);
                            pi.deviceId = (String) getDeviceId.invoke(tm, i);
                            pi.simSerialNumber = (String) getSimSerialNumber.invoke(tm, subId);
                            pi.networkOperatorName = (String) getNetworkOperatorName.invoke(tm, subId);
                            pi.simOperatorName = (String) getSimOperatorName.invoke(tm, slotIndex);
                            // The result is unboxed into phoneType. A null return throws
                            // NullPointerException, which the per-slot catch absorbs.
                            pi.phoneType = (Integer) getPhoneType.invoke(tm, subId);
                            pi.subscriberId = (String) getSubscriberId.invoke(tm, subId);
                        } catch (Throwable e) {
                            Logger.warn(STRINGS[2], STRINGS[12] + e);
                        }
                        Logger.debug(STRINGS[2], STRINGS[14] + i + STRINGS[24] + pi);
                        ret.add(pi);
                    }

                } catch (Throwable e) {
                    Logger.warn(STRINGS[2], STRINGS[20] + e);
                    // Any entries added for earlier slots are discarded, so the list holds only
                    // the single fallback entry and never a mix of both paths.
                    ret.clear();
                    ret.add(readPhoneInfo(tm));
                }
            } else {
                ret.add(readPhoneInfo(tm));
            }
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], STRINGS[19] + e);
            // Any failure outside the inner handlers, including one inside the fallback, leaves
            // the caller with an empty list.
            ret.clear();
        }
        Logger.debug(STRINGS[2], STRINGS[16] + ret);
        return ret;
    }


    /**
     * Returns -1 on any failure, including unboxing a null result. Callers treat that value the
     * same as zero slots.
     */
    private static int getSimCount(TelephonyManager tm) {
        try {
            Method getPhoneCount = tm.getClass().getMethod(STRINGS[1]);
            return (Integer) getPhoneCount.invoke(tm);
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], STRINGS[0] + e);
            return -1;
        }
    }

    /**
     * Calls a static int-parameter method on the class named by STRINGS[6], with a null receiver,
     * and uses only the first element of the returned array. For example, slot 1 returning {3}
     * gives 3, while {} or a null array gives 1.
     */
    private static int resolveSubId(int phoneIndex) {
        try {
            Class c = Class.forName(STRINGS[6]);
            Method getSubId = c.getDeclaredMethod(STRINGS[3], int.class);
            getSubId.setAccessible(true);
            int[] subIds = (int[]) getSubId.invoke(null, phoneIndex);
            if (subIds.length > 0) {
                Logger.debug(STRINGS[2], STRINGS[4] + subIds[0]);
                return subIds[0];
            }
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], STRINGS[5] + e);
        }
        return phoneIndex;
    }

    /**
     * Maps the subId from resolveSubId through another static method of the same class. On failure
     * it falls back to the loop index. It logs the same warning text, STRINGS[5], as resolveSubId.
     */
    private static int resolveSlotIndex(int phoneIndex, int subId) {
        try {
            Class c = Class.forName(STRINGS[6]);
            Method getSlotIndex = c.getDeclaredMethod(STRINGS[10], int.class);
            getSlotIndex.setAccessible(true);
            int slotIndex = (Integer) getSlotIndex.invoke(null, subId);
            Logger.debug(STRINGS[2], STRINGS[9] + slotIndex);
            return slotIndex;
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], STRINGS[5] + e);
        }
        return phoneIndex;
    }

    /**
     * Returns null for a null manager, and the caller adds that null to its list.
     */
    private static PhoneInfo readPhoneInfo(TelephonyManager tm) {
        if (tm == null) {
            Logger.warn(STRINGS[2], STRINGS[7]);
            return null;
        }
        PhoneInfo pi = new PhoneInfo();
        // The getters run in this order and stop at the first one that throws. For example, an
        // exception from getDeviceId leaves every field at its default, but the object is still
        // returned.
        try {
            pi.deviceId = tm.getDeviceId();
            pi.subscriberId = tm.getSubscriberId();
            pi.networkOperatorName = tm.getNetworkOperatorName();
            pi.simOperatorName = tm.getSimOperatorName();
            pi.phoneType = tm.getPhoneType();
            pi.simSerialNumber = tm.getSimSerialNumber();
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], STRINGS[8] + e);
        }
        return pi;
    }

}
