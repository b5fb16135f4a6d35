/*
 * Runs on the given Looper and dispatches each message by its what code to the owning ServiceCore,
 * the alarm and registrar helpers, the report sender, SessionTimer or RequestManager. A message
 * whose data carries a non-empty type other than ContextHolder.localType goes whole to
 * SdkConfig.dispatch and is not handled here. Codes 1006 and 1007 arm delayed follow-ups (1011 and
 * 1010) that this handler later delivers to itself. Exceptions from any branch are caught and
 * logged, so one failing message does not end the looper's processing.
 */
package cn.jiguang.push.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.core.ContextHolder;
import cn.jiguang.log.Logger;
import cn.jiguang.push.cache3.CacheManager;
import cn.jiguang.cache3.SdkConfig;
import cn.jiguang.cache3.ServerRegistrar;
import cn.jiguang.data.report.ReportSender;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

final class ServiceMessageHandler extends Handler {
    private static final String[] strings;
    /**
     * The service whose context, connection, refresh method and access$ bridge methods the
     * branches call into. It is set once in the constructor.
     */
    final ServiceCore owner;

    // Decodes the string table used below.
    static {
        // Fifteen slots, filled in order from 0 to 14 by a five-key XOR pass over each character.
        // The pass is the same as ReceiverController's but uses its own keys.
        String[] table = new String[15];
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
                        switch (keyIndex % 5) {
                            case 0:
                                key = 106;
                                break;
                            case 1:
                                key = 72;
                                break;
                            case 2:
                                key = 115;
                                break;
                            case 3:
                                key = 36;
                                break;
                            default:
                                key = 3;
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
                    // The default branch (state -1) fills slot 0, and each case stores into index
                    // and then advances index and state. Cases 10 to 12 restart the outer loop for
                    // the next string, and case 13 stores slot 14 and publishes the table.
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
                            state = 2;
                            index = 3;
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
                            index = 9;
                            state = 8;
                            break;
                        case 8:
                            table[index] = decoded;
                            encoded = "";
                            index = 10;
                            state = 9;
                            break;
                        case 9:
                            table[index] = decoded;
                            encoded = "";
                            index = 11;
                            state = 10;
                            break;
                        case 10:
                            table[index] = decoded;
                            encoded = "";
                            state = 11;
                            table = result;
                            index = 12;
                            continue decode;
                        case 11:
                            table[index] = decoded;
                            encoded = "";
                            table = result;
                            state = 12;
                            index = 13;
                            continue decode;
                        case 12:
                            table[index] = decoded;
                            encoded = "";
                            index = 14;
                            table = result;
                            state = 13;
                            continue decode;
                        case 13:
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
     * The looper decides which thread handleMessage runs on.
     */
    public ServiceMessageHandler(ServiceCore service, Looper looper) {
        super(looper);
        owner = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle bundle;
        super.handleMessage(msg);
        Logger.verbose(strings[5], (new StringBuilder()).append(strings[1]).append(msg.toString()).toString());
        try {
            String sdkType = "";
            Bundle data = msg.getData();
            // With no data bundle, sdkType stays empty and the message goes to the local switch.
            if (data != null) {
                sdkType = data.getString(strings[10]);
            }
            // A type equal to ContextHolder.localType is treated like no type, so only messages
            // tagged for a different type are forwarded.
            if (!StringUtils.isEmpty(sdkType) && !sdkType.equals(ContextHolder.localType)) {
                SdkConfig.getInstance();
                SdkConfig.dispatch(owner.context, sdkType, data);
                return;
            }
            switch (msg.what) {
                // 1001 schedules the alarm first, then puts the registrar in START mode.
                case 1001:
                    Logger.debug(strings[5], strings[2]);
                    DeviceUtils.scheduleAlarm(owner.context.getApplicationContext());
                    ServerRegistrar.setMode(owner.context, ActionType.START);
                    break;
                case 1002:
                    ReportSender.send(owner.context);
                    break;
                case 1003:
                    // 1003, 1004, 1005, 1022 and the 73xx codes call ServiceCore through its
                    // access$ bridge methods. 1004 and 1005 reach the same method with true and
                    // false.
                    ServiceCore.access$2900(owner);
                    break;
                case 1004:
                    ServiceCore.access$2800(owner, true);
                    break;
                case 1005:
                    ServiceCore.access$2800(owner, false);
                    break;
                case 1006:
                    // 1006 drops any pending 1010 and 1011 before arming 1011 for 3 s later. So a
                    // burst of 1006 messages yields a single refresh 3 s after the last one, and
                    // any queued connection check is dropped.
                    removeMessages(1011);
                    removeMessages(1010);
                    sendEmptyMessageDelayed(1011, 3000L);
                    break;
                case 1007:
                    // 1007 does not remove earlier 1010 messages, so two 1007 messages 50 ms apart
                    // queue two connection checks.
                    sendEmptyMessageDelayed(1010, 200L);
                    break;
                case 1010:
                    // With a null connection, 1010 does nothing.
                    if (owner.connection != null) {
                        owner.connection.check();
                    }
                    break;
                case 1011:
                    owner.refresh();
                    break;
                case 1022:
                    ServiceCore.access$3300(owner);
                    break;
                case 1031:
                    DeviceUtils.scheduleAlarm(owner.context.getApplicationContext());
                    break;
                case 1032:
                    CacheManager.getInstance().refresh(owner.context);
                    break;
                case 7303:
                    // 7301, 7303, 7304 and 7306 read the same long key from the data, and a
                    // missing key reads as 0.
                    ServiceCore.access$3200(owner, msg.getData().getLong(strings[6]));
                    break;
                case 7304:
                    ServiceCore.access$2600(owner, msg.getData().getLong(strings[6]));
                    break;
                case 7306:
                    // 7306 also passes msg.arg2 along with the long.
                    ServiceCore.access$2700(owner, msg.getData().getLong(strings[6]), msg.arg2);
                    break;
                case 7301:
                    ServiceCore.access$3000(owner, msg.getData().getLong(strings[6]));
                    break;
                case 7307:
                    // 7307 only clears the SessionTimer.active flag.
                    SessionTimer.active.set(false);
                    break;
                case 7401:
                    // 7401 reads an int, a byte array and a string from the data and passes them
                    // to sendRequest in the order byte array, string, int.
                    bundle = msg.getData();
                    if (bundle == null) {
                        Logger.error(strings[5], strings[3]);
                    } else {
                        int i = bundle.getInt(strings[0]);
                        byte abyte0[] = bundle.getByteArray(strings[4]);
                        String s1 = bundle.getString(strings[9]);
                        RequestManager.getInstance().sendRequest(abyte0, s1, i);
                    }
                    break;
                case 7402:
                    bundle = msg.getData();
                    if (bundle == null) {
                        Logger.error(strings[5], strings[11]);
                    } else {
                        String s2 = bundle.getString(strings[9]);
                        // 7402 passes msg.obj along untouched as the response payload, together
                        // with the long and the string.
                        RequestManager.getInstance().onResponse(msg.getData().getLong(strings[6]), s2, msg.obj);
                    }
                    break;
                case 7403:
                    // 7403 and 7404 need a Request in msg.obj. A null or a different type gets its
                    // own warning and no action.
                    if (msg.obj != null) {
                        if (msg.obj instanceof Request) {
                            RequestManager.getInstance().retryRequest((Request)msg.obj);
                        } else {
                            Logger.warn(strings[5], strings[7]);
                        }
                    } else {
                        Logger.warn(strings[5], strings[14]);
                    }
                    break;
                case 7404:
                    if (msg.obj != null) {
                        if (msg.obj instanceof Request) {
                            RequestManager.getInstance().cancelRequest((Request)msg.obj);
                        } else {
                            Logger.warn(strings[5], strings[13]);
                        }
                    } else {
                        Logger.warn(strings[5], strings[12]);
                    }
                    break;
                default:
                    // Any code without a case, such as 1008, is logged with its numeric value and
                    // ignored.
                    Logger.warn(strings[5], (new StringBuilder()).append(strings[8]).append(msg.what).toString());
                    break;
            }
        } catch (Exception exception) {
            // Only Exception is caught, so an Error thrown from a branch still propagates to the
            // looper.
            Logger.error(strings[5], String.valueOf(exception));
        }
    }
}
