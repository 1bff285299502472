/*
 * Caches Java-serialized objects as blobs in an encrypted SQLCipher table keyed by string, with a
 * timestamp and byte size on each row so the table can be kept under a byte cap. put serializes a
 * value and stores it under the key when it is at most 1 MiB; larger values are split into 1 MiB
 * parts under key+"p"+i, with the part count stored under key+"_chunks". get reads the count
 * record first, then either reassembles the parts or reads the single record, and deserializes.
 * putRecord and cleanpDB enforce the cap by deleting the oldest rows until the total falls to a
 * threshold fraction of it. get, getRecord, put, putRecord, reset and close throw IOException
 * while the handle is null; reopen requires it to be null.
 */
package com.sap.smp.client.odata.online;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

class SecuredPersistencyImpl implements Persistency {

    /**
     * Null means closed: isClosed tests this, close sets it to null and reopen assigns it again.
     */
    private SQLiteDatabase db = null;
    private DatabaseHelper dbHelper;
    /**
     * Passed to SQLiteOpenHelper; when an existing file has an older version, onUpgrade drops and
     * recreates the table, so every cached row is lost.
     */
    private static final int DATABASE_VERSION = 3;
    private String tableName;
    /**
     * Cap in bytes, compared with serialized value lengths and with the summed size_in_bytes
     * column.
     */
    private long maxCacheSize;
    /**
     * Fraction of maxCacheSize that cleanup shrinks the total to; the constructor always
     * overwrites this default.
     */
    private float cleanUpTreshold=0.6f;

    private ClientLogger logger = OnlineODataStore.getLogger();

    /**
     * dbMaxSize is in kilobytes and cleanUpTreshold is a whole percentage from 0 to 100.
     */
    public static Persistency newInstance(Context context, String dbname, String table, String pwd, long dbMaxSize, int cleanUpTreshold) throws  ODataContractViolationException
    {
        return new SecuredPersistencyImpl(context, dbname, table, pwd, dbMaxSize, cleanUpTreshold);
    }
    
