/*
 * Records app usage in an SQLCipher-encrypted database and uploads it as reports. Device info,
 * user sessions, timers and free-form log entries each become rows in the Record table.
 * setRecordValues ties each row to the Report row marked isCurrent=1, creating that report on
 * demand and refreshing its lastmodified. The public uploadReport walks every Report, serializes
 * its device info and its records up to a cutoff time, and POSTs each one; on a 200, 201, 202 or
 * 500 response clearTables deletes the sent records, and deletes the report once it has none left.
 * timeStart and timeEnd share timerMap, and every method relies on the database opened by the
 * constructor.
 */
package com.sap.smp.client.usage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.usage.Timer;
import com.sap.smp.client.usage.model.DeviceInfo;
import com.sap.smp.client.usage.model.Record;
import com.sap.smp.client.usage.model.Report;
import com.sap.smp.client.usage.model.UserSession;
import com.sap.smp.client.version.usage.ComponentVersion;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This class is responsible for maintaining and managing the local database that holds Usage data. 
 * 
 */
public class UsageDataSource {
	
    public static final String LOGGER_ID = "com.sap.smp.usage";
    /**
     * Opened once in the constructor and used by every other method; no method here closes it.
     */
    private SQLiteDatabase database;
	private ClientLogger logger;
	/**
	 * Holds the Timer from the latest timeStart for each key, and a later timeStart replaces it.
	 * timeEnd leaves the entry in place, so a second timeEnd for the same key stops the same Timer
	 * again.
	 */
	private Map<String, Timer> timerMap = new HashMap<String, Timer>();

	/**
	 * Constructor for the UsageDataSource. 
	 * @param context	The Android application context associated with this object. 
	 */
	public UsageDataSource(Context context, String databasePassword) {
		
		// Stays false if getting the client logger or reading its level throws, so the finally
		// block still writes the version info to the Android log before the exception propagates.
		boolean logged = false;
		try {
			this.logger = Supportability.getInstance().getClientLogger(context, LOGGER_ID);
			if (ClientLogLevel.INFO.isEnabled(logger.getLogLevel())) {
				this.logger.logInfo(ComponentVersion.getAllInfo());
				logged = true;
			}
		} 
		finally {
			// Fall back to the Android log if the client logger did not print the version info
			if (!logged) {
				Log.i(LOGGER_ID, ComponentVersion.getAllInfo());
			}
		}
		// SQLCipher's native libraries must be loaded before the helper can open the encrypted
		// database.
		SQLiteDatabase.loadLibs(context);
		if (databasePassword == null) {
			this.database = new DatabaseHelper(context).getWritableDatabase(""); 
		} else { 
			this.database = new DatabaseHelper(context).getWritableDatabase(databasePassword);   
		}
	}

	// Logic for gathering device information

	public void refreshDeviceInfo(Context context) {
		DeviceInfo currentInfo = new DeviceInfo();
		currentInfo.fill(context); 
		// Only the newest row, the one with the highest deviceinfoid, is compared, so a new row is
		// added only when the device or app details differ from the last stored ones.
		Cursor cursor = this.database.rawQuery("select * from DeviceInfo order by deviceinfoid desc limit 1", null);
		DeviceInfo lastInfo = null;
		if (cursor.getCount() != 0) { 
			cursor.moveToFirst();
			lastInfo = ModelCreator.createDeviceInfo(cursor);
		}
		cursor.close();
		// Compares the current cxt with the last record before inserting into db
		if (!currentInfo.equals(lastInfo)) {
			ContentValues vals = new ContentValues();
			vals.put("appName", currentInfo.getApplication());
			vals.put("appVersion", currentInfo.getApplicationVersion());
			vals.put("phoneModel", currentInfo.getModel());
			vals.put("version", currentInfo.getVersion());
			this.database.insert("DeviceInfo", null, vals);
		}
		// Logs the current values whether or not a row was inserted.
		this.logger.logDebug("Device information: " +
				"\nApplication Name: " + currentInfo.getApplication() +
				"\nApplication Version: " + currentInfo.getApplicationVersion() +
				"\nPhone Model: " + currentInfo.getModel() +
				"\nSystem Version: " + currentInfo.getVersion());
	}

