/*
 * Stores named byte and string values for one vault ID in a shared SQLite table, encrypting each
 * row so nothing is readable without the vault password. Each row key is the name encrypted with a
 * password-derived key under a fixed per-vault IV, so equal names map to equal keys and can be
 * looked up. Values use AES-CBC with a fresh IV and an appended SHA-256 checksum. Config rows
 * (timeouts, password policy, retry counters, salts, the IV) share the table and carry is_config =
 * 1. Callers must call init with a Context first, then createVault or getVault, then unlock before
 * reading or writing; vaults found only in the older table are migrated on unlock or password
 * change.
 */
package com.sybase.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** Private encrypted datavault implementation, content of the vault is not sharable. */
public class PrivateDataVault extends DataVault
{
    // Number of key derivation (& hash) iterations in PBKDF2.
    private static final int ITCOUNT = 1000;

    // Legacy iteration count, used for vaults created without the key generation marker.
    private static final int ITCOUNT_LEGACY = 10000;

    /**
     * Application context set by init; every database access goes through
     * PrivateVaultDatabase.getInstance with it, and checkContext throws INVALID_ARG while it is
     * still null.
     */
    private static Context context = null;

    /**
     * One class-wide monitor guards the key fields of every instance and the shared database, so
     * vaults with different IDs still serialise against each other.
     */
    private static Object lockObject = new Object();

    /**
     * Together with the next two sets, names the config entries that migrateData accepts from a
     * legacy vault; any other type-1 record is logged and dropped.
     */
    private static final Set<String> LONG_CONF_KEYS = new HashSet<String>();

    private static final Set<String> BOOLEAN_CONF_KEYS = new HashSet<String>();

    private static final Set<String> RETRY_CONF_KEYS = new HashSet<String>();

    /**
     * PBKDF2 with HMAC-SHA1, used by deriveEncryptionKey; if the algorithm is missing, class
     * loading fails through ExceptionInInitializerError.
     */
    private static final SecretKeyFactory secretKeyFactory;

    /**
     * One AES/CBC/PKCS5Padding instance is reused by all four encrypt and decrypt helpers; each
     * call re-initialises it with its own mode, key and IV before use.
     */
    private static final Cipher aesCBCCipher;

