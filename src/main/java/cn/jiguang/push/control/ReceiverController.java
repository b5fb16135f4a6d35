/*
 * Turns the push and alarm broadcast receivers on or off and keeps a process-wide status that
 * other code reads through isDisabled and isEnabled. runStatusCheck moves status from its initial
 * -1 to 0 or 1, either at once or after polling the app's files directory for a named file.
 * startCheck starts a StatusCheckThread, and runTask hands a BackgroundTask to the shared
 * TaskExecutor. getCurrentProcessName finds this process's name by its pid. Log tags, log
 * messages, the file name and the system-service name all come from the strings table built once
 * by the static initializer.
 */
package cn.jiguang.push.control;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import cn.jiguang.log.Logger;
import cn.jiguang.push.executor.TaskExecutor;
import cn.jiguang.util.DeviceUtils;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushReceiver;

import java.io.File;
import java.util.Iterator;

public final class ReceiverController {
    /**
     * -1 until runStatusCheck settles on 0 or 1. It is volatile, so a value written on the
     * checking thread is seen by threads that later call isDisabled or isEnabled.
     */
    public static volatile int status = -1;
    /**
     * Filled once by the static initializer. Index 1 is the log tag for every call here, 2 is the
     * name passed to getSystemService and 7 is the file name polled by runStatusCheck.
     */
    static final String[] strings;

