/*
 * Defines the app's local SQLite schema through SQLiteOpenHelper. onCreate runs only when the
 * database file is first created and builds every table with CREATE TABLE IF NOT EXISTS; onUpgrade
 * does nothing, so with DATABASE_VERSION at 1 a table added to onCreate reaches only newly created
 * databases. The same class can open another file, such as DROPDATA_DATABASE_NAME, through the
 * two-argument constructor.
 */
package com.selbelia.crm.common.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SanyCrmDB extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, which leaves their
     * tables as they are.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "SANYCRM.db";
    public static final String TABLE_NAME = "table_sanycrm";
    public static final String TABLE_CUSTOMER = "table_customer";
    public static final String TABLE_CUSTOMER_STORE = "table_customer_store";
    public static final String TABLE_CUSTOMER_DETAIL = "table_customer_detail";
    public static final String TABLE_CLAIM_CREATE_STORE = "table_claim_create_store";
    /* 销售地点 */
    public static final String TABLE_SOLDYTOPARTY = "table_soldytoparty";
    /* 售后保险处理备份表 */
    public static final String TABLE_INSURANCEHANDLE = "table_insurancehandle";
    /* 保险确认表 */
    public static final String TABLE_INSURANCECOMFIRM = "table_insurancecomfirm";
    public static final String TABLE_PARTSEARCH = "table_partsearch";
    /* CRMS装备数据 */
    public static final String TABLE_EQUIPMENT = "table_equipment";
    /* 扔避免大量数据 */
    public static final String DROPDATA_DATABASE_NAME = "SANYCRM_DROP_DATA.db";

    /**
     * Stays empty for the one-argument constructor; onCreate compares it to decide on the extra
     * table step.
     */
    private String dbName = "";

    /**
     * Opens DATABASE_NAME; nothing is created until getReadableDatabase or getWritableDatabase is
     * first called.
     */
    public SanyCrmDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //使用自定义数据库名字
    public SanyCrmDB(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
        this.dbName = dbName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogTool.d("create table");
        // The key-plus-content tables (this one, the two insurance tables, the claim table and the
        // customer detail table) store a string key with a BLOB, so their contents are bytes that
        // callers encode and decode themselves.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bussiness_key varchar(50)," + "content BLOB" + ")");


        // _ID and _id name the same column to SQLite, which ignores case in identifiers; the
        // customer and sold-to-party tables differ only by the country column.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_CUSTOMER
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bpNumber varchar(10)," + "partnerName varchar(40)," + "mobilenum varchar(40),"
                + "bpType varchar(1),"+ "address varchar(100)," + "bpId varchar(10),"
                + "country varchar(10)"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_CUSTOMER_STORE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bpNumber varchar(10)," + "store_state varchar(1)"
                + ")");

        /* 存储保险处理数据 */
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_INSURANCEHANDLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "insurancehandle_key varchar(50)," + "content BLOB"
                + ")");

        /* 存储保险确认数据 */
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_INSURANCECOMFIRM
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "insurancecomfirm_key varchar(50)," + "content BLOB"
                + ")");

        /* 搜索历史 */
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_PARTSEARCH
                +" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"username varchar(50),"+ "partid varchar(50)"
                +")");

        /* 销售地点 */
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_SOLDYTOPARTY
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bpNumber varchar(10)," + "partnerName varchar(40)," + "mobilenum varchar(40),"
                + "bpType varchar(1),"+ "address varchar(100)," + "bpId varchar(10)"
                + ")");

         /* 理赔保存数据 */
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_CLAIM_CREATE_STORE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bussiness_key varchar(50)," + "content BLOB"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_EQUIPMENT
                + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ProductId varchar(40),"
                + "Description varchar(40)," + "BpName varchar(40),"
                + "BpAdrc varchar(100),"+ "BpId varchar(40)"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_CUSTOMER_DETAIL
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bpId varchar(50),"
                        + "bussiness_key varchar(50),"
                        + "content BLOB"
                        + ")");
        // Runs only when this helper was built with DROPDATA_DATABASE_NAME; because of IF NOT
        // EXISTS it cannot fail on a table that already exists in that file.
        if(dbName.equals(DROPDATA_DATABASE_NAME)){
            //额外的表  明细表
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + TABLE_CUSTOMER_DETAIL
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "bpId varchar(50),"
                    + "bussiness_key varchar(50),"
                    + "content BLOB"
                    + ")");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

}