    /**
     * Fills the name sets and obtains the shared factory and cipher once per class load.
     */
    static
    {
        LONG_CONF_KEYS.add("LastUnlockTime");
        LONG_CONF_KEYS.add("LockTimeout");
        LONG_CONF_KEYS.add("PasswordTimeout");
        LONG_CONF_KEYS.add("LastPasswordResetTime");
        LONG_CONF_KEYS.add("VersionNumber");
        LONG_CONF_KEYS.add("MinLength");
        LONG_CONF_KEYS.add("MinUniqueChars");
        BOOLEAN_CONF_KEYS.add("PasswordPolicyEnabled");
        BOOLEAN_CONF_KEYS.add("DefaultPasswordAllowed");
        BOOLEAN_CONF_KEYS.add("HasDigits");
        BOOLEAN_CONF_KEYS.add("HasUpper");
        BOOLEAN_CONF_KEYS.add("HasLower");
        BOOLEAN_CONF_KEYS.add("HasSpecial");
        RETRY_CONF_KEYS.add("RetryLimit");
        RETRY_CONF_KEYS.add("RetryCount");
        try
        {
            secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new ExceptionInInitializerError(e);
        }
        try
        {
            aesCBCCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        }
        catch (Exception e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Used as the vault_id column value on every row of this vault, and mixed into the retry key.
     */
    private String dataVaultID;

    /**
     * Key for value blobs, derived from the password and saltV; null while locked.
     */
    private SecretKey valueEncryptionKey;

    /**
     * Key for encrypting row keys, derived from the password and saltK; null means locked, and
     * isLocked tests this field first.
     */
    private SecretKey dbKeyEncryptionKey;

    /**
     * Key for the RetryLimit and RetryCount rows, derived from the vault ID and saltK rather than
     * the password. It is not cleared by lock, so the retry counters stay readable while locked.
     */
    private SecretKey retryEncryptionKey;

    /**
     * Non-null only while the vault exists solely in the older table; most public methods then
     * delegate to it, and migrateData sets it back to null.
     */
    private PrivateDataVaultLegacy legacyVault = null;

    /**
     * True when the current unlock or creation used a null passcode; reset by lock and by a failed
     * expiry or policy check.
     */
    private boolean defaultPasscodeUsed = false;

    /**
     * Fixed 16-byte IV for row-key encryption, read from the ivKey config row or created with the
     * vault; it must stay constant so the same name always encrypts to the same row key.
     */
    private byte[] ivKey = null;

    // ----------------------------- public interface -----------------------------

    /** Constructor.
     *
     * @param id ID of the vault.
     * @param isCreate If true a new vault is created; an exception will be thrown, if the vault exists.
     *                 If false existing vault is opened.
     * @param passwd Password used when isCreate is true.
     * @throws DataVaultException */
    private PrivateDataVault( String id, boolean isCreate, char[] passwd )
        throws DataVaultException
    {
        // Rejects empty IDs before taking the lock; the existence checks below count a vault found
        // in either table as existing.
        if( id == null || id.length() == 0 )
        {
            throw new DataVaultException( "Invalid parameter", DataVaultException.INVALID_ARG );
        }
        dataVaultID = id;
        synchronized( PrivateDataVault.lockObject )
        {
            PrivateDataVault.checkContext();
            dataVaultID = id;
            boolean vaultExists = PrivateDataVault.vaultExists( id );
            if( !isCreate && !vaultExists )
            {
                throw new DataVaultException( "Vault does not exist", DataVaultException.DOES_NOT_EXIST );
            }
            else if( isCreate && vaultExists )
            {
                throw new DataVaultException( "Vault already exists", DataVaultException.ALREADY_EXISTS );
            }
            else if( !isCreate )
            {
                // An existing vault with no row in the new table lives only in the older one, so
                // it is wrapped rather than loaded; migration waits for an unlock with the right
                // password.
                if( !PrivateDataVault.vaultExists( id, "DATA_VAULT_2" ) )
                {
                    legacyVault = new PrivateDataVaultLegacy( id );
                }
                else
                {
                    loadDataVault();
                }
            }
            else
            {
                // Creating leaves the vault unlocked with keys derived from passwd, and zeroes the
                // passwd array.
                createDataVault( passwd );
            }
        }
    }

    /**
     * Must run before any other use of the class, because checkContext fails until a context is
     * stored; the legacy class is initialised with the same context.
     */
    public static void init( Context c ) throws DataVaultException
    {
        if( c == null )
        {
            throw new DataVaultException( "Invalid parameter", DataVaultException.INVALID_ARG );
        }
        synchronized( PrivateDataVault.lockObject )
        {
            PrivateDataVault.context = c;
        }
        PrivateDataVaultLegacy.init( c );
    }

    @Deprecated
    public static PrivateDataVault createVault( String vaultID, String passcode, String confirmPaccode )
        throws DataVaultException
    {
        // The confirmation argument is ignored; a null passcode selects the default, salt-based
        // password.
        return PrivateDataVault.createVault( vaultID, passcode == null ? null : passcode.toCharArray() );
    }

    public static PrivateDataVault createVault( String vaultID, char[] passcode )
        throws DataVaultException
    {
        return new PrivateDataVault( vaultID, true, passcode );
    }

    public static PrivateDataVault getVault( String vaultID ) throws DataVaultException
    {
        // Opens without unlocking. The returned vault stays locked until unlock succeeds; a
        // legacy-backed vault reports the legacy lock state instead.
        return new PrivateDataVault( vaultID, false, null );
    }

    public static void deleteVault( String id ) throws DataVaultException
    {
        if( id == null )
        {
            throw new DataVaultException( "Invalid parameter", DataVaultException.INVALID_ARG );
        }
        // The legacy table may be absent, so its presence is checked before deleting from it; the
        // legacy delete runs outside lockObject.
        if( PrivateDataVault.isTable( "DATA_VAULT" ) )
        {
            PrivateDataVaultLegacy.deleteVault( id );
        }
        synchronized( PrivateDataVault.lockObject )
        {
            PrivateDataVault.checkContext();
            SQLiteDatabase db = PrivateVaultDatabase.getInstance( PrivateDataVault.context ).getDb();
            // Removes every row of the vault, data and config alike, including salts and IV, so
            // the vault cannot be reopened afterwards.
            db.delete( "DATA_VAULT_2", "vault_id = ?", new String[] { id } );
        }
    }

    public static boolean vaultExists( String id ) throws DataVaultException
    {
        boolean ret = PrivateDataVault.vaultExists( id, "DATA_VAULT_2" );
        // Falls back to the older table only when that table exists, so a vault that has not been
        // migrated still counts as existing.
        if( !ret && PrivateDataVault.isTable( "DATA_VAULT" ) )
        {
            ret = PrivateDataVault.vaultExists( id, "DATA_VAULT" );
        }
        return ret;
    }

    private static boolean vaultExists( String id, String tablename ) throws DataVaultException
    {
        if( id == null )
        {
            throw new DataVaultException( "Invalid parameter", DataVaultException.INVALID_ARG );
        }
        boolean ret = false;
        synchronized( PrivateDataVault.lockObject )
        {
            PrivateDataVault.checkContext();
            SQLiteDatabase db = PrivateVaultDatabase.getInstance( PrivateDataVault.context ).getDb();
            // Any row with this vault_id counts, so a vault is present as long as one of its data
            // or config rows remains.
            Cursor cursor = db.query( tablename, new String[] { "vault_id" }, "vault_id = ? ",
                                      new String[] { id }, null, null, null );
            try
            {
                ret = cursor.moveToFirst();
            }
            finally
            {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Queries sqlite_master for a table of this name; it does not call checkContext, so it relies
     * on init having run.
     */
    private static boolean isTable( String tablename )
    {
        SQLiteDatabase db = PrivateVaultDatabase.getInstance( PrivateDataVault.context ).getDb();
        final String query = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
        Cursor cursor = db.rawQuery( query, new String[] { tablename} );
        boolean hasNext = cursor.moveToFirst();
        cursor.close();
        return hasNext;
    }

    /** Checks if content provider is installed.
     * @param context Android app context
     * @return Flag indicating if provider is installed. */
    public static boolean isContentProviderInstalled( Context context )
    {
        synchronized( PrivateDataVault.lockObject )
        {
            try
            {
                // getPackageInfo throws NameNotFoundException when the package is absent, and the
                // empty catch turns that into false.
                context.getPackageManager().getPackageInfo( "com.sybase.dataprovider", 0 );
                return true;
            }
            catch( PackageManager.NameNotFoundException ex )
            {
            }
        }
        return false;
    }

    @Override
    @Deprecated
    public void unlock( String passcode, String oldPasscode ) throws DataVaultException
    {
        synchronized( PrivateDataVault.lockObject )
        {
            if( legacyVault != null )
            {
                char[] newPwd = passcode != null ? passcode.toCharArray() : null;
                char[] oldPwd = oldPasscode != null ? oldPasscode.toCharArray() : null;
                legacyVault.unlock( newPwd, oldPwd, true );
                if( passcode != null )
                {
                    migrateData( passcode.toCharArray() );
                }
                else
                {
                    migrateData( null );
                }
            }
            if( passcode != null )
            {
                internalUnlock( passcode.toCharArray(), true );
            }
            else
            {
                internalUnlock( null, true );
            }
        }
    }

    /**
     * Unlike the deprecated overload, the legacy path ends after migration without calling
     * internalUnlock. migrateData creates the new vault with passcode and leaves its keys set, so
     * the vault is already unlocked. On success the caller's passcode array is zeroed.
     */
    @Override
    public void unlock( char[] passcode ) throws DataVaultException
    {
        synchronized( PrivateDataVault.lockObject )
        {
            if( legacyVault != null )
            {
                if( passcode != null )
                {
                    legacyVault.unlock( passcode, null, true );
                }
                else
                {
                    legacyVault.unlock( null, null, true );
                }
                migrateData( passcode );
            }
            else
            {
                internalUnlock( passcode, true );
            }
        }
    }

    /**
     * Must run with legacyVault unlocked. All writes to this database happen in one transaction,
     * so a failure rolls back the new rows written here. Records are read before the legacy vault
     * is deleted because they are gone afterwards.
     */
    private void migrateData( char[] passcode )
    {
        SQLiteDatabase db = PrivateVaultDatabase.getInstance( PrivateDataVault.context ).getDb();
        db.beginTransaction();
        try
        {
            List<DataRecord> recs = legacyVault.getDataRecords();
            // Cleared before createDataVault so that later calls in this method take the
            // non-legacy paths, for example isLocked inside internalSetValue's checkUnlocked.
            legacyVault = null;
            PrivateDataVaultLegacy.deleteVault( dataVaultID );
            // Creates fresh salts, IV and keys from passcode and leaves the new vault unlocked, so
            // setConfigLong and internalSetValue below can encrypt.
            createDataVault( passcode );
            for( DataRecord r : recs )
            {
                int type = r.getType();
                // Type 1 marks a legacy config record, whose value is the decimal text of a
                // number; for example the bytes of "300" become 300L.
                if( type == 1 )
                {
                    if( LONG_CONF_KEYS.contains( r.getKey() ) || BOOLEAN_CONF_KEYS.contains( r.getKey() )
                        || RETRY_CONF_KEYS.contains( r.getKey() ) )
                    {
                        try
                        {
                            setConfigLong( r.getKey(), Long.parseLong(
                                new String( r.getValue(), "UTF-8" ) ) );
                        }
                        catch( UnsupportedEncodingException ex )
                        {
                            throw new DataVaultException( "Error during migration of config data.", DataVaultException.MIGRATION_ERROR, ex );
                        }
                    }
                    else
                    {
                        Log.w( "MIGRATION", "Unknown config key: " + r.getKey() );
                    }
                }
                else if( type == 0 || type == 2 )
                {
                    internalSetValue( r.getKey(), r.getValue(), type );
                }
                else if( type == 3 )
                {
                    internalSetValue( r.getKey(), r.getValue(), type );
                }
            }
            // Only marks the transaction; endTransaction in finally commits when this was reached
            // and rolls back otherwise.
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * A legacy-backed vault cannot be locked here, and the call does nothing. Only the value key
     * and row-key key are dropped; the retry key stays so failed unlocks can still be counted.
     */
    @Override
    public void lock() throws DataVaultException
    {
        if( legacyVault != null )
        {
            return;
        }
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            valueEncryptionKey = null;
            dbKeyEncryptionKey = null;
            defaultPasscodeUsed = false;
        }
    }

    @Override
    public boolean isLocked() throws DataVaultException
    {
        if( legacyVault != null )
        {
            return legacyVault.isLocked();
        }
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            // A null row-key key is the locked state, set by lock, by a failed unlock or by a
            // failed expiry or policy check.
            if( dbKeyEncryptionKey == null )
            {
                return true;
            }
            // Another instance may have re-keyed the rows through modifyPassword. If the
            // VersionNumber row can no longer be found with this key, the cached keys are useless,
            // so they are dropped and LOCKED is thrown instead of returning true.
            if( !isValidDBKeyEncryptionKey( dbKeyEncryptionKey ) )
            {
                dbKeyEncryptionKey = null;
                valueEncryptionKey = null;
                defaultPasscodeUsed = false;
                throw new DataVaultException( "Credentials have changed. Vault is now locked.", DataVaultException.LOCKED );
            }
            // An elapsed inactivity timeout locks the vault as a side effect.
            if( hasTimeoutElapsed() )
            {
                lock();
                return true;
            }
            return false;
        }
    }

    /** Resets the inactivity timeout. */
    @Override
    public void resetLockTimeout() throws DataVaultException
    {
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            // Fails if the timeout has already run out, because checkUnlocked goes through
            // isLocked, so an expired session cannot be extended.
            checkUnlocked();
            setLastUnlockTime();
        }
    }

    /** Resets the password timeout. */
    protected void resetPasswordTimeout() throws DataVaultException
    {
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            // Needs an unlocked vault; the new reset time then restarts the expiry period measured
            // by hasPasswordExpired.
            checkUnlocked();
            setLastPasswordResetTime();
        }
    }

    @Override
    @Deprecated
    public void changePassword( String oldPasscode, String passcode ) throws DataVaultException
    {
        if( oldPasscode != null )
        {
            // Delegates to the one-argument modifyPassword with the first argument, which needs
            // the vault to be unlocked already.
            modifyPassword( oldPasscode.toCharArray() );
        }
        else
        {
            modifyPassword( (char[]) null );
        }
    }

    /**
     * Moves every data row and the listed config rows from the old key pair to the new one inside
     * one transaction. Row keys are collected first so that deleting and inserting rows does not
     * disturb an open cursor. Salt, IV and marker rows sit under plain names and are left alone;
     * RetryLimit and RetryCount use the retry key and are not handled here.
     */
    private void reEncryptDB(
        SecretKey oldDBKey, SecretKey oldEncKey, SecretKey newDBKey, SecretKey newEncKey ) throws DataVaultException
    {
        PrivateVaultDatabase pvd = PrivateVaultDatabase.getInstance( PrivateDataVault.context );
        SQLiteDatabase db = pvd.getDb();
        db.beginTransaction();
        try
        {
            ArrayList<String> keys = new ArrayList<String>();
            Cursor cursor = pvd.getDb().query( "DATA_VAULT_2", new String[] { "item_key" },
                                               "vault_id = ? and is_config <> 1", new String[] { dataVaultID }, null,
                                               null, null );
            try
            {
                boolean hasNext = cursor.moveToFirst();
                while( hasNext )
                {
                    keys.add( cursor.getString( 0 ) );
                    hasNext = cursor.moveToNext();
                }
            }
            finally
            {
                cursor.close();
            }
            for( int key_index = 0; key_index < keys.size(); key_index++ )
            {
                String oldItemKey = keys.get( key_index );
                // read ORIG KEY
                byte[] oldI = PrivateDataVault.this.hashKeyToByteArray( oldItemKey );
                // decrypt ORIG KEY
                byte[] clear = PrivateDataVault.this.decryptDBKey( oldI, oldDBKey );
                // The old row key decrypts back to the clear name; for example a stored key for
                // "token" under oldDBKey yields the bytes of "token", which are then encrypted
                // again under newDBKey.
                String key = PrivateDataVault.this.decodeString( clear );
                oldI = null;
                int type = 0;
                // The value and its type are read before the row is deleted, so both can be
                // written back under the new key.
                cursor = pvd.getDb().query( "DATA_VAULT_2", new String[] { "item_value", "is_config" },
                                                    "vault_id = ? and item_key = ? and is_config <> 1",
                                                    new String[] { dataVaultID, oldItemKey }, null, null, null );
                try
                {
                    boolean hasNext = cursor.moveToFirst();
                    if( hasNext )
                    {
                        oldI = cursor.getBlob( 0 );
                        type = cursor.getInt( 1 );
                    }
                }
                finally
                {
                    cursor.close();
                }
                pvd.getDb().delete( "DATA_VAULT_2", "vault_id = ? and item_key = ? and is_config <> 1",
                                    new String[] { dataVaultID, oldItemKey } );
                // oldI is null when the row had vanished or held a null value; such rows are
                // dropped rather than rewritten.
                if( oldI != null )
                {
                    // encrypt KEY with NEW DB Key
                    clear = PrivateDataVault.this.encodeString( key );
                    clear = PrivateDataVault.this.encryptDBKey( clear, newDBKey );
                    String newItemKey = PrivateDataVault.this.byteArrayToHashKey( clear );
                    // decrypt ORIG VALUE
                    oldI = PrivateDataVault.this.decrypt( oldI, oldEncKey );
                    // encrypt ORIG VALUE
                    oldI = PrivateDataVault.this.encrypt( oldI, newEncKey );
                    // A row already stored under the new key would clash with the insert below, so
                    // it is removed first.
                    pvd.getDb().delete( "DATA_VAULT_2", "vault_id = ? and item_key = ? and is_config <> 1",
                                        new String[] { dataVaultID, newItemKey } );
                    ContentValues values = new ContentValues();
                    values.put( "item_value", oldI );
                    values.put( "vault_id", dataVaultID );
                    values.put( "item_key", newItemKey );
                    values.put( "is_config", type );
                    // Insert returns -1 on failure; throwing here ends the transaction without
                    // success, which rolls back every row moved so far.
                    if( pvd.getDb().insert( "DATA_VAULT_2", null, values ) == -1 )
                    {
                        throw new DataVaultException( "Error inserting row into DB", DataVaultException.IO_WRITE_ERROR );
                    }
                }
            }
            // Config values are moved one name at a time because each row key depends on the name;
            // the list covers the long and boolean config names and leaves out the two retry
            // names.
            reEncryptConfigValue( "LastUnlockTime", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "LockTimeout", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "PasswordTimeout", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "LastPasswordResetTime", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "VersionNumber", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "PasswordPolicyEnabled", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "DefaultPasswordAllowed", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "MinLength", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "HasDigits", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "HasUpper", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "HasLower", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "HasSpecial", oldDBKey, newDBKey, oldEncKey, newEncKey );
            reEncryptConfigValue( "MinUniqueChars", oldDBKey, newDBKey, oldEncKey, newEncKey );
            // Both timestamps are written with the keys the fields hold at this moment;
            // modifyPassword writes them again after installing the new keys.
            setLastUnlockTime();
            setLastPasswordResetTime();
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /** Changes the password in the vault. If there is no password provided, the default password will be used.
     * @param newPass New password or null.
     * @throws DataVaultException */
    @Override
    public void modifyPassword( char[] newPass ) throws DataVaultException
    {
        // Passing an empty password will encrypt the data with the default password.
        checkDeleted();
        // Re-keys the vault to newPass. A new saltK gives a new row-key key and retry key, while
        // the value key comes from newPass and the existing saltV. The new saltK is saved before
        // re-encryption, and the key fields are replaced only after reEncryptDB returns, because
        // reEncryptDB and reEncryptConfigValue need the old keys to read the current rows.
        synchronized( PrivateDataVault.lockObject )
        {
            checkUnlocked();
            // The policy is checked before anything changes, so a rejected password leaves salts
            // and rows as they were.
            checkPasswordCompatibility( newPass, false );
            SecretKey oldEncKey = valueEncryptionKey;
            SecretKey oldDBKey = dbKeyEncryptionKey;
            SecretKey oldRetryKey = retryEncryptionKey;
            byte[] newSalt = new byte[ 32 ];
            SecureRandom rand = new SecureRandom();
            rand.nextBytes( newSalt );
            saveSalt( newSalt, dataVaultID, true );
            SecretKeySpec oldEncKeySpec = deriveEncryptionKey( newPass, loadSalt( dataVaultID, false ), ITCOUNT );
            SecretKeySpec newDBKeySpec = deriveEncryptionKey( newPass, newSalt, ITCOUNT );
            SecretKeySpec newRetryKey =
                deriveEncryptionKey( (dataVaultID + "{DDB45DB3-2637-4dd1-9031-00113148FE44}").toCharArray(), newSalt,
                                     ITCOUNT );
            // A null newPass switches the vault to the salt-derived default key.
            defaultPasscodeUsed = newPass == null;
            checkContext();
            reEncryptDB( oldDBKey, oldEncKey, newDBKeySpec, oldEncKeySpec );
            // Only RetryLimit is carried over to the new retry key; RetryCount stays under the old
            // one, so it reads as 0 afterwards.
            reEncryptConfigValue( "RetryLimit", oldRetryKey, newRetryKey, oldRetryKey, newRetryKey );
            dbKeyEncryptionKey = newDBKeySpec;
            valueEncryptionKey = oldEncKeySpec;
            retryEncryptionKey = newRetryKey;
            setLastUnlockTime();
            setLastPasswordResetTime();
        }
        // Zeroes the caller's array once the new keys are in place.
        cleanPassword( newPass );
    }

    @Override
    @Deprecated
    public void changePassword( String oldPassword, String oldLegacyPassword, String newPassword,
                                String confirmPassword )
        throws DataVaultException
    {
        // For a legacy vault the old and legacy passwords unlock it and the data is migrated under
        // newPassword; otherwise this is a normal password change. confirmPassword is not read.
        synchronized( PrivateDataVault.lockObject )
        {
            if( legacyVault != null )
            {
                char[] oldPwd = oldPassword != null ? oldPassword.toCharArray() : null;
                char[] legacyPwd = oldLegacyPassword != null ? oldLegacyPassword.toCharArray() : null;
                legacyVault.unlock( oldPwd, legacyPwd, true );
                migrateData( newPassword != null ? newPassword.toCharArray() : null );
            }
            else
            {
                modifyPassword( oldPassword != null ? oldPassword.toCharArray() : null,
                                newPassword != null ? newPassword.toCharArray() : null );
            }
        }
    }

    /**
     * Unlike the one-argument form, this one first proves oldPass through internalUnlock without
     * the expiry and policy checks, so it works on a locked vault and on an expired password. A
     * wrong oldPass counts as a failed attempt and can delete the vault once the retry limit is
     * passed.
     */
    @Override
    public void modifyPassword( char[] oldPass, char[] newPass ) throws DataVaultException
    {
        synchronized( PrivateDataVault.lockObject )
        {
            if( legacyVault != null )
            {
                if( oldPass != null )
                {
                    legacyVault.unlock( oldPass, null, true );
                }
                else
                {
                    legacyVault.unlock( null, null, true );
                }
                migrateData( newPass );
            }
            else
            {
                internalUnlock( oldPass, false );
                modifyPassword( newPass );
            }
        }
    }

    @Override
    public void setPasswordPolicy( DVPasswordPolicy policy ) throws DataVaultException
    {
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            checkUnlocked();
            // A null policy stores the defaults of a new DVPasswordPolicy.
            if( policy == null )
            {
                policy = new DVPasswordPolicy();
            }
            // Every value is validated before any setting is written, so a negative value leaves
            // the old policy intact.
            if( policy.getMinLength() < 0 )
            {
                throw new DataVaultException( "Numeric argument may not be negative", DataVaultException.INVALID_ARG );
            }
            if( policy.getExpirationDays() < 0 )
            {
                throw new DataVaultException( "Numeric argument may not be negative", DataVaultException.INVALID_ARG );
            }
            if( policy.getMinUniqueChars() < 0 )
            {
                throw new DataVaultException( "Numeric argument may not be negative", DataVaultException.INVALID_ARG );
            }
            if( policy.getLockTimeout() < 0 )
            {
                throw new DataVaultException( "Numeric argument may not be negative", DataVaultException.INVALID_ARG );
            }
            if( policy.getRetryLimit() < 0 )
            {
                throw new DataVaultException( "Numeric argument may not be negative", DataVaultException.INVALID_ARG );
            }
            setConfigBool( "DefaultPasswordAllowed", policy.getIsDefaultPasswordAllowed() );
            setConfigLong( "MinLength", policy.getMinLength() );
            setConfigBool( "HasDigits", policy.getHasDigits() );
            setConfigBool( "HasUpper", policy.getHasUpper() );
            setConfigBool( "HasLower", policy.getHasLower() );
            setConfigBool( "HasSpecial", policy.getHasSpecial() );
            setConfigLong( "PasswordTimeout", policy.getExpirationDays() );
            setConfigLong( "MinUniqueChars", policy.getMinUniqueChars() );
            setConfigLong( "LockTimeout", policy.getLockTimeout() );
            setConfigLong( "RetryLimit", policy.getRetryLimit() );
            // Locks afterwards, so the next unlock runs the new policy and expiry checks against
            // the current password.
            lock();
        }
    }

    @Override
    public DVPasswordPolicy getPasswordPolicy() throws DataVaultException
    {
        return internalGetPasswordPolicy( true );
    }

    /**
     * Reports whether the default, salt-based password opens the vault. While unlocked, the flag
     * set at unlock answers; while locked, the default key is derived and tested, which costs one
     * or two PBKDF2 runs.
     */
    @Override
    public boolean isDefaultPasswordUsed()
    {
        if( legacyVault != null )
        {
            return legacyVault.isDefaultPasswordUsed();
        }
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            if( valueEncryptionKey != null )
            {
                return defaultPasscodeUsed;
            }
            byte[] saltK = PrivateDataVault.loadSalt( dataVaultID, true );
            if( saltK == null )
            {
                return false;
            }
            SecretKeySpec keySpec = deriveEncryptionKey( null, saltK, ITCOUNT );
            // && binds tighter than ||, so the legacy iteration count is tried only when the first
            // test fails and the marker row is absent.
            return
                isValidDBKeyEncryptionKey( keySpec )
                || getConfigBlob( "KeyAKiraly" ) == null
                && isValidDBKeyEncryptionKey( deriveEncryptionKey( null, saltK, ITCOUNT_LEGACY ) );
        }
    }

    @Override
    public void setValue( String value, byte[] data ) throws DataVaultException
    {
        // Vaults written by createDataVault have version 2 and tag byte values with type 3. With
        // no version entry the default of 1 still gives 3, so type 0 only results from a stored
        // version of 0 or less.
        if( getVersionNumber() > 0 )
        {
            internalSetValue( value, data, 3 );
        }
        else
        {
            internalSetValue( value, data, 0 );
        }
    }

    /**
     * Asks for type 3, so on a version 2 vault a name stored through setString (type 2) fails with
     * DATA_TYPE_ERROR, while untyped rows (type 0) are returned.
     */
    @Override
    public byte[] getValue( String value ) throws DataVaultException
    {
        return internalGetValue( value, 3 );
    }

    /** Stores string value for the given name in the vault.
     * @param value Name the string value will be stored under.
     * @param strValue String value to be stored.
     * @throws DataVaultException */
    @Override
    public void setString( String value, String strValue ) throws DataVaultException
    {
        // Strings get type 2 under the same version rule as setValue.
        if( getVersionNumber() > 0 )
        {
            internalSetValue( value, PrivateDataVault.this.encodeString( strValue ), 2 );
        }
        else
        {
            internalSetValue( value, PrivateDataVault.this.encodeString( strValue ), 0 );
        }
    }

    /** Retrieves string value by name from the vault.
     * @param value Name the string is stored under.
     * @return String value.
     * @throws DataVaultException */
    @Override
    public String getString( String value ) throws DataVaultException
    {
        // A missing name hands a null array to decodeString.
        return PrivateDataVault.this.decodeString( internalGetValue( value, 2 ) );
    }

    /**
     * Looks a row up by its encrypted name and returns the decrypted value, or null if no row
     * exists. The type check runs only for a non-null blob on a vault above version 1, and is
     * skipped when either type is 0. Asking type 3 for a type 2 row throws, but asking type 2 for
     * a type 0 row succeeds.
     */
    private byte[] internalGetValue( String name, int type ) throws DataVaultException
    {
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            checkUnlocked();
            if( name == null || name.length() == 0 )
            {
                throw new DataVaultException( "Name argument may not be empty or null", DataVaultException.INVALID_ARG );
            }
            byte[] clear = PrivateDataVault.this.encodeString( name );
            clear = PrivateDataVault.this.encryptDBKey( clear, dbKeyEncryptionKey );
            // The fixed ivKey makes the same name give the same row key every time, which is what
            // makes this lookup possible.
            String itemKey = PrivateDataVault.this.byteArrayToHashKey( clear );
            byte[] buf = null;
            checkContext();
            PrivateVaultDatabase pvd = PrivateVaultDatabase.getInstance( PrivateDataVault.context );
            Cursor cursor =
                pvd.getDb().query( "DATA_VAULT_2", new String[] { "item_value", "is_config" },
                                   "vault_id = ? and item_key = ? and is_config <> 1",
                                   new String[] { dataVaultID, itemKey }, null, null, null );
            boolean hasNext = false;
            int dataType = 0;
            try
            {
                hasNext = cursor.moveToFirst();
                if( hasNext )
                {
                    buf = cursor.getBlob( 0 );
                    if( buf != null && getVersionNumber() > 1 )
                    {
                        dataType = cursor.getInt( 1 );
                        if( type != 0 && dataType != 0 && type != dataType )
                        {
                            throw new DataVaultException( "Name argument may not be empty or null", DataVaultException.DATA_TYPE_ERROR );
                        }
                    }
                }
            }
            finally
            {
                cursor.close();
            }
            // Item is not stored in db
            if( !hasNext )
            {
                return null;
            }
            // A null blob stays null through decrypt; otherwise decrypt verifies the checksum.
            buf = PrivateDataVault.this.decrypt( buf, valueEncryptionKey );
            return buf;
        }
    }

    @Override
    public void deleteValue( String value ) throws DataVaultException
    {
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            checkUnlocked();
            // A null value makes internalSetValue delete the row instead of writing one.
            setValue( value, null );
        }
    }

    /**
     * Lists names by decrypting each row key back to text, so it needs the vault unlocked; a row
     * with a null key appears with the empty name.
     */
    @Override
    public DVDataName[] getDataNames() throws DataVaultException
    {
        ArrayList<DVDataName> retval = new ArrayList<DVDataName>();
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            checkUnlocked();
            checkContext();
            PrivateVaultDatabase pvd = PrivateVaultDatabase.getInstance( PrivateDataVault.context );
            Cursor cursor =
                pvd.getDb().query( "DATA_VAULT_2"/*table*/, new String[] { "item_key", "is_config" },
                                    "vault_id = ? and is_config <> 1",
                                    new String[] { dataVaultID } /*selectionArgs*/, null, null, null/*orderBy*/ );
            try
            {
                boolean hasNext = cursor.moveToFirst();
                while( hasNext )
                {
                    String key = cursor.getString( 0 );
                    DVDataName dvdn = new DVDataName();
                    dvdn.setName( "" );
                    if( key != null )
                    {
                        byte[] clear = hashKeyToByteArray( key );
                        clear = PrivateDataVault.this.decryptDBKey( clear, dbKeyEncryptionKey );
                        dvdn.setName( PrivateDataVault.this.decodeString( clear ) );
                    }
                    // The type comes from is_config: 0, 2 or 3 for data rows, since the query
                    // excludes config rows.
                    dvdn.setType( cursor.getInt( 1 ) );
                    retval.add( dvdn );
                    hasNext = cursor.moveToNext();
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return retval.toArray( new DVDataName[0] );
    }

    @Override
    public void setLockTimeout( int timeout ) throws DataVaultException
    {
        checkDeleted();
        if( timeout < 0 )
        {
            throw new DataVaultException( "Numeric argument may not be negative", DataVaultException.INVALID_ARG );
        }
        // Validation comes before the lock check, so a negative value is reported even on a locked
        // vault.
        checkUnlocked();
        setConfigLong( "LockTimeout", timeout );
    }

    @Override
    public int getLockTimeout() throws DataVaultException
    {
        // Reading the timeout needs an unlocked vault, unlike the retry limit.
        return (int) getConfigLong( "LockTimeout", 0L, true );
    }

    @Override
    public void setRetryLimit( int rlimit ) throws DataVaultException
    {
        checkDeleted();
        if( rlimit < 0 )
        {
            throw new DataVaultException( "Numeric argument may not be negative", DataVaultException.INVALID_ARG );
        }
        checkUnlocked();
        setConfigLong( "RetryLimit", rlimit );
    }

    /**
     * Works while locked because the retry key does not depend on the password.
     */
    @Override
    public int getRetryLimit() throws DataVaultException
    {
        if( legacyVault != null )
        {
            return legacyVault.getRetryLimit();
        }
        return (int) getConfigLong( "RetryLimit", 0L, false );
    }

    // ----------------------------- private interface -----------------------------

    /** Unlocks the vault, if a wrong password was given an exception will be thrown.
     * @param passcode Current password or null.
     * @param checkExpiration Flag indicating if password expiration check is needed.
     * @throws DataVaultException */
    private void internalUnlock( char[] passcode, boolean checkExpiration ) throws DataVaultException
    {
        // Derives both keys from passcode and the stored salts, and keeps them only if the row-key
        // key finds the VersionNumber row. A miss is counted against RetryLimit. A match resets
        // the count, records the unlock time and, when checkExpiration is set, applies the expiry
        // and policy checks. A vault without saltK is rejected like bad credentials but is not
        // counted.
        checkDeleted();
        byte[] saltK = PrivateDataVault.loadSalt( dataVaultID, true );
        byte[] saltV = PrivateDataVault.loadSalt( dataVaultID, false );
        if( saltK == null )
        {
            throw new DataVaultException( "Invalid Credentials", DataVaultException.INVALID_ARG );
        }
        // Keys go into the fields before validation; every failure path below sets them back to
        // null.
        dbKeyEncryptionKey = deriveEncryptionKey( passcode, saltK, ITCOUNT );
        valueEncryptionKey = deriveEncryptionKey( passcode, saltV, ITCOUNT );
        boolean passwordInvalid = !isValidDBKeyEncryptionKey( dbKeyEncryptionKey );
        if( passwordInvalid )
        {
            // Vaults without the key generation marker may still use the legacy iteration count.
            if( getConfigBlob( "KeyAKiraly" ) == null )
            {
                // Older vaults derived keys with the legacy iteration count. If that count opens
                // the vault, everything is re-encrypted with the current count, so the next unlock
                // succeeds on the first try.
                SecretKeySpec tempDBKey = deriveEncryptionKey( passcode, saltK, ITCOUNT_LEGACY );
                if( isValidDBKeyEncryptionKey( tempDBKey ) )
                {
                    reEncryptDB( tempDBKey,
                                 deriveEncryptionKey( passcode, saltV, ITCOUNT_LEGACY ),
                                 dbKeyEncryptionKey,
                                 valueEncryptionKey );
                    passwordInvalid = false;
                }
            }
        }
        if( passwordInvalid )
        {
            dbKeyEncryptionKey = null;
            valueEncryptionKey = null;
            // Retry example: with RetryLimit 3 and a stored count of 3, rtCount becomes 4 and the
            // whole vault is deleted; with a stored count of 2 it becomes 3 and is saved. A limit
            // of 0 never deletes.
            int rtLimit = (int) getConfigLong( "RetryLimit", 0L, false );
            int rtCount = getRetryCount() + 1;
            if( rtLimit > 0 && rtCount > rtLimit )
            {
                deleteVault( dataVaultID );
            }
            else
            {
                setRetryCount( rtCount );
            }
            throw new DataVaultException( "Invalid Credentials", DataVaultException.INVALID_PASSWORD );
        }
        // Writes the marker after the first successful unlock, so later failed attempts skip the
        // legacy-count retry.
        if( getConfigBlob( "KeyAKiraly" ) == null )
        {
            try
            {
                setConfigBlob( "KeyAKiraly", "ocsibacsi".getBytes( "UTF-8" ) );
            }
            catch( UnsupportedEncodingException e )
            {
                throw new DataVaultException( "Error during setting key generation value.", DataVaultException.CONVERSION_ERROR, e );
            }
        }
        // An empty array also derives the default key, but it leaves this flag false.
        defaultPasscodeUsed = passcode != null ? false : true;
        try
        {
            if( checkExpiration )
            {
                checkPasswordExpiration();
                checkPasswordCompatibility( passcode, false );
            }
        }
        catch( DataVaultException ex )
        {
            // The password was correct, so the retry count is reset. Both keys are cleared, so
            // the vault is locked again.
            setRetryCount( 0 );
            dbKeyEncryptionKey = null;
            valueEncryptionKey = null;
            defaultPasscodeUsed = false;
            throw ex;
        }
        // Reached only on success; resetting here means misses do not add up across successful
        // unlocks.
        setRetryCount( 0 );
        setLastUnlockTime();
        cleanPassword( passcode );
    }

    /**
     * Overwrites the array in place, so callers lose the contents of any array they pass; does
     * nothing for null.
     */
    private void cleanPassword( char[] pass )
    {
        if( pass != null )
        {
            for( int i = 0; i < pass.length; i++ )
            {
                pass[i] = '\0';
            }
        }
    }

    /**
     * Writes or deletes the row for name. An update is tried first and an insert only when nothing
     * matched, so an existing row keeps its original is_config type and the type argument applies
     * only to new rows.
     */
    private void internalSetValue( String name, byte[] value, int type ) throws DataVaultException
    {
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            checkUnlocked();
            if( name == null || name.length() == 0 )
            {
                throw new DataVaultException( "Name argument may not be empty or null", DataVaultException.INVALID_ARG );
            }
            byte[] clear = PrivateDataVault.this.encodeString( name );
            clear = PrivateDataVault.this.encryptDBKey( clear, dbKeyEncryptionKey );
            String itemKey = PrivateDataVault.this.byteArrayToHashKey( clear );

            checkContext();
            PrivateVaultDatabase pvd = PrivateVaultDatabase.getInstance( PrivateDataVault.context );
            // Deleting needs the row key, so even a delete requires the vault to be unlocked.
            if( value == null )
            {
                pvd.getDb().delete( "DATA_VAULT_2", "vault_id = ? and item_key = ? and is_config <> 1",
                                    new String[] { dataVaultID, itemKey } );
            }
            else
            {
                clear = PrivateDataVault.this.encrypt( value, valueEncryptionKey );
                ContentValues values = new ContentValues();
                values.put( "item_value", clear );

                if( pvd.getDb().update( "DATA_VAULT_2", values, "vault_id = ? and item_key = ? and is_config <> 1",
                                        new String[] { dataVaultID, itemKey } ) == 0 )
                {
                    values.put( "vault_id", dataVaultID );
                    values.put( "item_key", itemKey );
                    values.put( "is_config", type );
                    if( pvd.getDb().insert( "DATA_VAULT_2", null, values ) == -1 )
                    {
                        throw new DataVaultException( "Error inserting row into DB", DataVaultException.IO_WRITE_ERROR );
                    }
                }
            }
        }
    }

    /**
     * Moves one config value from the old key pair to the new one. The old row is found by its
     * name encrypted with the old key; getConfigBlob takes that raw row key directly. When a value
     * existed, it is decrypted, re-encrypted and stored under the name encrypted with the new key.
     */
    private void reEncryptConfigValue(
        String key,
        SecretKey oldDBKey,
        SecretKey newDBKey,
        SecretKey oldEncKey,
        SecretKey newEncKey ) throws DataVaultException
    {
        byte[] clear = PrivateDataVault.this.encodeString( key );
        clear = PrivateDataVault.this.encryptDBKey( clear, oldDBKey );
        String itemKey = PrivateDataVault.this.byteArrayToHashKey( clear );
        byte[] oldI = getConfigBlob( itemKey );
        // setConfigBlob updates or inserts, so this leaves a row with a null value under the old
        // key rather than deleting it, and inserts such a row if none was there.
        setConfigBlob( itemKey, null );
        if( oldI != null )
        {
            oldI = PrivateDataVault.this.decrypt( oldI, oldEncKey );
            oldI = PrivateDataVault.this.encrypt( oldI, newEncKey );
            clear = PrivateDataVault.this.encodeString( key );
            clear = PrivateDataVault.this.encryptDBKey( clear, newDBKey );
            itemKey = PrivateDataVault.this.byteArrayToHashKey( clear );
            setConfigBlob( itemKey, oldI );
        }
    }

    /**
     * pwCheck false lets checkPasswordCompatibility read the policy during unlock and password
     * change without the lock test. Missing entries fall back to defaults: the default password
     * allowed, every count 0 and every character class off.
     */
    private DVPasswordPolicy internalGetPasswordPolicy( boolean pwCheck ) throws DataVaultException
    {
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            if( pwCheck )
            {
                checkUnlocked();
            }
            DVPasswordPolicy policy = new DVPasswordPolicy();
            policy.setIsDefaultPasswordAllowed( getConfigBool( "DefaultPasswordAllowed", true, false ) );
            policy.setMinLength( (int) getConfigLong( "MinLength", 0L, false ) );
            policy.setHasDigits( getConfigBool( "HasDigits", false, false ) );
            policy.setHasUpper( getConfigBool( "HasUpper", false, false ) );
            policy.setHasLower( getConfigBool( "HasLower", false, false ) );
            policy.setHasSpecial( getConfigBool( "HasSpecial", false, false ) );
            policy.setExpirationDays( (int) getConfigLong( "PasswordTimeout", 0L, false ) );
            policy.setMinUniqueChars( (int) getConfigLong( "MinUniqueChars", 0L, false ) );
            policy.setLockTimeout( (int) getConfigLong( "LockTimeout", 0L, false ) );
            policy.setRetryLimit( (int) getConfigLong( "RetryLimit", 0L, false ) );
            return policy;
        }
    }

    /**
     * RetryCount uses the retry key, so it can be read and written while locked.
     */
    private void setRetryCount( int count ) throws DataVaultException
    {
        setConfigLong( "RetryCount", count );
    }

    private int getRetryCount() throws DataVaultException
    {
        return (int) getConfigLong( "RetryCount", 0L, false );
    }

    /**
     * Stores milliseconds since the epoch, the unit hasTimeoutElapsed compares against.
     */
    private void setLastUnlockTime() throws DataVaultException
    {
        setConfigLong( "LastUnlockTime", new Date().getTime() );
    }

    /**
     * Same unit as the unlock time; hasPasswordExpired measures the expiry period from this value.
     */
    private void setLastPasswordResetTime() throws DataVaultException
    {
        setConfigLong( "LastPasswordResetTime", new Date().getTime() );
    }

    /**
     * Defaults to 1 when no row exists, and requires an unlocked vault.
     */
    private int getVersionNumber() throws DataVaultException
    {
        return (int) getConfigLong( "VersionNumber", 1L, true );
    }

    /**
     * Called at the start of most operations, so that a vault removed by deleteVault, for example
     * after too many failed unlocks, fails with DOES_NOT_EXIST instead of acting on missing rows.
     */
    private void checkDeleted() throws DataVaultException
    {
        if( !PrivateDataVault.vaultExists( dataVaultID ) )
        {
            throw new DataVaultException( "Vault deleted", DataVaultException.DOES_NOT_EXIST );
        }
    }

    /**
     * Stores value as its decimal UTF-8 text, encrypted like any value, under the name encrypted
     * as a row key; for example 300 is stored as the encrypted bytes of "300". The retry names use
     * the retry key for both steps.
     */
    private void setConfigLong( String key, long value ) throws DataVaultException
    {
        checkDeleted();
        boolean rtKey = isRetryConfig( key );
        synchronized( PrivateDataVault.lockObject )
        {
            SecretKey dbKey = rtKey ? retryEncryptionKey : dbKeyEncryptionKey;
            byte[] clear = PrivateDataVault.this.encodeString( key );
            clear = PrivateDataVault.this.encryptDBKey( clear, dbKey );
            String itemKey = PrivateDataVault.this.byteArrayToHashKey( clear );
            checkContext();
            PrivateVaultDatabase pvd = PrivateVaultDatabase.getInstance( PrivateDataVault.context );
            ContentValues values = new ContentValues();
            SecretKey dataKey = rtKey ? retryEncryptionKey : valueEncryptionKey;
            byte[] buf;
            try
            {
                buf = String.valueOf( value ).getBytes( "UTF-8" );
                buf = PrivateDataVault.this.encrypt( buf, dataKey );
                values.put( "item_value", buf );
            }
            catch( UnsupportedEncodingException ex )
            {
                throw new DataVaultException( "Error during setting value.", DataVaultException.CONVERSION_ERROR, ex );
            }
            // Update first and insert only if no config row matched, so repeated writes replace
            // the value instead of adding rows.
            if( pvd.getDb().update( "DATA_VAULT_2", values, "vault_id = ? and item_key = ? and is_config = 1",
                                    new String[] { dataVaultID, itemKey } ) == 0 )
            {
                values.put( "vault_id", dataVaultID );
                values.put( "item_key", itemKey );
                values.put( "is_config", 1 );
                pvd.getDb().insert( "DATA_VAULT_2", null, values );
            }
        }
    }

    /**
     * Decides which names use retryEncryptionKey instead of the password-derived keys.
     */
    private boolean isRetryConfig( String key )
    {
        return key.equals( "RetryCount" ) || key.equals( "RetryLimit" );
    }

    /**
     * Returns defaultValue when the row is missing or holds a null blob. pwCheck true adds the
     * lock test, while false lets unlock, policy and retry logic read config without it.
     */
    private long getConfigLong( String key, long defaultValue, boolean pwCheck ) throws DataVaultException
    {
        checkDeleted();
        boolean rKey = isRetryConfig( key );
        synchronized( PrivateDataVault.lockObject )
        {
            if( pwCheck )
            {
                checkUnlocked();
            }
            SecretKey dbKey = rKey ? retryEncryptionKey : dbKeyEncryptionKey;
            byte[] clear = PrivateDataVault.this.encodeString( key );
            clear = PrivateDataVault.this.encryptDBKey( clear, dbKey );
            String itemKey = PrivateDataVault.this.byteArrayToHashKey( clear );
            checkContext();
            Cursor cursor = PrivateVaultDatabase.getInstance( PrivateDataVault.context ).getDb().query(
                "DATA_VAULT_2", new String[] { "item_value" }, "vault_id = ? and item_key = ? and is_config = 1",
                new String[] { dataVaultID, itemKey }, null, null, null );
            try
            {
                if( cursor.moveToFirst() )
                {
                    SecretKey dataKey = rKey ? retryEncryptionKey : valueEncryptionKey;
                    byte[] buf = PrivateDataVault.this.decrypt( cursor.getBlob( 0 ), dataKey );
                    if( buf != null )
                    {
                        try
                        {
                            defaultValue = Long.parseLong(
                                new String( buf, "UTF-8" ) );
                        }
                        catch( UnsupportedEncodingException e )
                        {
                            throw new DataVaultException( "Error during config data conversion.", DataVaultException.CONVERSION_ERROR, e );
                        }
                    }
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return defaultValue;
    }

    /**
     * True when a RetryLimit row exists under the current retry key; loadDataVault treats a miss
     * as retry rows still keyed with the legacy iteration count.
     */
    private boolean isRetryLimitKey()
    {
        checkDeleted();
        synchronized( PrivateDataVault.lockObject )
        {
            byte[] clear = PrivateDataVault.this.encodeString( "RetryLimit" );
            clear = PrivateDataVault.this.encryptDBKey( clear, retryEncryptionKey );
            String itemKey = PrivateDataVault.this.byteArrayToHashKey( clear );
            checkContext();
            Cursor cursor =
                PrivateVaultDatabase.getInstance( PrivateDataVault.context ).getDb().query( "DATA_VAULT_2",
                                                                                            new String[] { "item_value" },
                                                                                            "vault_id = ? and item_key = ? and is_config = 1",
                                                                                            new String[] { dataVaultID, itemKey },
                                                                                            null, null, null );
            try
            {
                return cursor.moveToFirst();
            }
            finally
            {
                cursor.close();
            }
        }
    }

    private void setConfigBool( String key, boolean value ) throws DataVaultException
    {
        // Stored as 1 or 0 through the same numeric path as other config values.
        setConfigLong( key, value ? 1 : 0 );
    }

    private boolean getConfigBool( String key, boolean defaultValue, boolean pwCheck ) throws DataVaultException
    {
        // Any non-zero stored number reads as true; the default is passed in as 1 or 0.
        return getConfigLong( key, defaultValue ? 1 : 0, pwCheck ) == 0 ? false : true;
    }

    /**
     * Works on a raw row key and stores the value as given, with no encryption of either; callers
     * pass a plain name such as the marker or a key they have already encrypted.
     */
    private void setConfigBlob( String itemKey, byte[] value ) throws DataVaultException
    {
        synchronized( PrivateDataVault.lockObject )
        {
            checkContext();
            PrivateVaultDatabase pvd = PrivateVaultDatabase.getInstance( PrivateDataVault.context );
            ContentValues values = new ContentValues();
            values.put( "item_value", value );
            if( pvd.getDb().update( "DATA_VAULT_2", values, "vault_id = ? and item_key = ? and is_config = 1",
                                    new String[] { dataVaultID, itemKey } ) == 0 )
            {
                values.put( "vault_id", dataVaultID );
                values.put( "item_key", itemKey );
                values.put( "is_config", 1 );
                pvd.getDb().insert( "DATA_VAULT_2", null, values );
            }
        }
    }

    /**
     * Counterpart of setConfigBlob: returns the stored blob for a raw row key, or null when there
     * is no row.
     */
    private byte[] getConfigBlob( String configName ) throws DataVaultException
    {
        synchronized( PrivateDataVault.lockObject )
        {
            checkContext();
            Cursor cursor = PrivateVaultDatabase.getInstance( PrivateDataVault.context ).getDb().query(
                "DATA_VAULT_2",
                new String[] { "item_value" },
                "vault_id = ? and item_key = ? and is_config = 1",
                new String[] { dataVaultID, configName }, null, null, null );
            try
            {
                if( cursor.moveToFirst() )
                {
                    return cursor.getBlob( 0 );
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * LockTimeout is in seconds: 300 allows 300,000 ms since the last unlock. A last unlock time
     * in the future also locks. A timeout of 0 never expires.
     */
    private boolean hasTimeoutElapsed() throws DataVaultException
    {
        int timeout = (int) getConfigLong( "LockTimeout", 0L, false );
        if( timeout > 0 )
        {
            long currTime = new Date().getTime();
            long unlockTime = getConfigLong( "LastUnlockTime", 0L, false );
            if( unlockTime > currTime )
            {
                // If current time is less than Last Unlock time => user has changed system time.
                lock();
                return true;
            }
            // The cast to long comes before the multiplication, so timeouts above about 2.1
            // million seconds do not overflow int.
            if( (currTime - unlockTime) > ((long) timeout) * 1000 )
            {
                lock();
                return true;
            }
        }
        return false;
    }

    /**
     * isLocked may itself throw LOCKED when the cached keys no longer match, and may lock the
     * vault as a side effect of the timeout.
     */
    private void checkUnlocked() throws DataVaultException
    {
        if( isLocked() )
        {
            throw new DataVaultException( "Vault is locked", DataVaultException.LOCKED );
        }
    }

    /**
     * internalUnlock catches this failure and locks the vault again while still resetting the
     * retry count.
     */
    private void checkPasswordExpiration() throws DataVaultException
    {
        if( hasPasswordExpired() )
        {
                throw
                    new DataVaultException( "Password has expired.", 57 );
        }
    }

    /**
     * Example: with MinLength 8 and HasSpecial set, "aA1!aa" (6 characters, 4 distinct) fails with
     * PASSWORD_UNDER_MIN_LENGTH, because checks run in the order length, digit, upper, lower,
     * special, unique and the first failure throws.
     */
    private void checkPasswordCompatibility( char[] pwd, boolean pwCheck ) throws DataVaultException
    {
        DVPasswordPolicy policy = internalGetPasswordPolicy( pwCheck );
        boolean isDefault = (pwd == null || pwd.length == 0);
        if( !policy.getIsDefaultPasswordAllowed() && isDefault )
        {
            throw new DataVaultException( "Password Violates set password policy", DataVaultException.PASSWORD_REQUIRED );
        }
        // Runs only for a non-empty password, since an empty one either threw above or is allowed
        // as the default; so pwd is non-null here.
        if( !policy.getIsDefaultPasswordAllowed() || !isDefault )
        {
            boolean hasDigit = false;
            boolean hasUpper = false;
            boolean hasLower = false;
            boolean hasSpecial = false;
            int uniqueChars = 0;
            int len = pwd.length;
            for( int i = 0; i < pwd.length; i++ )
            {
                // Only ASCII digits and letters count in their classes; any other character,
                // accented letters included, counts as special.
                if( (pwd[i] >= '0' && pwd[i] <= '9') )
                {
                    hasDigit = true;
                }
                else if( (pwd[i] >= 'A' && pwd[i] <= 'Z') )
                {
                    hasUpper = true;
                }
                else if( (pwd[i] >= 'a' && pwd[i] <= 'z') )
                {
                    hasLower = true;
                }
                else
                {
                    hasSpecial = true;
                }
                // A character counts as unique only at its first occurrence, found by scanning the
                // earlier positions, so the cost grows with the square of the length.
                boolean isChar = true;
                for( int j = 0; j < i; j++ )
                {
                    if( pwd[j] == pwd[i] )
                    {
                        isChar = false;
                        break;
                    }
                }
                if( isChar )
                {
                    uniqueChars++;
                }
            }
            // All check should be satisfied: minLen; digits; upper; lower; special; unique
            if( policy.getMinLength() > 0 && len < policy.getMinLength() )
            {
                throw new DataVaultException( "Password Violates set password policy", DataVaultException.PASSWORD_UNDER_MIN_LENGTH );
            }
            if( policy.getHasDigits() && !hasDigit )
            {
                throw new DataVaultException( "Password Violates set password policy", DataVaultException.PASSWORD_REQUIRES_DIGIT );
            }
            if( policy.getHasUpper() && !hasUpper )
            {
                throw new DataVaultException( "Password Violates set password policy", DataVaultException.PASSWORD_REQUIRES_UPPER );
            }
            if( policy.getHasLower() && !hasLower )
            {
                throw new DataVaultException( "Password Violates set password policy", DataVaultException.PASSWORD_REQUIRES_LOWER );
            }
            if( policy.getHasSpecial()  && !hasSpecial )
            {
                throw new DataVaultException( "Password Violates set password policy", DataVaultException.PASSWORD_REQUIRES_SPECIAL );
            }
            if( policy.getMinUniqueChars() > 0 && uniqueChars < policy.getMinUniqueChars() )
            {
                throw new DataVaultException( "Password Violates set password policy", DataVaultException.PASSWORD_UNDER_MIN_UNIQUE );
            }
        }
    }

    private static void checkContext() throws DataVaultException
    {
        if( PrivateDataVault.context == null )
        {
            throw new DataVaultException( "Context not initialized", DataVaultException.INVALID_ARG );
        }
    }

    /**
     * Prepares an existing vault for unlock: loads the IV and derives the retry key, which needs
     * no password. If no RetryLimit row is found under the current-count retry key, the retry rows
     * are read with the legacy-count key and rewritten with the current one.
     */
    private void loadDataVault()
    {
        ivKey = loadIVKey( dataVaultID );
        byte[] saltK = PrivateDataVault.loadSalt( dataVaultID, true );
        retryEncryptionKey =
            deriveEncryptionKey( (dataVaultID + "{DDB45DB3-2637-4dd1-9031-00113148FE44}").toCharArray(), saltK,
                                 ITCOUNT );
        if( !isRetryLimitKey() )
        {
            // Retry settings are still stored with the legacy key: re-store them with the current one.
            SecretKey oldRetryKey = retryEncryptionKey;
            retryEncryptionKey =
                deriveEncryptionKey( (dataVaultID + "{DDB45DB3-2637-4dd1-9031-00113148FE44}").toCharArray(), saltK,
                                     ITCOUNT_LEGACY );
            int retryLimit = getRetryLimit();
            int retryCount = getRetryCount();
            // The current key is restored before writing, so the values land under it; the
            // legacy-keyed rows remain.
            retryEncryptionKey = oldRetryKey;
            setConfigLong( "RetryCount", retryCount );
            setConfigLong( "RetryLimit", retryLimit );
        }
    }

    /**
     * Writes a new vault: separate random 32-byte salts for row keys and values, a random 16-byte
     * row-key IV, the derived keys, the VersionNumber row, a RetryLimit of 0, the marker and both
     * timestamps. The vault ends up unlocked and passcode is zeroed.
     */
    private void createDataVault( char[] passcode )
    {
        byte[] newSalt = new byte[ 32 ];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes( newSalt );
        saveSalt( newSalt, dataVaultID, true );
        byte[] saltV = new byte[ 32 ];
        rand = new SecureRandom();
        rand.nextBytes( saltV );
        saveSalt( saltV, dataVaultID, false );
        ivKey = new byte[ 16 ];
        rand = new SecureRandom();
        rand.nextBytes( ivKey );
        saveIVKey( ivKey, dataVaultID );
        retryEncryptionKey =
            deriveEncryptionKey( (dataVaultID + "{DDB45DB3-2637-4dd1-9031-00113148FE44}").toCharArray(), newSalt,
                                 ITCOUNT );
        valueEncryptionKey = deriveEncryptionKey( passcode, saltV, ITCOUNT );
        dbKeyEncryptionKey = deriveEncryptionKey( passcode, newSalt, ITCOUNT );
        defaultPasscodeUsed = passcode == null;
        // The VersionNumber row must exist for the key tests in isLocked, internalUnlock and
        // isDefaultPasswordUsed to succeed.
        setConfigLong( "VersionNumber", 2L );
        setConfigLong( "RetryLimit", 0L );
        try
        {
            setConfigBlob( "KeyAKiraly", "ocsibacsi".getBytes( "UTF-8" ) );
        }
        catch( UnsupportedEncodingException e )
        {
            throw new DataVaultException( "Error during setting key generation value.", DataVaultException.CONVERSION_ERROR, e );
        }
        setLastPasswordResetTime();
        setLastUnlockTime();
        cleanPassword( passcode );
    }

    /**
     * Runs PBKDF2 over the password and salt and wraps the 256-bit result as an AES key, so the
     * same inputs always give the same key.
     */
    private static SecretKeySpec deriveEncryptionKey( char[] password, byte[] seedBytes, int itCount )
        throws DataVaultException
    {
        if( seedBytes == null )
        {
            throw new IllegalArgumentException( "Salt must not be null." );
        }
        long t = System.currentTimeMillis();
        SecretKey secret = null;
        try
        {
            // Without a password the salt itself is used as password.
            if( password == null || password.length == 0 )
            {
                // Each salt byte is widened to a char with sign extension; for example byte 0x41
                // gives 'A' and byte -1 gives 0xFFFF.
                char[] salt = new char[seedBytes.length];
                for( int i = 0; i < seedBytes.length; i++ )
                {
                    salt[i] = (char) seedBytes[i];
                }
                password = salt;
            }
            PBEKeySpec keySpec = new PBEKeySpec( password, seedBytes, itCount, 256 /*bits*/ );
            secret = PrivateDataVault.secretKeyFactory.generateSecret( keySpec );
            keySpec.clearPassword();
        }
        catch( InvalidKeySpecException ex )
        {
            throw new DataVaultException( "Key could not be generated", DataVaultException.UNKNOWN, ex );
        }
        long t2 = System.currentTimeMillis();
        SecretKeySpec keySpec =
            new SecretKeySpec( secret.getEncoded(), "AES" );
        // Timing is logged only for the legacy count, which runs ten times the iterations of
        // ITCOUNT.
        if( itCount == 10000 )
        {
            Log.w( "PRIVATEDATAVAULT", "deriveEncryptionKey: " + itCount + " --- " + (t2 - t) + " ms" );
        }
        return keySpec;
    }

    /**
     * Salts are config rows stored under the plain names saltK and saltV, unencrypted, because
     * they are needed before any key exists; null means there is no such row.
     */
    private static byte[] loadSalt( String vaultID, boolean isKey )
    {
        if( vaultID == null )
        {
            throw new DataVaultException( "Invalid parameter", DataVaultException.INVALID_ARG );
        }
        final String saltType = isKey ? "saltK" : "saltV";
        synchronized( PrivateDataVault.lockObject )
        {
            PrivateDataVault.checkContext();
            Cursor cursor =
                PrivateVaultDatabase.getInstance( PrivateDataVault.context ).getDb().query( "DATA_VAULT_2",
                                                                                            new String[] { "item_value" },
                                                                                            "vault_id = ? and item_key = ? and is_config = 1",
                                                                                            new String[] { vaultID, saltType },
                                                                                            null, null, null );
            try
            {
                if( cursor.moveToFirst() )
                {
                    return cursor.getBlob( cursor.getColumnIndex( "item_value" ) );
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Update-or-insert under the plain salt name; modifyPassword relies on the update to replace
     * saltK in place.
     */
    private void saveSalt( byte[] salt, String vaultID, boolean isKey )
    {
        String saltType;
        if( isKey )
        {
            saltType = "saltK";
        }
        else
        {
            saltType = "saltV";
        }
        synchronized( PrivateDataVault.lockObject )
        {
            PrivateDataVault.checkContext();
            PrivateVaultDatabase pvd = PrivateVaultDatabase.getInstance( PrivateDataVault.context );
            ContentValues values = new ContentValues();
            values.put( "item_value", salt );
            if( pvd.getDb().update( "DATA_VAULT_2", values, "vault_id = ? and item_key = ? and is_config = 1",
                                    new String[] { vaultID, saltType } ) == 0 )
            {
                values.put( "vault_id", vaultID );
                values.put( "item_key", saltType );
                values.put( "is_config", 1 );
                pvd.getDb().insert( "DATA_VAULT_2", null, values );
            }
        }
    }

    /**
     * Same storage scheme as the salts, under the plain name ivKey; null means there is no such
     * row.
     */
    private static byte[] loadIVKey( String vaultID )
    {
        if( vaultID == null )
        {
            throw new DataVaultException( "Invalid parameter", DataVaultException.INVALID_ARG );
        }
        synchronized( PrivateDataVault.lockObject )
        {
            PrivateDataVault.checkContext();
            Cursor cursor =
                PrivateVaultDatabase.getInstance( PrivateDataVault.context ).getDb().query( "DATA_VAULT_2",
                                                                                            new String[] { "item_value" },
                                                                                            "vault_id = ? and item_key = ? and is_config = 1",
                                                                                            new String[] { vaultID, "ivKey" },
                                                                                            null, null, null );
            try
            {
                if( cursor.moveToFirst() )
                {
                    return cursor.getBlob( cursor.getColumnIndex( "item_value" ) );
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Update-or-insert under the plain name ivKey, written once by createDataVault.
     */
    private void saveIVKey( byte[] key, String vaultID )
    {
        synchronized( PrivateDataVault.lockObject )
        {
            PrivateDataVault.checkContext();
            PrivateVaultDatabase pvd = PrivateVaultDatabase.getInstance( PrivateDataVault.context );
            ContentValues values = new ContentValues();
            values.put( "item_value", key );
            if( pvd.getDb().update( "DATA_VAULT_2", values, "vault_id = ? and item_key = ? and is_config = 1",
                                    new String[] { vaultID, "ivKey" } ) == 0 )
            {
                values.put( "vault_id", vaultID );
                values.put( "item_key", "ivKey" );
                values.put( "is_config", 1 );
                pvd.getDb().insert( "DATA_VAULT_2", null, values );
            }
        }
    }

    /**
     * A key is needed even for null data, so a locked vault fails with LOCKED before the null
     * shortcut. Example: 10 data bytes plus the 64-byte checksum make 74 bytes, padded to 80 by
     * PKCS5, and the 16-byte IV in front gives 96 stored bytes.
     */
    private byte[] encrypt( byte[] clear, SecretKey key ) throws DataVaultException
    {
        if( key == null )
        {
            throw new DataVaultException( "Vault is locked", DataVaultException.LOCKED );
        }
        if( clear == null )
        {
            return null;
        }
        byte[] encryptedData;
        try
        {
            // A fresh random IV per call makes equal values produce different blobs; decrypt reads
            // it back from the first 16 bytes.
            byte[] iv = new byte[16];
            SecureRandom rand = new SecureRandom();
            rand.nextBytes( iv );
            IvParameterSpec ivSpec = new IvParameterSpec( iv );
            Cipher cf = PrivateDataVault.aesCBCCipher;
            cf.init( Cipher.ENCRYPT_MODE, key, ivSpec );
            // Layout: IV | AES(data | SHA-256 hex of data)
            String checkSum = calculateSHA256( clear );
            byte[] csBytes = checkSum.getBytes( "UTF-8" );
            byte[] newData = new byte[clear.length + csBytes.length];
            System.arraycopy( clear, 0, newData, 0, clear.length );
            System.arraycopy( csBytes, 0, newData, clear.length, csBytes.length );
            byte[] ciphertext = cf.doFinal( newData );
            encryptedData = new byte[ciphertext.length + 16];
            System.arraycopy( iv, 0, encryptedData, 0, 16 );
            System.arraycopy( ciphertext, 0, encryptedData, 16, ciphertext.length );
        }
        catch( Exception ex )
        {
            // Every failure, including encoding and cipher errors, becomes IO_WRITE_ERROR with the
            // cause kept.
            throw new DataVaultException( ex.getMessage(), DataVaultException.IO_WRITE_ERROR, ex );
        }
        return encryptedData;
    }

    /**
     * Encrypts a name into a row key with the vault's fixed ivKey and no checksum, so the same
     * name and key always give the same result; a 13-byte name, for example, pads to 16 bytes.
     * Needs ivKey set by loadDataVault or createDataVault.
     */
    private byte[] encryptDBKey( byte[] clear, SecretKey key ) throws DataVaultException
    {
        if( key == null )
        {
            throw new DataVaultException( "Vault is locked", DataVaultException.LOCKED );
        }
        if( clear == null )
        {
            return null;
        }
        byte[] encryptedData;
        try
        {
            IvParameterSpec ivSpec = new IvParameterSpec( ivKey );
            Cipher cf = PrivateDataVault.aesCBCCipher;
            cf.init( Cipher.ENCRYPT_MODE, key, ivSpec );
            encryptedData = cf.doFinal( clear );
        }
        catch( Exception ex )
        {
            throw new DataVaultException( ex.getMessage(), DataVaultException.IO_WRITE_ERROR, ex );
        }
        return encryptedData;
    }

    /**
     * True when a config row exists under VersionNumber encrypted with the candidate key; nothing
     * is decrypted, so the test costs one query.
     */
    private boolean isValidDBKeyEncryptionKey( SecretKey key ) throws DataVaultException
    {
        synchronized( PrivateDataVault.lockObject )
        {
            byte[] clear = PrivateDataVault.this.encodeString( "VersionNumber" );
            clear = PrivateDataVault.this.encryptDBKey( clear, key );
            String testKey = PrivateDataVault.this.byteArrayToHashKey( clear );
            Cursor cursor =
                PrivateVaultDatabase.getInstance( PrivateDataVault.context ).getDb().query( "DATA_VAULT_2",
                                                                                            new String[] { "item_value" },
                                                                                            "vault_id = ? and item_key = ? and is_config = 1",
                                                                                            new String[] { dataVaultID, testKey },
                                                                                            null, null, null );
            try
            {
                if( cursor.moveToFirst() )
                {
                    return true;
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * PasswordTimeout is in days: 30 days allows 2,592,000,000 ms since the last reset, which is
     * above the int range, so timeout is cast to long before the multiplication. A reset time in
     * the future locks the vault and counts as expired.
     */
    private boolean hasPasswordExpired() throws DataVaultException
    {
        int timeout = (int) getConfigLong( "PasswordTimeout", 0L, false );
        if( timeout > 0 )
        {
            long currTime = new Date().getTime();
            long resetTime = getConfigLong( "LastPasswordResetTime", 0L, false );
            if( resetTime > currTime )
            {
                // If current time is less than Last Password Reset time => user has changed system time.
                lock();
                return true;
            }
            if( (currTime - resetTime) > ((long) timeout) * 24 * 60 * 60 * 1000 )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reverses encrypt: splits off the 16-byte IV, decrypts, and checks that the last 64 bytes
     * equal the SHA-256 checksum of the rest. Every failure inside the try, the locked and
     * checksum errors and input shorter than 16 bytes included, leaves as IO_READ_ERROR with the
     * original as cause.
     */
    private byte[] decrypt( byte[] encryptedData, SecretKey key ) throws DataVaultException
    {
        byte[] clearText;
        try
        {
            if( key == null )
            {
                throw new DataVaultException( "Vault is locked", DataVaultException.LOCKED );
            }
            if( encryptedData == null )
            {
                return null;
            }
            byte[] iv = new byte[16];
            byte[] ciphertext = new byte[encryptedData.length - 16];
            System.arraycopy( encryptedData, 0, iv, 0, 16 );
            System.arraycopy( encryptedData, 16, ciphertext, 0, ciphertext.length );
            IvParameterSpec ivSpec = new IvParameterSpec( iv );
            Cipher cf = PrivateDataVault.aesCBCCipher;
            cf.init( Cipher.DECRYPT_MODE, key, ivSpec );
            clearText = cf.doFinal( ciphertext );
            // Anything under 64 bytes cannot hold the checksum, so it is rejected before the
            // split.
            if( clearText.length < 64 )
            {
                throw new DataVaultException( "No hash code in data record!", DataVaultException.UNKNOWN );
            }
            byte[] csBytes = new byte[64];
            byte[] newData = new byte[clearText.length - 64];
            System.arraycopy( clearText, clearText.length - 64, csBytes, 0, csBytes.length );
            System.arraycopy( clearText, 0, newData, 0, clearText.length - 64 );
            String checkSum = calculateSHA256( newData );
            if(
                !checkSum.equals( new String( csBytes, "UTF-8" ) ) )
            {
                throw new DataVaultException( "Corrupt data record!", DataVaultException.UNKNOWN );
            }
            clearText = newData;
        }
        catch( Exception ex )
        {
            throw new DataVaultException( ex.getMessage(), DataVaultException.IO_READ_ERROR, ex );
        }
        return clearText;
    }

    /**
     * Inverse of encryptDBKey with the same fixed ivKey; a padding failure from a wrong key leaves
     * as IO_READ_ERROR.
     */
    private byte[] decryptDBKey( byte[] encryptedData, SecretKey key ) throws DataVaultException
    {
        byte[] clearText;
        try
        {
            if( key == null )
            {
                throw new DataVaultException( "Vault is locked", DataVaultException.LOCKED );
            }
            if( encryptedData == null )
            {
                return null;
            }
            IvParameterSpec ivSpec = new IvParameterSpec( ivKey );
            Cipher cf = PrivateDataVault.aesCBCCipher;
            cf.init( Cipher.DECRYPT_MODE, key, ivSpec );
            clearText = cf.doFinal( encryptedData );
        }
        catch( Exception ex )
        {
            throw new DataVaultException( ex.getMessage(), DataVaultException.IO_READ_ERROR, ex );
        }
        return clearText;
    }
}
