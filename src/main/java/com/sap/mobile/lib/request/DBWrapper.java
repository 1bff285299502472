/*
 * Stores serialized offline request objects and the route map in database tables through a
 * PersistenceManagerImpl, and reads them back. The constructor either opens the persistence
 * manager for the route table or, only while the request manager is offline, creates a per-queue
 * request table. New requests are stored as PROCESSING; readRequests loads NOT_PROCESSED rows and
 * then marks them PROCESSING; updateRequestStatus sets one request back to NOT_PROCESSED; and
 * deleteRequest removes one by blob id. On each call, every method chooses between the ILogger and
 * the ClientLogger according to RequestSupportabilitySettings.
 */
package com.sap.mobile.lib.request;

import android.content.ContentValues;
import android.content.Context;

import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.persistence.PersistenceManagerImpl;
import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.persistence.dao.model.RouteManagerSchema;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/*
 * This class is responsible to write requests to Database
 */
@Deprecated
public class DBWrapper {

	/**
	 * In this file only STATE_COLUMN is read, to build the update values and the where clause in
	 * readRequests.
	 */
	public static final String NAME_COLUMN = "NAME";
	public static final String PRIMARY_KEY = "ID";
	public static final String BLOB_COUMN = "REQUEST_BLOB";
	public static final String STATE_COLUMN = "STATE";
	public static final String TABLE_MASTER = "TABLE_MASTER";
	public static final String BLOB_ID_COUMN = "BLOB_ID";

	/**
	 * The text of each constant is the exact value written to and matched in the STATE column, so
	 * changing it would stop existing rows from matching.
	 */
	public static enum STATE {
		PROCESSING("PROCESSING"), NOT_PROCESSED("NOT_PROCESSED");

		private final String text;

		private STATE(final String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * pm and logger stay null when the constructor gets a null table name; tableName stays null
	 * for the ROUTE_MANAGER case.
	 */
	private PersistenceManagerImpl pm;
	private ILogger logger;
	private String tableName;

	private static final String TAG = "Connectivity";
	private ClientLogger clientLogger;

	/**
	 * A null tableName skips every branch, so the object is built but pm and logger are never set.
	 */
	public DBWrapper(ILogger logger, Context context, String tableName) throws Exception {
		clientLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.request");

		if (tableName != null) {
			if (tableName.equals("ROUTE_MANAGER")) {
				pm = new PersistenceManagerImpl(context, logger);
				this.logger = logger;
			} else {
				// Any table other than ROUTE_MANAGER is refused unless the request manager is
				// offline, so request tables exist only for offline queues.
				if (!RequestManager.isOffline()) {
					throw new Exception("Not an offline queue. Unable to create");
				}
				pm = new PersistenceManagerImpl(context, logger);
				this.logger = logger;
				if (tableName != null) {
					// The name is wrapped in square brackets so it is quoted as an SQL identifier,
					// for example "queue 1" becomes "[queue 1]"; an already bracketed name is kept
					// unchanged.
					if (!tableName.startsWith("[")) {
						tableName = "[" + tableName + "]";
					}
					RequestSchema tableSchema = new RequestSchema(tableName, null, null, null);
					// A failed createTable is only logged: construction still succeeds and
					// tableName is still assigned, so later calls use that name anyway.
					try {
						pm.createTable(tableSchema);
					} catch (PersistenceException e) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							logger.e(TAG, "Error occurred " + e);
						} else {
							clientLogger.logError("Error occurred " + e);
						}
					}
					this.tableName = tableName;
				}
			}
		}
	}

	/**
	 * This method writes the requests to DB
	 * 
	 * @param request
	 */
	public synchronized void persistRequest(final SerializableOfflineObject request) {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			logger.d(TAG, "persistRequest");
		} else {
			clientLogger.logDebug("persistRequest");
		}
		// A request without a blob id is dropped silently, because the blob id is the key that
		// isRequestInserted, updateRequestStatus and deleteRequest look rows up by.
		if (request == null || request.getRequest() == null || request.getRequest().getBlobId() == null)
			return;
		byte[] allRequests = null;

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oS = new ObjectOutputStream(bos);
			// The whole SerializableOfflineObject is stored with Java serialization; readRequests
			// reverses this, so the stored classes must stay serialization-compatible or old rows
			// will fail to load.
			oS.writeObject(request); // write the object to Blob