    private SecuredPersistencyImpl(Context context, String dbname, String table, String pwd, long maxDbSizeInKB, int cleanUpTresholdInPercentage) throws ODataContractViolationException
    {
        this.tableName=table;
        // Kilobytes to bytes by shifting left 10: 2048 becomes 2048 * 1024 = 2097152.
        this.maxCacheSize = maxDbSizeInKB << 10;
        // Checked before any library loading or file work, so a bad percentage creates no database
        // file.
        if(cleanUpTresholdInPercentage<0 || cleanUpTresholdInPercentage > 100)
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.InvalidInputParameters);
        // Float division, so 60 becomes 0.6f; integer division would give 0 for anything below
        // 100.
        this.cleanUpTreshold = cleanUpTresholdInPercentage/100.0f;
        // Native libraries must be loaded before any SQLCipher database is opened.
        SQLiteDatabase.loadLibs(context);
        dbHelper = new DatabaseHelper(context, dbname, table);
        String dbPath = context.getDatabasePath(dbname).getPath();
        File f = new File(dbPath);
        // The parent directory must exist before openOrCreateDatabase can create the file.
        if (!f.exists()) {
            f.getParentFile().mkdirs();
        }
        try {
            // Trial open with the password, closed at once; on a SQLiteException the file is
            // deleted and created fresh, discarding the cached rows. The retry is not guarded, so
            // a second failure propagates out of the constructor.
            SQLiteDatabase.openOrCreateDatabase(dbPath, pwd, null).close();
        } catch (SQLiteException e) {
            f.delete();
            SQLiteDatabase.openOrCreateDatabase(dbPath, pwd, null).close();
        }
        // Opening through the helper runs onCreate or onUpgrade according to DATABASE_VERSION, so
        // the table exists after this line.
        db = dbHelper.getWritableDatabase(pwd);
    }
    
    /**
     * Standard Java serialization: the object graph must be Serializable, otherwise writeObject
     * throws an IOException.
     */
    private byte[] serialize(Object object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        return baos.toByteArray();
    }

    /**
     * A missing record reaches here as null and comes back as null, so callers treat null as not
     * found.
     */
    private Object deserialize(byte[] buffer) throws IOException, ClassNotFoundException {
        if (buffer == null) {
            return null;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }

    /**
     * Copies a and then b into a new array; a null argument throws NullPointerException, which get
     * relies on to detect a missing part.
     */
    private byte[] concatenateByteArrays(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Retrieves the edm object associated to the key provided as parameter.
     * If the key is not associated to any value, null is returned
     * @param key key to retrieve the value
     * @return edm object matching the key, null if not existing
     * @throws java.io.IOException
     * @throws java.lang.ClassNotFoundException
     */
    public Object get(final String key) throws IOException, ClassNotFoundException {
        if(isClosed())
            throw new IOException("Database is closed");

        // A key that contains "_chunks" skips the count lookup; chunks stays 0 and the
        // single-record branch reads it directly.
        int chunks = 0;
        if (!key.contains("_chunks")) {
            // A missing count record deserializes to null and means one chunk. Example: a
            // 2621440-byte value was stored with count 3.
            Object storedChunks = deserialize(getRecord(key + "_chunks"));
            chunks = storedChunks == null ? 1 : (Integer) storedChunks;
        }

        byte[] totalBytes;
        if (chunks > 1) {
            // With key "k" and count 3 this reads "kp0", then "kp1" and "kp2" in the loop, in
            // order, so the bytes join in the same order they were split.
            totalBytes = getRecord(key + "p" + 0);
            for (int i = 1; i < chunks; i++) {
                try {
                    // A missing part makes getRecord return null, and concatenateByteArrays then
                    // throws; a missing part 0 throws on the first pass because totalBytes is
                    // null.
                    totalBytes = concatenateByteArrays(totalBytes, getRecord(key + "p" + i));
                } catch (Exception ex) {
                    if(ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
                        logger.logDebug("SecuredPersistencyImpl:Exception while trying to connect bytes. Ex:"+ex);
                    // A part that fails to join means the value is incomplete, so it is treated
                    // as not found.
                    return null;
                }
            }

            if(ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug("SecuredPersistencyImpl:Element found for key:"+key);
                logger.logDebug("------------------------------------------------------------");
                logger.logDebug("RESULT "+key+": "+ new String(totalBytes, "UTF-8"));
                logger.logDebug("------------------------------------------------------------");
            }
            return deserialize(totalBytes);

        } else {
            // Single-record path: a missing key yields null, and deserialize returns null.
            totalBytes = getRecord(key);
        }

        return deserialize(totalBytes);
    }

    /**
     * Returns the raw blob from column 1, which is value in the createTable column order. Key is
     * the primary key, so at most one row matches; a null key drops the where clause and returns
     * the first row of the table.
     */
    public byte[] getRecord(final String key) throws IOException, ClassNotFoundException {
        if(isClosed())
            throw new IOException("Database is closed");

        String whereClause = null;
        String[] whereArgs = null;
        if(key!=null) {
            whereArgs = new String[] { key };
            whereClause = "key=?";
        }
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                    logger.logDebug("SecuredPersistencyImpl:Element found for key:" + key);
                    logger.logDebug("------------------------------------------------------------");
                    logger.logDebug("getting key " + key + ": " + new String(cursor.getBlob(1), "UTF-8"));
                    logger.logDebug("------------------------------------------------------------");
                }
                return cursor.getBlob(1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if(ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
            logger.logDebug("SecuredPersistencyImpl:Element not found for key:"+key);
        return null;
    }

    /**
     * Stores the edm object provided in the map.
     * @param key key to store the object
     * @param value edm to store.
     * @throws IOException
     */
    public void put(final String key, final Object value) throws IOException {
        if(isClosed())
            throw new IOException("Database is closed");
        // A value larger than the whole cap returns without writing anything, so any existing rows
        // under the key are left as they were.
        byte[] d = serialize(value);
        if (maxCacheSize < d.length) {
            return;
        }
        // Number of 1 MiB parts, rounded up: 2621440 / 1048576 = 2.5, giving 3.
        int chunks = (int) Math.ceil(d.length / (float) (1024 * 1024));
        // Only values strictly over 1 MiB are split; exactly 1048576 bytes takes the single-record
        // branch.
        if (d.length > 1024 * 1024) {
            // This pre-check uses the file length on disk; putRecord checks again for each part
            // against the summed column.
            int dbSize = getCurrentSize();
            if ((d.length + dbSize) >= maxCacheSize) {
                cleanpDB(d.length, dbSize);
            }
            // The count is written before the parts; get reads parts whenever this record exists.
            putRecord(key + "_chunks", serialize(chunks));
            // Parts 0 to chunks-2 are exactly 1048576 bytes each. For 2621440 bytes, parts 0 and 1
            // are full and the last part holds the remaining 524288.
            for (int i = 0; i < chunks-1; i++) {
                byte[] dp = Arrays.copyOfRange(d, i * 1024 * 1024, (i + 1) * 1024 * 1024);
                putRecord(key + "p" + i, dp);
            }
            byte[] dp = Arrays.copyOfRange(d, (chunks - 1) * 1024 * 1024, d.length);
            putRecord(key + "p" + (chunks-1), dp);
        } else {
            // Removes any count left by an earlier chunked store of this key, so get falls back to
            // the single record under the plain key.
            deleteRows(Collections.singletonList(key + "_chunks"));
            putRecord(key, d);
        }

    }

    /**
     * Stores the serialized data under the key provided.
     * @param key key to store the object
     * @param data edm to store.
     * @throws IOException
     */
    public void putRecord(final String key, final byte[] data) throws IOException {
        if(isClosed())
            throw new IOException("Database is closed");

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", data);
        // The timestamp sets eviction order: cleanpDB deletes rows with the smallest values first.
        long time = System.currentTimeMillis();
        values.put("timestamp", time);
        // Stored so that SUM(size_in_bytes) gives the running total that the cap is checked
        // against.
        values.put("size_in_bytes", data.length);
        int previousSizeOfDB = 0;
        int newsize = 0;

        // check the size of the DB
        String findSize = "SELECT SUM(size_in_bytes) FROM " + tableName;
        Cursor cursor = db.rawQuery(findSize, null);
        // An aggregate query returns one row even on an empty table, so the else branch is only
        // hit when no row comes back at all.
        if (cursor.moveToFirst()) {
            previousSizeOfDB = cursor.getInt(0);
        } else {
            if (ClientLogLevel.WARNING.isEnabled(logger.getLogLevel())) {
                logger.logWarning("SecuredPersistencyImpl: Cant read the cache, since the cache is closed.");
            }
            return;
        }
        cursor.close();

        // Example: with a 10 MiB cap, a total of 9.5 MiB plus a 1 MiB record reaches the cap and
        // triggers cleanup before the write.
        if ((previousSizeOfDB + data.length) >= maxCacheSize) {
            // delete some records to make some space
            cleanpDB(data.length, previousSizeOfDB);
        }
        // Replace inserts, or overwrites the row with the same primary key. previousSizeOfDB still
        // included any old row for this key when the cap was checked.
        db.replace(tableName, null, values);
        // Used only in the debug log line below.
        newsize = previousSizeOfDB + data.length;
        if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug("SecuredPersistencyImpl: Replace element key:"+key+" time:"+time+" size:"+data.length+" free space:"+(maxCacheSize-newsize));
            logger.logDebug("------------------------------------------------------------");
            logger.logDebug("putting key " + key + ": " + new String(data, "UTF-8"));
            logger.logDebug("------------------------------------------------------------");
        }
    }

    /**
     * Measures the database file on disk, not the size_in_bytes sum, and narrows the result to
     * int.
     */
    private int getCurrentSize() {
        File f = new File(db.getPath());
        return (int) f.length();
    }

    /**
     * Treats dataStoredSize + dbSize as the projected total and deletes oldest-first until that
     * total reaches the threshold.
     */
    private void cleanpDB(int dataStoredSize, int dbSize) {
        if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
            logger.logDebug("SecuredPersistencyImpl: Max size reached. Starting cleanup.");

        String[] columns = {"key", "timestamp", "size_in_bytes"};
        Cursor cursor = db.query(tableName, columns, null, null, null, null, "timestamp");
        ArrayList<String> rowsToDelete = new ArrayList<>();
        long remainingSize = dataStoredSize + dbSize;
        // Example: a 10 MiB cap with a 0.6 threshold gives a target of 6291456 bytes; a projected
        // 11 MiB total loses its oldest rows until at most that target remains.
        long targetSize = (long) (maxCacheSize * cleanUpTreshold);
        // remove the oldest rows until the size drops to the cleanup threshold
        if (cursor.moveToFirst()) {
            do {
                // The key is added before its size is subtracted, so the row that brings the total
                // under the target is deleted too. Parts of a chunked value can be removed
                // independently.
                rowsToDelete.add(cursor.getString(0));
                remainingSize -= cursor.getLong(2);
                if (remainingSize <= targetSize)
                    break;
            } while (cursor.moveToNext());
        }
        cursor.close();
        // delete rows
        deleteRows(rowsToDelete);

        // get db size
        String sizeQuery = "SELECT SUM(size_in_bytes) FROM " + tableName;
        cursor = db.rawQuery(sizeQuery, null);
        if(cursor.moveToFirst()) {
            cursor.getInt(0);
        }
        cursor.close();
    }

    /**
     * Builds one placeholder per key: three keys give "key in (?,?,?)", with the keys bound as
     * arguments. This method does not check isClosed.
     */
    public void deleteRows(List<String> rowsToDelete) {
        String[] array = rowsToDelete.toArray(new String[rowsToDelete.size()]);
        if(ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
            logger.logDebug("SecuredPersistencyImpl: Delete "+rowsToDelete.toString());
        String where = String.format("key in (%s)", TextUtils.join(",", Collections.nCopies(rowsToDelete.size(), "?")) );
        db.delete(tableName, where, array);
    }

    /**
     * Clears the database.
     * @throws IOException
     */
    public void reset() throws IOException {
        if(isClosed())
            throw new IOException("Database is closed");
        // Dropping and recreating the table removes every row and reuses the helper's SQL strings.
        db.execSQL(dbHelper.dropTable);
        db.execSQL(dbHelper.createTable);
        if(ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
            logger.logDebug("SecuredPersistencyImpl: Reset.");
    }

    /**
     * Closes the database
     * @throws IOException
     */
    public void close() throws IOException {
        if(isClosed())
            throw new IOException("Database is closed");

        db.close();
        db = null;
    }

    /**
     * Reopens the database with the password provided
     * @param pwd password to open the database
     * @throws java.io.IOException
     */
    public void reopen(final String pwd) throws IOException {
        if(!isClosed())
            throw new IOException("Database is not closed");

        // The helper kept from construction reopens the same file; the password must match the one
        // the file was created with.
        db = dbHelper.getWritableDatabase(pwd);
    }

    /**
     * Simple flag to notify that the database has been closed.
     * @return true if database is closed false otherwise
     */
    public boolean isClosed() {
        return (db == null);
    }

    /**
     * Holds the create and drop statements built from the table name; the name is concatenated
     * into the SQL.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        public String createTable = null;
        public String dropTable = null;

        public DatabaseHelper(Context context, String dbname, String table) {
            super(context, dbname, null, DATABASE_VERSION);
            // Column order matters: getRecord reads value as index 1, and the key primary key is
            // what makes replace overwrite an entry.
            createTable = "create table " + table
                    + " (key  TEXT PRIMARY KEY, value BLOB NOT NULL, timestamp INTEGER, size_in_bytes INTEGER );";
            dropTable = "DROP TABLE IF EXISTS " + table;
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            db.execSQL(createTable);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db,
                              final int oldVersion, final int newVersion) {
            // Any version change discards all cached data instead of migrating it.
            db.execSQL(dropTable);
            onCreate(db);
        }
    }
}
