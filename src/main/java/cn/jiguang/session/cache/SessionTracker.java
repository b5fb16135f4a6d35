/*
 * Tracks app sessions and per-page time on one shared instance, fed by activity lifecycle
 * callbacks (onResume/onPause/onStop) or named page callbacks (onPageStart/onPageEnd). Each
 * callback stamps resumeTime or pauseTime and appends a page duration on the caller's thread, then
 * queues a task on a single-thread executor so later work runs in call order. The static
 * checkSession compares the resume time with the last pause to decide whether a new session
 * begins; if so it reports a new session-start object along with the previous session read from
 * the JSON cache file, then clears that cache. The static saveSession writes the pages collected
 * so far and the session length back to that cache file. The active flag makes starts and ends
 * alternate: a second start or an end without a start is logged and ignored.
 */
package cn.jiguang.session.cache;

import android.app.Application;
import android.content.Context;

import cn.jiguang.analytics.prefs.PrefsManager;
import cn.jiguang.cache2.CacheStore;
import cn.jiguang.core.cache.SdkInfo;
import cn.jiguang.cache3.JsonCache;
import cn.jiguang.core.version.VersionInfo;
import cn.jiguang.log.Logger;
import cn.jiguang.utils.DeviceInfo;
import cn.jiguang.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionTracker {
    /**
     * Filled once by the static initializer with 30 entries; every preference key, JSON field name
     * and log text in this class is taken from it by index.
     */
    static final String[] strings;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile SessionTracker instance;
    /**
     * A single worker thread, so queued resume, pause and page tasks run one at a time in the
     * order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Name of the page that is open: the activity class name from onResume, or the caller's name
     * from onPageStart. The end callbacks record a duration only when their name matches this one.
     */
    private String pageName = null;
    String sessionId = null;
    /**
     * Page durations in whole seconds, added by the end callbacks and turned into the cached pages
     * array by saveSession; checkSession replaces it with an empty list once the previous session
     * has been reported.
     */
    ArrayList<PageRecord> pageRecords = new ArrayList<>();
    /**
     * In seconds; checkSession multiplies it by 1000 to compare with millisecond gaps, so the
     * default allows a 30,000 ms gap before a new session starts.
     */
    long sessionTimeout = 30;
    /**
     * Both public flags are only ever set to true in this class, by onPause and onResume
     * respectively.
     */
    public static boolean paused = false;
    public static boolean tracking = false;
    long resumeTime = 0;
    long pauseTime = 0;
    boolean newSession = false;
    /**
     * True until the first checkSession in this process. That first check uses the pause time
     * saved in preferences, because the in-memory pauseTime is still 0.
     */
    boolean firstResume = true;
    /**
     * True until the first saveSession, which merges the pages already in the cache file into
     * pageRecords once.
     */
    boolean firstSave = true;
    /**
     * Set by a start callback and cleared by an end callback; it pairs starts with ends across
     * both the activity and the named-page APIs.
     */
    private boolean active = false;
    private boolean enabled = true;
    /**
     * The resume time of the last matched onPause; saveSession uses it as the session start when
     * no start time was saved by buildSessionStart.
     */
    long sessionStartTime = 0;
    private WeakReference<JSONObject> cacheRef = null;
    /**
     * Lazily loaded copy of the cache file's JSON. saveSession edits this same object in place and
     * checkSession clears it.
     */
    JSONObject cachedData = null;
    /**
     * Guards pageRecords and cachedData, which are touched both on the caller's thread and on the
     * executor thread.
     */
    final Object lock = new Object();

    private SessionTracker() {
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each making an
     * instance.
     */
    public static SessionTracker getInstance() {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the session-start object and sets sessionId. The resume time is saved under
     * strings[14], which saveSession later reads as the session's start. The id and that time are
     * written to preferences before the login check, so they are stored even when null is
     * returned.
     */
    private JSONObject buildSessionStart(Context context, long time) {
        PrefsManager.getInstance().putLong(context, strings[14], this.resumeTime);
        // The id is the MD5 of device id + MAC address + time, and empty parts are skipped. For
        // example, device id "abc", no MAC and time 1000 hash the text "abc1000".
        StringBuilder sb = new StringBuilder();
        String deviceId = DeviceInfo.getDeviceId(context);
        if (!StringUtils.isEmpty(deviceId)) {
            sb.append(deviceId);
        }
        String macAddress = DeviceInfo.getMacAddress(context);
        if (!StringUtils.isEmpty(macAddress)) {
            sb.append(macAddress);
        }
        sb.append(time);
        String md5 = DeviceInfo.md5(sb.toString());
        this.sessionId = md5;
        PrefsManager.getInstance().putString(context, strings[4], md5);
        JSONObject jSONObject = new JSONObject();
        try {
            if (!CacheStore.isLoggedIn(context)) {
                Logger.warn(strings[5], strings[25]);
                return null;
            }
            addVersionInfo(jSONObject);
            jSONObject.put(strings[2], SdkInfo.getSdkVersion());
            jSONObject.put(strings[4], this.sessionId);
            // The strings[3] field tags the object's kind; checkSession puts strings[6] in the
            // same field for the previous-session object.
            jSONObject.put(strings[3], strings[24]);
            return jSONObject;
        } catch (JSONException unused) {
            return null;
        }
    }

    // Decides whether a new session starts and, if so, reports it together with the cached previous session.
    static void checkSession(SessionTracker tracker, Context context) {
        // Nothing is decided or reported while CacheStore reports no login, and in that case
        // firstResume stays true for the next call.
        if (!CacheStore.isLoggedIn(context)) {
            Logger.warn(strings[5], strings[8]);
            return;
        }
        boolean isNewSession = false;
        if (tracker.firstResume) {
            tracker.firstResume = false;
            Logger.debug(strings[5], strings[9]);
            // -1 marks that no pause was ever saved, which always counts as a new session.
            long lastPause = PrefsManager.getInstance().getLong(context, strings[0], -1L);
            long elapsed = tracker.resumeTime - lastPause;
            // Example with the default 30 s timeout: a resume 45,000 ms after the saved pause is a
            // new session, and one after 20,000 ms continues the old one.
            if (lastPause == -1L || elapsed > tracker.sessionTimeout * 1000L) {
                isNewSession = true;
            }
        } else if (tracker.resumeTime - tracker.pauseTime > tracker.sessionTimeout * 1000L) {
            isNewSession = true;
        }
        tracker.newSession = isNewSession;
        if (tracker.newSession) {
            Logger.debug(strings[5], strings[1]);
            JSONArray report = new JSONArray();
            // buildSessionStart can return null, in which case the report holds only the previous
            // session, or nothing at all if no cache exists either.
            JSONObject sessionStart = tracker.buildSessionStart(context, tracker.resumeTime);
            if (sessionStart != null) {
                report.put(sessionStart);
            }
            JSONObject previous;
            // Reading, tagging and clearing the cached previous session happen under the lock so
            // saveSession cannot write the old pages back between the read and the reset.
            synchronized (tracker.lock) {
                previous = tracker.getCachedData(context);
                if (previous != null && previous.length() > 0) {
                    try {
                        previous.put(strings[3], strings[6]);
                        previous.put(strings[2], SdkInfo.getSdkVersion());
                    } catch (Exception unused) {
                    }
                    // Writing null to the cache file, together with clearing cachedData and
                    // pageRecords, makes sure the next saveSession starts the new session with no
                    // old pages.
                    JsonCache.writeCacheFile(context, strings[7], null);
                    tracker.cachedData = null;
                    tracker.pageRecords = new ArrayList<>();
                }
            }
            // The session-start object goes into the report first and the finished previous
            // session second.
            if (previous != null && previous.length() > 0) {
                report.put(previous);
            }
            JsonCache.report(context, report);
            return;
        }
        // The session continues, so the id saved by the last buildSessionStart is restored from
        // preferences.
        tracker.sessionId = PrefsManager.getInstance().getString(context, strings[4], null);
    }

    /**
     * Splits the version text on dots and stores the first two parts; for example "2.5.0" gives
     * "2" under strings[22] and "5" under strings[23].
     */
    private static void addVersionInfo(JSONObject jSONObject) throws JSONException {
        String[] split = VersionInfo.getVersion().split("\\.");
        jSONObject.put(strings[22], split[0]);
        jSONObject.put(strings[23], split[1]);
    }

    // Stores the page durations and the session data of the current session in the cache file.
    static void saveSession(SessionTracker tracker, Context context) {
        if (context != null) {
            synchronized (tracker.lock) {
                // The same pause time goes under two keys; strings[0] is the key checkSession
                // reads on the first resume of a later process.
                PrefsManager.getInstance().putLong(context, strings[0], tracker.pauseTime);
                PrefsManager.getInstance().putLong(context, strings[10], tracker.pauseTime);
                if (tracker.firstSave) {
                    tracker.firstSave = false;
                    // Only in a continuing session: the pages stored in the cache by an earlier
                    // save or process are put in front of the ones recorded since, so none are
                    // lost when the list is written back.
                    if (!tracker.newSession && tracker.getCachedData(context) != null) {
                        JSONArray cachedPages = tracker.getCachedData(context).optJSONArray(strings[12]);
                        if (cachedPages != null) {
                            ArrayList<PageRecord> records = new ArrayList<>();
                            for (int i = 0; i < cachedPages.length(); i++) {
                                try {
                                    // Each cached entry is an object with a single page-name key
                                    // whose value is the duration; only the first key is read. An
                                    // entry that fails to parse is logged and skipped.
                                    JSONObject item = cachedPages.optJSONObject(i);
                                    if (item != null) {
                                        Iterator<String> keys = item.keys();
                                        if (keys.hasNext()) {
                                            String name = keys.next();
                                            long duration = item.getLong(name);
                                            records.add(new PageRecord(name, duration));
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.exception(strings[5], e.getMessage());
                                }
                            }
                            records.addAll(tracker.pageRecords);
                            tracker.pageRecords = new ArrayList<>();
                            tracker.pageRecords.addAll(records);
                        }
                    }
                }
                // When cachedData is not null this is that same object, so the edits below also
                // change the in-memory copy.
                JSONObject data = tracker.getCachedData(context);
                if (data == null) {
                    data = new JSONObject();
                }
                // The pages array is rebuilt from the whole of pageRecords on every save and
                // replaces the earlier array, so entries are never appended twice.
                JSONArray pages = new JSONArray();
                for (int index = 0; index < tracker.pageRecords.size(); index++) {
                    PageRecord record = tracker.pageRecords.get(index);
                    JSONObject page = new JSONObject();
                    try {
                        page.put(record.name, record.duration);
                        pages.put(page);
                    } catch (JSONException unused) {
                    }
                }
                if (pages.length() > 0) {
                    try {
                        data.put(strings[12], pages);
                    } catch (JSONException unused) {
                    }
                }
                // An empty object, with no cached data and no pages, is neither given a duration
                // nor written.
                if (data.length() > 0) {
                    try {
                        // Session length in seconds is measured from the start saved by
                        // buildSessionStart. If none is saved, the last resume time is used and
                        // then saved. For example, pauseTime 12,500 ms after sessionStartTime
                        // gives 12, and a gap that is not positive gives 10.
                        long savedStart = PrefsManager.getInstance().getLong(context, strings[14], 0L);
                        long duration;
                        if (savedStart == 0L) {
                            long elapsed = tracker.pauseTime - tracker.sessionStartTime;
                            duration = elapsed > 0L ? elapsed / 1000L : 10L;
                            PrefsManager.getInstance().putLong(context, strings[14], tracker.sessionStartTime);
                        } else {
                            duration = (tracker.pauseTime - savedStart) / 1000L;
                        }
                        data.put(strings[13], duration);
                        data.put(strings[2], SdkInfo.getSdkVersion());
                        data.put(strings[4], tracker.sessionId);
                        addVersionInfo(data);
                    } catch (Exception unused) {
                    }
                    tracker.cachedData = data;
                    if (tracker.cachedData != null) {
                        try {
                            // The byte length of the serialized data, in the charset named by
                            // strings[11], is passed to JsonCache before the file is written.
                            JsonCache.updateCacheSize(context, tracker.cachedData.toString().getBytes(strings[11]).length);
                        } catch (UnsupportedEncodingException unused) {
                        } catch (Exception e) {
                            Logger.exception(strings[5], e.getMessage());
                        }
                    }
                    JsonCache.writeCacheFile(context, strings[7], data);
                }
            }
        }
    }

    /**
     * Allows tracking only when enabled, the context is not null and it is not the Application
     * object. For the Application case the log line includes the caller's label str.
     */
    private boolean canTrack(Context context, String str) {
        if (!this.enabled) {
            Logger.error(strings[5], strings[18]);
            return false;
        } else if (context == null) {
            Logger.error(strings[5], strings[17]);
            return false;
        } else if (!(context instanceof Application)) {
            return true;
        } else {
            Logger.verbose(strings[5], strings[16] + str);
            return false;
        }
    }

    /**
     * The file is read again on each call while cachedData is null, such as after checkSession
     * clears it or when the file gives no data.
     */
    final JSONObject getCachedData(Context context) {
        if (this.cachedData == null) {
            this.cachedData = JsonCache.readCacheFile(context, strings[7]);
        }
        return this.cachedData;
    }

    /**
     * The context's class name becomes pageName, so the matching onPause must come from a context
     * of the same class. A resume while already active is logged and ignored.
     */
    public final void onResume(Context context) {
        if (canTrack(context, strings[28])) {
            tracking = true;
            if (!this.active) {
                this.active = true;
                this.resumeTime = System.currentTimeMillis();
                this.pageName = context.getClass().getName();
                try {
                    // Any exception from execute, such as a rejected task, is swallowed, so the
                    // timestamps above stay set even if the task never runs.
                    this.executor.execute(new ResumeTask(this, context));
                } catch (Exception unused2) {
                }
            } else {
                Logger.debug(strings[5], strings[29]);
            }
        }
    }

    /**
     * Unlike onResume this skips canTrack, so context is passed on unchecked; the start time is
     * taken here on the caller's thread, not in the task.
     */
    public final void onPageStart(Context context, String pageName) {
        if (this.active) {
            Logger.debug(strings[5], strings[15]);
            return;
        }
        this.active = true;
        this.pageName = pageName;
        this.resumeTime = System.currentTimeMillis();
        try {
            this.executor.execute(new PageStartTask(this, context));
        } catch (Exception unused) {
        }
    }

    public final void onPause(Context context) {
        if (canTrack(context, strings[19])) {
            paused = true;
            // A pause without a matching resume is ignored. Note that paused has already been set.
            if (!this.active) {
                Logger.debug(strings[5], strings[20]);
                return;
            }
            // active is cleared before the name check, so a pause from another class still ends
            // the active state but records nothing.
            this.active = false;
            if (this.pageName == null || !this.pageName.equals(context.getClass().getName())) {
                Logger.error(strings[5], strings[21]);
                return;
            }
            this.pauseTime = System.currentTimeMillis();
            // Integer division truncates to whole seconds; for example, 65,400 ms gives 65.
            long duration = (this.pauseTime - this.resumeTime) / 1000;
            synchronized (this.lock) {
                this.pageRecords.add(new PageRecord(this.pageName, duration));
            }
            // Remembered as the session's start in case saveSession finds no saved start time.
            this.sessionStartTime = this.resumeTime;
            try {
                this.executor.execute(new PauseTask(this, context));
            } catch (Exception unused) {
            }
        }
    }

    public final void onPageEnd(Context context, String pageName) {
        if (!this.active) {
            Logger.debug(strings[5], strings[27]);
            return;
        }
        this.active = false;
        // As in onPause, active is already cleared when the names differ, so the page is dropped
        // and the next start is accepted.
        if (this.pageName == null || !this.pageName.equals(pageName)) {
            Logger.verbose(strings[5], strings[26]);
            return;
        }
        this.pauseTime = System.currentTimeMillis();
        long duration = (this.pauseTime - this.resumeTime) / 1000;
        // Unlike onPause, this add is made without holding lock.
        this.pageRecords.add(new PageRecord(this.pageName, duration));
        try {
            this.executor.execute(new PageEndTask(this, context));
        } catch (Exception unused) {
        }
    }

    /**
     * Records the open page's duration without clearing active, and does nothing when no page is
     * active or no name is set.
     */
    public final void onStop(Context context) {
        try {
            if (this.pageName != null && this.active) {
                this.pauseTime = System.currentTimeMillis();
                this.pageRecords.add(new PageRecord(this.pageName, (this.pauseTime - this.resumeTime) / 1000));
                this.executor.execute(new StopTask(this, context));
            }
        } catch (Exception unused) {
        }
    }

    // Decodes the string table.
    static {
        // Builds the 30-entry table one string at a time. Each string's chars are XORed in place
        // with a key picked by position mod 5 from five constants, interned, and stored at slot.
        // state starts at -1 so the first string goes to slot 0; each later state stores one
        // string and moves slot on by one.
        String[] result = new String[30];
        String encoded = "";
        int state = -1;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            String[] target;
            int pos;
            int decode;
            if (length <= 1) {
                target = result;
                pos = 0;
                decode = 1;
            } else {
                target = result;
                pos = 0;
                decode = 0;
            }
            while (true) {
                if (decode != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        // The key repeats every five chars: positions 0, 5, 10 use the first
                        // constant, positions 1, 6, 11 the second, and so on.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 75;
                                break;
                            case 1:
                                key = 121;
                                break;
                            case 2:
                                key = 88;
                                break;
                            case 3:
                                key = 66;
                                break;
                            default:
                                key = 41;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decode = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (state) {
                        case 0:
                            result[slot] = decoded;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 3;
                            state = 2;
                            break;
                        case 2:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 4;
                            state = 3;
                            break;
                        case 3:
                            result[slot] = decoded;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 6;
                            state = 5;
                            break;
                        case 5:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 7;
                            state = 6;
                            break;
                        case 6:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 8;
                            state = 7;
                            break;
                        case 7:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 9;
                            state = 8;
                            break;
                        case 8:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 10;
                            state = 9;
                            break;
                        case 9:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 11;
                            state = 10;
                            break;
                        case 10:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 12;
                            state = 11;
                            break;
                        case 11:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 13;
                            state = 12;
                            break;
                        case 12:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 14;
                            state = 13;
                            break;
                        case 13:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 15;
                            state = 14;
                            break;
                        case 14:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 16;
                            state = 15;
                            break;
                        case 15:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 17;
                            state = 16;
                            break;
                        case 16:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 18;
                            state = 17;
                            break;
                        case 17:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 19;
                            state = 18;
                            break;
                        case 18:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 20;
                            state = 19;
                            break;
                        case 19:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 21;
                            state = 20;
                            break;
                        case 20:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 22;
                            state = 21;
                            break;
                        case 21:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 23;
                            state = 22;
                            break;
                        case 22:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 24;
                            state = 23;
                            break;
                        case 23:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 25;
                            state = 24;
                            break;
                        case 24:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 26;
                            state = 25;
                            break;
                        case 25:
                            result[slot] = decoded;
                            encoded = "";
                            state = 26;
                            result = target;
                            slot = 27;
                            continue outer;
                        case 26:
                            result[slot] = decoded;
                            encoded = "";
                            result = target;
                            state = 27;
                            slot = 28;
                            continue outer;
                        case 27:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 29;
                            result = target;
                            state = 28;
                            continue outer;
                        // State 28 stores slot 29, the last of the 30 entries, and only then
                        // assigns the finished array to strings and leaves the loop.
                        case 28:
                            result[slot] = decoded;
                            strings = target;
                            break outer;
                        default:
                            result[slot] = decoded;
                            encoded = "";
                            slot = 1;
                            state = 0;
                            break;
                    }
                    result = target;
                    break;
                }
                decode = 1;
            }
        }
    }
}
