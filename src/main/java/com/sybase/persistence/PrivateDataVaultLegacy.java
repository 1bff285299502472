package com.sybase.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class PrivateDataVaultLegacy
{
    private byte []encryptedPasswordCheckValue = null;
    private String dataVaultID = null;
    private SecretKey currentEncryptionKey = null;
    private SecretKey retryKey = null;
    private boolean defaultPasscodeUsed = false;
    private static Context context;
    private static Object lockObject = new Object();
    
    private static final Cipher aesCFBCipher;
	static
	{
        try
        {
            aesCFBCipher = Cipher.getInstance("AES/CFB/NoPadding");
        }
        catch( Exception ex )
        {
            throw new ExceptionInInitializerError( ex );
        }
	}
	private static final MessageDigest messageDigest;
	static
	{
		try
		{
			messageDigest = MessageDigest.getInstance("SHA-256");
		}
		catch( Exception ex )
		{
			throw new ExceptionInInitializerError( ex );
		}
	}
	
	PrivateDataVaultLegacy(String sID)  throws DataVaultException
	{
        if (sID == null || sID.length() == 0)
        {
        	throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
        }
        
        synchronized (lockObject)
        {
	        checkContext();
		    
        	dataVaultID = sID;
	        
	    	retryKey = getAESKeyForVault( (sID + "{DDB45DB3-2637-4dd1-9031-00113148FE44}").toCharArray(), "{C33149A9-AF63-4ba9-838B-4D2AB4775BAA}".toCharArray(), sID );
	    	
        	// CheckValue is stored under the retry key, not under the passed in key
	        encryptedPasswordCheckValue = getConfigBlob( PrivateVaultDatabase.TABLE_DATA_VAULT_OLD, DataVault.byteArrayToHashKey(encrypt( DataVault.encodeString("CheckValue"), retryKey )) );
	        if( encryptedPasswordCheckValue == null )
	        {
	        	throw new DataVaultException("Vault does not exist", DataVaultException.DOES_NOT_EXIST);
	        }
        }
	}
	
    static void init(Context initContext) throws DataVaultException
	{
    	if (initContext == null)
    	{
    		throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
    	}
    	synchronized (lockObject)
        {
    		context = initContext;
        }
	}
    
    static PrivateDataVaultLegacy getVault( String sID ) throws DataVaultException
    {
    	return new PrivateDataVaultLegacy(sID);
    }
    
    static void deleteVault( String sID ) throws DataVaultException
    {
    	if ( sID == null )
    	{
    		throw new DataVaultException("Invalid parameter", DataVaultException.INVALID_ARG);
    	}
    	synchronized (lockObject)
        {
    		checkContext();
    
    		SQLiteDatabase db = PrivateVaultDatabase.getInstance(context).getDb();
    		db.delete( PrivateVaultDatabase.TABLE_DATA_VAULT_OLD, "vault_id = ?", new String[]{ sID } );
        }
    }

    void lock() throws DataVaultException
    {
    	checkDeleted();

    	synchronized (lockObject)
        {
    		currentEncryptionKey = null;
        }
    }
    
    boolean isLocked() throws DataVaultException
    {
    	checkDeleted();
    	
    	synchronized (lockObject)
        {
    		if( currentEncryptionKey == null )
    		{
    			return true;
    		}
    		if( !isKeyValid( currentEncryptionKey ) )
    		{
    			currentEncryptionKey = null;
    			throw new DataVaultException( "Credentials have changed. Vault is now locked.", DataVaultException.LOCKED );
    		}
    		
    		if( hasTimeoutElapsed() )
    		{
    			lock();
    			return true;
    		}
    	
    		return false;
        }
    }
    
    boolean isDefaultPasswordUsed()
    {
    	checkDeleted();
    	
       	synchronized (lockObject)
        {
           	if( currentEncryptionKey != null )
           	{
           		return defaultPasscodeUsed;
           	}
       		return isKeyValid( getAESKeyForVault( null, null, dataVaultID ) );
        }
    }
	    
    byte[] getValue(String sName) throws DataVaultException
    {
    	return internalGetValue( sName, 3 );
    }
    
    String getString(String sName) throws DataVaultException
    {
    	return DataVault.decodeString( internalGetValue( sName, 2 ) );
    }
    
    private byte[] internalGetValue(String sName, int requestedType) throws DataVaultException
    {
    	checkDeleted();
    	
     	synchronized (lockObject)
        {
			if ( sName == null || sName.length() == 0 )
			{
				throw new DataVaultException("Name argument may not be empty or null", DataVaultException.INVALID_ARG);
			}
		
		    String sHashName = DataVault.byteArrayToHashKey(encrypt( DataVault.encodeString(sName), currentEncryptionKey ));
		    
		    checkContext();
		    SQLiteDatabase db = PrivateVaultDatabase.getInstance(context).getDb();
		    Cursor cursor = db.query( PrivateVaultDatabase.TABLE_DATA_VAULT_OLD, new String[] { "item_value", "is_config" }, 
						  "vault_id = ? and item_key = ? and is_config <> 1", new String[] { dataVaultID, sHashName }, 
						  null, null, null );
		
		    byte[] result = null;
		    try
		    {
				boolean bSuccess = cursor.moveToFirst();
				if( bSuccess )
				{
				    byte bytes[] = cursor.getBlob( 0 );
					if( ( bytes != null ) && ( getVersionNumber() > 1 ) )
				    {
				    	int nDataType = cursor.getInt( 1 );
    	
				    	// If either type is 0, no need to do any checking
				    	if( ( requestedType != 0 ) && ( nDataType != 0 ) )
				    	{
				    		// If the types aren't equal, throw an exception
				    		if( requestedType != nDataType )
				    		{
								throw new DataVaultException("Name argument may not be empty or null", DataVaultException.DATA_TYPE_ERROR);
				    		}
				    	}
				    }
			
				    result = decrypt( bytes, currentEncryptionKey );
				}
				else
				{
					result = null;
				}
		    }
		    finally
		    {
		    	cursor.close();
		    }
		    return result;
        }
    }
    
    private int getVersionNumber() throws DataVaultException
    {
		return (int) getConfigLong("VersionNumber", 1L, currentEncryptionKey);	
    }

	int getLockTimeout() throws DataVaultException
	{
		return (int) getConfigLong("LockTimeout", 0L, currentEncryptionKey);	
	}

	int getRetryLimit() throws DataVaultException
	{
		return (int) getConfigLong("RetryLimit", 0L, retryKey);
	}

	void unlock( char[] sPassword, char[] sSalt, boolean boolValidatePassword ) throws DataVaultException 
	{
		checkDeleted();
		
     	synchronized (lockObject)
        {
        	currentEncryptionKey = getAESKeyForVault(sPassword, sSalt, dataVaultID);
        	defaultPasscodeUsed = (sPassword == null);
        	
        	if( !isKeyValid( currentEncryptionKey ) )
        	{
  		        currentEncryptionKey = null;
  		        
        		// Count the failed attempt; delete the vault once the retry limit is exceeded.
	          	int nRetryLimit = (int)getConfigLong("RetryLimit", 0L, retryKey);
	          	int nRetryCount = getRetryCount();
	          	nRetryCount++;
	          	if( (nRetryLimit > 0) && (nRetryCount > nRetryLimit) )
	          	{
	          		PrivateDataVault.deleteVault( dataVaultID );
        		}
	          	else
	          	{
	          		setRetryCount(nRetryCount);
	          	}
	          	throw new DataVaultException( "Invalid Credentials", DataVaultException.INVALID_PASSWORD );
        	}
        	
        	// If password checking is desired and policy requires resetting, throw
    		if( boolValidatePassword )
    		{
    			try
    			{
    				checkPasswordExpiration();
    			}
    			catch( DataVaultException ex )
    			{
		        	setRetryCount(0);
		        	currentEncryptionKey = null;
		        	throw ex;
    			}
    		}
    		
           	setRetryCount(0);

           	setLastUnlockTime();
        }
	}
	
	private void setLastUnlockTime() throws DataVaultException
	{
		setConfigLong("LastUnlockTime", (new Date()).getTime(), currentEncryptionKey);
	}

	private void setRetryCount(int nRetryCount) throws DataVaultException
	{
		setConfigLong("RetryCount", (long)nRetryCount, retryKey);
	}

	private int getRetryCount() throws DataVaultException
	{
		return (int) getConfigLong("RetryCount", 0L, retryKey);
	}
    
	private void checkDeleted() throws DataVaultException
	{
		if( PrivateDataVault.vaultExists( dataVaultID ) == false )
		{
			throw new DataVaultException( "Vault deleted", DataVaultException.DOES_NOT_EXIST );
		}
	}
	
	private void setConfigLong(String sName, long lValue, SecretKey key) throws DataVaultException
	{
		checkDeleted();
		
	 	synchronized (lockObject)
        {
			String sHashName = DataVault.byteArrayToHashKey(encrypt( DataVault.encodeString(sName), key ));
		    
		    checkContext();
		    PrivateVaultDatabase privateVaultDatabase = PrivateVaultDatabase.getInstance(context);

		    ContentValues cv = new ContentValues();
		    try
		    {
		        cv.put( "item_value", encrypt( Long.toString(lValue).getBytes( "UTF-8" ), key ) );
		    }
		    catch(UnsupportedEncodingException e)
		    {
		        throw new DataVaultException( "Error during config data conversion.", DataVaultException.CONVERSION_ERROR, e );
		    }

			int iRc = privateVaultDatabase.getDb().update( PrivateVaultDatabase.TABLE_DATA_VAULT_OLD, cv, "vault_id = ? and item_key = ? and is_config = 1",
					new String[] { dataVaultID, sHashName } );
	
		    if (iRc == 0)
		    {
		        cv.put( "vault_id", dataVaultID );
		        cv.put( "item_key", sHashName );
		        cv.put( "is_config", 1 );
		        privateVaultDatabase.getDb().insert( PrivateVaultDatabase.TABLE_DATA_VAULT_OLD, null, cv );
		    }
        }
	}

	private long getConfigLong(String sName, long lDefaultValue, SecretKey key) throws DataVaultException
	{
		checkDeleted();
		
	 	synchronized (lockObject)
        {
			long lResult = lDefaultValue;
	
			if( key != null )
			{
				String sHashName = DataVault.byteArrayToHashKey(encrypt( DataVault.encodeString(sName), key ));
				checkContext();
		
				SQLiteDatabase db = PrivateVaultDatabase.getInstance(context).getDb();
				Cursor cursor = db.query( PrivateVaultDatabase.TABLE_DATA_VAULT_OLD, new String[] { "item_value" }, 
								  "vault_id = ? and item_key = ? and is_config = 1", new String[] { dataVaultID, sHashName },
								  null, null, null );
		
				try
				{
					boolean bSuccess = cursor.moveToFirst();
		
					if( bSuccess )
					{
					    byte[] blob = cursor.getBlob( 0 );
					    blob = decrypt( blob, key );
			
					    if (blob != null)
					    {
					        try
					        {
					            lResult = Long.parseLong( new String( blob, "UTF-8" ) );
					        }
					        catch(UnsupportedEncodingException e)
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
			return lResult;
        }
	}

	private byte[] getConfigBlob( String sTableName, String sHashName) throws DataVaultException
	{
     	synchronized (lockObject)
        {
			checkContext();

			SQLiteDatabase db = PrivateVaultDatabase.getInstance(context).getDb();
			Cursor cursor = db.query( sTableName, new String[] { "item_value" }, 
							  "vault_id = ? and item_key = ? and is_config = 1", new String[] { dataVaultID, sHashName }, 
							  null, null, null );

			byte[] bytes = null;
			try
			{
				boolean bSuccess = cursor.moveToFirst();

				if( bSuccess )
				{
					bytes = cursor.getBlob( 0 );
				}
			}
			finally
			{
				cursor.close();
			}
			return bytes;
        }
	}

	private boolean hasTimeoutElapsed() throws DataVaultException
	{
    	int lockTimeout = (int)getConfigLong("LockTimeout", 0L, currentEncryptionKey);
    	if( lockTimeout > 0 )
    	{
    		long lNow = (new Date()).getTime();
    		long lLastUnlockTime = getConfigLong("LastUnlockTime", 0L, currentEncryptionKey);
    		if( lLastUnlockTime > lNow )
    		{
    			// Time change is suspicious. Lock the vault.
    			lock();
    			return true;
    		}
    		if( (lNow - lLastUnlockTime) > lockTimeout * 1000 )
    		{
    			// Timeout expired.  Lock the vault.
    			lock();
    			return true;
    		}
    	}
		return false;
	}

	private void checkPasswordExpiration() throws DataVaultException
	{
		if( hasPasswordExpired())
		{
			throw new DataVaultException( "Password has expired.", 57 );
		}
	}
    
    private static void checkContext() throws DataVaultException
    {
    	if (context == null)
    	{
    		throw new DataVaultException("Context not initialized", DataVaultException.INVALID_ARG);
    	}
    }
    
  	private static SecretKeySpec getAESKeyForVault( char[] password, char[] salt, String sVaultName ) throws DataVaultException
  	{
  		if( (password == null) || (password.length == 0) )
  		{
  			password = autoComputePassword(sVaultName);
  		}
  		
  		if( (salt == null) || (salt.length == 0) )
  		{
			salt = autoComputeSalt(sVaultName);
  		}

		MessageDigest md = messageDigest;
		md.reset();
		md.update(charToByteArray( password ));
		md.update(charToByteArray( salt ));
        return new SecretKeySpec(md.digest(), "AES");
  	}
  	
	private static byte [] charToByteArray(char [] arr)
	{
	   	CharBuffer cb = CharBuffer.wrap(arr);
	  	Charset cs = Charset.forName("UTF-8");
	   	ByteBuffer bb = cs.encode(cb);
	   	byte [] a = bb.array();
	   	byte [] b = Arrays.copyOfRange(a, bb.position(), bb.limit());
	   	Arrays.fill(cb.array(), '\u0000'); // clear sensitive data
	   	Arrays.fill(bb.array(), (byte) 0); // clear sensitive data
	   	return b;
	}

	private static char[] autoComputePassword( String sVaultName ) throws DataVaultException
	{
		// Changing this changes the derived key of existing vaults
		String sPassword = "!j2H^K)y3i&L5h@6#" + sVaultName;
		return sPassword.toCharArray();
	}

	private static char[] autoComputeSalt( String sVaultName ) throws DataVaultException
	{
		// Changing this changes the derived key of existing vaults
		String sPassword = "*9yG4n#(2nXY$-3o" + sVaultName;
		return sPassword.toCharArray();
	}
  	
	private byte[] encrypt(byte[] bytes, SecretKey key) throws DataVaultException
	{
		if( key == null )
		{
			throw new DataVaultException("Vault is locked", DataVaultException.LOCKED);
		}
		if (bytes == null)
		{
			return null;
		}
		
		try
		{
			byte[] inputBytes = bytes;
	
		    IvParameterSpec paramsIV = new IvParameterSpec( DataVault.m_abInitializationVectorStart );
			
			Cipher cipher = aesCFBCipher;
		    cipher.init( Cipher.ENCRYPT_MODE, key, paramsIV );
		    return cipher.doFinal( inputBytes );
		}
		catch(Exception e)
		{
			throw new DataVaultException( e.getMessage(), DataVaultException.IO_WRITE_ERROR, e );
		}
	}
    
	private boolean isKeyValid( SecretKey key ) throws DataVaultException
	{
		try
		{
			byte[] bytes = decrypt( encryptedPasswordCheckValue, key );
			return Arrays.equals( bytes, DataVault.PASSWORD_CHECK_VALUE );
		}
		catch( DataVaultException ex )
		{
		}
		return false;
	}

	private boolean hasPasswordExpired() throws DataVaultException 
	{
    	int passwordTimeout = (int)getConfigLong("PasswordTimeout", 0L, currentEncryptionKey);
    	if( passwordTimeout > 0 )
    	{
    		long lNow = (new Date()).getTime();
    		long lLastPasswordResetTime = getConfigLong("LastPasswordResetTime", 0L, currentEncryptionKey);
    		if( lLastPasswordResetTime > lNow )
    		{
    			// Time change is suspicious. Lock the vault.
    			lock();
    			return true;
    		}
    		if( (lNow - lLastPasswordResetTime) > passwordTimeout * 24L * 60 * 60 * 1000 )
    		{
    			// Timeout expired.  Password expired.
    			return true;
    		}
    	}
		return false;
	}

	private byte[] decrypt(byte[] bytes, SecretKey key) throws DataVaultException
    {
		if( key == null )
		{
			throw new DataVaultException("Vault is locked", DataVaultException.IO_READ_ERROR, new DataVaultException("Vault is locked", DataVaultException.LOCKED));
		}
		if (bytes == null)
		{
			return null;
		}

    	try
    	{
    		byte[] inputBytes = bytes;
    
			IvParameterSpec paramsIV = new IvParameterSpec( DataVault.m_abInitializationVectorStart );
			
			Cipher cipher = aesCFBCipher;
		    cipher.init( Cipher.DECRYPT_MODE, key, paramsIV );
		    return cipher.doFinal( inputBytes );
    	}
    	catch(Exception e)
        {
        	throw new DataVaultException( e.getMessage(), DataVaultException.IO_READ_ERROR, e );
        }
    }
    
    List<DataRecord>getDataRecords()
    {
		checkDeleted();
		
		List<DataRecord>listDataRecords = new ArrayList<DataRecord>();
		
	 	synchronized (lockObject)
        {
			SQLiteDatabase db = PrivateVaultDatabase.getInstance(context).getDb();
			Cursor cursor = null;
			try
			{
				cursor = db.query( PrivateVaultDatabase.TABLE_DATA_VAULT_OLD, new String[] { "vault_id", "item_key", "item_value", "is_config" }, 
						  "vault_id = ? ", new String[] { dataVaultID }, 
						  null, null, null );
	
				String sRetryCount = DataVault.byteArrayToHashKey(encrypt( DataVault.encodeString( "RetryCount" ), retryKey ));
				String sRetryLimit = DataVault.byteArrayToHashKey(encrypt( DataVault.encodeString( "RetryLimit" ), retryKey ));
				String sCheckValue = DataVault.byteArrayToHashKey(encrypt( DataVault.encodeString( "CheckValue" ), retryKey ));
				
			    byte[] decryptedBytes;
				String sName;
				
			    while( cursor.moveToNext() )
			    {
			    	// Determine which key to use based on whether the item is part of the config or data
			    	if( (sRetryCount.equals( cursor.getString( 1 ) ) ) || (sRetryLimit.equals( cursor.getString( 1 ) ) ) || (sCheckValue.equals( cursor.getString( 1 ) ) ) )
			    	{
			    		// Retry fields
			    		sName = DataVault.decodeString( decrypt( DataVault.hashKeyToByteArray(cursor.getString( 1 )), retryKey ) );
			    		decryptedBytes = decrypt( cursor.getBlob( 2 ), sCheckValue.equals( cursor.getString( 1 ) ) ? currentEncryptionKey : retryKey );
			    	}
			    	else
			    	{
				    	// Data fields
					    sName = DataVault.decodeString( decrypt( DataVault.hashKeyToByteArray(cursor.getString( 1 )), currentEncryptionKey ) );
					    decryptedBytes = decrypt( cursor.getBlob( 2 ), currentEncryptionKey );
			    	}
				    int nType = cursor.getInt(3);
			    	DataRecord dataRecord = new DataRecord(sName, decryptedBytes, nType );
			    	listDataRecords.add( dataRecord );
			    }
			}
			finally
			{
				if( cursor != null )
				{
			    	cursor.close();
				}
			}
        }
		return listDataRecords;
    }
}
