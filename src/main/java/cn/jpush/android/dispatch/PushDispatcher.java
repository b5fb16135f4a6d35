/*
 * Turns tag and alias requests into outgoing PushMessage packets and reports local failures back
 * to the app through broadcasts carrying a request id. The public setters get a fresh rid,
 * register a TagAliasRequest with ServiceRouter and hand off to ServiceInterface. handleRequest
 * later receives the request as a Bundle, throttles it with checkRate, asks RequestManager whether
 * it may proceed, and builds a message with one of three builders before passing it to
 * RequestSender. Each builder validates the alias or tags and the payload size; on any rejection
 * it broadcasts an error code for that rid and returns null. Every log text, JSON key, extra name
 * and intent action comes from the STRINGS table that the static initializer fills.
 */
package cn.jpush.android.dispatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.protocol.PushMessage;
import cn.jpush.android.PushRuntime;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.api.TagAliasRequest;
import cn.jiguang.log.Logger;
import cn.jpush.android.util.TagValidator;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.ServiceRouter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class directly without creating an instance.
 */
public final class PushDispatcher {
    /**
     * Holds the millisecond timestamps of up to ten recently accepted requests, oldest at the
     * head; a concurrent queue because requests may arrive on different threads, and only
     * checkRate reads or trims it.
     */
    private static ConcurrentLinkedQueue<Long> requestTimes;
    /**
     * Filled once by the static initializer with 62 entries; all lookups in this class are by
     * fixed index, so changing the order or count of entries shifts every lookup.
     */
    private static final String[] STRINGS;

