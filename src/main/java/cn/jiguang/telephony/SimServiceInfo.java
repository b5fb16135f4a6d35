/*
 * Reads per-SIM identifiers by reflection on a system service, taking its class name, service name
 * and method names from a string table that the static initializer decodes once. getPhoneInfos
 * builds two PhoneInfo entries, one for slot 0 and one for slot 1, by invoking int-parameter
 * methods on that service. supportsMultiSim checks that the service and the same three methods can
 * be found. Both methods catch every Throwable: a failed lookup yields null or false, while a
 * failure reading one slot only leaves that entry partly filled.
 */
package cn.jiguang.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.jiguang.device.telephony.PhoneInfo;
import cn.jiguang.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SimServiceInfo extends TelephonyInfoProvider {

    /**
     * Twelve lookup strings. Indices 0 and 9 go to getSystemService, 1 to Class.forName, and 3, 4
     * and 5 to getMethod; index 2 is the log tag and the rest are log message prefixes.
     */
    private static final String[] strings;

    /**
     * The first entry reads slot 0 and the second reads slot 1. Slot 0 takes its state from
     * TelephonyManager.getDataState, while slot 1 takes it from the no-argument method invoked on
     * the reflected service, so the two states come from different sources.
     */
    @Override
    public final ArrayList<PhoneInfo> getPhoneInfos(Context context) {
        ArrayList<PhoneInfo> phoneInfos = new ArrayList<>();

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(strings[9]);
            Class<?> managerClass = Class.forName(strings[1]);
            Object managerService = context.getSystemService(strings[0]);
            // getMethod throws NoSuchMethodException when a name or parameter list does not match.
            // That lands in the outer catch, so the whole call returns null before any entry is
            // built.
            Method methodState = managerClass.getMethod(strings[4], new Class[0]);
            Method methodImsi = managerClass.getMethod(strings[3], new Class<?>[]{Integer.TYPE});
            Method methodDeviceId = managerClass.getMethod(strings[5], new Class<?>[]{Integer.TYPE});
            PhoneInfo phoneInfo = new PhoneInfo();
            // A throw stops the remaining calls but keeps the fields already set; e.g. if
            // methodDeviceId throws, imsi stays set and state stays unset, and the entry is still
            // added below.
            try {
                phoneInfo.imsi = (String) methodImsi.invoke(managerService, 0);
                phoneInfo.deviceId = (String) methodDeviceId.invoke(managerService, 0);
                phoneInfo.state = telephonyManager.getDataState();
            } catch (Throwable t) {
                Logger.warn(strings[2], strings[11] + t);
            }

            phoneInfos.add(phoneInfo);
            PhoneInfo phoneInfo2 = new PhoneInfo();
            try {
                phoneInfo2.imsi = (String) methodImsi.invoke(managerService, 1);
                phoneInfo2.deviceId = (String) methodDeviceId.invoke(managerService, 1);
                phoneInfo2.state = (Integer) methodState.invoke(managerService);
            } catch (Throwable t) {
                Logger.warn(strings[2], strings[10] + t);
            }

            phoneInfos.add(phoneInfo2);
        } catch (Throwable th) {
            // This returns null rather than an empty list, so a caller must check for null.
            Logger.warn(strings[2], strings[8] + th);
            return null;
        }
        Logger.info(strings[2], strings[7] + phoneInfos);
        return phoneInfos;
    }

    /**
     * Returns true only when the service object is non-null and all three method lookups succeed;
     * any failed lookup throws into the catch and gives false.
     */
    @Override
    public final boolean supportsMultiSim(Context context) {
        try {
            Class<?> managerClass = Class.forName(strings[1]);
            Object managerService = context.getSystemService(strings[0]);
            // The result is discarded, but the lookup still matters: a missing no-argument method
            // throws and makes the answer false.
            managerClass.getMethod(strings[4], new Class[0]);
            Method methodImsi = managerClass.getMethod(strings[3], new Class<?>[]{Integer.TYPE});
            Method methodDeviceId = managerClass.getMethod(strings[5], new Class<?>[]{Integer.TYPE});
            return (managerService == null || methodImsi == null || methodDeviceId == null) ? false : true;
        } catch (Throwable th) {
            Logger.warn(strings[2], strings[6] + th);
            return false;
        }
    }

    // XOR-decodes the string table.
    static {
        // The twelve slots are filled in order, 0 through 11, with one decoded string per pass of
        // the outer loop.
        String[] strArr = new String[12];
        String string = "";
        // number is the state of the storing switch below. Starting at -1 sends the first decoded
        // string to the default branch, which stores it at index 0 and moves to state 0 and index
        // 1.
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
                        // The key depends on the character position modulo 5: positions 0, 5 and
                        // 10 use 36, and position 7 uses 103 because 7 % 5 = 2.
                        switch (number4 % 5) {
                            case 0:
                                number5 = 36;
                                break;
                            case 1:
                                number5 = 63;
                                break;
                            case 2:
                                number5 = 103;
                                break;
                            case 3:
                                number5 = 59;
                                break;
                            default:
                                number5 = 96;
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
                    // State k stores at index k + 1 and advances both counters by one, so state 10
                    // writes index 11, the last slot, and publishes the array to strings.
                    switch (number) {
                        case 0:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 2;
                            number = 1;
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
                            strArr = strArr2;
                            number2 = 9;
                            // Whether a case continues l_1 directly or breaks the switch and then
                            // the inner loop, control returns to the top of the outer loop to
                            // decode the next string.
                            continue l_1;
                        case 8:
                            strArr[number2] = decoded;
                            string = "";
                            strArr = strArr2;
                            number = 9;
                            number2 = 10;
                            continue l_1;
                        case 9:
                            strArr[number2] = decoded;
                            string = "";
                            number2 = 11;
                            strArr = strArr2;
                            number = 10;
                            continue l_1;
                        case 10:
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
