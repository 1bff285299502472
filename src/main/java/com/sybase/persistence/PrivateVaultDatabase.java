/*
 * Keeps one shared SQLite helper for the "DataVault" database, opened writable when built and
 * handed out by a synchronized singleton accessor. A new install creates only the composite-key
 * table; upgrading from version 1 to 2 adds that table beside the old one without copying rows.
 * release closes the shared connection and clears the singleton, and dropDB does that before
 * deleting the database file.
 */
package com.sybase.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class PrivateVaultDatabase extends SQLiteOpenHelper
{
    static final String TABLE_DATA_VAULT = "DATA_VAULT_2";
    static final String TABLE_DATA_VAULT_OLD = "DATA_VAULT";
    
  	static final int DATABASE_VERSION_OLD = 1;
    static final int DATABASE_VERSION = 2;
    
    static final String DATABASE_NAME = "DataVault";
    
    private SQLiteDatabase db = null;

    private Context context;
    
    /**
     * The primary key includes is_config, so a data item and a config item may share a vault_id
     * and item_key.
     */
    static final String SQL_CREATE_TABLE = "create table " + TABLE_DATA_VAULT +
    									"( vault_id text," +
				       					" item_key text," +
				       					" is_config int," +
				       					" item_value blob," +
				       					" PRIMARY KEY ( vault_id,item_key,is_config ) )";
   
    private static PrivateVaultDatabase privateVaultDatabase = null;
    
    private PrivateVaultDatabase(Context context)
    {
    	super( context, DATABASE_NAME, null, DATABASE_VERSION);
    	this.context = context;
    	db = getWritableDatabase(); 
    }

    static synchronized PrivateVaultDatabase getInstance(Context context)
    {
    	if (privateVaultDatabase == null)
    		privateVaultDatabase = new PrivateVaultDatabase(context);
        return privateVaultDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql[] = new String[]
        { 
        	SQL_CREATE_TABLE
        };

        for (int i = 0; i < sql.length; i++)
        {
            db.execSQL( sql[i] );
        }
    }
    
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
        Log.w("Upgrade", "Upgrading database from version " + oldVersion + " to "
                + newVersion);
        
        // Only the exact 1-to-2 step creates the table; any other version pair just logs.
        if( DATABASE_VERSION_OLD == oldVersion && DATABASE_VERSION == newVersion )
        {
        	db.execSQL( SQL_CREATE_TABLE );
        }
	}

    void dropDB()
    {
    	release();
    	context.deleteDatabase( DATABASE_NAME );
    }
    
    SQLiteDatabase getDb()
    {
        return db;
    }
    
    static synchronized void release()
    {
        // Throws NullPointerException when no instance exists, such as on a second call in a row.
        privateVaultDatabase.db.close();
        privateVaultDatabase = null;		
    }
}