	// User Session
	public void startUserSession() {
		startSession("UserSession");
	}

	private void startSession(String table) {
		// The Timer only supplies the session's start time here.
		Timer t = new Timer("session");
		ContentValues vals = new ContentValues();
		// Mark previous sessions as not current, then insert the new one
		vals.put("isCurrent", 0);
		// Clearing the flag on every current row first leaves the new session as the only row with
		// isCurrent=1, which getCurrentId and getCurrentUserSessionUUID rely on.
		this.database.update(table, vals, "isCurrent=?", new String[]{"1"});
		vals.clear();
		// A 12-character random identifier, which records store in their userSession column.
		vals.put("sessionUUId", generateRandomString());
		vals.put("start", t.getStart().getTime());
		vals.put("isCurrent", 1);
		this.database.insert(table, null, vals);
		this.logger.logDebug("User session started.");
	}

	public void closeUserSession() {
		// Takes the session with the highest sessionId. Its isCurrent flag is left set, so
		// createRecord still tags the closing record with this session's UUID.
		Cursor cursor = this.database.rawQuery("select * from UserSession order by sessionId desc limit 1", null);
		if (cursor.moveToFirst()) {
			UserSession session = ModelCreator.createUserSession(cursor);
			session.stop();
			long id = createRecord(session);
			ContentValues vals = new ContentValues();
			vals.put("record", id);
			// Reads column 0 of "select *" as the sessionId. Storing the record id lets
			// clearTables delete this session row once its record has been uploaded.
			this.database.update("UserSession", vals, "sessionId=?", new String[]{Long.toString(cursor.getLong(0))});
			this.logger.logDebug("User Session with ID: \"" + session.getUserSessionId() + "\" closed. \n");
		}
		cursor.close();
	}

	// Timer

	public void timeStart(String key){
		// startTimer persists or reuses the key's isUnique row before the Timer is kept in memory.
		timerMap.put(key, startTimer(key));
		this.logger.logDebug("Timer started with key " + key);
	}

	/**
	 * type is passed through unchanged; stopTimer replaces null with "timer".
	 */
	public void timeEnd(String key, Map<String, String> info, String type) {
		if(timerMap.get(key) != null){
			stopTimer(timerMap.get(key),info, type);
		}
		else{
			logger.logError("No timer found with key " + key);
		}
	}

	/**
	 * Adds a row with isUnique false, so any number of these can exist per key. The caller keeps
	 * the Timer and passes it to stopTimer itself, since it never enters timerMap.
	 */
	public Timer makeTimer(String key){ 
		Timer timer = new Timer(key);
		ContentValues vals = new ContentValues();
		vals.put("timerid", timer.getId()); 
		vals.put("key", key);
		vals.put("isUnique", false);
		this.database.insert("Timer", null, vals);
		this.logger.logDebug("New Timer created with key " + key);
		return timer;
	}
	/**
	 * Each key has at most one row with isUnique=1. Restarting the key replaces its timerid and
	 * clears its record link, so stopping a Timer from an earlier start finds no row and logs an error.
	 */
	private Timer startTimer(String key) {
		// Looks for the key's single isUnique row to choose between insert and update.
		Cursor cursor = this.database.rawQuery("select timerid from Timer where key=? and isUnique=?", new String[]{key, "1"});
		Timer t = new Timer(key);
		// insert
		if (!cursor.moveToFirst()) {
			ContentValues vals = new ContentValues();
			vals.put("timerid", t.getId());
			vals.put("key", key);
			vals.put("isUnique", true);
			this.database.insert("Timer", null, vals);
		} else {
			// update
			ContentValues vals = new ContentValues();
			vals.put("timerid", t.getId());
			// Clearing the link makes the next stop of the new Timer create a fresh Record instead
			// of overwriting the one from the previous run.
			vals.putNull("record");
			this.database.update("Timer", vals, "key=? and isUnique=?", new String[]{key, "1"});
		}
		cursor.close();
		this.logger.logDebug("New Timer created with key " + key);
		return t;
	}

