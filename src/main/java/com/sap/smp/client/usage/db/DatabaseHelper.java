/*
 * Defines the SQLCipher database of usage data: six tables, with their names and columns exposed
 * as public constants. onCreate builds every table on first open, and onUpgrade drops them all and
 * rebuilds them when DATABASE_VERSION rises, so stored usage data does not survive a version
 * change.
 */
package com.sap.smp.client.usage.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this number makes the helper run onUpgrade, which wipes and recreates every table.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "usagedb.db";
	
	//DeviceInfo table name and the columns in it.
	public static final String DEVICEINFO_TABLE_NAME = "DeviceInfo";
	public static final String DEVICEINFO_ID = "deviceinfoid";
	public static final String APPLICATION_NAME = "appName";
	public static final String APPLICATION_VERSION = "appVersion";
	public static final String PHONE_MODEL = "phoneModel";
	public static final String SYSTEM_VERSION = "version";
	public static final String SDKINFO_FK = "sdkinfo_fk";
	/**
	 * This column name is shared by the DeviceInfo, Report and UserSession tables.
	 */
	public static final String IS_CURRENT = "isCurrent";
	
	//Record table name and the columns in it.
	public static final String RECORD_TABLE_NAME = "Record";
	public static final String INFO = "info";
	/**
	 * This column name is used by both the Record and Timer tables.
	 */
	public static final String KEY = "key";
	public static final String TIMESTAMP = "timestamp";
	/**
	 * This column name is used by both the Record and Report tables.
	 */
	public static final String TYPE = "type";
	public static final String REPORT_FK = "report";
	public static final String USERSESSION_FK = "userSession";
	public static final String RECORD_ID = "recordid";
	
	//Report table name and the columns in it.
	public static final String REPORT_TABLE_NAME = "Report";
	public static final String REPORT_ID = "reportid";
	public static final String LAST_MODIFIED = "lastmodified";
	public static final String INFO_FK = "info_fk";
	
	//Timer table name and the columns in it.
	public static final String TIMER_TABLE_NAME = "Timer";
	public static final String TIMER_ID = "timerid";
	public static final String IS_UNIQUE = "isUnique";
	/**
	 * START and DURATION are both used by the Timer and UserSession tables.
	 */
	public static final String START = "start";
	public static final String DURATION = "duration";
	/**
	 * Both the Timer and UserSession tables use this name for their link to Record.
	 */
	public static final String RECORD_FK = "record";	//Foreign Key
	
	//User Session table name and the columns in it.
	public static final String USERSESSION_TABLE_NAME = "UserSession";
	public static final String SESSION_ID = "sessionId";
	/**
	 * Record's userSession foreign key points at this text column, not at the integer sessionId.
	 */
	public static final String SESSION_UUID = "sessionUUId";
	
	//SDKInfo table name and the columns in it.
	public static final String SDKINFO_TABLE_NAME = "SDKInfo";
	public static final String SDKINFO_ID = "sdkinfoid";
	public static final String LIBRARY_ID = "libraryid";
	public static final String CORDOVA = "cordova";
	public static final String PLUGIN_NAME = "pluginname";
	
	/**
	 * ModelCreator.createDeviceInfo reads indices 1 to 4 (appName, appVersion, phoneModel,
	 * version), so this column order must be kept.
	 */
	private static String CREATE_DEVICEINFO_TABLE = "create table "
		+ DEVICEINFO_TABLE_NAME + " ( "
		+ DEVICEINFO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ APPLICATION_NAME + " TEXT, "
		+ APPLICATION_VERSION + " TEXT, "
		+ PHONE_MODEL + " TEXT, "
		+ SYSTEM_VERSION + " TEXT, "
		+ SDKINFO_FK + " INTEGER, "
		+ IS_CURRENT + " INTEGER, "
		+ "FOREIGN KEY( " + SDKINFO_FK + " ) REFERENCES " + SDKINFO_TABLE_NAME + " ( " + SDKINFO_ID + " ) );";
	
	/**
	 * ModelCreator.createRecord reads columns by position 0 to 6 in exactly this order, with
	 * recordid last. Reordering the columns here would shift every value it reads.
	 */
	private static String CREATE_RECORD_TABLE = "create table "
		+ RECORD_TABLE_NAME + " ( "
		+ INFO + " TEXT NOT NULL, "
		+ KEY + " TEXT, "
		+ TIMESTAMP + " INTEGER, "
		+ TYPE + " TEXT, "
		+ REPORT_FK + " INTEGER, "
		+ USERSESSION_FK + " INTEGER, "
		+ RECORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ "FOREIGN KEY( " + REPORT_FK + " ) REFERENCES " + REPORT_TABLE_NAME + " ( " + REPORT_ID + " ), "
		+ "FOREIGN KEY( " + USERSESSION_FK + " ) REFERENCES " + USERSESSION_TABLE_NAME + " ( " + SESSION_UUID + " ) );";

	/**
	 * ModelCreator.createReport relies on this order: reportid 0, isCurrent 1, type 2,
	 * lastmodified 3, info_fk 4.
	 */
	private static String CREATE_REPORT_TABLE = "create table "
		+ REPORT_TABLE_NAME + " ( "
		+ REPORT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ IS_CURRENT + " INTEGER, "
		+ TYPE + " TEXT, "
		+ LAST_MODIFIED + " INTEGER, "
		+ INFO_FK + " INTEGER, "
		+ "FOREIGN KEY( " + INFO_FK + " ) REFERENCES " + DEVICEINFO_TABLE_NAME + " ( " + DEVICEINFO_ID + " ) );";
	
	/**
	 * The primary key is TEXT so that it can hold the random string id a Timer gets at
	 * construction.
	 */
	private static String CREATE_TIMER_TABLE = "create table "
		+ TIMER_TABLE_NAME + " ( "
		+ TIMER_ID + " TEXT PRIMARY KEY, "
		+ KEY + " TEXT NOT NULL, "
		+ IS_UNIQUE + " BOOLEAN, "
		+ START + " INTEGER, "
		+ DURATION + " INTEGER, "
		+ RECORD_FK + " INTEGER, "
		+ "FOREIGN KEY( " + RECORD_FK + " ) REFERENCES " + RECORD_TABLE_NAME + " ( " + RECORD_ID + " ) );";
	
	/**
	 * ModelCreator.createUserSession reads isCurrent at 1, start at 2 and sessionUUId at 4, so
	 * positions must stay fixed.
	 */
	private static String CREATE_USERSESSION_TABLE = "create table "
		+ USERSESSION_TABLE_NAME + " ( "
		+ SESSION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ IS_CURRENT + " INTEGER, "
		+ START + " INTEGER, "
		+ DURATION + " INTEGER, "
		+ SESSION_UUID + " TEXT NOT NULL,"
		+ RECORD_FK + " INTEGER, "
		+ "FOREIGN KEY( " + RECORD_FK + " ) REFERENCES " + RECORD_TABLE_NAME + " ( " + RECORD_ID + " ) );";
	
	private static String CREATE_SDKINFO_TABLE = "create table "
		+ SDKINFO_TABLE_NAME + " ( "
		+ SDKINFO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ LIBRARY_ID + " TEXT, "
		+ CORDOVA + " TEXT, "
		+ PLUGIN_NAME + " TEXT );";

	/**
	 * The null argument means the default cursor factory is used.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Several tables reference tables created later, such as DeviceInfo referencing SDKInfo.
		// SQLite accepts this because foreign keys are checked when rows are written, not when a
		// table is created.
		database.execSQL(CREATE_DEVICEINFO_TABLE);
		database.execSQL(CREATE_RECORD_TABLE);
		database.execSQL(CREATE_REPORT_TABLE);
		database.execSQL(CREATE_TIMER_TABLE);
		database.execSQL(CREATE_USERSESSION_TABLE);
		database.execSQL(CREATE_SDKINFO_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// DROP TABLE IF EXISTS lets the rebuild run even when some tables are absent. Every stored
		// row is discarded before onCreate runs.
		database.execSQL("DROP TABLE IF EXISTS "+DEVICEINFO_TABLE_NAME);
		database.execSQL("DROP TABLE IF EXISTS "+RECORD_TABLE_NAME);
		database.execSQL("DROP TABLE IF EXISTS "+REPORT_TABLE_NAME);
		database.execSQL("DROP TABLE IF EXISTS "+TIMER_TABLE_NAME);
		database.execSQL("DROP TABLE IF EXISTS "+USERSESSION_TABLE_NAME);
		database.execSQL("DROP TABLE IF EXISTS "+SDKINFO_TABLE_NAME);
		onCreate(database);
	}
}
