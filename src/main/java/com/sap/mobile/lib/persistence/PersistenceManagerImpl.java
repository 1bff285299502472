/*
 * Maps each supported record type (server and local OData entries, delta links, metadata
 * documents, request rows and the route manager blob) to a fixed table and column set, then
 * inserts, deletes, updates, reads and clears rows in one SQLCipher-encrypted database. Each
 * method that opens the database first checks the shared static EncryptionKeyManager.encryptionKey
 * and then opens through a single static DatabaseHelper with that key, keeping the handle in the
 * db field. Row filters are built as literal SQL text by queryBuilder, which doubles single quotes
 * in values. The list methods run their per-entry work inside one transaction, and getEntry turns
 * cursor rows back into record objects by column position. The constructor must run before
 * anything else, since it loads the native libraries and creates the helper.
 */
package com.sap.mobile.lib.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sap.mobile.lib.persistence.dao.model.DeltaLinkSchema;
import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.MetaDocumentSchema;
import com.sap.mobile.lib.persistence.dao.model.ODataEntryLocal;
import com.sap.mobile.lib.persistence.dao.model.ODataEntryServer;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.persistence.dao.model.RouteManagerSchema;
import com.sap.mobile.lib.supportability.ILogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

@Deprecated
public class PersistenceManagerImpl implements IPersistenceManager {

  private static final String  TAG           = "Persistence";

  /**
   * Set by the constructor and used with no null check; each operation logs before touching the
   * database, so a null logger fails at that first log call.
   */
  private ILogger              logger        = null;

  @SuppressWarnings("unused")
  private static String        vaultKey      = "VAULT_KEY_PLACEHOLDER";

  /**
   * Reassigned from dbHelper by every operation, so it only holds the handle most recently opened,
   * not state carried between calls.
   */
  private SQLiteDatabase       db;

  /**
   * Static and shared by all instances; only the first constructor call creates it, so the Context
   * given to later instances is not used to open the database.
   */
  private static DatabaseHelper dbHelper;

  /**
   * Loads the SQLCipher native libraries on every construction; the helper itself is built once
   * per process.
   */
  public PersistenceManagerImpl (Context context, ILogger logger) throws PersistenceException {
    SQLiteDatabase.loadLibs(context);
    this.logger = logger;
    if (dbHelper == null) {
      dbHelper = new DatabaseHelper(context);
    }
  }