			allRequests = bos.toByteArray();

			oS.close();

		} catch (IOException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				logger.d(TAG, "persistRequest error" + e);
			} else {
				clientLogger.logDebug("persistRequest error" + e);
			}
			return;
		}

		// If serialization failed above, the method has already returned and nothing is persisted.
		RequestSchema persistEntry = new RequestSchema();
		persistEntry.setBlobCloumn(allRequests);
		// A freshly persisted row is PROCESSING, so readRequests, which selects NOT_PROCESSED,
		// skips it until updateRequestStatus resets it.
		persistEntry.setStateColumn(STATE.PROCESSING.toString());
		persistEntry.setBlobIdColumn(request.getRequest().getBlobId());
		persistEntry.setTableName(tableName);

		try {
			// Persistence errors are logged and not rethrown, so the caller cannot tell whether
			// the row was written.
			pm.persistEntry(persistEntry);
		} catch (PersistenceException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				logger.e(TAG, "Error occurred " + e);
			} else {
				clientLogger.logDebug("persistRequest error" + e);
			}
		}

	}

	/**
	 * Serializes the current RouteManager.getAllRoutes map as one blob; a null or empty map writes
	 * nothing, leaving any previously stored map in place.
	 */
	public synchronized void persistRouteManager() {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			logger.d(TAG, "persistRouteManager");
		} else {
			clientLogger.logDebug("persistRouteManager");
		}
		HashMap<String, SUPRoute> params = RouteManager.getAllRoutes();
		if (params == null || params.isEmpty())
			return;
		byte[] routes = null;

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oS = new ObjectOutputStream(bos);
			oS.writeObject(params); // write the HashMap to Blob

			routes = bos.toByteArray();

			oS.close();

		} catch (IOException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				logger.d(TAG, "readRequests error" + e);
			} else {
				clientLogger.logDebug("readRequests error" + e);
			}
			return;
		}

		RouteManagerSchema persistEntry = new RouteManagerSchema();
		persistEntry.setBlobCloumn(routes);
		try {
			// Routes use pm.replace on a RouteManagerSchema with no table name set here, while
			// requests use persistEntry on a named table.
			pm.replace(persistEntry);
		} catch (PersistenceException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				logger.e(TAG, "Error occurred " + e);
			} else {
				clientLogger.logError("Error occurred " + e);
			}
		}

	}

	/**
	 * Uses its own PersistenceManagerImpl, so it needs no instance; because the catch sits outside
	 * the loop, one failing table stops the entries of every later table from being dropped.
	 */
	public static synchronized void dropRequestTable(ILogger aLogger, Context context) {
		ClientLogger aClientLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.request");
		try {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				aLogger.d(TAG, "dropRequestTable");
			} else {
				aClientLogger.logDebug("dropRequestTable");
			}
			PersistenceManagerImpl pm = new PersistenceManagerImpl(context, aLogger);
			List<String> usedTables = pm.getTableNames();
			for (String aTable : usedTables) {
				RequestSchema dropEntry = new RequestSchema();
				dropEntry.setTableName(aTable);
				pm.dropEntries(dropEntry);
			}
		} catch (PersistenceException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				aLogger.e(TAG, "Error Occurred in RequestManager" + e);
			} else {
				aClientLogger.logError("Error Occurred in RequestManager" + e);
			}
		}
	}

	/**
	 * Returns null, not an empty list, when getTableNames throws.
	 */
	public static synchronized List<String> getTables(ILogger aLogger, Context context) {
		ClientLogger aClientLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.request");
		List<String> usedTables = null;
		try {
			PersistenceManagerImpl pm = new PersistenceManagerImpl(context, aLogger);
			usedTables = pm.getTableNames();
		} catch (PersistenceException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				aLogger.e(TAG, "Error Occurred in RequestManager" + e);
			} else {
				aClientLogger.logError("Error Occurred in RequestManager" + e);
			}
		}
		return usedTables;
	}

	/**
	 * This method fetches the requests from DB as Vector
	 * 
	 * @return Vector<SerializableOfflineObject> - If the list of requests is empty this will return an Empty Vector.
	 * 
	 */

	public synchronized Vector<SerializableOfflineObject> readRequests() {

		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			logger.d(TAG, "readRequests");
		} else {
			clientLogger.logDebug("readRequests");
		}
		Vector<SerializableOfflineObject> serializableRequests = new Vector<SerializableOfflineObject>();
		STATE.NOT_PROCESSED.toString();
		RequestSchema requestSchema = new RequestSchema();
		requestSchema.setTableName(tableName);
		// Only rows still marked NOT_PROCESSED are selected.
		requestSchema.setStateColumn(STATE.NOT_PROCESSED.toString());
		List<IDbSchema> allEntries = null;
		try {
			allEntries = pm.getEntry(requestSchema, null);
		} catch (PersistenceException e1) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				logger.e(TAG, "Error occurred " + e1);
			} else {
				clientLogger.logError("Error occurred " + e1);
			}
		}

		// A null list means the query failed or returned nothing; the empty vector is returned and
		// no state update is made.
		if (allEntries == null) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				logger.d(TAG, "readRequests() list is empty");
			} else {
				clientLogger.logDebug("readRequests() list is empty");
			}
		} else {

			// A row that fails to deserialize is logged and skipped, yet the update below still
			// marks it PROCESSING, so it will not be read again unless its state is reset.
			for (IDbSchema schema : allEntries) {
				if (schema != null) {
					// The cast assumes that a query built from a RequestSchema returns
					// RequestSchema rows; a different row type would throw an uncaught
					// ClassCastException.
					byte[] blobBytes = ((RequestSchema) schema).getBlobCloumn();
					ByteArrayInputStream bais = new ByteArrayInputStream(blobBytes);
					ObjectInputStream inputStream;
					SerializableOfflineObject serialObject;

					try {
						inputStream = new ObjectInputStream(bais);

						serialObject = (SerializableOfflineObject) inputStream.readObject();
						serializableRequests.add(serialObject);

					} catch (StreamCorruptedException e) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							logger.d(TAG, "readRequests error" + e);
						} else {
							clientLogger.logDebug("readRequests error" + e);
						}

					} catch (IOException e) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							logger.d(TAG, "readRequests error" + e);
						} else {
							clientLogger.logDebug("readRequests error" + e);
						}

					} catch (ClassNotFoundException e) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							logger.d(TAG, "readRequests error" + e);
						} else {
							clientLogger.logDebug("readRequests error" + e);
						}

					}

				}
			}
			// update the state of request to processing so that the
			// same request is not picked up again
			ContentValues values = new ContentValues();
			values.put(DBWrapper.STATE_COLUMN, STATE.PROCESSING.toString());
			RequestSchema schema = new RequestSchema();
			schema.setTableName(tableName);

			// The where clause matches every NOT_PROCESSED row of this table, not only the ones
			// deserialized above.
			String whereClause = DBWrapper.STATE_COLUMN + "='" + STATE.NOT_PROCESSED.toString() + "'";
			try {
				pm.update(schema, values, whereClause, null);
			} catch (PersistenceException e) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					logger.e(TAG, "Error occurred " + e);
				} else {
					clientLogger.logError("Error occurred " + e);
				}
			}

		}
		return serializableRequests;

	}

	/**
	 * Returns null when the query fails, finds no rows, or no row deserializes; with several rows,
	 * each successful read overwrites params, so the last one wins.
	 */
	public synchronized HashMap<String, SUPRoute> readRoutes() {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			logger.d(TAG, "readRoutes");
		} else {
			clientLogger.logDebug("readRoutes");
		}
		@SuppressWarnings("unchecked")
		HashMap<String, SUPRoute> params = null;
		RouteManagerSchema schema = new RouteManagerSchema();

		List<IDbSchema> allEntries = null;
		try {
			allEntries = pm.getEntry(schema, null);
		} catch (PersistenceException e1) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				logger.e(TAG, "Error occurred " + e1);
			} else {
				clientLogger.logError("Error occurred " + e1);
			}
		}

		if (allEntries == null) {
			return params;
		}

		for (IDbSchema schemaItem : allEntries) {
			if (schemaItem != null) {
				byte[] blobBytes = ((RouteManagerSchema) schemaItem).getBlobCloumn();
				ByteArrayInputStream bais = new ByteArrayInputStream(blobBytes);
				ObjectInputStream inputStream;

				try {
					inputStream = new ObjectInputStream(bais);

					// The cast is unchecked, so wrong key or value types inside the map surface
					// only when its entries are used.
					params = (HashMap<String, SUPRoute>) inputStream.readObject();

				} catch (StreamCorruptedException e) {
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						logger.d(TAG, "readRequests error" + e);
					} else {
						clientLogger.logDebug("readRequests error" + e);
					}

				} catch (IOException e) {
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						logger.d(TAG, "readRequests error" + e);
					} else {
						clientLogger.logDebug("readRequests error" + e);
					}

				} catch (ClassNotFoundException e) {
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						logger.d(TAG, "readRequests error" + e);
					} else {
						clientLogger.logDebug("readRequests error" + e);
					}

				}

			}
		}
		return params;

	}

	/**
	 * This method searches for the request in DB corresponding to the blobIdColumnVal
	 * 
	 * @param blobIdColumnVal
	 * @return Boolean - True if the Request is inserted. False otherwise
	 */
	public synchronized boolean isRequestInserted(String blobIdColumnVal) {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			logger.d(TAG, "isRequestInserted");
		} else {
			clientLogger.logDebug("isRequestInserted");
		}
		// A PersistenceException also yields false, so a lookup failure looks the same as an
		// absent request.
		boolean isPresent = false;
		RequestSchema requestSchema = new RequestSchema();
		requestSchema.setTableName(tableName);
		requestSchema.setBlobIdColumn(blobIdColumnVal);
		try {
			// Table name and blob id travel together in the schema object, so the lookup is scoped
			// to this wrapper's table.
			isPresent = pm.isRequestInserted(requestSchema);
		} catch (PersistenceException e) {
			// Errors here go to the stack trace rather than either logger.
			e.printStackTrace();
		}

		return isPresent;
	}

	/**
	 * This method updates the corresponding Request in DB State from "PROCESSING" to "NOT_PROCESSED"
	 * 
	 */
	public synchronized void updateRequestStatus(String blobIdColumnVal) {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			logger.d(TAG, "updateRequestStatus");
		} else {
			clientLogger.logDebug("updateRequestStatus");
		}
		// Resetting a request to NOT_PROCESSED makes the next readRequests return it again, which
		// is how a request is requeued.
		RequestSchema schema = new RequestSchema();
		schema.setStateColumn(STATE.NOT_PROCESSED.toString());
		schema.setTableName(tableName);
		schema.setBlobIdColumn(blobIdColumnVal);
		try {
			// State, table name and blob id are all carried by the schema, and a failure is only
			// printed, so the caller is not told.
			pm.updateEntry(schema);
		} catch (PersistenceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method deletes the request corresponding to blobId from the DB
	 * 
	 */
	public synchronized void deleteRequest(String blobId) {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			logger.d(TAG, "deleteFromQueue() : deleteing blob " + blobId);
		} else {
			clientLogger.logDebug("deleteFromQueue() : deleteing blob " + blobId);
		}
		// Removes the row for the given blob id from this wrapper's table only.
		RequestSchema dropEntry = new RequestSchema();
		dropEntry.setBlobIdColumn(blobId);
		dropEntry.setTableName(tableName);
		try {
			// A failed delete is only printed, so the row may remain and be returned by a later
			// readRequests once it is NOT_PROCESSED.
			pm.deleteEntry(dropEntry);
		} catch (PersistenceException e) {
			e.printStackTrace();
		}

	}

}
