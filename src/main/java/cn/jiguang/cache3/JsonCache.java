/*
 * Keeps a batch of JSON report entries both in memory (cachedJson) and in a private app file, and
 * uploads the batch through ReportSender in size-limited chunks. Callers pass arrays to
 * saveArrayAsync or its wrappers, which queue the work on a single-thread executor.
 * sendCachedReports merges new entries into the stored batch and writes it back when offline;
 * otherwise it splits the batch with splitIntoChunks, stamps each chunk with fillCommonFields and
 * sends it. Depending on each response code, saveRemaining, removeFailedChunk or clearCache
 * rewrite the stored batch, and trimCache keeps it under a 204800-byte ceiling. writeCacheFile
 * serializes file writes on a shared lock, while the host, URL and signing helpers build request
 * addresses and session-based digests.
 */
package cn.jiguang.cache3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.api.SdkType;
import cn.jiguang.core.ContextHolder;
import cn.jiguang.cache2.CacheStore;
import cn.jiguang.core.cache.ConfigCache;
import cn.jiguang.log.Logger;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCache {

    /**
     * In-memory copy of the batch stored in the file keyed by strings[3]; null means it has not
     * been loaded yet or was cleared, and sendCachedReports reloads it from the file in that case.
     */
    public static JSONObject cachedJson;

    /**
     * Monitor held by writeCacheFile around each file write; reads in readCacheFile do not take
     * it.
     */
    private static Object lock;

    /**
     * Worker used by saveArrayAsync to run ReportTask instances off the caller's thread.
     */
    private static ExecutorService executor;

    static final String logTag = "";

    /**
     * Normalized host set by setHost and filled lazily by getHost; an empty value means it is not
     * set yet.
     */
    private static String host = "";

    /**
     * Table of decoded literals used for log text, JSON keys, file keys and URL parts, indexed by
     * position.
     */
    static final String[] strings;

    /**
     * Built once at class load from strings[8] followed by appKey.
     */
    private static final String filePrefix;

    /**
     * Tail that setHost guarantees on the host and that buildUrl appends after strings[8].
     */
    private static String suffix;

    private static String appKey;

    static {
        // Filled before the statements below, because filePrefix reads strings[8] and so needs the
        // table in place first.
        strings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
        };
        appKey = decode("");
        suffix = decode("");
        filePrefix = new StringBuilder(strings[8]).append(appKey).toString();
        // A single worker runs queued tasks one at a time in submission order, so report tasks
        // never overlap each other.
        executor = Executors.newSingleThreadExecutor();
        lock = new Object();
    }

    // XOR-decodes an obfuscated literal with a rolling five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles every five characters by position, for example index 7 gives 7 % 5 =
            // 2 and key 53, and index 10 gives 0 and key 62.
            switch (i % 5)
            {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 91;
                    break;
            }
            // XOR with the same key is its own inverse, so applying this routine twice returns the
            // input unchanged.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share a single String instance.
        return new String(chars).intern();
    }

    /**
     * Returns the session id followed by a digest of the id joined with the digest of the stored
     * session key, or null when there is no session or the digest is empty.
     */
    public static String getSessionKey()
    {
        long sessionId = CacheStore.getSessionId(null);
        // A session id of 0 is treated as "no session yet".
        if (sessionId == 0L)
        {
            Logger.debug(logTag, strings[44]);
            return null;
        }
        String s = new StringBuilder(String.valueOf(sessionId)).append(CommonUtils.digest(CacheStore.getSessionKey(null))).toString();
        String s1 = CommonUtils.digest(s);
        if (StringUtils.isEmpty(s1))
            return null;
        // The returned value starts with the plain session id, so the receiver can read the id
        // back and recompute the digest.
        return new StringBuilder(String.valueOf(sessionId)).append("").append(s1).toString();
    }

	/**
	 * Returns strings[7] + strings[8] + suffix when strings[8] resolves as a host name, and
	 * otherwise falls back to the configured host from getHost.
	 */
	public static String buildUrl(int i)
    {
        String s1;
        try
        {
            // The lookup result is discarded; it serves only as a reachability check and may block
            // on DNS, so callers should not run this on a thread that must stay responsive.
            InetAddress.getByName(strings[8]);
            s1 = new StringBuilder(strings[7]).append(strings[8]).append(suffix).toString();
        }
        catch (Exception e)
        {
            Logger.debug(logTag, strings[6], e);
            return getHost();
        }
        return s1;
    }

    /**
     * Normalizes a host so that it starts with strings[20] and ends with suffix, then stores and
     * returns it; for input "x" without either part the result is strings[20] + "x" + suffix.
     * Empty input returns "" and leaves the stored host untouched.
     */
    public static String setHost(String host1)
    {
        if (StringUtils.isEmpty(host1))
        {
            Logger.warn(logTag, strings[19]);
            return "";
        }
        String host2;
        if (!host1.startsWith(strings[20]))
            host2 = (new StringBuilder()).append(strings[20]).append(host1).toString();
        else
            host2 = host1;
        if (!host2.endsWith(suffix))
            host2 = (new StringBuilder(String.valueOf(host2))).append(suffix).toString();
        host = host2;
        Logger.verbose(logTag, (new StringBuilder()).append(strings[18]).append(host).toString());
        return host;
    }

    /**
     * Same shape as getSessionKey, but the digest also covers the gzip-compressed, encoded payload
     * s, which ties the signature to this request body; returns null for an empty payload, for a
     * missing session or for an empty digest.
     */
    public static String buildSignedKey(String s, int i)
    {
        if (StringUtils.isEmpty(s))
        {
            Logger.debug(logTag, strings[17]);
            return null;
        }
        String s1 = gzipCompress(s);
        long sessionId = CacheStore.getSessionId(null);
        if (sessionId == 0L)
        {
            Logger.debug(logTag, strings[16]);
            return null;
        }
        String s2 = new StringBuilder(String.valueOf(sessionId)).append(CommonUtils.digest(CacheStore.getSessionKey(null))).append(s1).toString();
        String s3 = CommonUtils.digest(s2);
        if (StringUtils.isEmpty(s3))
            return null;
        return new StringBuilder(String.valueOf(sessionId)).append("").append(s3).toString();
    }

	/**
	 * Walks the array from the last element to the first, so chunks hold entries in reverse order.
	 * Each chunk is kept at or below 40 * 1024 bytes of serialized entries where possible, and the
	 * walk stops once the running total passes 200 * 1024 bytes. Non-object entries are skipped.
	 */
	private static ArrayList<JSONArray> splitIntoChunks(JSONArray jsonarray, int maxSize)
    {
		ArrayList<JSONArray> arraylist = new ArrayList<JSONArray>();
        JSONArray jsonarray1 = new JSONArray();
        if (jsonarray != null && jsonarray.length() > 0)
        {
            int j = 0;
            int k = 0;
            for (int p = jsonarray.length() - 1; p >= 0; p--)
                try
                {
                    JSONObject jsonobject = jsonarray.optJSONObject(p);
					if (jsonobject != null)
                    {
                        // Sizes are measured as the serialized entry encoded with the charset
                        // named by strings[0].
                        int itemLength = jsonobject.toString().getBytes(strings[0]).length;
                        k += itemLength;
						// When the total cap is crossed, the entry that crosses it is still added
						// to the current chunk, that chunk is closed, and every earlier entry is
						// dropped from the result.
						if (k > 200 * 1024) {
                            jsonarray1.put(jsonobject);
                            arraylist.add(jsonarray1);
                            return arraylist;
                        }
                        j += itemLength;
						// For example, with 15360-byte entries j grows 15360, 30720, 46080; the
						// third entry overflows, so the first chunk closes with two entries and a
						// new chunk starts with the third entry and j = 15360.
						if (j > 40 * 1024) {
							// If the very first entry alone exceeds the chunk cap, an empty chunk
							// is added here; sendCachedReports skips empty chunks.
							arraylist.add(jsonarray1);
                            jsonarray1 = new JSONArray();
                            jsonarray1.put(jsonobject);
                            j = itemLength;
                            continue;
                        }
                        jsonarray1.put(jsonobject);
                    }
                }
                catch (Exception exception)
                {
                    // A failure on a single entry skips only that entry and the walk continues.
                    Logger.error(logTag, exception.getMessage());
                }

			// The last partly filled chunk is added only when it holds at least one entry, so an
			// empty input gives an empty list.
			if (jsonarray1.length() > 0)
            {
                arraylist.add(jsonarray1);
            }
        }
        return arraylist;
    }

    /**
     * Reads the private file named s and parses it as a JSON object; every failure path, including
     * an empty file or a null context, returns null after logging.
     */
    public static JSONObject readCacheFile(Context context, String s)
    {
        FileInputStream fileinputstream = null;
        if (s == null || s.length() <= 0)
        {
            Logger.debug(logTag, strings[33]);
            return null;
        }
        // The mapped name is used only in log messages; the file actually opened is the one named
        // s.
        String s2 = getFileName(s);
        if (context == null)
        {
            Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[39])))
                    .append(s2).toString());
            return null;
        }
        JSONObject obj;
        try
        {
            try
            {
                fileinputstream = context.openFileInput(s);

                // Sizes the buffer from available() and fills it with one read call.
                byte abyte0[] = new byte[fileinputstream.available() + 1];
                fileinputstream.read(abyte0);
                String s1 = new String(abyte0, strings[0]);
                if (StringUtils.isEmpty(s1))
                {
                    Logger.debug(logTag, (new StringBuilder(String.valueOf(s2)))
                            .append(strings[35]).toString());
                    return null;
                }
                obj = new JSONObject(s1);
            }
            catch (UnsupportedEncodingException exception)
            {
                Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[37]))).append(s2)
                        .append(strings[41])
                        .append(exception.getMessage()).toString());
                return null;
            }
            catch (JSONException jsonexception)
            {
                Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[34]))).append(s2)
                        .append(strings[40])
                        .append(jsonexception.getMessage()).toString());
                return null;
            }
        }
        catch (FileNotFoundException filenotfoundexception)
        {
            Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[38]))).append(s2).append(strings[32])
                    .append(filenotfoundexception.getMessage()).toString());
            return null;
        }
        catch (IOException ioexception)
        {
            Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[36]))).append(s2)
                    .append(strings[41])
                    .append(ioexception.getMessage()).toString());
            return null;
        }
        finally
        {
            // Runs on every path, including the early returns inside the try, so the stream is
            // closed each time.
            closeQuietly(fileinputstream);
        }
        return obj;
    }

	/**
	 * Empties the file keyed by strings[43], drops the in-memory batch and its file through
	 * clearCache, then writes the strings[3] file empty once more.
	 */
	public static void clearAll(Context context)
	{
        Logger.debug(logTag, strings[42]);
        writeCacheFile(context, strings[43], null);
        clearCache(context);
        writeCacheFile(context, strings[3], null);
    }

    public static void updateCacheSize(Context context, int i)
    {
        trimCache(context, i);
    }

    /**
     * Makes room for i incoming bytes by dropping the oldest entries of the cached batch, so that
     * the cached size plus i stays within 204800 bytes; it does nothing when no batch is loaded.
     */
    public static void trimCache(Context context, int i)
    {
        if (cachedJson == null)
            return;
        JSONObject jsonobject = cachedJson;
        // An incoming size that alone reaches the ceiling leaves no room for old entries, so the
        // whole cache is cleared.
        if (i >= 204800)
        {
            clearCache(context);
            return;
        }
        int j = 0;
        try
        {
            j = jsonobject.toString().getBytes(strings[5]).length;
        }
        catch (UnsupportedEncodingException unsupportedencodingexception) { }
        // l is the excess to drop; for example, a 190000-byte cache plus i = 30000 gives l =
        // 15200.
        int l = (i + j) - 204800;
        if (l <= 0)
            return;
        JSONArray jsonarray = jsonobject.optJSONArray(strings[4]);
        if (jsonarray == null || jsonarray.length() <= 0)
            return;
        try
        {
            JSONArray jsonarray1 = new JSONArray();
            int i1 = 0;
            for (int j1 = 0; j1 < jsonarray.length(); j1++)
            {
                JSONObject jsonobject1 = jsonarray.getJSONObject(j1);
                if (jsonobject1 != null)
                {
                    // An entry is kept once the bytes already skipped reach l, so with 8000-byte
                    // entries the first two are dropped (0 and 8000 are below 15200) and the rest
                    // are kept from the third onward.
                    if (i1 >= l)
                        jsonarray1.put(jsonobject1);
                    i1 += jsonobject1.toString().getBytes(strings[5]).length;
                }
            }
            // If every entry was dropped, the batch is discarded and writeCacheFile receives null,
            // which empties the file.
            if (jsonarray1.length() > 0)
                jsonobject.put(strings[4], jsonarray1);
            else
                jsonobject = null;
            cachedJson = jsonobject;
            writeCacheFile(context, strings[3], jsonobject);
        }
        catch (JSONException jsonexception)
        {
            return;
        }
        catch (UnsupportedEncodingException unsupportedencodingexception)
        {
            return;
        }
    }

	public static void saveArray(Context context, JSONArray jsonarray)
	{
        saveArrayAsync(context, jsonarray, "");
    }

    public static void report(Context context, JSONArray jsonarray)
    {
        saveArray(context, jsonarray);
    }

    /**
     * Sends the array at once on the calling thread without touching the file cache, and reports
     * to the callback 0 for HTTP 200 or -1 for any rejection, build failure or other status; a
     * null callback receives nothing.
     */
    public static void saveArrayWithCallback(Context context, JSONArray jsonarray, ReportCallback callback)
    {
        Logger.verbose(logTag, strings[13]);
        JSONObject jsonobject = new JSONObject();
        int status;
        // A null context, a null array or an empty array ends the call before any request is
        // built.
        if (context == null || jsonarray == null || jsonarray.length() <= 0) {
            Logger.warn(logTag, (new StringBuilder(strings[10])).append(context).append(strings[12]).append(jsonarray).toString());
            if (callback != null)
            {
                callback.onResult(-1);
            }
        } else {
            try
            {
                Logger.debug(logTag, (new StringBuilder()).append(strings[14]).append(jsonarray.toString().getBytes(strings[5]).length).toString());
            }
            catch (UnsupportedEncodingException unsupportedencodingexception) { }
            try
            {
                // The array goes under key strings[4] of a fresh object, the same key the cached
                // batch uses.
                jsonobject.put(strings[4], jsonarray);
            }
            catch (JSONException jsonexception)
            {
                Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[15]))).append(jsonexception).toString());
                if (callback != null)
                {
                    callback.onResult(-1);
                    return;
                }
                return;
            }
            try
            {
                // fillCommonFields returns false when the session id or the identifier is missing,
                // and the report is not sent in that case.
                if (!fillCommonFields(jsonobject, context))
                {
                    if (callback != null)
                    {
                        callback.onResult(-1);
                        return;
                    }
                    return;
                }
            }
            catch (Exception exception)
            {
                Logger.debug(logTag, (new StringBuilder()).append(strings[9]).append(exception).toString());
                if (callback != null)
                {
                    callback.onResult(-1);
                    return;
                }
                return;
            }
            try {
                Logger.dump(logTag, (new StringBuilder()).append(strings[11]).append(jsonobject.toString(1)).toString());
            }
            catch (JSONException jsonexception1)
            {
                Logger.dump(logTag, (new StringBuilder()).append(strings[11]).append(jsonobject.toString()).toString());
            }
            status = ReportSender.send(context, jsonobject, true);
            if (callback != null)
            {
                callback.onResult(status != 200 ? -1 : 0);
                return;
            }
        }
    }

	/**
	 * Validates its input, then queues a ReportTask on the single worker; null context or an empty
	 * array are logged and ignored, and nothing is queued.
	 */
	public static void saveArrayAsync(Context context, JSONArray jsonarray, String s)
	{
		if (context == null)
		{
            Logger.debug(logTag, strings[61]);
			return;
        }

		if (jsonarray == null || jsonarray.length() <= 0)
		{
            Logger.debug(logTag, strings[62]);
            return;
        }
        else
        {
            executor.execute(new ReportTask(context, jsonarray, s));
            return;
        }
    }

    /**
     * Wraps one object in an array and queues it with an empty tag.
     */
    public static void saveObject(Context context, JSONObject jsonobject)
	{
        JSONArray jsonarray = new JSONArray();
        jsonarray.put(jsonobject);
        saveArrayAsync(context, jsonarray, "");
    }

	public static void saveObjectToFile(Context context, JSONObject jsonobject, String s)
	{
        JSONArray jsonarray = new JSONArray();
        jsonarray.put(jsonobject);
        saveArrayAsync(context, jsonarray, s);
    }

    /**
     * Flattens every chunk still in the list back into one array under strings[4] of jsonobject,
     * then makes that object the cached batch and writes it to the file. With an empty list the
     * cache is cleared first, and an object holding an empty array is still written afterwards.
     */
    private static void saveRemaining(Context context, JSONObject jsonobject, ArrayList<JSONArray> arraylist)
    {
        JSONArray jsonarray = new JSONArray();
        if (arraylist.size() <= 0) {
			clearCache(context);
		} else {
			for (int j = 0; j < arraylist.size(); j++) {
				JSONArray subArray = arraylist.get(j);
                for (int k = 0; k < subArray.length(); k++) {
					if (subArray.optJSONObject(k) != null) {
						jsonarray.put(subArray.optJSONObject(k));
                    }
                }
            }
        }
        try
        {
            jsonobject.put(strings[4], jsonarray);
        }
        catch (JSONException jsonexception) { }
        cachedJson = jsonobject;
        writeCacheFile(context, strings[3], jsonobject);
    }

    /**
     * Drops the given chunk from the pending list and persists the rest as the cached batch. When
     * the list holds exactly one chunk the whole cache is cleared instead, whichever chunk was
     * passed.
     */
    static void removeFailedChunk(Context context, JSONObject jsonobject, JSONArray jsonarray, ArrayList<JSONArray> arraylist)
    {
        if (arraylist.size() == 1)
        {
            clearCache(context);
            return;
        }
        if (jsonarray == null)
            return;
        if (arraylist.size() > 1)
        {
            // The list passed in by sendCachedReports is its own copy, so removing items here does
            // not disturb the loop that sends the chunks.
            arraylist.remove(jsonarray);
            JSONArray jsonarray1 = new JSONArray();
            for (int j = 0; j < arraylist.size(); j++)
            {
                JSONArray jsonarray2 = arraylist.get(j);
                for (int k = 0; k < jsonarray2.length(); k++)
                    if (jsonarray2.optJSONObject(k) != null)
                        jsonarray1.put(jsonarray2.optJSONObject(k));

            }

            try
            {
                jsonobject.put(strings[4], jsonarray1);
            }
            catch (JSONException jsonexception) { }
            cachedJson = jsonobject;
            writeCacheFile(context, strings[3], jsonobject);
        }
    }

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ioexception) {
			}
		}
	}

	/**
	 * Writes jsonobject, or an empty string when it is null, to the private file named s,
	 * replacing the previous contents; it returns true only when the write finished without an
	 * exception.
	 */
	public static boolean writeCacheFile(Context context, String s,
			JSONObject jsonobject) {
		String s1;
		if (StringUtils.isEmpty(s))
		{
            Logger.debug(logTag, strings[45]);
			return false;
		}

		// The mapped name feeds only the log messages; the file written is the one named s.
		s1 = getFileName(s);
		if (context == null)
		{
            Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[47]))).append(s1)
                    .toString());
			return false;
        }

		FileOutputStream fileoutputstream  = null;
		int j;
		// Holding lock keeps writes from different threads from interleaving their contents in the
		// same file.
		synchronized (lock) {
			String s2 = "";
			if (jsonobject != null) {
				s2 = jsonobject.toString();
				// A verbose dump is logged only for the cache file keyed by strings[3].
				if (s.equals(strings[3])) {
					try {
						Logger.verbose(
                                logTag,
								(new StringBuilder())
										.append(strings[51])
										.append(jsonobject.toString(1))
										.toString());
					} catch (Exception e) {
						Logger.debug(logTag, strings[50], e);
					}
				}
            }
            try
            {
                // MODE_PRIVATE truncates an existing file, so each write replaces the whole batch.
                fileoutputstream = context.openFileOutput(s, Context.MODE_PRIVATE);
                byte abyte0[] = s2.getBytes(strings[0]);
                fileoutputstream.write(abyte0);
                j = 1;
            }
            catch (FileNotFoundException filenotfoundexception)
            {
                Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[38]))).append(s1).append(strings[48])
                        .append(filenotfoundexception.getMessage()).toString());
                j = 0;
            }
            catch (UnsupportedEncodingException unsupportedencodingexception)
            {
                Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[37]))).append(s1).append(strings[52])
                        .append(unsupportedencodingexception.getMessage()).toString());
                j = 0;
            }
            catch (IOException ioexception)
            {
                Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[46]))).append(s1).append(strings[52])
                        .append(ioexception.getMessage()).toString());
                j = 0;
            }
            catch (NullPointerException nullpointerexception)
            {
                Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[49]))).append(s1).append(strings[53])
                        .append(nullpointerexception.getMessage()).toString());
                j = 0;
            }
            finally
            {
                closeQuietly(fileoutputstream);
            }
            if(j==0) {
               return false;
            }
        }
        return true;
	}

	/**
	 * Adds the shared request fields to jsonobject in place; it returns false when the session id
	 * is 0 or the identifier is empty, and fields put before that point stay on the object.
	 */
	private static boolean fillCommonFields(JSONObject jsonobject,
			Context context) throws JSONException {
		// This key is set before the checks below, so it appears even on objects that are later
		// rejected.
		jsonobject.put(strings[31], "");
		long sessionId = CacheStore.getSessionId(context);
		if (sessionId == 0L) {
			Logger.error(
                    logTag,
					strings[22]);
			return false;
		}

		jsonobject.put(strings[30],
				sessionId);
		String identifier = CommonUtils.getIdentifier(context);
		if (StringUtils.isEmpty(identifier)) {
			Logger.error(
                    logTag,
					strings[25]);
			return false;
		}

		jsonobject.put(strings[21], identifier);
		// CommonHeader adds its own fields to the same object.
		CommonHeader.getInstance().appendTo(jsonobject);
		jsonobject.put(strings[27], strings[24]);
		// The value from ConfigCache and ContextHolder.reportExtra are optional; when one is
		// missing only a notice is logged and the method still returns true.
		String s2 = ConfigCache.getString("");
		if (!StringUtils.isEmpty(s2))
			jsonobject.put(strings[26], s2);
		else
			Logger.notice(
                    logTag,
					strings[28]);
		if (!StringUtils.isEmpty(ContextHolder.reportExtra))
			jsonobject.put(strings[23],
					ContextHolder.reportExtra);
		else
			Logger.notice(
                    logTag,
					strings[29]);
		return true;
	}

	/**
	 * Maps a file key to the name used in log messages and in clearCache: strings[63] for the
	 * cache key strings[3], strings[64] for any other key, and null for empty input.
	 */
	private static String getFileName(String s)
	{
		if (StringUtils.isEmpty(s))
		{
            Logger.debug(logTag, strings[45]);
			return null;
        }

		if (s.equals(strings[3]))
		{
			return strings[63];
		}

		return strings[64];
	}

	/**
	 * Fills host lazily from CacheStore.getName() through setHost; if that name is empty, host
	 * stays empty and the method returns it as is.
	 */
	private static String getHost()
	{
		if (StringUtils.isEmpty(host))
		{
			setHost(CacheStore.getName());
        }
		return host;
	}

	/**
	 * Drops the in-memory batch and empties its file; only when that write fails does it try to
	 * delete the file named by getFileName(strings[3]).
	 */
	private static void clearCache(Context context)
	{
		cachedJson = null;
		if (!writeCacheFile(context, strings[3], null))
		{
			try
			{
				// deleteFile reports whether a file was removed; the error log is written only
				// when the deletion succeeds.
				if (context.deleteFile(getFileName(strings[3])))
				{
					Logger.error(logTag,
							(new StringBuilder(String.valueOf(strings[60])))
									.append(getFileName(strings[3])).toString());
                }
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
                Logger.error(logTag, (new StringBuilder()).append(strings[59]).append(illegalargumentexception.getMessage()).toString());
                return;
            }
            catch (Exception exception)
            {
                Logger.error(logTag, (new StringBuilder()).append(strings[59]).append(exception.getMessage()).toString());
                return;
            }
        }
    }

    // Merges new entries into the cached batch and, when the network is available, uploads it in chunks
    static void sendCachedReports(Context context, JSONArray jsonarray, String s)
    {
        // Loads the stored batch only when nothing is in memory; a missing or unreadable file
        // leaves it null and a fresh object is used below.
        if (cachedJson == null)
            cachedJson = readCacheFile(context, strings[3]);
        JSONObject jsonobject = cachedJson;
        if (jsonobject == null)
            jsonobject = new JSONObject();
        // When the cached object already holds an array, the new entries are appended to that same
        // array, so the in-memory batch grows directly.
        JSONArray jsonarray1 = jsonobject.optJSONArray(strings[4]);
        if (jsonarray1 == null)
            jsonarray1 = new JSONArray();
        try
        {
            if (jsonarray != null && jsonarray.length() > 0)
            {
                for (int j = 0; j < jsonarray.length(); j++)
                    jsonarray1.put(jsonarray.get(j));
            }
            // Offline, the merged batch is written to the file and the method stops. cachedJson is
            // not assigned here, so when it was null the next call reloads the batch from the
            // file.
            if (!CommonUtils.isNetworkConnected(context))
            {
                jsonobject.put(strings[4], jsonarray1);
                writeCacheFile(context, strings[3], jsonobject);
                return;
            }
        }
        catch (JSONException jsonexception) { }
        if (jsonarray1.length() > 0)
        {
            // Chunks are sent one per request so that no single upload grows past the chunk cap.
            ArrayList<JSONArray> arraylist = splitIntoChunks(jsonarray1, 40960);
            ArrayList<JSONArray> arraylist1 = new ArrayList<JSONArray>();
            // The copy tracks which chunks still need sending; helpers remove from it and persist
            // it while the loop walks the original list.
            arraylist1.addAll(arraylist);
            try
            {
                Logger.debug(logTag, (new StringBuilder()).append(strings[14]).append(jsonarray1.toString().getBytes(strings[5]).length).toString());
            }
            catch (UnsupportedEncodingException unsupportedencodingexception) { }
            Logger.debug(logTag, (new StringBuilder(strings[55])).append(arraylist.size()).append(strings[54]).toString());
            // Set after a 401; checked at the top of the next pass, so no further chunks are sent.
            // When the 401 comes on the last chunk the loop simply ends.
            boolean unauthorized = false;
            for (int i = 0; i < arraylist.size(); i++)
            {
                JSONArray jsonarray2 = arraylist.get(i);
                if (unauthorized)
                    return;
                if (jsonarray2.length() <= 0)
                {
                    // An empty chunk is only dropped from the pending copy and nothing is sent for
                    // it.
                    arraylist1.remove(jsonarray2);
                    continue;
                }
                try
                {
                    // The same object is reused for every chunk, and this put replaces the
                    // previous chunk. After saveRemaining or removeFailedChunk have made this
                    // object the cached batch, the put also changes the in-memory batch until the
                    // next write.
                    jsonobject.put(strings[4], jsonarray2);
                }
                catch (JSONException jsonexception)
                {
                    Logger.debug(logTag, (new StringBuilder(String.valueOf(strings[15]))).append(jsonexception).toString());
                    removeFailedChunk(context, jsonobject, jsonarray2, arraylist1);
                    continue;
                }
                try
                {
                    // Without a session id or identifier no chunk can be sent, so all pending
                    // chunks are stored and the method returns.
                    if (!fillCommonFields(jsonobject, context))
                    {
                        saveRemaining(context, jsonobject, arraylist1);
                        return;
                    }
                }
                catch (Exception exception)
                {
                    Logger.debug(logTag, (new StringBuilder()).append(strings[9]).append(exception).toString());
                    saveRemaining(context, jsonobject, arraylist1);
                    return;
                }
                if (jsonobject != null)
                {
                    try
                    {
                        Logger.dump(logTag, (new StringBuilder()).append(strings[11]).append(jsonobject.toString(1)).toString());
                    }
                    catch (JSONException jsonexception1)
                    {
                        Logger.dump(logTag, (new StringBuilder()).append(strings[11]).append(jsonobject.toString()).toString());
                    }
                }
                // The true argument is passed on to ReportSender.send; the returned code decides
                // which branch below rewrites the cache.
                int code = ReportSender.send(context, jsonobject, true);
                if (!TextUtils.isEmpty(s) && s.equals(SdkType.JANALYTICS.name()))
                {
                    Logger.info(logTag, (new StringBuilder()).append(s).append(strings[57]).append(code == 200 ? strings[56] : strings[58]).toString());
                }
                if (code != 200)
                {
                    // A 401 discards the whole cached batch.
                    if (code == 401)
                    {
                        clearCache(context);
                        unauthorized = true;
                        continue;
                    }
                    // For 404, 429 and 500 all pending chunks, including this one, are stored, and
                    // the loop moves on to try the next chunk.
                    if (code == 404 || code == 429 || code == 500)
                    {
                        saveRemaining(context, jsonobject, arraylist1);
                        continue;
                    }
                    switch (code)
                    {
                        // Codes -2 through -5 leave the switch and reach removeFailedChunk below,
                        // so this chunk is removed as if it had been sent.
                        case -5:
                        case -4:
                        case -3:
                        case -2:
                            break;
                        case -1:
                            saveRemaining(context, jsonobject, arraylist1);
                            continue;
                        // Any other code, like -1, stores all pending chunks and moves on to the
                        // next chunk.
                        default:
                            saveRemaining(context, jsonobject, arraylist1);
                            continue;
                    }
                }
                // Reached on HTTP 200 and on codes -2 through -5; the chunk leaves the pending
                // list, and if it was the only one left the cache is cleared.
                removeFailedChunk(context, jsonobject, jsonarray2, arraylist1);
            }
        }
    }

    /**
     * Replaces the in-memory batch and overwrites its file with the same object.
     */
    static void storeAndWrite(Context context, JSONObject jsonobject)
    {
        cachedJson = jsonobject;
        writeCacheFile(context, strings[3], jsonobject);
    }

    /**
     * Returns true only when s equals the current host exactly, after filling the host lazily; an
     * empty s or an empty host gives false.
     */
    public static boolean isHost(String s)
	{
		host = getHost();
		if (StringUtils.isEmpty(s) || StringUtils.isEmpty(host))
		{
			return false;
        }
		if (s.equals(host))
		{
			return true;
        }
		return false;
    }

    /**
     * Like buildUrl, but appends the path s instead of suffix. On a failed lookup the fallback is
     * the bare host, without the path.
     */
    public static String buildUrlForPath(String s)
    {
        String s1;
        try
        {
            InetAddress.getByName(strings[8]);
            s1 = (new StringBuilder()).append(strings[7]).append(strings[8]).append(s).toString();
        }
        catch (Exception exception)
        {
            return getHost();
        }
        return s1;
    }

	/**
	 * Encodes with the platform default charset using URL-safe Base64 and no line breaks; any
	 * exception, including a null s, gives null.
	 */
	public static String base64Encode(String s) {
		try
		{
			return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
		}
		catch (Exception exception)
		{
			Logger.error(strings[2], strings[1]);
		}
		return null;
	}

	/**
	 * Returns the gzip-compressed UTF bytes (per strings[0]) of s, passed through
	 * CommonUtils.encodeBytes, or null on failure.
	 */
	private static String gzipCompress(String s)
	{
		try
		{
			byte abyte0[] = s.getBytes(strings[0]);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			OutputStream outputstream = new GZIPOutputStream(bytearrayoutputstream);
			outputstream.write(abyte0);
			// The gzip stream must be closed before toByteArray so that its trailer is written;
			// reading the buffer earlier would give a truncated stream.
			outputstream.close();
			byte abyte1[] = bytearrayoutputstream.toByteArray();
			bytearrayoutputstream.close();
			return CommonUtils.encodeBytes(abyte1);
		}
		catch (UnsupportedEncodingException unsupportedencodingexception)
		{
			unsupportedencodingexception.printStackTrace();
			return null;
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
		return null;
	}
}