  /**
   * Picks the table and columns from the entry's runtime type and inserts one row with
   * CONFLICT_REPLACE, so a row that clashes with a unique or primary key constraint replaces the
   * old row instead of failing. A return of -1 becomes a PersistenceException, and a SQLException
   * is rewrapped with its cause kept. For a type that matches no branch, tableName stays null and
   * cv stays empty and both are passed on as they are.
   */
  @Override
  public void persistEntry (IDbSchema entry) throws PersistenceException {

    ContentValues cv = new ContentValues();
    String tableName = null;

    if (entry instanceof ODataEntryServer) {
      ODataEntryServer odataEntry = (ODataEntryServer) entry;
      cv.put("URL_KEY", odataEntry.getUrlKey());
      cv.put("ENTRY_ID", odataEntry.getEntryId());
      cv.put("ODATA_ENTRY", odataEntry.getOdataEntry());
      cv.put("ENTITY_TYPE", odataEntry.getEntityType());
      cv.put("TIMESTAMP", odataEntry.getTimestamp());
      tableName = "OData_Entry_Server";
    } else if (entry instanceof ODataEntryLocal) {
      ODataEntryLocal odataEntry = (ODataEntryLocal) entry;
      cv.put("ENTRY_ID", odataEntry.getEntryId());
      cv.put("ODATA_ENTRY", odataEntry.getOdataEntry());
      cv.put("STATE", odataEntry.getState());
      cv.put("ENTITY_TYPE", odataEntry.getEntityType());
      cv.put("TIMESTAMP", odataEntry.getTimestamp());
      tableName = "OData_Entry_Local";
    } else if (entry instanceof DeltaLinkSchema) {
      DeltaLinkSchema deltaEntry = (DeltaLinkSchema) entry;
      cv.put("URL_KEY", deltaEntry.getUrlKey());
      cv.put("DELTA_LINK", deltaEntry.getDeltaLink());
      tableName = "Delta_Link_Schema";
    } else if (entry instanceof MetaDocumentSchema) {
      MetaDocumentSchema documentEntry = (MetaDocumentSchema) entry;
      cv.put("URL_KEY", documentEntry.getUrlKey());
      cv.put("DOCUMENT", documentEntry.getDocument());
      cv.put("DOCUMENT_TYPE", documentEntry.getDocumentType());
      tableName = "Meta_Document_Schema";
    } else if (entry instanceof RequestSchema) {
      RequestSchema requestEntry = (RequestSchema) entry;
      // ID is not written, so the AUTOINCREMENT column from createTable assigns it; the table name
      // comes from the entry, so request rows can go to any table that createTable made.
      cv.put("REQUEST_BLOB", requestEntry.getBlobCloumn());
      cv.put("BLOB_ID", requestEntry.getBlobIdColumn());
      cv.put("STATE", requestEntry.getStateColumn());
      tableName = requestEntry.getTableName();
    }

    logger.d(TAG, "Inserting into Table : " + tableName);

    try {
      // The key check sits inside the try, but a PersistenceException is not a SQLException, so it
      // propagates unchanged instead of being caught below.
      if(EncryptionKeyManager.encryptionKey == null){
        throw new PersistenceException("Encryption key is null, set the Encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
      }
      db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
      long ret = db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
      logger.d(TAG," Inserted row Id: " + ret);
      if (ret == -1) {
        throw new PersistenceException("Persist Entry Failed");
      }
    } catch (SQLException e) {
      logger.d(TAG,"Error while Persisting Entry: ", e);
      throw new PersistenceException(e.getMessage(), e);
    }
  }

  /**
   * Inserts all entries in one transaction, delegating each to persistEntry. Any exception,
   * including a PersistenceException from a single insert or a NullPointerException from a null
   * list, lands in the catch, skips setTransactionSuccessful so every insert is rolled back, and
   * is rethrown as a PersistenceException. An empty list commits an empty transaction.
   */
  @Override
  public void persistEntries (List<? extends IDbSchema> entryList) throws PersistenceException {
    if(EncryptionKeyManager.encryptionKey == null){
      throw new PersistenceException("Encryption key is null, set the Encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
    }
    db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
    try {
      // db is opened above, before the transaction begins. All inserts
      // share one transaction.
      db.beginTransaction();
      Iterator<? extends IDbSchema> it = entryList.iterator();
      while (it.hasNext()) {
        IDbSchema entry = it.next();
        persistEntry(entry);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      throw new PersistenceException(e.getLocalizedMessage(), e);
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise it rolls
      // back, and it must run on every path so the transaction is never left open.
      db.endTransaction();
    }
  }

  /**
   * Deletes the rows that match the entry's key columns: URL_KEY and ENTRY_ID for server entries,
   * ENTRY_ID for local entries, URL_KEY for delta links, URL_KEY and DOCUMENT_TYPE for metadata
   * documents, BLOB_ID for requests. Deleting zero rows counts as failure, so removing an entry
   * that is not stored throws PersistenceException.
   */
  @Override
  public void deleteEntry (IDbSchema entry) throws PersistenceException {
    String whereClause = null;
    String tableName = null;

    if (entry instanceof ODataEntryServer) {
      ODataEntryServer odataEntry = (ODataEntryServer) entry;
      whereClause = queryBuilder("URL_KEY", odataEntry.getUrlKey(), "ENTRY_ID",
                                 odataEntry.getEntryId());
      tableName = "OData_Entry_Server";
    } else if (entry instanceof ODataEntryLocal) {
      ODataEntryLocal odataEntry = (ODataEntryLocal) entry;
      whereClause = queryBuilder("ENTRY_ID", odataEntry.getEntryId(), null, null);
      tableName = "OData_Entry_Local";
    } else if (entry instanceof DeltaLinkSchema) {
      DeltaLinkSchema deltaEntry = (DeltaLinkSchema) entry;
      whereClause = queryBuilder("URL_KEY", deltaEntry.getUrlKey(), null, null);
      tableName = "Delta_Link_Schema";
    } else if (entry instanceof MetaDocumentSchema) {
      MetaDocumentSchema documentEntry = (MetaDocumentSchema) entry;
      // The int document type is turned into text so it can go through queryBuilder's quoting,
      // e.g. type 2 gives DOCUMENT_TYPE='2'.
      whereClause = queryBuilder("URL_KEY", documentEntry.getUrlKey(),
                                 "DOCUMENT_TYPE", Integer.toString(documentEntry
                                                                                   .getDocumentType()));
      tableName = "Meta_Document_Schema";
    } else if (entry instanceof RequestSchema) {
      RequestSchema requestEntry = (RequestSchema) entry;
      whereClause = queryBuilder("BLOB_ID", requestEntry.getBlobIdColumn(), null, null);
      tableName = requestEntry.getTableName();
    }

    logger.d(TAG, "Deleting from Table : " + tableName);

    try {
      if(EncryptionKeyManager.encryptionKey == null){
        throw new PersistenceException("Encryption key is null, set the encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
      }
      db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
      int ret = db.delete(tableName, whereClause, null);
      logger.d(TAG, ret + "  Rows deleted");
      if (ret > 0) {
        return;
      } else {
        throw new PersistenceException("Delete entry Failed");
      }
    } catch (SQLException e) {
      logger.d(TAG,"Error while Deleting Entry" + Arrays.toString(e.getStackTrace()));
      // Only the message is carried over here; the SQLException cause is not attached.
      throw new PersistenceException(e.getMessage());
    }
  }

  /**
   * Runs the same type-to-table mapping as deleteEntry, inline, for every entry inside one
   * transaction. Any entry that deletes zero rows throws, which aborts the loop and rolls back the
   * deletes already made for earlier entries in the list.
   */
  @Override
  public void deleteEntries (List<? extends IDbSchema> entryList) throws PersistenceException {
    if(EncryptionKeyManager.encryptionKey == null){
      throw new PersistenceException("Encryption key is null, set the encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
    }
    db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
    // beginTransaction is called before the try, so the finally block's endTransaction only runs
    // once a transaction has really begun.
    db.beginTransaction();
    try {

      String whereClause = null;
      String tableName = null;
      Iterator<? extends IDbSchema> it = entryList.iterator();
      while (it.hasNext()) {
        IDbSchema entry = it.next();

        if (entry instanceof ODataEntryServer) {
          ODataEntryServer odataEntry = (ODataEntryServer) entry;
          whereClause = queryBuilder("URL_KEY", odataEntry.getUrlKey(), "ENTRY_ID",
                                     odataEntry.getEntryId());
          tableName = "OData_Entry_Server";
        } else if (entry instanceof ODataEntryLocal) {
          ODataEntryLocal odataEntry = (ODataEntryLocal) entry;
          whereClause = queryBuilder("ENTRY_ID", odataEntry.getEntryId(), null, null);
          tableName = "OData_Entry_Local";
        } else if (entry instanceof DeltaLinkSchema) {
          DeltaLinkSchema deltaEntry = (DeltaLinkSchema) entry;
          whereClause = queryBuilder("URL_KEY", deltaEntry.getUrlKey(), null, null);
          tableName = "Delta_Link_Schema";
        } else if (entry instanceof MetaDocumentSchema) {
          MetaDocumentSchema documentEntry = (MetaDocumentSchema) entry;
          whereClause = queryBuilder("URL_KEY", documentEntry.getUrlKey(),
                                     "DOCUMENT_TYPE", Integer.toString(documentEntry
                                                                                       .getDocumentType()));
          tableName = "Meta_Document_Schema";
        } else if (entry instanceof RequestSchema) {
          RequestSchema requestEntry = (RequestSchema) entry;
          whereClause = queryBuilder("BLOB_ID", requestEntry.getBlobIdColumn(), null, null);
          tableName = requestEntry.getTableName();
        }

        logger.d(TAG, "Deleting from Table : " + tableName);
        try {
          if(EncryptionKeyManager.encryptionKey == null){
            throw new PersistenceException("Encryption key is null, set the encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
          }
          db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
          int ret = db.delete(tableName, whereClause, null);
          logger.d(TAG,ret + "  Rows deleted");
          // The success branch is empty on purpose; only the zero-row case matters, and it throws
          // to abort the whole batch.
          if (ret > 0) {
          } else {
            throw new PersistenceException("Delete entry Failed");
          }
        } catch (SQLException e) {
          logger.d(TAG,"Error while Deleting Entry" + Arrays.toString(e.getStackTrace()));
          throw new PersistenceException(e.getMessage());
        }
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      // Rethrows with only the localized message; the rollback happens in the finally block.
      throw new PersistenceException(e.getLocalizedMessage());
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Writes only the fields whose getters return non-null, so a null field leaves that column as it
   * is in the stored row. For example, an ODataEntryLocal with entryId "E1", state "SENT" and all
   * else null gives cv {ENTRY_ID=E1, STATE=SENT} and the filter ENTRY_ID='E1'. The filter uses the
   * same key columns as deleteEntry, and zero updated rows raise an error.
   */
  @Override
  public void updateEntry (IDbSchema entry) throws PersistenceException {

    ContentValues cv = new ContentValues();
    String whereClause = null;
    String tableName = null;
    if (entry instanceof ODataEntryServer) {
      ODataEntryServer odataEntry = (ODataEntryServer) entry;
      if (!(odataEntry.getUrlKey() == null)) {
        cv.put("URL_KEY", odataEntry.getUrlKey());
      }

      if (!(odataEntry.getEntryId() == null)) {
        cv.put("ENTRY_ID", odataEntry.getEntryId());
      }

      if (!(odataEntry.getOdataEntry() == null)) {
        cv.put("ODATA_ENTRY", odataEntry.getOdataEntry());
      }

      if (!(odataEntry.getEntityType() == null)) {
        cv.put("ENTITY_TYPE", odataEntry.getEntityType());
      }

      if (!(odataEntry.getTimestamp() == null)) {
        cv.put("TIMESTAMP", odataEntry.getTimestamp());
      }

      tableName = "OData_Entry_Server";

      // The key columns are also put into cv above, so the update rewrites them with the same
      // values they are matched on.
      whereClause = queryBuilder("URL_KEY", odataEntry.getUrlKey(), "ENTRY_ID",
                                 odataEntry.getEntryId());

    } else if (entry instanceof ODataEntryLocal) {
      ODataEntryLocal odataEntry = (ODataEntryLocal) entry;

      if (!(odataEntry.getEntryId() == null)) {
        cv.put("ENTRY_ID", odataEntry.getEntryId());
      }

      if (!(odataEntry.getOdataEntry() == null)) {
        cv.put("ODATA_ENTRY", odataEntry.getOdataEntry());
      }

      if (!(odataEntry.getState() == null)) {
        cv.put("STATE", odataEntry.getState());
      }

      if (!(odataEntry.getEntityType() == null)) {
        cv.put("ENTITY_TYPE", odataEntry.getEntityType());
      }

      if (!(odataEntry.getTimestamp() == null)) {
        cv.put("TIMESTAMP", odataEntry.getTimestamp());
      }

      tableName = "OData_Entry_Local";

      whereClause = queryBuilder("ENTRY_ID", odataEntry.getEntryId(), null, null);

    } else if (entry instanceof DeltaLinkSchema) {
      DeltaLinkSchema deltaEntry = (DeltaLinkSchema) entry;

      if (!(deltaEntry.getUrlKey() == null)) {
        cv.put("URL_KEY", deltaEntry.getUrlKey());
      }

      if (!(deltaEntry.getDeltaLink() == null)) {
        cv.put("DELTA_LINK", deltaEntry.getDeltaLink());
      }

      tableName = "Delta_Link_Schema";

      whereClause = queryBuilder("URL_KEY", deltaEntry.getUrlKey(), null, null);

    } else if (entry instanceof MetaDocumentSchema) {
      MetaDocumentSchema documentEntry = (MetaDocumentSchema) entry;

      if (!(documentEntry.getUrlKey() == null)) {
        cv.put("URL_KEY", documentEntry.getUrlKey());
      }

      if (!(documentEntry.getDocument() == null)) {
        cv.put("DOCUMENT", documentEntry.getDocument());
      }

      // A document type of 0 is treated as unset and not written, yet the filter below still
      // matches on DOCUMENT_TYPE='0' in that case.
      if (!(documentEntry.getDocumentType() == 0)) {
        cv.put("DOCUMENT_TYPE", documentEntry.getDocumentType());
      }

      tableName = "Meta_Document_Schema";

      whereClause = queryBuilder("URL_KEY", documentEntry.getUrlKey(),
                                 "DOCUMENT_TYPE", Integer.toString(documentEntry
                                                                                   .getDocumentType()));

    } else if (entry instanceof RequestSchema) {

      RequestSchema requestEntry = (RequestSchema) entry;

      // Only STATE can be changed for a request; REQUEST_BLOB and BLOB_ID are kept, and BLOB_ID is
      // used only to find the row.
      if (!(requestEntry.getStateColumn() == null)) {
        cv.put("STATE", requestEntry.getStateColumn());
      }

      tableName = requestEntry.getTableName();

      whereClause = queryBuilder("BLOB_ID", requestEntry.getBlobIdColumn(), null, null);

    }

    logger.d(TAG, "Updating Table : " + tableName);

    try {
      if(EncryptionKeyManager.encryptionKey == null){
        throw new PersistenceException("Encryption key is null, set the encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
      }
      db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
      long ret = db.update(tableName, cv, whereClause, null);
      logger.d(TAG, ret + " Rows updated ");
      // Thrown as a SQLException so the catch just below turns it into a PersistenceException with
      // the same message.
      if (ret == 0) {
        throw new SQLException("Update Entry Failed");
      }
    } catch (SQLException e) {
      logger.d(TAG,"Error while updating Entry" + Arrays.toString(e.getStackTrace()));
      throw new PersistenceException(e.getMessage());
    }

  }

  /**
   * Handles only RouteManagerSchema: it writes the blob into Route_Manager under the fixed KEY
   * value ROUTE_MANAGER using SQLite REPLACE, so every call targets that one key. For other types
   * tableName stays null. A return of -1 is turned into a PersistenceException.
   */
  @Override
  public void replace (IDbSchema entry) throws PersistenceException {

    ContentValues cv = new ContentValues();
    String tableName = null;

    if (entry instanceof RouteManagerSchema) {
      RouteManagerSchema routeManagerEntry = (RouteManagerSchema) entry;
      cv.put("KEY", "ROUTE_MANAGER");
      cv.put("ROUTE_MANAGER", routeManagerEntry.getBlobCloumn());
      tableName = "Route_Manager";
    }

    logger.d(TAG, "replacing Table entry : " + tableName);

    try {
      if(EncryptionKeyManager.encryptionKey == null){
        throw new PersistenceException("Encryption key is null, set the encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
      }
      db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
      long ret = db.replace(tableName, null, cv);
      logger.d(TAG, ret + " Rows updated");
      if (ret == -1) {
        throw new SQLException("Update Entry Failed");
      }
    } catch (SQLException e) {
      logger.d(TAG,"Error while updating Entry" + Arrays.toString(e.getStackTrace()));
      throw new PersistenceException(e.getMessage());
    }
  }

  /**
   * Runs a caller-built update in which cv, whereClause and whereArgs pass straight to
   * SQLiteDatabase.update, so whereArgs are bound as parameters rather than pasted into the SQL.
   * Only a RequestSchema supplies a table name. Zero matched rows count as failure.
   */
  @Override
  public void update (IDbSchema entry, ContentValues cv, String whereClause, String[] whereArgs)
      throws PersistenceException {
    String tableName = null;

    if (entry instanceof RequestSchema) {

      RequestSchema requestEntry = (RequestSchema) entry;

      tableName = requestEntry.getTableName();

    }

    logger.d(TAG, "Updating Table : " + tableName);

    try {
      if(EncryptionKeyManager.encryptionKey == null){
        throw new PersistenceException("Encryption key is null, set the encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
      }
      db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
      long ret = db.update(tableName, cv, whereClause, whereArgs);
      logger.d(TAG,ret + " Rows updated");
      if (ret == 0) {
        throw new SQLException("Update Entry Failed");
      }
    } catch (SQLException e) {
      logger.d(TAG,"Error while updating Entry" + Arrays.toString(e.getStackTrace()));
      throw new PersistenceException(e.getMessage());
    }

  }

  /**
   * Builds a SELECT for the entry's table and key filter, runs it, and maps each row back to the
   * entry's type by column position, so any columns list must keep the table's column order.
   * Unsupported types return null without touching the database, and a query with no rows also
   * returns null, never an empty list. Local entries are matched on ENTRY_ID and ENTITY_TYPE here,
   * unlike in delete and update.
   */
  @Override
  public List<IDbSchema> getEntry (IDbSchema entry, List<String> columns) throws PersistenceException {
    String whereClause = null;
    String tableName = null;

    if (entry instanceof ODataEntryServer) {
      ODataEntryServer odataEntry = (ODataEntryServer) entry;
      whereClause = queryBuilder("URL_KEY", odataEntry.getUrlKey(), "ENTRY_ID",
                                 odataEntry.getEntryId());
      tableName = "OData_Entry_Server";
    } else if (entry instanceof ODataEntryLocal) {
      ODataEntryLocal odataEntry = (ODataEntryLocal) entry;
      whereClause = queryBuilder("ENTRY_ID", odataEntry.getEntryId(),
                                 "ENTITY_TYPE", odataEntry.getEntityType());
      tableName = "OData_Entry_Local";
    } else if (entry instanceof DeltaLinkSchema) {
      DeltaLinkSchema deltaEntry = (DeltaLinkSchema) entry;
      whereClause = queryBuilder("URL_KEY", deltaEntry.getUrlKey(), null, null);
      tableName = "Delta_Link_Schema";
    } else if (entry instanceof MetaDocumentSchema) {
      MetaDocumentSchema documentEntry = (MetaDocumentSchema) entry;
      whereClause = queryBuilder("URL_KEY", documentEntry.getUrlKey(),
                                 "DOCUMENT_TYPE", Integer.toString(documentEntry
                                                                                   .getDocumentType()));
      tableName = "Meta_Document_Schema";
    } else if (entry instanceof RequestSchema) {
      RequestSchema requestEntry = (RequestSchema) entry;
      // BLOB_ID is not used; all rows with the given state are read in ID order.
      whereClause = queryBuilder("STATE", requestEntry.getStateColumn(), null, null)
                    + " ORDER BY ID ASC";
      tableName = requestEntry.getTableName();
    } else if (entry instanceof RouteManagerSchema) {
      RouteManagerSchema requestEntry = (RouteManagerSchema) entry;
      // The route manager is always looked up by the fixed key ROUTE_MANAGER; the entry's own
      // fields are not read.
      whereClause = queryBuilder("KEY", "ROUTE_MANAGER", null, null);
      tableName = "Route_Manager";
    } else {

      return null;
    }

    // Joins the column names with commas and removes the trailing one, e.g. [URL_KEY, DELTA_LINK]
    // gives "URL_KEY,DELTA_LINK,", then "URL_KEY,DELTA_LINK". With an empty list lastIndexOf
    // returns -1, and deleteCharAt(-1) throws StringIndexOutOfBoundsException before the try
    // block.
    StringBuilder columnsString = new StringBuilder();

    if (columns == null) {
      columnsString.append("*");
    } else {
      Iterator<String> itr = columns.iterator();
      while (itr.hasNext()) {
        columnsString.append(itr.next() + ",");
      }
      int in = columnsString.lastIndexOf(",");
      columnsString.deleteCharAt(in);
    }

    // For a delta link with URL key a'b and null columns this yields SELECT * FROM
    // Delta_Link_Schema Where URL_KEY='a''b'.
    String query = "SELECT " + columnsString + " FROM " + tableName + " Where " + whereClause;

    Cursor cursor = null;
    try {
      if(EncryptionKeyManager.encryptionKey == null){
        throw new PersistenceException("Encryption key is null, set the encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
      }
      db = dbHelper.getReadableDatabase(EncryptionKeyManager.encryptionKey);
      cursor = db.rawQuery(query, null);

      // With no rows, control skips to the final return null after the cursor is closed.
      if ((cursor != null) && (cursor.moveToFirst())) {
        List<IDbSchema> requests = new ArrayList<IDbSchema>();
        IDbSchema res;

        // The result type is chosen from tableName, compared ignoring case; any name not listed
        // falls to the last branch, which treats it as a request table.
        if (tableName.equalsIgnoreCase("OData_Entry_Server")) {
          do {
            res = new ODataEntryServer(cursor.getString(0), // URL_KEY
                                       cursor.getString(1), // Entry_ID
                                       cursor.getBlob(2), // OData_Entry
                                       cursor.getString(3), // ENTITY_TYPE
                                       cursor.getString(4)); // TIMESTAMP
            requests.add(res);
          } while (cursor.moveToNext());
        } else if (tableName.equalsIgnoreCase("OData_Entry_Local")) {
          do {
            res = new ODataEntryLocal(cursor.getString(0), // ENTRY_ID
                                      cursor.getBlob(1), // OData_Entry
                                      cursor.getString(2), // STATE
                                      cursor.getString(3), // ENTITY_TYPE
                                      cursor.getString(4)); // TIMESTAMP
            requests.add(res);
          } while (cursor.moveToNext());
        } else if (tableName.equalsIgnoreCase("Delta_Link_Schema")) {
          do {
            res = new DeltaLinkSchema(cursor.getString(0), // URL_KEY
                                      cursor.getString(1)); // DELTA_LINK
            requests.add(res);
          } while (cursor.moveToNext());
        } else if (tableName.equalsIgnoreCase("Meta_Document_Schema")) {
          do {
            res = new MetaDocumentSchema(cursor.getString(0), // URL_KEY
                                         cursor.getBlob(1), // Document
                                         Integer.parseInt(cursor.getString(2))); // DOCUMENT_TYPE
            requests.add(res);
          } while (cursor.moveToNext());
        } else if (tableName.equalsIgnoreCase("Route_Manager")) {
          // Only the first row is read, and only its column at index 1 is used as the blob.
          res = new RouteManagerSchema();
          ((RouteManagerSchema) res).setBlobCloumn(cursor.getBlob(1));
          requests.add(res);
        } else {
          do {
            // Column 0 is skipped and the request ID is left null, so returned requests carry only
            // blob, BLOB_ID and STATE.
            res = new RequestSchema(null, // REQUEST_ID
                                    cursor.getBlob(1), // REQUEST_BLOB
                                    cursor.getString(2), // BLOB_ID
                                    cursor.getString(3)); // STATE
            requests.add(res);
          } while (cursor.moveToNext());
        }

        return requests;
      }
    } catch (SQLException e) {
      logger.d(TAG,"Error while Reading Entry" + Arrays.toString(e.getStackTrace()));
      throw new PersistenceException(e.getMessage());
    } catch (Exception e) {
      logger.d(TAG,"Error while Reading Entry" + Arrays.toString(e.getStackTrace()));
      throw new PersistenceException(e.getMessage());
    } finally {
     if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * Deletes every row of the table that belongs to the entry's type; the entry's field values are
   * ignored except for a request's table name. An already empty table deletes zero rows and is
   * reported as failure, and RouteManagerSchema is not mapped, so tableName stays null for it.
   */
  @Override
  public void dropEntries (IDbSchema entry) throws PersistenceException {

    String tableName = null;

    if (entry instanceof ODataEntryServer) {
      tableName = "OData_Entry_Server";
    } else if (entry instanceof ODataEntryLocal) {
      tableName = "OData_Entry_Local";
    } else if (entry instanceof DeltaLinkSchema) {
      tableName = "Delta_Link_Schema";
    } else if (entry instanceof MetaDocumentSchema) {
      tableName = "Meta_Document_Schema";
    } else if (entry instanceof RequestSchema) {
      RequestSchema requestEntry = (RequestSchema) entry;
      tableName = requestEntry.getTableName();
    }

    try {
      if(EncryptionKeyManager.encryptionKey == null){
        throw new PersistenceException("Encryption key is null, Set the Encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
      }
      db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
      logger.d(TAG,"Clearing table : " + tableName);
      int ret = db.delete(tableName, null, null);
      logger.d(TAG,ret + " Rows deleted ");
      if (ret > 0) {
        return;
      } else {
        throw new SQLException("Drop entries from table failed");
      }
    } catch (SQLException e) {
      logger.d(TAG,"Error while dropping Entries" + Arrays.toString(e.getStackTrace()));
      throw new PersistenceException(e.getMessage());
    }
  }

  /**
   * Creates a request table named by the entry, with an autoincrement ID, the request blob, a
   * unique BLOB_ID and a STATE column. IF NOT EXISTS makes repeated calls harmless. Because
   * BLOB_ID is UNIQUE, persisting a second request with the same BLOB_ID through persistEntry
   * replaces the first row. Other entry types do nothing and raise no error.
   */
  @Override
  public void createTable (IDbSchema entry) throws PersistenceException {
    if (entry instanceof RequestSchema) {
      RequestSchema requestEntry = (RequestSchema) entry;
      try {
        if(EncryptionKeyManager.encryptionKey == null){
          throw new PersistenceException("Encryption key is null, set the Encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
        }
        db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
        logger.d(TAG,"Creating table : " + requestEntry.getTableName());
        db.rawExecSQL("CREATE TABLE IF NOT EXISTS " + requestEntry.getTableName()
                      + " (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, REQUEST_BLOB BLOB NOT NULL, BLOB_ID TEXT NOT NULL UNIQUE, STATE TEXT NOT NULL );");
      } catch (SQLException e) {
        logger.d(TAG,"Error while Creating Table " + Arrays.toString(e.getStackTrace()));
        throw new PersistenceException(e.getMessage());
      }
    }
  }

  /**
   * Lists the tables in sqlite_master whose names start with "http" and wraps each in square
   * brackets, SQLite's identifier quoting, so the name can be placed straight into later SQL. For
   * example a table named httpQueue is returned as [httpQueue]. With no such tables the list is
   * empty, not null.
   */
  public ArrayList<String> getTableNames () throws PersistenceException {
    Cursor c = null;
    ArrayList<String> tables = new ArrayList<String>();

    try {
      if(EncryptionKeyManager.encryptionKey == null){
        throw new PersistenceException("Encryption key is null, set the Encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
      }
      db = dbHelper.getReadableDatabase(EncryptionKeyManager.encryptionKey);
      c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
      if (c != null) {
        if (c.moveToFirst()) {
          do {
            String tableName = c.getString(c.getColumnIndex("name"));
            if (tableName.startsWith("http")) {
              tables.add("[" + tableName + "]");
            }
          } while (c.moveToNext());
        }
      }

      logger.d(TAG,"tables" + tables);
    } catch (SQLException e) {
      logger.d(TAG,"Error while fetching Table names" + Arrays.toString(e.getStackTrace()));
      throw new PersistenceException(e.getMessage());
    } finally {
      if(c != null) {
        c.close();
      }
    }
    return tables;
  }

  /**
   * Counts the rows in the request's table with a matching BLOB_ID and reports whether there is at
   * least one. Non-request entries return false without opening the database. String.valueOf turns
   * a null BLOB_ID into the text "null", and single quotes are doubled before the value is
   * embedded. If the cursor has no row, count stays -1 and the result is false.
   */
  public boolean isRequestInserted (IDbSchema entry) throws PersistenceException {
    Cursor c = null;

    try {
      if (!(entry instanceof RequestSchema)) {
        return false;
      }
      RequestSchema requestEntry = (RequestSchema) entry;
      String tableName = requestEntry.getTableName();
      int count = -1;
      if(EncryptionKeyManager.encryptionKey == null){
        throw new PersistenceException("Encryption key is null, set the Encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
      }
      db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
      String query = "SELECT  count(*) FROM " + tableName + " WHERE BLOB_ID='"
                     + String.valueOf(requestEntry.getBlobIdColumn()).replace("'", "''") + "'";
      logger.d(TAG,"isRequestInserted " + query);
      c = db.rawQuery(query, null);
      if ((c != null) && (c.moveToFirst())) {
        count = c.getInt(0);
      }
      logger.d(TAG,"isRequestInserted():" + (count > 0));
      return (count > 0);
    } catch (SQLException e) {
      logger.d(TAG,"Error while checking isRequestInserted" + Arrays.toString(e.getStackTrace()));
      throw new PersistenceException(e.getMessage());
    } finally {
      if(c != null) {
        c.close();
      }
    }
  }

  /**
   * Builds an equality filter from up to two column/value pairs, skipping a pair whose value is
   * null and doubling single quotes in values. For example ("URL_KEY", "it's", "ENTRY_ID", "7")
   * gives URL_KEY='it''s' AND ENTRY_ID='7'. If value1 is null the flag stays false, so the result
   * is just ENTRY_ID='7' with no leading AND, and two nulls give an empty string.
   */
  private String queryBuilder (String column1, String value1, String column2, String value2) {
    StringBuilder whereClause = new StringBuilder();
    boolean andClause = false;

    if (!(value1 == null)) {
      andClause = true;
      whereClause.append(column1 + "='" + value1.replaceAll("'", "''") + "'");
    }

    if (!(value2 == null)) {
      if (andClause) {
        whereClause.append(" AND ");
      }

      whereClause.append(column2 + "='" + value2.replaceAll("'", "''") + "'");
    }

    return whereClause.toString();
  }

  /**
   * Opens odata_offline.db at schema version 1; the encryption key is given each time
   * getWritableDatabase or getReadableDatabase is called, not here.
   */
  private static class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
 
    DatabaseHelper (Context context) {
      super(context, "odata_offline.db", null, DATABASE_VERSION);
    }
 
    /**
     * Runs once, when the database file is first created, executing each DDL statement from
     * SQLQueries in list order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
      List<String> sqlQueries = SQLQueries.getDDLQueries();
      for (String sql : sqlQueries) {
        db.execSQL(sql);
      }
    }
 
    /**
     * Does nothing, so raising DATABASE_VERSION would change no existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }

  /**
   * Closes the shared static helper, which affects every instance of this class; the field stays
   * assigned, so later constructors do not build a new helper.
   */
  public void close() {
    if(dbHelper != null) {
      dbHelper.close();
    }
  }

}
