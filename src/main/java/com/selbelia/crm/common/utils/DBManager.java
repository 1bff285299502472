/*
 * Keeps this app's local SQLite data on one writable handle that the constructor opens through a
 * helper, with one set of methods per feature. Most feature state is stored as a map serialized to
 * a blob in a key/content table: insert always adds a row, update overwrites the content of every
 * row with that key, and query deserializes the matching rows and keeps the last one. Customers,
 * sold-to parties, equipment and drop-down data are stored as plain columns and read back into
 * maps with LIKE filters and "limit offset,count" paging. Most methods scope rows by a bp id
 * captured at construction, while insertCustomer, insertSoldyToParty and queryCustomerCount read
 * it again from the application object. Some tables are created lazily inside their insert
 * methods, others only by createEnshrineTable or createEquimentTable, which must run before the
 * methods that use those tables.
 */
package com.selbelia.crm.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.selbelia.crm.common.SanyCrmApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance owns one open handle from construction until closeDB, and every method runs its SQL
 * directly on that handle.
 */
public class DBManager {

    /**
     * Values written to the key column of the blob tables; the work order, customer enshrine and
     * equipment enshrine keys share table_sanycrm, while the insurance and claim keys select rows
     * in their own tables.
     */
    public static final String BUSSINESS_KEY_WORKORDER_INFO = "work_order_info";
    public static final String BUSSINESS_KEY_CUSTOMER_ENSHRINE = "customer_enshrine";
    public static final String KEYWORD_OF_INSURANCEHANDLE = "insurancehandle_info";
    public static final String KEYWORD_OF_INSURANCECOMFIRM = "insurancecomfirm_info";
    public static final String KEYWORD_OF_PARTSEARCH = "partsearch_info";
    public static final String KEYWORD_OF_CLAIM_INFO = "claim_info";
    public static final String KEYWORD_OF_CLAIM_COST = "claim_cost";
    public static final String KEYWORD_OF_CLAIM_PARTS = "claim_parts";
    public static final String KEY_CUSTOMER_DETAIL = "customer_detail";
    public static final String EQUIPMENT_KEY_ENSHRINE = "equipment_enshrine";
    public static final String CUSTOMER_CREATE_PERSONAL = "customer_create_personal";
    /**
     * Opened writable in each constructor and shared by all methods and by getSqliteDatabase
     * callers; closeDB closes it for all of them.
     */
    private SQLiteDatabase db;
    private SanyCrmDB helper;
    /**
     * Snapshot of the application's current bp id taken once per manager, so methods that use this
     * field keep filtering by the old id even after the application switches to another one.
     */
    private String bpId;

    /**
     * Opens the writable handle at once, so construction fails if the database cannot be opened,
     * and reads the current bp id a single time.
     */
    public DBManager(Context context) {
        helper = new SanyCrmDB(context);
        db = helper.getWritableDatabase();
        bpId = SanyCrmApplication.getInstance().getCurrentBpId();
    }

    /**
     * Returns the shared handle itself, so anything a caller does to it, such as closing it,
     * affects every method of this manager.
     */
    public SQLiteDatabase getSqliteDatabase() {
        return db;
    }

    /**
     * Same as the one-argument constructor except that the helper is also given a path.
     */
    public DBManager(Context context, String path) {
        helper = new SanyCrmDB(context, path);
        db = helper.getWritableDatabase();
        bpId = SanyCrmApplication.getInstance().getCurrentBpId();
    }