	/**
	 * The first stop of a timer row creates a Record and links its id in Timer.record. A later
	 * stop of the same Timer finds the link and only rewrites that Record's info, so its timestamp
	 * and type stay as first written.
	 */
	public void stopTimer(Timer timer, Map<String, String> info, String type) {
		timer.stop();
		ContentValues vals = new ContentValues();
		vals.put("start",timer.getStart().getTime());
		vals.put("duration",timer.getDuration());
		if(info != null){
			if(info.containsKey("start") || info.containsKey("duration") ){
				this.logger.logError("\"start\" and \"duration\" key names are reserved for timer information when using Usage timekeeping methods. These key values will be over-written into the Usage database record by the information from the timer.");
			}
		}
		else{
			// A null map is replaced so the timer fields can still be added. A non-null map
			// belongs to the caller and gets the two keys put into it.
			info = new HashMap<String, String>();
		}

		// These puts run after the warning and overwrite any caller values for start and duration.
		info.put("start",JSONSerializer.formatDate(timer.getStart())); 
		info.put("duration", String.valueOf(timer.getDuration())); 
		// Matches on both key and timerid, so a Timer from an earlier start of a restarted key
		// finds no row.
		Cursor cursor = this.database.rawQuery("select record from Timer where key=? and timerid=?", new String[]{timer.getKey(), timer.getId()});
		long recordID;
		if (cursor.moveToFirst()) {
			String recordStr = cursor.getString(0);
			if(recordStr == null || recordStr.isEmpty()){
				vals.clear();
				// A null type falls back to "timer".
				recordID = createRecord(timer, JSONSerializer.serializeInfo(info), type == null ? "timer" : type);
				vals.put("record", recordID);
				this.database.update("Timer", vals, "key=? and timerid=?", new String[]{timer.getKey(), timer.getId()});
			} else{
				vals.clear();
				vals.put("info",JSONSerializer.serializeInfo(info));
				this.database.update("Record", vals, "recordid=?", new String[]{recordStr});
			}

		} else {
			this.logger.logError("No timer object found in local database " +
					"with key: " + timer.getKey() +
					" and ID: " + timer.getId());
		}
		cursor.close();
	}

	// For privates

	private long getCurrentUserSessionId() {
		// Starts a session when none is current, then queries again so the new session's id is
		// returned.
		long id = getCurrentId("UserSession", "sessionId");
		if (id == -1) {
			startUserSession();
		}
		Cursor cursor = this.database.rawQuery("select sessionId from UserSession where isCurrent=?", new String[]{"1"});
		cursor.moveToFirst();
		long current = cursor.getLong(0);
		cursor.close();
		return current;
	}

	private String getCurrentUserSessionUUID() {
		long id = getCurrentUserSessionId();
		if (id != -1) {
			Cursor cursor = this.database.rawQuery("select sessionUUId from UserSession where isCurrent=?", new String[]{"1"});
			cursor.moveToFirst();
			String current = cursor.getString(0);
			cursor.close();
			return current;
		}
		return null;
	}

	private long getCurrentDeviceInfoId() {
		return getCurrentId("DeviceInfo", "deviceinfoid");
	}

	/**
	 * When no report is current, a new one is created and linked to the current DeviceInfo id.
	 * This also happens after clearTables has deleted the previous current report.
	 */
	private long getCurrentReportId() {
		long id = getCurrentId("Report", "reportid");
		if (id == -1) {
			// Update isCurrents
			ContentValues vals = new ContentValues();
			vals.put("isCurrent", 0);
			this.database.update("Report", vals, "isCurrent=?", new String[]{"1"});
			// Insert Report
			vals.clear();
			vals.put("info_fk", getCurrentDeviceInfoId());
			vals.put("isCurrent", 1);
			vals.put("lastmodified", new Date().getTime());
			vals.put("type", "usageReport");
			// The rowid returned by insert becomes the reportid used by new records.
			id = this.database.insert("Report", null, vals);
		}
		return id;
	}