    // Decodes the string table, XOR-ing each character with a five-value key.
    static {
        // One slot per entry; j names the slot the current pass writes.
        String array[] = new String[62];
        // i selects the next switch case; starting at -1 sends the first pass to the default
        // branch, which writes slot 0.
        int i = -1;
        int j = 0;
        String str = "";
        String[] jpushMessage;
        // Each pass transforms one string and stores it; the labelled break in case 60 ends the
        // loop after slot 61, the last of the 62, is written.
        label90: while (true) {
            char[] str2 = str.toCharArray();
            // The key value is chosen by character position modulo 5, so positions 0, 5, 10 share
            // the first value and, for example, position 7 takes the case 2 value.
            for (int k = 0, l = str2.length; l > k; ++k) {
                int i1 = str2[k];
                int j1;
                switch (k % 5) {
                    case 0:
                        j1 = 15;
                        break;

                    case 1:
                        j1 = 126;
                        break;

                    case 2:
                        j1 = 28;
                        break;

                    case 3:
                        j1 = 69;
                        break;

                    default:
                        j1 = 46;
                        break;
                }
                str2[k] = (char) (i1 ^ j1);
            }

            // Interning makes equal entries share one String instance.
            String str1 = new String(str2).intern();
            // Each case stores the result at j and then advances both counters by one, so i always
            // stays one behind j and the cases run strictly in order.
            switch (i) {
                default:
                    jpushMessage = array;
                    array[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 0;
                    j = 1;
                    break;

                case 0:
                    jpushMessage = array;
                    array[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 1;
                    j = 2;
                    break;

                case 1:
                    jpushMessage = array;
                    array[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 2;
                    j = 3;
                    break;

                case 2:
                    jpushMessage = array;
                    array[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 3;
                    j = 4;
                    break;

                case 3:
                    jpushMessage = array;
                    array[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 4;
                    j = 5;
                    break;

                case 4:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 5;
                    j = 6;
                    break;

                case 5:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 6;
                    j = 7;
                    break;

                case 6:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 7;
                    j = 8;
                    break;

                case 7:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 8;
                    j = 9;
                    break;

                case 8:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 9;
                    j = 10;
                    break;

                case 9:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 10;
                    j = 11;
                    break;

                case 10:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 11;
                    j = 12;
                    break;

                case 11:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 12;
                    j = 13;
                    break;

                case 12:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 13;
                    j = 14;
                    break;

                case 13:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 14;
                    j = 15;
                    break;

                case 14:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 15;
                    j = 16;
                    break;

                case 15:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 16;
                    j = 17;
                    break;

                case 16:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 17;
                    j = 18;
                    break;

                case 17:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 18;
                    j = 19;
                    break;

                case 18:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 19;
                    j = 20;
                    break;

                case 19:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 20;
                    j = 21;
                    break;

                case 20:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 21;
                    j = 22;
                    break;

                case 21:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 22;
                    j = 23;
                    break;

                case 22:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 23;
                    j = 24;
                    break;

                case 23:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 24;
                    j = 25;
                    break;

                case 24:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 25;
                    j = 26;
                    break;

                case 25:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 26;
                    j = 27;
                    break;

                case 26:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 27;
                    j = 28;
                    break;

                case 27:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 28;
                    j = 29;
                    break;

                case 28:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 29;
                    j = 30;
                    break;

                case 29:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 30;
                    j = 31;
                    break;

                case 30:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 31;
                    j = 32;
                    break;

                case 31:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 32;
                    j = 33;
                    break;

                case 32:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 33;
                    j = 34;
                    break;

                case 33:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 34;
                    j = 35;
                    break;

                case 34:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 35;
                    j = 36;
                    break;

                case 35:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 36;
                    j = 37;
                    break;

                case 36:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 37;
                    j = 38;
                    break;

                case 37:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 38;
                    j = 39;
                    break;

                case 38:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 39;
                    j = 40;
                    break;

                case 39:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 40;
                    j = 41;
                    break;

                case 40:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 41;
                    j = 42;
                    break;

                case 41:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 42;
                    j = 43;
                    break;

                case 42:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 43;
                    j = 44;
                    break;

                case 43:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 44;
                    j = 45;
                    break;

                case 44:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 45;
                    j = 46;
                    break;

                case 45:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 46;
                    j = 47;
                    break;

                case 46:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 47;
                    j = 48;
                    break;

                case 47:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 48;
                    j = 49;
                    break;

                case 48:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 49;
                    j = 50;
                    break;

                case 49:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 50;
                    j = 51;
                    break;

                case 50:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 51;
                    j = 52;
                    break;

                case 51:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 52;
                    j = 53;
                    break;

                case 52:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 53;
                    j = 54;
                    break;

                case 53:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 54;
                    j = 55;
                    break;

                case 54:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 55;
                    j = 56;
                    break;

                case 55:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 56;
                    j = 57;
                    break;

                case 56:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 57;
                    j = 58;
                    break;

                case 57:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 58;
                    j = 59;
                    break;

                case 58:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 59;
                    j = 60;
                    break;

                case 59:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    jpushMessage = array;
                    str = "";
                    i = 60;
                    j = 61;
                    break;

                case 60:
                    jpushMessage = array;
                    jpushMessage[j] = str1;
                    // Case 60 writes slot 61 and leaves the loop instead of advancing the
                    // counters.
                    break label90;
            }
        }

        STRINGS = jpushMessage;
        // The rate-limit queue starts empty, so the first ten requests are always accepted.
        requestTimes = new ConcurrentLinkedQueue<>();
    }

    // Allows at most 10 requests per 10 seconds: returns 1 when too frequent, 2 when the clock went back.
    private static int checkRate(long now) {
        // The window is checked only once ten timestamps are stored; with fewer, the request is
        // simply recorded and accepted.
        if (requestTimes.size() >= 10) {
            // The head is the oldest timestamp because offer appends at the tail.
            Long oldest = requestTimes.element();
            long elapsed = now - oldest.longValue();
            // A negative gap means the clock moved backwards; clearing the queue lets the next
            // call start a fresh window instead of rejecting forever.
            if (elapsed < 0L) {
                requestTimes.clear();
                return 2;
            }
            // Example: ten stored times 0 to 9000 and a call at 9500 give elapsed 9500, so it
            // returns 1 and the call is not recorded; a call at 12000 gives 12000, passes, and the
            // queue is trimmed.
            if (elapsed <= 10000L)
                return 1;
            // Trimming to nine leaves room so the queue holds exactly ten after the new offer.
            while (requestTimes.size() >= 10)
                requestTimes.poll();
        }
        // Rejected calls return before this line, so they never count toward the window; 0 means
        // accepted.
        requestTimes.offer(Long.valueOf(now));
        return 0;
    }

    /**
     * Parses a JSON response, reads its result code (FAILED if absent) and, for action 0, the rid
     * from the response itself, then builds an intent that RequestManager turns into the final
     * broadcast; returns the rid used, or -1 if parsing or sending threw.
     */
    protected static long sendMessageBroadcast(Context context, String content, int action, long rid) {
        Logger.debug(STRINGS[1], STRINGS[58]);
        try {
            JSONObject response = new JSONObject(content);
            int code = response.optInt(STRINGS[57], JPushInterface.ErrorCode.FAILED);
            // optLong yields 0 when the key is missing, so a response without it reports rid 0.
            if (action == 0)
                rid = response.optLong(STRINGS[59]);
            Intent intent = new Intent();
            intent.addCategory(PushRuntime.intentCategory);
            intent.putExtra(STRINGS[23], action);
            // Action 0 uses one intent action; every other action uses the second one, is
            // restricted to this app's package, and carries extra 53 set to 1 for action 1 and 2
            // otherwise.
            if (action == 0) {
                intent.setAction(STRINGS[50]);
            } else {
                intent.setAction(STRINGS[51]);
                intent.setPackage(context.getPackageName());
                if (action == 1)
                    intent.putExtra(STRINGS[53], 1);
                else
                    intent.putExtra(STRINGS[53], 2);
            }
            intent.putExtra(STRINGS[49], code);
            intent.putExtra(STRINGS[54], rid);
            // A null result from RequestManager means nothing is broadcast, but the rid is still
            // returned.
            Intent resultIntent = RequestManager.getInstance().buildResultIntent(context, rid, code, response, intent);
            if (resultIntent != null)
                context.sendBroadcast(resultIntent);
        } catch (Throwable throwable) {
            // Any failure, including malformed content, logs the raw content and makes the method
            // return -1.
            Logger.warn(STRINGS[1], new StringBuilder(STRINGS[56]).append(content).toString());
            rid = -1L;
        }
        return rid;
    }

    /**
     * Accepts only actions 2, 3 and 5, and only action 2 carries the alias; a valid request
     * becomes a PushMessage with codes 1 and 29.
     */
    protected static PushMessage buildAliasMessage(Context context, String alias, long rid, int action) {
        boolean supported = action == 2 || action == 3 || action == 5;
        if (supported) {
            try {
                JSONObject request = createRequestObject(action);
                boolean isSet = action == 2;
                if (isSet) {
                    // An empty alias on set is reported as EMPTY_VALUE rather than passed to the
                    // validator.
                    if (TextUtils.isEmpty(alias)) {
                        Logger.errorAlways(STRINGS[1], STRINGS[47]);
                        sendResultBroadcast(context, 2, JPushInterface.ErrorCode.EMPTY_VALUE, rid);
                        return null;
                    }
                    // checkAliasValid has already broadcast the validator's code, so returning
                    // here avoids a second broadcast.
                    if (!checkAliasValid(context, 2, alias, rid)) {
                        return null;
                    }
                    request.put(STRINGS[14], alias);
                }
                String content = request.toString();
                Logger.debug(STRINGS[1], new StringBuilder(STRINGS[48]).append(content).toString());
                // The empty-content branch logs and returns null without broadcasting anything.
                if (!TextUtils.isEmpty(content))
                    return new PushMessage(1, 29, rid, JCoreInterface.getAppKey(), content);
                Logger.debug(STRINGS[1], STRINGS[45]);
                return null;
            } catch (Throwable throwable) {
                Logger.warn(STRINGS[1], new StringBuilder(STRINGS[44]).append(throwable).toString());
            }
        } else {
            Logger.error(STRINGS[1], STRINGS[46]);
        }
        // Reached for an unsupported action or a caught exception, both reported as FAILED for
        // type 2.
        sendResultBroadcast(context, 2, JPushInterface.ErrorCode.FAILED, rid);
        return null;
    }

    /**
     * Rejects action 0; actions 1, 2, 3 and 6 must carry tags, action 5 adds a protocol field, and
     * other actions send only the fields from createRequestObject; success yields a PushMessage
     * with codes 1 and 28.
     */
    protected static PushMessage buildTagMessage(Context context, List<String> tags, long rid, int action, int protoType) {
        if (action != 0) {
            try {
                JSONObject request = createRequestObject(action);
                boolean hasTags = action == 1 || action == 2 || action == 3 || action == 6;
                if (hasTags) {
                    if (tags == null || tags.isEmpty()) {
                        Logger.errorAlways(STRINGS[1], STRINGS[28]);
                        sendResultBroadcast(context, 1, JPushInterface.ErrorCode.EMPTY_VALUE, rid);
                        return null;
                    }
                    // The set drops duplicate tags before validation and size measurement, while
                    // the array branch below still iterates the original list.
                    Set<String> tagSet = new HashSet<>(tags);
                    if (!checkTagsValid(context, 1, tagSet, rid)) {
                        return null;
                    }

                    // joinTags skips empty or invalid tags, and the size check applies the
                    // 5000-byte limit because type 1 is passed.
                    String joined = joinTags(tagSet);
                    if (!checkMessageSize(context, joined, rid, 1)) {
                        return null;
                    }

                    if (action == 6) {
                        // joinTags returns null when it skipped every tag, so this catches a list
                        // that held no usable tag.
                        if (TextUtils.isEmpty(joined)) {
                            Logger.errorAlways(STRINGS[1], STRINGS[27]);
                            sendResultBroadcast(context, 1, JPushInterface.ErrorCode.EMPTY_VALUE, rid);
                            return null;
                        }
                        request.put(STRINGS[13], joined);
                    } else {
                        JSONArray tagArray = new JSONArray();
                        for (String tag : tags) {
                            tagArray.put(tag);
                        }
                        request.put(STRINGS[13], tagArray);
                    }
                }

                if (action == 5) {
                    // A protoType of -1, which handleRequest always passes, is sent as 1; any
                    // other value, such as 3, is sent unchanged.
                    request.put(STRINGS[31], protoType == -1 ? 1 : protoType);
                }
                String content = request.toString();
                Logger.debug(STRINGS[1], new StringBuilder(STRINGS[26]).append(content).toString());
                if (!TextUtils.isEmpty(content))
                    return new PushMessage(1, 28, rid, JCoreInterface.getAppKey(), content);
                Logger.debug(STRINGS[1], STRINGS[29]);
                return null;
            } catch (Throwable throwable) {
                Logger.warn(STRINGS[1], new StringBuilder(STRINGS[30]).append(throwable).toString());
            }
        } else {
            Logger.error(STRINGS[1], STRINGS[25]);
        }
        // Reached for action 0 or a caught exception, both reported as FAILED for type 1.
        sendResultBroadcast(context, 1, JPushInterface.ErrorCode.FAILED, rid);
        return null;
    }

    /**
     * Builds the combined request, type 0: a null alias or null tag list leaves that part out, but
     * at least one must be given; checks run alias first, then tags, then size against the
     * 7000-byte limit.
     */
    private static PushMessage buildTagAliasMessage(Context context, List<String> tags, String alias, long rid) {
        Set<String> tagSet;
        if (tags != null) {
            tagSet = new HashSet<>(tags);
        } else
            tagSet = null;
        if (alias != null && !checkAliasValid(context, 0, alias, rid))
            return null;

        if (tagSet != null && !checkTagsValid(context, 0, tagSet, rid))
            return null;

        // joinTags(null) returns null and checkMessageSize accepts null, so a missing tag list
        // reaches the combined-emptiness check below.
        String joinedTags = joinTags(tagSet);
        if (!checkMessageSize(context, joinedTags, rid, 0))
            return null;

        // Only both being null is rejected; an empty tag list joins to "" rather than null and
        // passes.
        if (joinedTags == null && alias == null) {
            Logger.errorAlways(STRINGS[1], STRINGS[9]);
            sendResultBroadcast(context, 0, JPushInterface.ErrorCode.EMPTY_VALUE, rid);
            return null;
        }

        Logger.debugAlways(STRINGS[1], new StringBuilder(STRINGS[8]).append(alias).append(STRINGS[11]).append(joinedTags).toString());
        try {
            JSONObject request = new JSONObject();
            request.put(STRINGS[7], "");
            if (alias != null)
                request.put(STRINGS[14], alias);
            // The tags key is written whenever a set exists, even when joinTags dropped every
            // entry.
            if (tagSet != null)
                request.put(STRINGS[13], joinedTags);
            String content = request.toString();
            Logger.debug(STRINGS[1], new StringBuilder(STRINGS[12]).append(content).toString());
            if (!TextUtils.isEmpty(content)) {
                // The combined request uses codes 4 and 10, unlike the 1/28 and 1/29 pairs of the
                // single-purpose builders.
                return new PushMessage(4, 10, rid, JCoreInterface.getAppKey(), content);
            }
            // Empty content only logs; unlike the catch branch, it does not broadcast.
            Logger.debug(STRINGS[1], STRINGS[6]);
        } catch (Throwable throwable) {
            Logger.warn(STRINGS[1], new StringBuilder(STRINGS[10]).append(throwable).toString());
            sendResultBroadcast(context, 0, JPushInterface.ErrorCode.FAILED, rid);
        }
        return null;
    }

    /**
     * Returns null for null and the same instance for an empty set; otherwise builds a new
     * LinkedHashSet in iteration order, dropping empty or invalid tags with a log.
     */
    public static Set<String> filterValidTags(Set<String> tags) {
        if (tags == null)
            return null;

        if (tags.isEmpty())
            return tags;

        Set<String> validTags = new LinkedHashSet<>();
        int count = 0;
        for (String tag : tags) {
            if (TextUtils.isEmpty(tag) || !TagValidator.isValidTag(tag)) {
                Logger.errorAlways(STRINGS[1], new StringBuilder(STRINGS[60]).append(tag).toString());
            } else {
                validTags.add(tag);
                count++;
                // The cap counts accepted tags only; example: 1200 valid tags keep the first 1000
                // and log a warning.
                if (count >= 1000) {
                    Logger.warnAlways(STRINGS[1], STRINGS[61]);
                    return validTags;
                }
            }
        }
        return validTags;
    }

    /**
     * Builds the base request object with a fixed field and an operation field whose value depends
     * on actions 1 to 6.
     */
    private static JSONObject createRequestObject(int action)
            throws JSONException {
        JSONObject request = new JSONObject();
        request.put(STRINGS[7], "");
        String key = STRINGS[38];
        String value;
        switch (action) {
            case 1:
                value = STRINGS[41];
                break;
            case 2:
                value = STRINGS[39];
                break;
            case 3:
                value = STRINGS[40];
                break;
            case 4:
                value = STRINGS[37];
                break;
            case 5:
                value = STRINGS[42];
                break;
            case 6:
                value = STRINGS[43];
                break;
            default:
                // org.json's put with a null value removes the key, so any other action produces
                // an object without the operation field.
                value = null;
                break;
        }
        request.put(key, value);
        return request;
    }

    /**
     * Reports a locally detected failure: type 0 uses one intent action, other types the second
     * action plus extra 53 set to 1 for type 1 and 2 otherwise.
     */
    protected static void sendResultBroadcast(Context context, int type, int errorCode, long rid) {
        try {
            Intent intent = new Intent();
            intent.addCategory(context.getPackageName());
            // Setting the package limits delivery to this app.
            intent.setPackage(context.getPackageName());
            if (type == 0) {
                intent.setAction(STRINGS[50]);
            } else {
                intent.setAction(STRINGS[51]);
                if (type == 1)
                    intent.putExtra(STRINGS[53], 1);
                else
                    intent.putExtra(STRINGS[53], 2);
            }
            intent.putExtra(STRINGS[49], errorCode);
            // The rid lets the receiver match the result to the request that produced it.
            intent.putExtra(STRINGS[54], rid);
            context.sendBroadcast(intent);
        } catch (Throwable throwable) {
            // Failures to broadcast are only logged, so callers never see an exception from here.
            Logger.warnAlways(STRINGS[1], new StringBuilder(STRINGS[52]).append(throwable.getMessage()).toString());
        }
    }

    /**
     * Throws on a null context, then dispatches an alias-only request of type 2.
     */
    public static void setAlias(Context context, int sequence, String alias, int operation, int protocol) {
        if (context == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        dispatchRequest(context, alias, null, new TagAliasRequest(sequence, alias, System.currentTimeMillis(), 2, protocol));
    }

    /**
     * Throws on a null context, then dispatches a tags-only request of type 1.
     */
    public static void setTags(Context context, int sequence, Set<String> tags, int operation, int protocol) {
        if (context == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        dispatchRequest(context, null, tags, new TagAliasRequest(sequence, tags, System.currentTimeMillis(), 1, protocol));
    }

    /**
     * Reads the alias, tag list, rid, and the type and action as strings from the bundle, then
     * throttles, checks RequestManager, builds the matching message and sends it.
     */
    public static void handleRequest(Context context, Bundle bundle) {
        String alias = bundle.getString(STRINGS[14]);
        ArrayList<String> tags = bundle.getStringArrayList(STRINGS[13]);
        long rid = bundle.getLong(STRINGS[22], 0L);
        int type = 0;
        try {
            // A missing or non-numeric type broadcasts FAILED, but processing continues with type
            // 0.
            type = Integer.parseInt(bundle.getString(STRINGS[23]));
        } catch (Throwable throwable) {
            Logger.warn(STRINGS[1], new StringBuilder(STRINGS[16]).append(throwable).toString());
            sendResultBroadcast(context, 0, JPushInterface.ErrorCode.FAILED, rid);
        }
        int action = 0;
        try {
            // A bad action likewise broadcasts FAILED and continues with action 0.
            action = Integer.parseInt(bundle.getString(STRINGS[20]));
        } catch (Throwable throwable) {
            Logger.warn(STRINGS[1], new StringBuilder(STRINGS[24]).append(throwable).toString());
            sendResultBroadcast(context, type, JPushInterface.ErrorCode.FAILED, rid);
        }
        // Throttling runs before any validation, so even malformed requests count toward the
        // ten-per-window limit.
        int rateResult = checkRate(System.currentTimeMillis());
        if (rateResult != 0) {
            String message;
            if (rateResult == 1) {
                message = STRINGS[15];
            } else {
                message = STRINGS[19];
            }
            Logger.warn(STRINGS[1], message);
            // Limit hits report TOO_FREQUENT and clock rollbacks report INVALID_TIME.
            if (rateResult == 1) {
                rateResult = JPushInterface.ErrorCode.TOO_FREQUENT;
            } else {
                rateResult = JPushInterface.ErrorCode.INVALID_TIME;
            }
            sendResultBroadcast(context, type, rateResult, rid);
            return;
        }
        RequestManager.getInstance();
        // A blocked request is reported as REQUEST_REJECTED before any message is built.
        if (RequestManager.isRequestBlocked(context, type, rid)) {
            sendResultBroadcast(context, type, JPushInterface.ErrorCode.REQUEST_REJECTED, rid);
            return;
        }
        PushMessage pushMessage;
        if (type == 0) {
            Logger.debug(STRINGS[1], STRINGS[18]);
            pushMessage = buildTagAliasMessage(context, tags, alias, rid);
        } else if (type == 1) {
            pushMessage = buildTagMessage(context, tags, rid, action, -1);
        } else if (type == 2) {
            pushMessage = buildAliasMessage(context, alias, rid, action);
        } else {
            // An unknown type yields a null message, which sendPushMessage only logs.
            pushMessage = null;
        }
        // Only successfully built tag or alias requests are checked with canRequest and recorded;
        // combined type 0 requests skip both steps.
        if (pushMessage != null && (type == 1 || type == 2)) {
            if (!RequestManager.getInstance().canRequest(type)) {
                String target;
                if (type == 1) {
                    target = STRINGS[17];
                } else {
                    target = STRINGS[14];
                }
                Logger.warn(STRINGS[1], new StringBuilder().append(target).append(STRINGS[21]).toString());
                int errorCode;
                if (type == 1) {
                    errorCode = JPushInterface.ErrorCode.TAGS_UNAVAILABLE;
                } else {
                    errorCode = JPushInterface.ErrorCode.ALIAS_UNAVAILABLE;
                }
                sendResultBroadcast(context, type, errorCode, rid);
                return;
            }
            // Recording happens after building, so requests that failed validation are never
            // recorded.
            RequestManager.getInstance().recordRequest(type, action, rid, tags, alias);
        }
        sendPushMessage(context, pushMessage);
    }

    /**
     * Logs the message and passes it to RequestSender with the value 20000; a null message is only
     * logged.
     */
    protected static void sendPushMessage(Context context, PushMessage pushMessage) {
        Logger.debugAlways(STRINGS[1], new StringBuilder(STRINGS[35]).append(pushMessage).toString());
        if (pushMessage != null) {
            RequestSender.getInstance(context).send(pushMessage, 20000);
            return;
        }
        Logger.warn(STRINGS[1], STRINGS[36]);
    }

    /**
     * Throws on a null context, then dispatches a combined type 0 request that carries the
     * callback.
     */
    public static void setTagAliasWithCallback(Context context, String alias, Set<String> tags, TagAliasCallback tagAliasCallback, int operation, int protocol) {
        if (context == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        dispatchRequest(context, alias, tags, new TagAliasRequest(alias, tags, tagAliasCallback, System.currentTimeMillis(), 0, 0));
    }

    /**
     * Gets a fresh rid, registers the request with ServiceRouter under it, fails fast if push is
     * stopped or initialization fails, and otherwise hands the alias, tags and rid to
     * ServiceInterface.
     */
    private static void dispatchRequest(Context context, String alias, Set<String> tags, TagAliasRequest request) {
        long rid = JCoreInterface.getNextRid();
        // Registering before any check lets the onResult calls below find the request by its rid.
        if (request != null)
            ServiceRouter.getInstance().addRequest(context, Long.valueOf(rid), request);
        Logger.info(STRINGS[1], new StringBuilder(STRINGS[0]).append(rid).toString());
        if (ServiceInterface.isPushStopped(context)) {
            // The stopped case reports PUSH_STOPPED using the caller's original context.
            ServiceRouter.getInstance().onResult(context, JPushInterface.ErrorCode.PUSH_STOPPED, rid, request);
            return;
        }
        if (!(context instanceof Application))
            context = context.getApplicationContext();
        if (!PushRuntime.ensureInitialized(context)) {
            ServiceRouter.getInstance().onResult(context, JPushInterface.ErrorCode.FAILED, rid, request);
            return;
        }
        // Only combined type 0 requests trigger onRequestStart.
        if (request.requestType == 0)
            ServiceRouter.getInstance().onRequestStart(context);
        ServiceInterface.setAliasAndTags(context, alias, tags, rid, request);
    }

    // Broadcasts the validator's error code when the alias is rejected.
    private static boolean checkAliasValid(Context context, int type, String alias, long rid) {
        // A nonzero code rejects the alias, and that same code is what the app receives, sent
        // under the caller's type.
        int errorCode = TagValidator.checkAlias(alias);

        if (errorCode != 0) {
            Logger.debugAlways(STRINGS[1], new StringBuilder(STRINGS[3]).append(alias).append(STRINGS[4]).toString());
            sendResultBroadcast(context, type, errorCode, rid);
            return false;
        }
        return true;
    }

    /**
     * Validates the whole set at once; a nonzero code rejects the request and is broadcast
     * unchanged under the caller's type.
     */
    private static boolean checkTagsValid(Context context, int type, Set<String> tags, long rid) {
        int errorCode = TagValidator.checkTags(tags);
        if (errorCode != 0) {
            Logger.debugAlways(STRINGS[1], STRINGS[55]);
            sendResultBroadcast(context, type, errorCode, rid);
            return false;
        }
        return true;
    }

    /**
     * Returns null for null and "" for an empty set; otherwise concatenates valid tags in set
     * iteration order, skipping empty or invalid ones with a log.
     */
    public static String joinTags(Set<String> tags) {
        if (tags == null) {
            return null;
        }
        if (tags.isEmpty())
            return "";

        int count = 0;
        String joined = null;

        for (String string : tags) {
            if (TextUtils.isEmpty(string) || !TagValidator.isValidTag(string)) {
                Logger.errorAlways(STRINGS[1], new StringBuilder(STRINGS[5]).append(string).toString());
                continue;
            }
            // The first valid tag starts the result, and each later one is appended to it.
            if (joined != null) {
                string = joined + "" + string;
            }
            count++;
            // Example: on the 1000th valid tag the result including that tag is returned at once,
            // and the rest are ignored.
            if (count >= 1000) {
                return string;
            }
            joined = string;
        }
        // Returns null when every tag was skipped, which callers treat as empty.
        return joined;
    }

    // Tag requests are limited to 5000 bytes, tag-and-alias requests to 7000.
    private static boolean checkMessageSize(Context context, String content, long rid, int type) {
        // Null content passes because there is nothing to measure.
        if (content != null) {
            content = content.replaceAll("", "");
            // Any nonzero type is measured against the tag limit.
            boolean isTags = type != 0;

            int size = 0;
            if (!TextUtils.isEmpty(content)) {
                // Bytes are counted in the platform default charset, UTF-8 on Android; example:
                // 2000 three-byte characters give 6000 bytes, rejected for tags but accepted for a
                // combined request.
                size = content.getBytes().length;
            }

            Logger.verbose(STRINGS[1], new StringBuilder(STRINGS[34]).append(size).toString());

            boolean withinLimit = isTags ? size <= 5000 : size <= 7000;
            if (!withinLimit) {
                // The app is told EXCEED_SIZE before the warning is logged.
                sendResultBroadcast(context, type, JPushInterface.ErrorCode.EXCEED_SIZE, rid);
                Logger.warnAlways(STRINGS[1], new StringBuilder(STRINGS[32]).append(type != 0 ? 5000 : 7000).append(STRINGS[33]).toString());
                return false;
            }
        }

        return true;
    }
}
