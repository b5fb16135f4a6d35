/*
 * SQLiteOpenHelper that keeps one writable and one read-only connection, each with its own lock
 * and a count of outstanding acquire calls. acquire opens the matching connection if needed and
 * increments its count; release decrements it and closes the connection only when the count
 * reaches zero. close does nothing, so release is the only way these connections are shut. The
 * read-only connection is opened by file path after the writable one has let the helper create or
 * upgrade the database.
 */
package cn.jiguang.cache2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public abstract class RefCountedDbHelper extends SQLiteOpenHelper {
    private static final String[] strings;
    private final Context context;
    private final String databaseName;
    private final int version;
    private final SQLiteDatabase.CursorFactory cursorFactory;

    /**
     * Volatile so the unlocked first check in each getter sees a connection another thread just
     * opened or cleared.
     */
    private volatile SQLiteDatabase writeDatabase;
    private volatile SQLiteDatabase readDatabase;
    private final Object writeLock;
    private final Object readLock;
    private volatile int acquireWriteCount = 0;
    private volatile int acquireReadCount = 0;

    // Message parts are kept XOR-obfuscated and decoded once when the class loads
    static {
        String[] encoded = new String[]{"", "", ""};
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
                    key = 65;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public RefCountedDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Always passes version 1 and a null cursor factory, ignoring the arguments. The version
        // and cursorFactory fields hold the same values for the read-only open and its version
        // check.
        super(context, name, null, 1);
        writeLock = new Object();
        readLock = new Object();
        this.context = context;
        databaseName = name;
        this.version = 1;
        cursorFactory = null;
    }

    /**
     * If opening throws, the count is left unchanged and false is returned. The getter's own
     * synchronized block on the same lock is reentrant, so nesting here cannot deadlock.
     */
    public final boolean acquire(boolean writable) {
        try {
            if (writable) {
                synchronized (writeLock) {
                    getWritableDatabase();
                    acquireWriteCount = acquireWriteCount + 1;
                    return true;
                }
            } else {
                synchronized (readLock) {
                    getReadableDatabase();
                    acquireReadCount = acquireReadCount + 1;
                    return true;
                }
            }

        } catch (Exception ex) {
            return false;
        }
    }

    public final void release(boolean writable) {
        boolean shouldClose = true;
        if (writable) {
            synchronized (writeLock) {
                // For example, two acquires followed by one release leave the count at 1 and the
                // connection open; the second release drops it to 0 and closes it. If the
                // connection is already null or closed, the count is not decremented but reset to
                // 0.
                if (writeDatabase != null && writeDatabase.isOpen() && --acquireWriteCount > 0) {
                    shouldClose = false;
                }
                if (shouldClose) {
                    acquireWriteCount = 0;
                    if (writeDatabase != null) {
                        writeDatabase.close();
                    }
                    writeDatabase = null;
                }
            }
        } else {
            synchronized (readLock) {
                if (readDatabase != null && readDatabase.isOpen() && --acquireReadCount > 0) {
                    shouldClose = false;
                }
                if (shouldClose) {
                    acquireReadCount = 0;
                    if (readDatabase != null) {
                        readDatabase.close();
                    }
                    readDatabase = null;
                }
            }
        }
    }

    /**
     * Left empty so a generic close call cannot shut connections that other holders still count
     * on.
     */
    @Override
    @Deprecated
    public void close() {
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (readDatabase == null || !readDatabase.isOpen()) {
            synchronized (readLock) {
                if (readDatabase == null || !readDatabase.isOpen()) {
                    try {
                        // Opening for writing first makes the helper create or upgrade the file
                        // before the read-only open. A failure here is ignored, so reading can
                        // still go ahead on an existing file.
                        getWritableDatabase();
                    } catch (SQLiteException ignored) {
                    }
                    String path = context.getDatabasePath(databaseName).getPath();
                    readDatabase = SQLiteDatabase.openDatabase(path, cursorFactory, SQLiteDatabase.OPEN_READONLY);
                    // On a mismatch the connection is closed and cleared before throwing, so the
                    // next call tries again from scratch.
                    if (readDatabase.getVersion() != version) {
                        SQLiteException mismatch = new SQLiteException(new StringBuilder(strings[2]).append(readDatabase.getVersion()).append(strings[0]).append(version).append(strings[1]).append(path).toString());
                        readDatabase.close();
                        readDatabase = null;
                        throw mismatch;
                    }
                    // A freshly opened connection starts with no holders; acquire adds the first.
                    acquireReadCount = 0;
                    onOpen(readDatabase);
                }
            }
        }
        return readDatabase;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (writeDatabase == null || !writeDatabase.isOpen()) {
            synchronized (writeLock) {
                if (writeDatabase == null || !writeDatabase.isOpen()) {
                    acquireWriteCount = 0;
                    // Resetting the count first keeps old acquires from keeping a new connection
                    // alive. Write-ahead logging, on API 11 and later, lets the separate read-only
                    // connection read while writes are in progress.
                    writeDatabase = super.getWritableDatabase();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        writeDatabase.enableWriteAheadLogging();
                    }
                }
            }
        }
        return writeDatabase;
    }
}
