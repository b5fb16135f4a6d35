/*
 * Reads per-SIM identifiers by calling TelephonyManager methods that take a slot number, found
 * through reflection, with every method, service and field name taken from a string table that the
 * static initializer decodes once. findSimSlots picks the slots to read by counting non-null
 * TelephonyManager fields of one named type, and getPhoneInfos builds one PhoneInfo per slot from
 * that list. supportsMultiSim looks up the core methods and reports the value of a static boolean
 * field. Every Throwable is caught: lookup failures give null or false, while a failure reading
 * one slot only leaves that entry partly filled.
 */
package cn.jiguang.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiguang.device.telephony.PhoneInfo;
import cn.jiguang.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class TelephonyFieldSimInfo extends TelephonyInfoProvider {

    /**
     * Twenty-one lookup strings. Index 0 is the field type name matched in findSimSlots, 1 the log
     * tag, 6 the service name and 20 a static field name; several others are method names for
     * getDeclaredMethod, and the rest are log message prefixes.
     */
    private static final String[] strings;

    /**
     * getDeclaredMethod only sees methods declared on TelephonyManager itself, and a missing one
     * throws into the outer catch, so the call returns null. Once all lookups pass, the result
     * holds one entry per slot from findSimSlots, and an empty slot list gives an empty list
     * rather than null.
     */
    @Override
    public final ArrayList<PhoneInfo> getPhoneInfos(Context context) {
        ArrayList<PhoneInfo> phoneInfos = new ArrayList<>();

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(strings[6]);
            Method methodDeviceId = TelephonyManager.class.getDeclaredMethod(strings[12], int.class);
            Method methodImsi = TelephonyManager.class.getDeclaredMethod(strings[7], int.class);
            Method methodGetSimState = TelephonyManager.class.getDeclaredMethod(strings[13], int.class);
            Method methodIccId = TelephonyManager.class.getDeclaredMethod(strings[14], int.class);
            Method methodSimInfo = TelephonyManager.class.getDeclaredMethod(strings[5], int.class);
            Method methodOperatorInfo = TelephonyManager.class.getDeclaredMethod(strings[4], int.class);
            // This is resolved from the same name as methodImsi, strings[7], so subscriberId and
            // imsi are filled by the same method.
            Method methodSubscriberId = TelephonyManager.class.getDeclaredMethod(strings[7], int.class);
            // methodDs is invoked only for the log line in the loop; its result is not stored in
            // PhoneInfo.
            Method methodDs = TelephonyManager.class.getDeclaredMethod(strings[11], int.class);
            ArrayList<Integer> simSlots = findSimSlots(telephonyManager);
            // i is the position in simSlots and slot is the value read from it. findSimSlots
            // numbers slots 0, 1, 2 in order, so the two are equal; e.g. a list [0, 1] reads slots
            // 0 and 1.
            for (int i = 0; i < simSlots.size(); i++) {
                PhoneInfo phoneInfo = new PhoneInfo();
                // The calls run in a fixed order and a throw skips the rest. If methodIccId
                // throws, deviceId, imsi and state stay set, the later fields stay unset, and the
                // entry is still added.
                try {
                    int slot = simSlots.get(i);
                    phoneInfo.deviceId = (String) methodDeviceId.invoke(telephonyManager, slot);
                    phoneInfo.imsi = (String) methodImsi.invoke(telephonyManager, slot);
                    phoneInfo.state = (Integer) methodGetSimState.invoke(telephonyManager, slot);
                    phoneInfo.iccId = (String) methodIccId.invoke(telephonyManager, slot);
                    phoneInfo.operatorInfo = (String) methodOperatorInfo.invoke(telephonyManager, slot);
                    phoneInfo.simInfo = (String) methodSimInfo.invoke(telephonyManager, slot);
                    phoneInfo.subscriberId = (String) methodSubscriberId.invoke(telephonyManager, slot);
                    Logger.info(strings[1], strings[16] + methodDs.invoke(telephonyManager, slot));
                } catch (Throwable t) {
                    Logger.warn(strings[1], strings[9] + i + strings[15] + t);
                }

                phoneInfos.add(phoneInfo);
                Logger.info(strings[1], strings[17] + i + "" + phoneInfo);
            }
        } catch (Throwable th) {
            // Returning null here, rather than an empty list, separates a failed lookup from a
            // device with no matching fields.
            Logger.warn(strings[1], strings[10] + th);
            return null;
        }
        Logger.info(strings[1], strings[8] + phoneInfos);
        return phoneInfos;
    }

    // One slot index per non-null field of the matching type; falls back to slots 0 and 1 on failure.
    private static ArrayList<Integer> findSimSlots(TelephonyManager telephonyManager) {
        ArrayList<Integer> slots = new ArrayList<>();
        try {
            // getDeclaredFields covers both static and instance fields declared on
            // TelephonyManager, in no guaranteed order, but only the number of non-null matches
            // affects the result.
            Field[] declaredFields = TelephonyManager.class.getDeclaredFields();
            int index = 0;
            for (Field field : declaredFields) {
                // setAccessible is needed to read private fields; if the platform refuses it, the
                // throw sends control to the catch and the fallback list.
                field.setAccessible(true);
                // Fields are matched by the fully qualified name of their type against strings[0].
                // For example, matching fields valued non-null, null and non-null give slots [0,
                // 1], because index only advances on a non-null value.
                if (TextUtils.equals(field.getType().getName(), strings[0])) {
                    Object fieldValue = field.get(telephonyManager);
                    Logger.warn(strings[1], field.getName() + strings[2] + fieldValue);
                    if (fieldValue != null) {
                        slots.add(index++);
                    }
                }
            }
        } catch (Throwable th) {
            Logger.warn(strings[1], strings[3] + th);
            // clear drops any slots added before the failure, so the fallback is exactly [0, 1]
            // and never a mix of found and default slots.
            slots.clear();
            slots.add(0);
            slots.add(1);
        }
        return slots;
    }

    /**
     * Returns true only when the three method lookups and the field lookup succeed and the static
     * field reads true; every other path returns false.
     */
    @Override
    public final boolean supportsMultiSim(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(strings[6]);
            // The slot list is discarded, so this call only logs field values. findSimSlots
            // catches its own failures, so it cannot change the result.
            findSimSlots(telephonyManager);
            Method methodDeviceId = TelephonyManager.class.getDeclaredMethod(strings[12], int.class);
            Method methodImsi = TelephonyManager.class.getDeclaredMethod(strings[7], int.class);
            Method methodGetSimState = TelephonyManager.class.getDeclaredMethod(strings[13], int.class);
            Field fieldMultiSimSupport = TelephonyManager.class.getDeclaredField(strings[20]);
            // getDeclaredMethod and getDeclaredField throw rather than return null, so a missing
            // member reaches the catch before this check runs.
            if (!(methodDeviceId == null || methodImsi == null || methodGetSimState == null || fieldMultiSimSupport == null)) {
                fieldMultiSimSupport.setAccessible(true);
                // get(null) reads the field as static. A non-static field or a null value throws,
                // the latter through a NullPointerException on unboxing, and the catch turns
                // either into false.
                boolean supported = (Boolean) fieldMultiSimSupport.get(null);
                Logger.info(strings[1], strings[18] + supported);
                if (supported) {
                    return true;
                }
            }
            return false;
        } catch (Throwable th) {
            Logger.warn(strings[1], strings[19] + th);
            return false;
        }
    }

    // XOR-decodes the string table.
    static {
        // The twenty-one slots are filled in order, 0 through 20, with one decoded string per pass
        // of the outer loop.
        String[] strArr = new String[21];
        String string = "";
        // The starting state -1 falls to the default branch, which stores the first string at
        // index 0 and sets state 0 and index 1.
        int number = -1;
        int number2 = 0;

        l_1:
        while (true) {
            char[] charArray = string.toCharArray();
            int len = charArray.length;
            String[] strArr2 = strArr;
            int number3 = 0;
            boolean status = len <= 1;
            while (true) {
                if (status) {
                    int number4 = number3;
                    while (true) {
                        char charab = charArray[number3];
                        int number5;
                        // The key depends on the character position modulo 5: position 3 uses 72,
                        // and position 9 uses 70 because 9 % 5 = 4 hits the default.
                        switch (number4 % 5) {
                            case 0:
                                number5 = 9;
                                break;
                            case 1:
                                number5 = 84;
                                break;
                            case 2:
                                number5 = 76;
                                break;
                            case 3:
                                number5 = 72;
                                break;
                            default:
                                number5 = 70;
                                break;
                        }
                        charArray[number3] = (char) (charab ^ number5);
                        number4++;
                        if (len != 0) {
                            break;
                        }
                        number3 = len;
                    }
                    number3 = number4;
                    status = false;
                    continue;
                }
                if (len <= number3) {
                    String decoded = new String(charArray).intern();
                    // State k stores at index k + 1 and advances both counters by one, so state 19
                    // writes index 20, the last slot, and publishes the array to strings, which
                    // ends the loop.
                    switch (number) {
                        case 0:
                            strArr[number2] = decoded;
                            string = "";
                            number = 1;
                            number2 = 2;
                            break;
                        case 1:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 3;
                            number = 2;
                            break;
                        case 2:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 4;
                            number = 3;
                            break;
                        case 3:
                            strArr[number2] = decoded;
                            string = "";
                            number = 4;
                            number2 = 5;
                            break;
                        case 4:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 6;
                            number = 5;
                            break;
                        case 5:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 7;
                            number = 6;
                            break;
                        case 6:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 8;
                            number = 7;
                            break;
                        case 7:
                            strArr[number2] = decoded;
                            string = "";
                            number = 8;
                            number2 = 9;
                            break;
                        case 8:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 10;
                            number = 9;
                            break;
                        case 9:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 11;
                            number = 10;
                            break;
                        case 10:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 12;
                            number = 11;
                            break;
                        case 11:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 13;
                            number = 12;
                            break;
                        case 12:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 14;
                            number = 13;
                            break;
                        case 13:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 15;
                            number = 14;
                            break;
                        case 14:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 16;
                            number = 15;
                            break;
                        case 15:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 17;
                            number = 16;
                            break;
                        case 16:
                            strArr[number2] = decoded;
                            string = "";
                            number = 17;
                            strArr = strArr2;
                            number2 = 18;
                            // continue l_1 and a break out of the switch and inner loop both
                            // return to the top of the outer loop for the next string.
                            continue l_1;
                        case 17:
                            strArr[number2] = decoded;
                            string = "";
                            strArr = strArr2;
                            number = 18;
                            number2 = 19;
                            continue l_1;
                        case 18:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 20;
                            strArr = strArr2;
                            number = 19;
                            continue l_1;
                        case 19:
                            strArr[number2] = decoded;
                            strings = strArr2;
                            break l_1;
                        default:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 1;
                            number = 0;
                            break;
                    }
                    strArr = strArr2;
                    break;
                }
                status = true;
            }
        }
    }
}