    // Decodes the string table used below.
    static {
        // Eleven slots, filled in order from 0 to 10. state records which slot the next
        // transformed string goes into.
        String[] table = new String[11];
        String encoded = "";
        int state = -1;
        int index = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            String[] result;
            int position;
            int pending;
            if (length <= 1) {
                result = table;
                position = 0;
                pending = 1;
            } else {
                result = table;
                position = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int keyIndex = position;
                    while (true) {
                        char current = chars[position];
                        int key;
                        // Each character is XORed with one of five keys, picked by its position
                        // modulo 5, so applying the same pass again gives back the input.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 28;
                                break;
                            case 1:
                                key = 45;
                                break;
                            case 2:
                                key = 105;
                                break;
                            case 3:
                                key = 5;
                                break;
                            default:
                                key = 117;
                                break;
                        }
                        chars[position] = (char) (current ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = keyIndex;
                    pending = 0;
                    continue;
                }
                if (length <= position) {
                    String decoded = new String(chars).intern();
                    // Once a whole string is transformed, the default branch (state -1) stores it
                    // in slot 0. Each later case stores into index and moves index and state on by
                    // one. Case 9 stores the last slot and publishes the array to strings.
                    switch (state) {
                        case 0:
                            table[index] = decoded;
                            encoded = "";
                            index = 2;
                            state = 1;
                            break;
                        case 1:
                            table[index] = decoded;
                            encoded = "";
                            index = 3;
                            state = 2;
                            break;
                        case 2:
                            table[index] = decoded;
                            encoded = "";
                            index = 4;
                            state = 3;
                            break;
                        case 3:
                            table[index] = decoded;
                            encoded = "";
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            table[index] = decoded;
                            encoded = "";
                            index = 6;
                            state = 5;
                            break;
                        case 5:
                            table[index] = decoded;
                            encoded = "";
                            index = 7;
                            state = 6;
                            break;
                        case 6:
                            table[index] = decoded;
                            encoded = "";
                            index = 8;
                            state = 7;
                            break;
                        case 7:
                            table[index] = decoded;
                            encoded = "";
                            state = 8;
                            // continue decode starts the outer loop again with the next input
                            // string and keeps the table built so far.
                            table = result;
                            index = 9;
                            continue decode;
                        case 8:
                            table[index] = decoded;
                            encoded = "";
                            index = 10;
                            table = result;
                            state = 9;
                            continue decode;
                        case 9:
                            table[index] = decoded;
                            strings = result;
                            break decode;
                        default:
                            table[index] = decoded;
                            encoded = "";
                            index = 1;
                            state = 0;
                            break;
                    }
                    table = result;
                    break;
                }
                pending = 1;
            }
        }
    }

    /**
     * Starts a new thread on every call. A failure to create or start it is logged as fatal and
     * swallowed, which leaves status as it was.
     */
    public static void startCheck(Context context) {
        try {
            new StatusCheckThread(context).start();
        } catch (Throwable throwable) {
            Logger.fatal(strings[1], (new StringBuilder()).append(strings[10]).append(throwable).toString());
        }
    }

    /**
     * Disabling turns off both receivers, cancels the alarm and unregisters the push receiver.
     * Enabling turns both back on and reschedules the alarm, but it registers nothing. Any
     * exception is logged as a warning and not rethrown, so component states changed before the
     * failure stay changed.
     */
    public static void setReceiversEnabled(Context context, boolean enabled) {
        try {
            PackageManager packagemanager = context.getPackageManager();
            ComponentName pushReceiverComponent = new ComponentName(context.getApplicationContext(), PushReceiver.class);
            ComponentName alarmReceiverComponent = new ComponentName(context.getApplicationContext(), AlarmReceiver.class);
            if (!enabled) {
                Logger.info(strings[1], strings[3]);
                // DONT_KILL_APP keeps the running process alive while the component state changes.
                packagemanager.setComponentEnabledSetting(pushReceiverComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                packagemanager.setComponentEnabledSetting(alarmReceiverComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                DeviceUtils.cancelAlarm(context.getApplicationContext());
                DeviceUtils.unregisterPushReceiver(context);
            } else {
                Logger.info(strings[1], strings[4]);
                packagemanager.setComponentEnabledSetting(pushReceiverComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                packagemanager.setComponentEnabledSetting(alarmReceiverComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                DeviceUtils.scheduleAlarm(context.getApplicationContext());
            }
        } catch (Throwable throwable) {
            Logger.warn(strings[1], (new StringBuilder()).append(strings[5]).append(throwable.getMessage()).toString());
        }
    }

    /**
     * Both this and isEnabled return false while status is still the initial -1.
     */
    public static boolean isDisabled() {
        return status == 0;
    }

    public static boolean isEnabled() {
        return status == 1;
    }

    /**
     * Returns an empty string when the lookup throws, including on a null process list, because
     * iterator() is called inside the try. It also returns an empty string when no entry has this
     * pid.
     */
    public static String getCurrentProcessName(Context context) {
        String processName = "";
        int pid;
        Iterator iterator;
        try {
            pid = Process.myPid();
            iterator = ((ActivityManager) context.getSystemService(strings[2])).getRunningAppProcesses().iterator();
        } catch (Throwable throwable) {
            Logger.debug(strings[1], (new StringBuilder()).append(strings[0]).append(throwable.getMessage()).toString());
            return processName;
        }
        while (iterator.hasNext()) {
            RunningAppProcessInfo runningappprocessinfo = (RunningAppProcessInfo) iterator.next();
            if (runningappprocessinfo.pid == pid) {
                processName = runningappprocessinfo.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Queues the task and returns without waiting for it.
     */
    public static void runTask() {
        TaskExecutor.getInstance().execute(new BackgroundTask());
    }

    // Polls up to ten times for a file in the app's files directory and sets the status from the result.
    static void runStatusCheck(Context context) {
        // When no check is needed, status becomes 0 at once and the file system is not touched.
        if (!DeviceUtils.needsProcessCheck(context)) {
            status = 0;
            return;
        }
        // Ten tries with 100 ms sleeps limit the wait to about one second. For example, a file
        // created about 350 ms in is missed at counts 10, 9, 8 and 7 and found when the logged
        // count is 6.
        int retries = 10;
        while (retries > 0) {
            try {
                File file = new File(context.getFilesDir(), strings[7]);
                Logger.verbose(strings[1], new StringBuilder(strings[6]).append(retries).toString());
                if (!file.exists()) {
                    retries--;
                    Thread.sleep(100L);
                    continue;
                }
                // Finding the file sets status to 1 and falls through to the break below.
                status = 1;
            } catch (InterruptedException e) {
                // An interrupted sleep sets status to 1 and goes back to the loop condition
                // without decrementing retries.
                status = 1;
                continue;
            } catch (Exception e) {
                Logger.debug(strings[1], strings[8]);
                status = 1;
            }
            break;
        }
        // status is still -1 only if every try missed the file, and that case becomes 0.
        if (status == -1) {
            status = 0;
        }
        // The final status is logged as a number, so this line always shows 0 or 1.
        Logger.verbose(strings[1], new StringBuilder(strings[9]).append(status).toString());
    }
}