	/**
	 * Returns the id of the first row with isCurrent=1, or -1 when there is none. Table and column
	 * are built into the SQL text, so only the fixed names used in this class are passed.
	 */
	private long getCurrentId(String table, String column) {
		long id = -1;
		Cursor cursor = this.database.rawQuery("select " + column + " from " + table + " where isCurrent=?", new String[]{"1"});
		if (cursor.moveToFirst()) {
			id = cursor.getLong(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * setRecordValues supplies type, key, timestamp and report. The inserted row is read back only
	 * to log it as JSON.
	 */
	private long createRecord(Timer timer, String info, String type) {
		ContentValues vals = setRecordValues(type, timer.getKey());
		vals.put("info", info);
		vals.put("userSession", getCurrentUserSessionUUID());
		long insert = this.database.insert("Record", null, vals);
		Cursor cursor = this.database.rawQuery("select * from Record where recordid=?", new String[]{String.valueOf(insert)});
		cursor.moveToFirst();
		this.logger.logDebug(JSONSerializer.serializeRecord(ModelCreator.createRecord(cursor)));

		cursor.close();
		return insert;
	}

	/**
	 * The session record is stored with type "timer" and key "User Session", and its info is the
	 * session serialized as a timer.
	 */
	private long createRecord(UserSession userSession) {
		String info = JSONSerializer.serializeTimer(userSession);
		ContentValues vals = setRecordValues("timer", "User Session");
		vals.put("info", info);
		vals.put("userSession", getCurrentUserSessionUUID());
		long insert = this.database.insert("Record", null, vals);
		Cursor cursor = this.database.rawQuery("select * from Record where recordid=?", new String[]{String.valueOf(insert)});
		cursor.moveToFirst();
		this.logger.logDebug(JSONSerializer.serializeRecord(ModelCreator.createRecord(cursor)));
		cursor.close();
		return insert;
	}

	private ContentValues setRecordValues(String type, String key) {
		// Update the last modified time of the current report
		long id = getCurrentReportId();
	    ContentValues vals = new ContentValues();
		long current = new Date().getTime();
		vals.put("lastmodified", current);
	    this.database.update("Report", vals, "reportid=?", new String[]{String.valueOf(id)});
	    // Prepare record content
		vals.clear();
		vals.put("type", type);
		vals.put("key", key);
		// The record timestamp equals the report's new lastmodified. The upload cutoff compares
		// against this value.
		vals.put("timestamp", current);
		vals.put("report", id);
		return vals;
	}

	// Report

	// Final text of a report, containing only records up to the given timestamp
	private String getReportText(Report report, long timestamp) {
		String reportStr = "";

		// The serialized report is used as a format string, with the device info text and the
		// records text as its two arguments.
		reportStr = reportStr + String.format(JSONSerializer.serializeReport(report),
				getDeviceInfoText(report.getDeviceInfoID()),
				getRecordsText(report.getReportID(), timestamp));

		return reportStr;
	}

	/**
	 * Joins the JSON of every DeviceInfo row with commas and no brackets. An empty table gives an
	 * empty string.
	 */
	private String getDeviceInfoText(long report) {
		String deviceInfoStr;

		Cursor cursor = this.database.rawQuery("select * from DeviceInfo", null);
		if (!cursor.moveToFirst()) {
			deviceInfoStr = "";
			cursor.close();
		} else {
			StringBuilder builder = new StringBuilder();
			deviceInfoStr = "";
			while(true) {
				if (!cursor.isFirst()) {
					builder.append(",");
				}
				builder = builder.append(JSONSerializer.serializeDeviceInfo(ModelCreator.createDeviceInfo(cursor)));
				if (!cursor.moveToNext()) {
					break;
				}
			}
			cursor.close();
			deviceInfoStr = builder.toString();
		}
		return deviceInfoStr;
	}

	private String getRecordsText(long reportID, long timestamp) {
		String recordsStr;
		// Only records of this report at or before the cutoff are included. For example, records
		// at 100 and 200 with cutoff 150 give a one-element array.
		Cursor cursor = this.database.rawQuery("select * from Record where report=? and timestamp <=?", new String[]{Long.toString(reportID), Long.toString(timestamp)});
		if (!cursor.moveToFirst()) {
			// With no matching records, the records part becomes a JSON empty string literal
			// instead of an array.
			recordsStr = "\"\"";
			cursor.close();
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			while(true) {
				if (!cursor.isFirst()) {
					builder.append(",");
				}
				builder = builder.append(JSONSerializer.serializeRecord(ModelCreator.createRecord(cursor)));
				if (!cursor.moveToNext()) {
					break;
				}
			}
			StringBuilder builder2 = builder.append("]");
			cursor.close();
			recordsStr = builder2.toString();
		}
		return recordsStr;
	}

	public void uploadReport(Context context, URL url, HttpConversationManager manager, int waitTime){
		// waitTime is in days, for example 1 gives 86,400,000 milliseconds.
		final long milliseconds = TimeUnit.MILLISECONDS.convert(waitTime, TimeUnit.DAYS);

		// Without an active connection nothing is sent or deleted, so the data waits for a later
		// call.
		if(isConnectionAvailable(context)){
			Cursor cursor = this.database.rawQuery("select * from Report order by reportid",null);
			if (!cursor.moveToFirst()) {
				cursor.close();
				return;
			}

			do{
				String reportBody;
				Report report = ModelCreator.createReport(cursor);
				long currentTimestamp = new Date().getTime();
				// On wifi the cutoff is now. Otherwise it is now minus waitTime, so off wifi only
				// records at least waitTime days old are sent.
				if(isOnWifi(context)){
					reportBody = getReportText(report, currentTimestamp);
				}
				else{
					currentTimestamp -= milliseconds;
					reportBody = getReportText(report, currentTimestamp);
				}
				if(reportBody != null && !reportBody.isEmpty()){
					reportBody = "[" + reportBody + "]";
					// Each report is sent in its own request. The same cutoff goes to clearTables,
					// so only the records that were sent get deleted.
					uploadReport(report, reportBody, url, manager, currentTimestamp);
				}

			}while(cursor.moveToNext());
			cursor.close();
		}
	}

	/**
	 * For each sent record, deletes the UserSession and Timer rows linked to it and then the
	 * record itself. A report is removed together with its DeviceInfo row only when no newer
	 * records remain under it.
	 */
	private void clearTables(Report report, long timestamp) {
		Record record;
		this.logger.logDebug("Cleanup for report " + report.getReportID() + " is initiated.");
		Cursor cursor = this.database.rawQuery("select * from Record where report=? and timestamp <=?",
				new String[]{Long.toString(report.getReportID()),Long.toString(timestamp)});
		if (cursor.moveToFirst()) {
			do {
				record = ModelCreator.createRecord(cursor);
				this.database.delete("UserSession", "record=?", new String[]{Long.toString(record.getRecordId())});
				this.database.delete("Timer", "key=? and record=?", new String[]{record.getKey(), Long.toString(record.getRecordId())});
				this.database.delete("Record", "recordid=? and report=?", new String[]{Long.toString(record.getRecordId()), Long.toString(report.getReportID())});
			} while (cursor.moveToNext());
		}
		cursor.close();

		Cursor cursor2 = this.database.rawQuery("select * from Record where report=?",
				new String[]{Long.toString(report.getReportID())});
		if (!cursor2.moveToFirst()) {
			this.database.delete("DeviceInfo", "deviceinfoid=?", new String[]{Long.toString(report.getDeviceInfoID())});
			this.database.delete("Report", "reportid=?", new String[]{Long.toString(report.getReportID())});
		}
		cursor2.close();
	}

	private boolean isConnectionAvailable(Context context) {
		this.logger.logDebug("Checking network connection.");
		ConnectivityManager connMgr = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			this.logger.logDebug("Network connection exists.");
			return true;
		}
		else{
			this.logger.logDebug("No network connection.");
			return false;
		}
	}

	private boolean isOnWifi(Context context) {
		this.logger.logDebug("Checking if device is on wifi.");
		final ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the wifi network's state is checked here, independent of which network is active.
		NetworkInfo.State wifiState = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if(wifiState == NetworkInfo.State.CONNECTED){
			this.logger.logDebug("Device is on wifi.");
			return true;
		}else{
			this.logger.logDebug("Device is not on wifi.");
			return false;
		}    
	}

	private void uploadReport(final Report report, final String reportBody, URL url, HttpConversationManager manager, final long timestamp){
		this.logger.logDebug("Uploading of report started, to URL: " + url.toString());
		IHttpConversation conv = manager.create(url);
		conv.setMethod(HttpMethod.POST);
		// The header listener sets the content type, and the body listener writes the report as
		// UTF-8 bytes.
		conv.setRequestListener(new IRequestListener() {

			@Override
			public Object onRequestHeaderSending(ISendEvent event)
					throws IOException {
				event.getRequestHeaders().put("Content-Type", "multipart/form-data");
				return null;
			}

			@Override
			public Object onRequestBodySending(ITransmitEvent event)
					throws IOException {
				OutputStream os = event.getStream();
				byte[] body = reportBody.getBytes("UTF-8");
				os.write(body);
				return null;
			}
		});
		conv.setResponseListener(new IResponseListener() {

			@Override
			public void onResponseReceived(IReceiveEvent event)
					throws IOException {
				int status = event.getResponseStatusCode();
				String reportBodyResp = "Uploaded report text: \n";
				reportBodyResp = reportBodyResp + reportBody;
				// A success status clears the sent data. A 500 also clears it, so the same records
				// are not sent again, while any other failure keeps them for the next upload.
				if(status == 200 || status == 202 || status == 201){
					logger.logDebug("Upload of report " + report.getReportID() + " successfully finished.");
					logger.logDebug(reportBodyResp);
					clearTables(report, timestamp);

				}else{
					logger.logError("Upload of report " + report.getReportID() +" failed with status code: " + status);
					if(status == 500){
						logger.logError(reportBodyResp);
						clearTables(report, timestamp);
					}
				}
			}
		});
		// The request runs asynchronously from here. Any cleanup happens later in the response
		// listener.
		conv.start();
	}


	// --- Start of Component Records
	public void log(String key, Map<String, String> info, String type) {
		// A null type is stored as "", and null info as "" instead of serialized JSON. The rest
		// follows createRecord: report link, session UUID, then a read-back for logging.
		ContentValues vals = setRecordValues(type == null ? "" : type, key);
		vals.put("info", info == null ? "" : JSONSerializer.serializeInfo(info));
		vals.put("userSession", getCurrentUserSessionUUID());
		long insert = this.database.insert("Record", null, vals);
		Cursor cursor = this.database.rawQuery("select * from Record where recordid=?", new String[]{String.valueOf(insert)});
		cursor.moveToFirst();
		this.logger.logDebug("Log entry created: \n" + JSONSerializer.serializeRecord(ModelCreator.createRecord(cursor)));
		cursor.close();
	}

	// Util
	public static String generateRandomString(){
		// Each of the 12 characters is picked independently from 26 lowercase letters and 10
		// digits.
		String characters = "abcdefghijklmnopqrstuvwxyz0123456789";
		char[] text = new char[12];
		for (int i = 0; i < 12; i++)
		{
			text[i] = characters.charAt(new Random().nextInt(characters.length()));
		}
		return new String(text);
	}

}