    /**
     * Builds an array with one slot per row of table_partsearch for the user and fills it with
     * each partid in cursor order. With no rows it returns an empty array, but if the query
     * throws, for example because insertorupdatepartHistoryInfo has not yet created the table, it
     * returns null, so callers must handle both.
     */
    public String[] querypartHistoryInfo(String username) {
        String[] listparthistory = null;
        try {
            Cursor c = db.rawQuery("select * from table_partsearch where username = ?",
                    new String[]{username});
            // getCount sizes the array before iterating, so with three rows the loop fills indexes
            // 0, 1 and 2 and never runs past the end.
            listparthistory = new String[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                String partId = c.getString(c.getColumnIndex("partid"));
                listparthistory[i] = partId;
                i++;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listparthistory;

    }

    public void deletepartHistoryInfo() {

        // Removes the history of every user, not just one username, because clearTableData deletes
        // all rows of the table.
        clearTableData("table_partsearch");
    }

    public void insertorupdatepartHistoryInfo(String username, String partid) {
        try {
            // The table is created here on first use, and IF NOT EXISTS makes later calls a no-op.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS table_partsearch (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "username varchar(50),"
                            + "partid varchar(50))");
            // Deleting the part before inserting it keeps each partid only once in the user's history
            // and gives a repeated search the newest _id. The delete matches on username and partid
            // together.
            db.delete("table_partsearch", "username=? and partid=?", new String[]{username, partid});
            // Passing null for _id lets AUTOINCREMENT assign the id; the two bound values must
            // follow the column order username, partid.
            db.execSQL("insert into table_partsearch VALUES(null,?,?)",
                    new Object[]{username, partid});
        } catch (SQLException e) {
            // Only SQLException is caught; the create, delete and insert run without a
            // transaction, so any of them that finished before a failure stays applied.
            e.printStackTrace();
            LogTool.e("insertorupdatepartHistoryInfo " + " error " + e);
        }

    }

    /**
     * Reads every table_sanycrm row with the work order key and returns the map from the last row
     * the cursor yields; it returns null when no row exists or when any step throws.
     */
    public Map<String, Object> queryWorkorderInfo() {
        Map<String, Object> listMap = null;
        try {
            Cursor c = db.rawQuery("select * from table_sanycrm where bussiness_key = ?",
                    new String[]{BUSSINESS_KEY_WORKORDER_INFO});
            // Each row overwrites listMap, so if insertWorkorderInfo ran twice the result comes
            // from whichever of the two rows the cursor returns last.
            while (c.moveToNext()) {
                byte[] b = c.getBlob(c.getColumnIndex("content"));
                listMap = SerializableInterface
                        .deserialize(b);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Deletes every row with the work order key, including duplicates left by repeated inserts.
     */
    public void deleteWorkorderInfo() {
        db.delete("table_sanycrm", "bussiness_key=?", new String[]{BUSSINESS_KEY_WORKORDER_INFO});
    }

    public void deleteinsurancehandleInfo() {

        // Deletes only the rows whose insurancehandle_key holds this key, leaving other rows in
        // the table.
        db.delete("table_insurancehandle", "insurancehandle_key=?",
                new String[]{DBManager.KEYWORD_OF_INSURANCEHANDLE});
    }

    public void deleteinsurancecomfirmInfo() {

        // Deletes only the rows whose insurancecomfirm_key holds this key.
        db.delete("table_insurancecomfirm", "insurancecomfirm_key=?",
                new String[]{DBManager.KEYWORD_OF_INSURANCECOMFIRM});
    }

    /**
     * Always adds a new row, even if one with the same key exists. A null result from
     * queryWorkorderInfo means no row exists, and in that case update would change nothing, so
     * only insert creates the row.
     */
    public void insertWorkorderInfo(Map<String, Object> workorderInfo) {
        byte[] b = SerializableInterface.serialize(workorderInfo);
        // VALUES(null,?,?) relies on the column order _id, bussiness_key, content that
        // createEnshrineTable defines.
        db.execSQL("insert into table_sanycrm VALUES(null,?,?)",
                new Object[]{BUSSINESS_KEY_WORKORDER_INFO, b});
    }

    /**
     * Replaces the content of every row carrying the key; the affected-row count from update is
     * discarded, so when no row exists the call changes nothing and reports nothing.
     */
    public void updateWorkorderInfo(Map<String, Object> workorderInfo) {
        byte[] b = SerializableInterface.serialize(workorderInfo);
        ContentValues cv = new ContentValues();
        cv.put("content", b);
        db.update("table_sanycrm", cv, "bussiness_key=?", new String[]{BUSSINESS_KEY_WORKORDER_INFO});
    }

    /**
     * Same read pattern as queryWorkorderInfo but on table_insurancehandle, which this class never
     * creates, so a missing table is caught and gives null.
     */
    public Map<String, Object> queryInsurancehandleInfo() {
        Map<String, Object> listMap = null;
        try {
            Cursor c = db.rawQuery("select * from table_insurancehandle where insurancehandle_key = ?",
                    new String[]{KEYWORD_OF_INSURANCEHANDLE});
            while (c.moveToNext()) {
                byte[] b = c.getBlob(c.getColumnIndex("content"));
                listMap = SerializableInterface
                        .deserialize(b);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Adds a row even if one exists; pair it with queryInsurancehandleInfo returning null, and use
     * the update method otherwise.
     */
    public void insertInsurancehandleInfo(Map<String, Object> insurancehandleInfo) {
        byte[] b = SerializableInterface.serialize(insurancehandleInfo);
        db.execSQL("insert into table_insurancehandle VALUES(null,?,?)",
                new Object[]{KEYWORD_OF_INSURANCEHANDLE, b});
    }

    /**
     * Rewrites the content of all rows with the insurance-handle key, and of none if the insert
     * step was skipped.
     */
    public void updateInsurancehandleInfo(Map<String, Object> insurancehandleInfo) {
        byte[] b = SerializableInterface.serialize(insurancehandleInfo);
        ContentValues cv = new ContentValues();
        cv.put("content", b);
        db.update("table_insurancehandle", cv, "insurancehandle_key=?",
                new String[]{KEYWORD_OF_INSURANCEHANDLE});
    }

    /**
     * Returns the last matching map from table_insurancecomfirm, or null when there is no row or
     * the read fails.
     */
    public Map<String, Object> queryInsurancecomfirmInfo() {
        Map<String, Object> listMap = null;
        try {
            Cursor c = db.rawQuery("select * from table_insurancecomfirm where insurancecomfirm_key = ?",
                    new String[]{KEYWORD_OF_INSURANCECOMFIRM});
            while (c.moveToNext()) {
                byte[] b = c.getBlob(c.getColumnIndex("content"));
                listMap = SerializableInterface
                        .deserialize(b);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Stores the map under KEYWORD_OF_INSURANCECOMFIRM in table_insurancecomfirm, whatever its
     * parameter is named.
     */
    public void insertInsurancecomfirmInfo(Map<String, Object> insurancehandleInfo) {
        byte[] b = SerializableInterface.serialize(insurancehandleInfo);
        db.execSQL("insert into table_insurancecomfirm VALUES(null,?,?)",
                new Object[]{KEYWORD_OF_INSURANCECOMFIRM, b});
    }

    /**
     * Overwrites the content of every insurance-confirm row, and changes nothing when none exists.
     */
    public void updateInsurancecomfirmInfo(Map<String, Object> insurancecomfirmInfo) {
        byte[] b = SerializableInterface.serialize(insurancecomfirmInfo);
        ContentValues cv = new ContentValues();
        cv.put("content", b);
        db.update("table_insurancecomfirm", cv, "insurancecomfirm_key=?",
                new String[]{KEYWORD_OF_INSURANCECOMFIRM});
    }

    /**
     * Reads table_sanycrm like the work order methods, but under the customer enshrine key, so the
     * two features never see each other's rows.
     */
    public Map<String, Object> queryCustomerEnshire() {
        Map<String, Object> listMap = null;
        try {
            Cursor c = db.rawQuery("select * from table_sanycrm where bussiness_key = ?",
                    new String[]{BUSSINESS_KEY_CUSTOMER_ENSHRINE});
            while (c.moveToNext()) {
                byte[] b = c.getBlob(c.getColumnIndex("content"));
                listMap = SerializableInterface.deserialize(b);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Adds another customer enshrine row on each call, so call it only while queryCustomerEnshire
     * returns null.
     */
    public void insertCustomerEnshire(Map<String, Object> customerEnshire) {
        byte[] b = SerializableInterface.serialize(customerEnshire);
        db.execSQL("insert into table_sanycrm VALUES(null,?,?)",
                new Object[]{BUSSINESS_KEY_CUSTOMER_ENSHRINE, b});
    }

    /**
     * Rewrites every customer enshrine row in table_sanycrm and leaves rows under other keys
     * untouched.
     */
    public void updateCustomerEnshire(Map<String, Object> customerEnshire) {
        byte[] b = SerializableInterface.serialize(customerEnshire);
        ContentValues cv = new ContentValues();
        cv.put("content", b);
        db.update("table_sanycrm", cv, "bussiness_key=?", new String[]{BUSSINESS_KEY_CUSTOMER_ENSHRINE});
    }

    /**
     * The name is used as a table name rather than bound as a value, and every exception, such as
     * a missing table, is printed and swallowed, so clearing a table that does not exist does
     * nothing.
     */
    public void clearTableData(String tableName) {
        try {
            db.delete(tableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any equipment insert or query; insertEquipment's VALUES(null,?,?,?,?,?)
     * depends on the column order defined here, with BpId last.
     */
    public void createEquimentTable() {

        db.execSQL(
                "CREATE TABLE IF NOT EXISTS table_equipment (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "ProductId varchar(40),"
                        + "Description varchar(40),"
                        + "BpName varchar(40),"
                        + "BpAdrc varchar(100),"
                        + "BpId varchar(40))");
    }

    /**
     * Must run before the table_sanycrm methods. Without it their query methods return null
     * because they catch the error, while insert and update throw.
     */
    public void createEnshrineTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS table_sanycrm (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bussiness_key varchar(50),"
                + "content BLOB)");

    }

    /**
     * A full claim draft is kept as up to three rows in table_claim_create_store, one each for
     * info, cost and parts, and this method adds the info row.
     */
    public void insertClaimInfo(Map<String, Object> claiminfo) {
        byte[] b = SerializableInterface.serialize(claiminfo);
        db.execSQL("insert into table_claim_create_store VALUES(null,?,?)",
                new Object[]{KEYWORD_OF_CLAIM_INFO, b});
    }

    /**
     * Adds the cost row of the claim draft; repeated calls add more rows with the same key.
     */
    public void insertClaimcost(Map<String, Object> claimcost) {
        byte[] b = SerializableInterface.serialize(claimcost);
        db.execSQL("insert into table_claim_create_store VALUES(null,?,?)",
                new Object[]{KEYWORD_OF_CLAIM_COST, b});
    }

    /**
     * The parts are serialized as a list of maps, which is why queryClaimparts reads them back
     * with deserialize2 instead of deserialize.
     */
    public void insertClaimparts(List<Map<String, Object>> claimparts) {
        byte[] b = SerializableInterface.serialize(claimparts);
        db.execSQL("insert into table_claim_create_store VALUES(null,?,?)",
                new Object[]{KEYWORD_OF_CLAIM_PARTS, b});
    }

    /**
     * Deletes all rows of the table, so the info, cost and parts of the claim draft are cleared
     * together.
     */
    public void deleteclaimInfo() {
        db.delete("table_claim_create_store", null, null);
    }

    /**
     * Rows whose content is null are skipped, so such a row cannot replace a map already read from
     * an earlier row; with no usable row the result is null.
     */
    public Map<String, Object> queryClaiminfo() {
        Map<String, Object> listMap = null;
        try {
            Cursor c = db.rawQuery("select * from table_claim_create_store where bussiness_key = ?",
                    new String[]{KEYWORD_OF_CLAIM_INFO});
            while (c.moveToNext()) {
                byte[] b = c.getBlob(c.getColumnIndex("content"));
                if (b != null)
                    listMap = SerializableInterface.deserialize(b);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Same as queryClaiminfo for the cost key: the last non-null blob wins, and the result is null
     * when there is none or the read throws.
     */
    public Map<String, Object> queryClaimcost() {
        Map<String, Object> listMap = null;
        try {
            Cursor c = db.rawQuery("select * from table_claim_create_store where bussiness_key = ?",
                    new String[]{KEYWORD_OF_CLAIM_COST});
            while (c.moveToNext()) {
                byte[] b = c.getBlob(c.getColumnIndex("content"));
                if (b != null)
                    listMap = SerializableInterface.deserialize(b);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Reads the parts row with deserialize2 to match the list written by insertClaimparts; the
     * result is null when there is no row, no content or an error.
     */
    public List<Map<String, Object>> queryClaimparts() {
        List<Map<String, Object>> listMap = null;
        try {
            Cursor c = db.rawQuery("select * from table_claim_create_store where bussiness_key = ?",
                    new String[]{KEYWORD_OF_CLAIM_PARTS});
            while (c.moveToNext()) {
                byte[] b = c.getBlob(c.getColumnIndex("content"));
                if (b != null)
                    listMap = SerializableInterface.deserialize2(b);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Updates the claim info row only; the cost and parts rows under their own keys are
     * unaffected.
     */
    public void updateClaimInfo(Map<String, Object> claiminfo) {
        byte[] b = SerializableInterface.serialize(claiminfo);
        ContentValues cv = new ContentValues();
        cv.put("content", b);
        db.update("table_claim_create_store", cv, "bussiness_key=?", new String[]{KEYWORD_OF_CLAIM_INFO});
    }

    public void updateClaimcost(Map<String, Object> claimcost) {
        byte[] b = SerializableInterface.serialize(claimcost);
        ContentValues cv = new ContentValues();
        cv.put("content", b);
        db.update("table_claim_create_store", cv, "bussiness_key=?", new String[]{KEYWORD_OF_CLAIM_COST});
    }

    /**
     * Serializes the whole list again and replaces the stored parts blob, so each call stores the
     * complete parts list.
     */
    public void updateClaimparts(List<Map<String, Object>> claimparts) {
        byte[] b = SerializableInterface.serialize(claimparts);
        ContentValues cv = new ContentValues();
        cv.put("content", b);
        db.update("table_claim_create_store", cv, "bussiness_key=?", new String[]{KEYWORD_OF_CLAIM_PARTS});
    }

    /**
     * Converts values read under capitalized map keys into eight positional slots: null for _id,
     * then seven values in table_customer's column order. The bp id slot is read fresh from the
     * application, not from this.bpId.
     */
    public void insertCustomer(Map<String, Object> customer) {
        db.execSQL(
                "insert into table_customer VALUES(null,?,?,?,?,?,?,?)",
                new Object[]{CommonUtils.To_String(customer.get("BpNumber")),
                        CommonUtils.To_String(customer.get("PartnerName")),
                        CommonUtils.To_String(customer.get("Mobilenum")),
                        CommonUtils.To_String(customer.get("BpType")), CommonUtils.To_String(customer.get("Address")),
                        SanyCrmApplication.getInstance().getCurrentBpId(),
                        CommonUtils.To_String(customer.get("Country"))});
    }

    public void deleteCustomer(String bpnumber) {
        // Deletes the customer under every bp id, because the condition only checks the number.
        db.delete("table_customer", "BpNumber=?", new String[]{bpnumber});
    }

    /**
     * Creates table_soldytoparty on first use. Its rows have six value columns and no country,
     * unlike table_customer, and any SQLException from the create or the insert is only printed.
     */
    public void insertSoldyToParty(Map<String, Object> customer) {
        try {
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS table_soldytoparty (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "bpNumber varchar(10),"
                            + "partnerName varchar(40),"
                            + "mobilenum varchar(40),"
                            + "bpType varchar(1),"
                            + "address varchar(100),"
                            + "bpId varchar(10))");
            db.execSQL(
                    "insert into table_soldytoparty VALUES(null,?,?,?,?,?,?)",
                    new Object[]{CommonUtils.To_String(customer.get("BpNumber")),
                            CommonUtils.To_String(customer.get("PartnerName")),
                            CommonUtils.To_String(customer.get("Mobilenum")),
                            CommonUtils.To_String(customer.get("BpType")),
                            CommonUtils.To_String(customer.get("Address")),
                            SanyCrmApplication.getInstance().getCurrentBpId()});

        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public void updateCustomerinfo(String bpNumber, String partName, String mobile, String address) {

        // SQLite column names are case-insensitive, so these lower-camel names match the
        // table_customer columns whatever case the table declared.
        ContentValues cv = new ContentValues();
        cv.put("partnerName", partName);
        cv.put("mobilenum", mobile);
        cv.put("address", address);
        // Updates the matching customer under every bp id. bpNumber, BpType and country are not
        // changed.
        db.update("table_customer", cv, "bpNumber=?", new String[]{bpNumber});
    }

    /**
     * Returns one page of the current bp id's customers whose name or mobile contains the keyword,
     * each with the store_state from the left join. The page argument is bound as the OFFSET of
     * "limit ?,?" and rows as the count, so rows=20 and page=40 return matches 41 to 60; callers
     * pass a row offset, not a page number.
     */
    public ArrayList<Map<String, Object>> queryCustomer(String keyword, int rows, int page) {
        ArrayList<Map<String, Object>> listMap = new ArrayList<>();
        String sql = "";
        String[] args = null;
        // In the internal mode the query has no ORDER BY, so the row order is whatever SQLite
        // returns. The other mode sorts by partnerName with NOCASE, so "apple" and "Apple" sort
        // together.
        if (SanyCrmApplication.isInternal()) {
            if (keyword != null && keyword.length() > 0) {
                sql = "select  t1.bpNumber,t1.partnerName,t1.mobilenum,t1.bpType,t1.address,t1.bpId,t1.country,t2.store_state" +
                        " from table_customer t1 left outer join table_customer_store t2 on t1.bpNumber = t2.bpNumber where (t1.partnerName like ? or t1.mobilenum like ? ) and t1.bpId = '" + bpId + "' limit ?,?";
                // The order of the args must match the placeholders: two LIKE patterns first, then
                // the offset, then the count.
                args = new String[]{"%" + keyword + "%", "%" + keyword + "%", String.valueOf(page), String.valueOf(rows)};
            } else {
                sql = "select t1.bpNumber,t1.partnerName,t1.mobilenum,t1.bpType,t1.address,t1.bpId,t1.country,t2.store_state" +
                        " from table_customer t1 left outer join table_customer_store t2 on t1.bpNumber = t2.bpNumber where t1.bpId = '" + bpId + "' limit ?,?";
                args = new String[]{String.valueOf(page), String.valueOf(rows)};
            }
        } else {
            if (keyword != null && keyword.length() > 0) {
                sql = "select  t1.bpNumber,t1.partnerName,t1.mobilenum,t1.bpType,t1.address,t1.bpId,t1.country,t2.store_state" +
                        " from table_customer t1 left outer join table_customer_store t2 on t1.bpNumber = t2.bpNumber where (t1.partnerName like ? or t1.mobilenum like ? ) and t1.bpId = '" + bpId + "' order by t1.partnerName COLLATE NOCASE limit ?,?";
                args = new String[]{"%" + keyword + "%", "%" + keyword + "%", String.valueOf(page), String.valueOf(rows)};
            } else {
                sql = "select t1.bpNumber,t1.partnerName,t1.mobilenum,t1.bpType,t1.address,t1.bpId,t1.country,t2.store_state" +
                        " from table_customer t1 left outer join table_customer_store t2 on t1.bpNumber = t2.bpNumber where t1.bpId = '" + bpId + "' order by t1.partnerName COLLATE NOCASE limit ?,?";
                args = new String[]{String.valueOf(page), String.valueOf(rows)};
            }
        }
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                Map<String, Object> distorys = new HashMap<>();
                distorys.put("BpNumber", c.getString(c.getColumnIndex("bpNumber")));
                distorys.put("PartnerName", c.getString(c.getColumnIndex("partnerName")));
                distorys.put("Mobilenum", c.getString(c.getColumnIndex("mobilenum")));
                distorys.put("BpType", c.getString(c.getColumnIndex("bpType")));
                distorys.put("Address", c.getString(c.getColumnIndex("address")));
                distorys.put("BpId", c.getString(c.getColumnIndex("bpId")));
                distorys.put("Country", c.getString(c.getColumnIndex("country")));
                // store_state is null for customers with no table_customer_store row, because of
                // the left outer join. A customer with several store rows appears once per store
                // row.
                distorys.put("store_state", c.getString(c.getColumnIndex("store_state")));
                listMap.add(distorys);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Counts with the same join and keyword filter as queryCustomer, so count divided by rows
     * gives the number of pages. It reads the bp id again from the application into a local that
     * hides the field.
     */
    public int queryCustomerCount(String keyword, int rows, int page) {
        String bpId = SanyCrmApplication.getInstance().getCurrentBpId();
        int count = 0;
        String sql = "";
        String[] args = null;
        if (keyword != null && keyword.length() > 0) {
            sql = "select count(*) as number from table_customer t1 left outer join table_customer_store t2 on t1.bpNumber = t2.bpNumber where (t1.partnerName like ? or t1.mobilenum like ? ) and t1.bpId = '" + bpId + "'";
            args = new String[]{"%" + keyword + "%", "%" + keyword + "%"};
        } else {
            sql = "select count(*) as number from table_customer t1 left outer join table_customer_store t2 on t1.bpNumber = t2.bpNumber where t1.bpId = '" + bpId + "'";
            // An empty array because this statement has no placeholders; the bp id is part of the
            // SQL text.
            args = new String[]{};
        }
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                count = c.getInt(c.getColumnIndex("number"));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Reads columns by position 1, 2 and 3, which assumes table_customer keeps _id first and then
     * bpNumber, partnerName and mobilenum, as in insertCustomer. The returned keys are
     * lower-camel, unlike the capitalized keys of the list queries. An empty map means no match,
     * and null means the query threw.
     */
    public Map<String, Object> queryCustomer(String bpNumber) {
        try {
            Cursor c = db.rawQuery("select * from table_customer where bpId=? and bpNumber = ?",
                    new String[]{bpId, bpNumber});
            Map<String, Object> distorys = new HashMap<String, Object>();
            while (c.moveToNext()) {

                distorys.put("bpNumber", c.getString(1));

                distorys.put("partnerName", c.getString(2));

                distorys.put("mobilenum", c.getString(3));

            }
            c.close();
            return distorys;
        } catch (Exception e) {
            LogTool.e("queryCustomer " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The keyword matches the start of partnerName or bpNumber ("ab" matches "abc", not "cab").
     * There is no bp id filter and results are sorted by partnerName. If the table has not been
     * created, the error is swallowed and the list is empty.
     */
    public ArrayList<Map<String, Object>> queryAllSoldyToParty(String keyword) {
        ArrayList<Map<String, Object>> listMap = new ArrayList<>();
        String sql = "";
        String[] args = null;
        if (keyword != null && keyword.length() > 0) {
            args = new String[]{keyword + "%", keyword + "%"};
            sql = "select bpNumber,partnerName,mobilenum,bpType,address from table_soldytoparty" +
                    " where partnerName like ? or bpNumber like ? order by partnerName";
        } else {
            args = new String[]{};
            // SELECT * also returns bpId and _id, but only the five columns below are copied into
            // each map.
            sql = "select * from table_soldytoparty order by partnerName";
        }
        Cursor c = null;
        try {

            c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                Map<String, Object> distorys = new HashMap<>();
                distorys.put("BpNumber", c.getString(c.getColumnIndex("bpNumber")));
                distorys.put("PartnerName", c.getString(c.getColumnIndex("partnerName")));
                distorys.put("Mobilenum", c.getString(c.getColumnIndex("mobilenum")));
                distorys.put("BpType", c.getString(c.getColumnIndex("bpType")));
                distorys.put("Address", c.getString(c.getColumnIndex("address")));
                listMap.add(distorys);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Like queryCustomer, but with a prefix match ("kw%") instead of a contains match, with no
     * paging and with no bp id filter, so it returns customers of every bp id.
     */
    public ArrayList<Map<String, Object>> queryAllCustomer(String keyword) {
        ArrayList<Map<String, Object>> listMap = new ArrayList<>();
        String sql = "";
        String[] args = null;
        if (SanyCrmApplication.isInternal()) {
            if (keyword != null && keyword.length() > 0) {
                args = new String[]{keyword + "%", keyword + "%"};
                sql = "select  t1.bpNumber,t1.partnerName,t1.mobilenum,t1.bpType,t1.address,t2.store_state" +
                        " from table_customer t1 left outer join table_customer_store t2 on t1.bpNumber = t2.bpNumber where t1.partnerName like ? or t1.mobilenum like ? ";
            } else {
                args = new String[]{};
                sql = "select t1.bpNumber,t1.partnerName,t1.mobilenum,t1.bpType,t1.address,t2.store_state" +
                        " from table_customer t1 left outer join table_customer_store t2 on t1.bpNumber = t2.bpNumber ";
            }
        } else {
            if (keyword != null && keyword.length() > 0) {
                args = new String[]{keyword + "%", keyword + "%"};
                sql = "select  t1.bpNumber,t1.partnerName,t1.mobilenum,t1.bpType,t1.address,t2.store_state" +
                        " from table_customer t1 left outer join table_customer_store t2 on t1.bpNumber = t2.bpNumber where t1.partnerName like ? or t1.mobilenum like ? order by t1.partnerName";
            } else {
                args = new String[]{};
                sql = "select t1.bpNumber,t1.partnerName,t1.mobilenum,t1.bpType,t1.address,t2.store_state" +
                        " from table_customer t1 left outer join table_customer_store t2 on t1.bpNumber = t2.bpNumber order by t1.partnerName";
            }
        }
        Cursor c = null;
        try {

            c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                Map<String, Object> distorys = new HashMap<>();
                distorys.put("BpNumber", c.getString(c.getColumnIndex("bpNumber")));
                distorys.put("PartnerName", c.getString(c.getColumnIndex("partnerName")));
                distorys.put("Mobilenum", c.getString(c.getColumnIndex("mobilenum")));
                distorys.put("BpType", c.getString(c.getColumnIndex("bpType")));
                distorys.put("Address", c.getString(c.getColumnIndex("address")));
                distorys.put("store_state", c.getString(c.getColumnIndex("store_state")));
                listMap.add(distorys);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Generic form of the table_sanycrm readers for any key; it returns the last matching map, or
     * null when there is no row or the read fails.
     */
    public Map<String, Object> queryDataByKey(String key) {
        Map<String, Object> listMap = null;
        try {
            Cursor c = db.rawQuery("select * from table_sanycrm where bussiness_key = ?",
                    new String[]{key});
            while (c.moveToNext()) {
                byte[] b = c.getBlob(c.getColumnIndex("content"));
                listMap = SerializableInterface.deserialize(b);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Adds a row under the given key regardless of existing rows; updateDataByKey is the call that
     * replaces content.
     */
    public void insertDataByKey(Map<String, Object> data, String key) {
        byte[] b = SerializableInterface.serialize(data);

        db.execSQL("insert into table_sanycrm VALUES(null,?,?)",
                new Object[]{key, b});
    }

    /**
     * Rewrites every row with this key; it has no effect when insertDataByKey has not run for the
     * key.
     */
    public void updateDataByKey(Map<String, Object> data, String key) {
        byte[] b = SerializableInterface.serialize(data);
        ContentValues cv = new ContentValues();
        cv.put("content", b);
        db.update("table_sanycrm", cv, "bussiness_key=?", new String[]{key});
    }

    /**
     * Returns one page of this bp id's equipment whose ProductId or BpName contains the keyword;
     * an empty keyword gives "%%", which matches every non-null value. As in queryCustomer, page
     * is the row offset and rows the count.
     */
    public ArrayList<Map<String, Object>> queryEquipmentList(String keyword, int rows, int page) {
        ArrayList<Map<String, Object>> listMap = new ArrayList<>();
        String sql = "";
        String[] args = null;
        keyword = CommonUtils.To_String(keyword);
        sql = "select t1.ProductId,t1.Description,t1.BpName,t1.BpAdrc,t1.BpId" +
                " from table_equipment t1 where (t1.ProductId like ? or t1.BpName like ?) and t1.BpId = '" + bpId + "'" + " limit ?,?";

        args = new String[]{"%" + keyword + "%", "%" + keyword + "%", String.valueOf(page), String.valueOf(rows)};

        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                Map<String, Object> distorys = new HashMap<>();
                distorys.put("ProductId", c.getString(c.getColumnIndex("ProductId")));
                distorys.put("Description", c.getString(c.getColumnIndex("Description")));
                distorys.put("BpName", c.getString(c.getColumnIndex("BpName")));
                distorys.put("BpAdrc", c.getString(c.getColumnIndex("BpAdrc")));
                distorys.put("BpId", c.getString(c.getColumnIndex("BpId")));
                listMap.add(distorys);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Reads capitalized map keys and stores them with this manager's captured bp id, not a fresh
     * one.
     */
    public void insertEquipment(Map<String, Object> customer) {

        db.execSQL("insert into table_equipment VALUES(null,?,?,?,?,?)",
                new Object[]{CommonUtils.To_String(customer.get("ProductId")),
                        CommonUtils.To_String(customer.get("Description")),
                        CommonUtils.To_String(customer.get("BpName")),
                        CommonUtils.To_String(customer.get("BpAdrc")), bpId});
    }

    /**
     * Batch-inserts the list and then returns the same page that queryEquipmentList would, all
     * inside one transaction. The input maps use upper-case keys such as PRODUCT_ID, unlike the
     * stored column names. bindString rejects null, so a missing key throws, the transaction ends
     * without being marked successful, and the whole batch is rolled back.
     */
    public ArrayList<Map<String, Object>> insertEquipment(List<Map<String, Object>> equipmentList, String keyword, int rows, int page) {
        StringBuffer sql = new StringBuffer()
                .append("INSERT INTO table_equipment(" +
                        "ProductId," +
                        "Description," +
                        "BpName," +
                        "BpAdrc," +
                        "BpId)")
                .append(" VALUES( ?, ?, ?, ?, ?)");
        // Compiled once and re-bound for each row, so the SQL is parsed only once however long the
        // list is.
        SQLiteStatement st = db.compileStatement(sql.toString());
        // Putting every insert into one transaction makes the batch commit as a whole, either all
        // rows or none.
        db.beginTransaction();
        try {
        if (equipmentList != null && equipmentList.size() > 0) {
            for (int i = 0; i < equipmentList.size(); i++) {
                // The new HashMap is replaced at once by the list element, so the loop binds the
                // caller's own maps.
                Map<String, Object> equipmentMap = new HashMap<>();
                equipmentMap = equipmentList.get(i);
                String description = (String) equipmentMap.get("DESCRIPTION");
                String bpname = (String) equipmentMap.get("BP_NAME");
                String bpaddr = (String) equipmentMap.get("BP_ADRC");
                st.bindString(1, (String) equipmentMap.get("PRODUCT_ID"));
                st.bindString(2, description);
                st.bindString(3, bpname);
                st.bindString(4, bpaddr);
                st.bindString(5, bpId);
                st.executeInsert();
            }

        }
        ArrayList<Map<String, Object>> listMap = new ArrayList<>();
        String Sql = "";
        String[] args = null;
        keyword = CommonUtils.To_String(keyword);
        Sql = "select t1.ProductId,t1.Description,t1.BpName,t1.BpAdrc,t1.BpId" +
                " from table_equipment t1 where (t1.ProductId like ? or t1.BpName like ?) and t1.BpId = '" + bpId + "'" + " limit ?,?";
        args = new String[]{"%" + keyword + "%", "%" + keyword + "%", String.valueOf(page), String.valueOf(rows)};

        Cursor c = null;
        try {
            c = db.rawQuery(Sql, args);
            while (c.moveToNext()) {
                Map<String, Object> distorys = new HashMap<>();
                distorys.put("ProductId", c.getString(c.getColumnIndex("ProductId")));
                distorys.put("Description", c.getString(c.getColumnIndex("Description")));
                distorys.put("BpName", c.getString(c.getColumnIndex("BpName")));
                distorys.put("BpAdrc", c.getString(c.getColumnIndex("BpAdrc")));
                distorys.put("BpId", c.getString(c.getColumnIndex("BpId")));
                listMap.add(distorys);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after the page query, whose errors are caught above, so a failed read still
        // lets the inserted rows commit.
        db.setTransactionSuccessful();
        return listMap;
        } finally {
            // Commits if setTransactionSuccessful ran and rolls back otherwise; the statement is
            // closed on both paths.
            db.endTransaction();
            st.close();
        }

    }

    /**
     * Replaces the whole contents of the drop-down data table with the list in one transaction. A
     * null or empty list leaves the table empty after commit, and a failure partway through
     * restores the old rows.
     */
    public void insertAllData(List<Map<String, Object>> equipmentList) {
        StringBuffer sql = new StringBuffer()
                .append("INSERT INTO com_selbelia_crm_common_beans_DropData(" +
                        "id," +
                        "strClass," +
                        "strCtext," +
                        "strSpras," +
                        "strMandt," +
                        "strDtext," +
                        "strDomva)")
                .append(" VALUES( ?, ?, ?, ?, ?,?,?)");
        SQLiteStatement st = db.compileStatement(sql.toString());
        db.beginTransaction();
        try {
        String sqlDelete = "DELETE FROM com_selbelia_crm_common_beans_DropData WHERE 1=1";
        db.execSQL(sqlDelete);
        if (equipmentList != null && equipmentList.size() > 0) {
            int len = equipmentList.size();
            for (int i = 0; i < len; i++) {
                Map<String, Object> equipmentMap = equipmentList.get(i);
                // The id is the list position, so three entries are stored with ids 0, 1 and 2
                // after the delete empties the table.
                st.bindLong(1, i);
                st.bindString(2, (String) equipmentMap.get("CLASS"));
                st.bindString(3, (String) equipmentMap.get("CTEXT"));
                st.bindString(4, (String) equipmentMap.get("SPRAS"));
                st.bindString(5, (String) equipmentMap.get("MANDT"));
                st.bindString(6, (String) equipmentMap.get("DTEXT"));
                st.bindString(7, (String) equipmentMap.get("DOMVA"));
                st.executeInsert();
            }
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            st.close();
        }

    }


    /**
     * Counts every equipment row stored for this manager's bp id, with no ProductId or BpName
     * filter. Zero is returned both for no rows and when the query fails.
     */
    public int queryEquipmentCount(String keyword) {
        int count = 0;
        String sql = "";
        String[] args = null;
        sql = "select count(*) as number from table_equipment" +
                " where BpId = '" + bpId + "'";
        args = new String[]{};
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                count = c.getInt(c.getColumnIndex("number"));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns all of this bp id's equipment whose ProductId or BpName contains the keyword,
     * without paging. A null keyword is concatenated as the text "null", giving the pattern
     * "%null%".
     */
    public ArrayList<Map<String, Object>> queryAllEquipment(String keyword) {
        ArrayList<Map<String, Object>> listMap = new ArrayList<>();
        String sql = "";
        String[] args = null;
        sql = "select t1.ProductId,t1.Description,t1.BpName,t1.BpAdrc,t1.BpId" +
                " from table_equipment t1 where t1.BpId = '" + bpId + "'" + " and (t1.ProductId like ? or t1.BpName like ? )";

        args = new String[]{"%" + keyword + "%", "%" + keyword + "%"};

        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                Map<String, Object> distorys = new HashMap<>();
                distorys.put("ProductId", c.getString(c.getColumnIndex("ProductId")));
                distorys.put("Description", c.getString(c.getColumnIndex("Description")));
                distorys.put("BpName", c.getString(c.getColumnIndex("BpName")));
                distorys.put("BpAdrc", c.getString(c.getColumnIndex("BpAdrc")));
                distorys.put("BpId", c.getString(c.getColumnIndex("BpId")));
                listMap.add(distorys);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Adds an equipment enshrine row to table_sanycrm on each call; use updateEquipmentEnshire
     * once a row exists.
     */
    public void insertEquipmentEnshire(Map<String, Object> enshire) {
        byte[] b = SerializableInterface.serialize(enshire);
        db.execSQL("insert into table_sanycrm VALUES(null,?,?)",
                new Object[]{EQUIPMENT_KEY_ENSHRINE, b});
    }

    /**
     * Rewrites the equipment enshrine rows only; other keys in the shared table are untouched.
     */
    public void updateEquipmentEnshire(Map<String, Object> unshire) {
        byte[] b = SerializableInterface.serialize(unshire);
        ContentValues cv = new ContentValues();
        cv.put("content", b);
        db.update("table_sanycrm", cv, "bussiness_key=?", new String[]{EQUIPMENT_KEY_ENSHRINE});
    }

    /**
     * Returns the last equipment enshrine map, or null when there is no row or the read throws.
     */
    public Map<String, Object> queryEquipmentEnshire() {
        Map<String, Object> listMap = null;
        try {
            Cursor c = db.rawQuery("select * from table_sanycrm where bussiness_key = ?",
                    new String[]{EQUIPMENT_KEY_ENSHRINE});
            while (c.moveToNext()) {
                byte[] b = c.getBlob(c.getColumnIndex("content"));

                listMap = SerializableInterface
                        .deserialize(b);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * table_customer_detail rows carry bpId, key and blob in that order, so the same key stored
     * under two bp ids gives two separate entries.
     */
    public void insertCustomerInfo(Map<String, Object> customerInfo, String bussiness_key) {
        byte[] b = SerializableInterface.serialize(customerInfo);

        db.execSQL("insert into table_customer_detail VALUES(null,?,?,?)",
                new Object[]{bpId, bussiness_key,b});
    }

    /**
     * Updates only the row for this manager's bp id and the given key; a row saved under another
     * bp id is left unchanged.
     */
    public void updateCustomerInfo(Map<String, Object> customerInfo, String keyWord) {
        byte[] b = SerializableInterface.serialize(customerInfo);
        ContentValues cv = new ContentValues();
        cv.put("content", b);
        db.update("table_customer_detail", cv, "bpId=? and bussiness_key =?", new String[]{bpId, keyWord});
    }

    /**
     * Returns the last map stored for this bp id and key. Null means either that no row matched or
     * that the query threw.
     */
    public Map<String, Object> queryCustomerInfo(String keyWord) {
        try {
            Cursor c = db.rawQuery("select * from table_customer_detail where bpId=? and bussiness_key = ?", new String[]{bpId, keyWord});
            Map<String, Object> customerInfo = null;
            while (c.moveToNext()) {
                byte[] b = c.getBlob(c.getColumnIndex("content"));
                customerInfo = SerializableInterface.deserialize(b);
            }
            c.close();
            return customerInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the detail rows for this bp id and key only.
     */
    public void deleteCustomerInfo(String keyWord) {

        db.delete("table_customer_detail", "bpId=? and bussiness_key = ?", new String[]{bpId, keyWord});
    }

    /**
     * Closes the handle shared by all methods and by getSqliteDatabase callers, so this manager
     * cannot run further statements afterwards.
     */
    public void closeDB() {
        db.close();
    }
}
