/*
 * Keeps a SQLCipher database passphrase in a static field and keeps a "KeyAlreadyGenerated" flag
 * in the private "SQLCipher" shared preferences. On the first call, getEncryptionKey derives a
 * fresh Base64 key, creates the encrypted file "odata_offline.db" with it and sets the flag.
 * setPref writes only that flag, so the key itself lives only in the static field. Once the flag
 * is set, later calls succeed only if the field still holds a key, for example one restored
 * through setEncryptionKey. resetEncryptionKey deletes the database and clears the flag, so the
 * next getEncryptionKey starts over with a new key.
 */
package com.sap.mobile.lib.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;

@Deprecated  
public class EncryptionKeyManager
{
  /**
   * Static, so every caller in the process shares one key. It is null until getEncryptionKey
   * generates a key or setEncryptionKey supplies one.
   */
  protected static String encryptionKey;
  
  /**
   * Rejects any key until the flag exists, so the first key must come from getEncryptionKey.
   * Surrounding whitespace is trimmed, and null clears the field, which makes the next
   * getEncryptionKey throw while the flag is set.
   */
  public static void setEncryptionKey(String encryptionKey, Context context) throws PersistenceException {
    SharedPreferences key = context.getSharedPreferences("SQLCipher", Context.MODE_PRIVATE);
    if (!key.getBoolean("KeyAlreadyGenerated", false)) {
      throw new PersistenceException("Key is not generated ,Do call getEncryptionKey API to Generate Key");
    }
    if (encryptionKey != null) {
      EncryptionKeyManager.encryptionKey = encryptionKey.trim();
    } else {
      EncryptionKeyManager.encryptionKey = null;
    }
  }
  







  public static String getEncryptionKey(Context context)
    throws PersistenceException
  {
    String dataBaseKey = null;
    SharedPreferences key = context.getSharedPreferences("SQLCipher", Context.MODE_PRIVATE);
    SQLiteDatabase database;
    // Flag set: nothing is generated or opened, and only the in-memory key is returned.
    if (key.getBoolean("KeyAlreadyGenerated", false)) {
      if (encryptionKey == null) {
        throw new PersistenceException("Encryption key is null, set the Encryption Key with the  API EncryptionkeyManager.setEncryptionKey ");
      }
      dataBaseKey = encryptionKey.trim();
    } else {
      // The 8-byte salt is random, so each pass through this branch yields a different key.
      encryptionKey = generateKey("RESTSDKCACHE");
      // Base64 flag 0 ends the text with a line break; trimming here makes the stored key match
      // the trimmed value setEncryptionKey keeps.
      encryptionKey = encryptionKey.trim();
      new PersistenceManagerImpl(context, null);
      try {
        String dataBasePath = context.getDatabasePath("odata_offline.db").getPath();
        File file = new File(dataBasePath);
        // The databases directory may not exist yet on a fresh install. A failed mkdirs throws
        // inside the try, so it is rewrapped below like any other failure.
        if ((!file.getParentFile().exists()) && 
          (!file.getParentFile().mkdirs())) {
          throw new PersistenceException("Unable to created directories.");
        }
        dataBaseKey = encryptionKey;
        
        // Opening with the passphrase creates the encrypted file. Any exception is rethrown
        // keeping only its message.
        database = SQLiteDatabase.openOrCreateDatabase(dataBasePath, encryptionKey, null);
      }
      catch (Exception e) {
        throw new PersistenceException(e.getMessage());
      }
      // The flag is written only after the open succeeds. If it fails, the flag stays false and
      // the next call generates a new key.
      setPref("KeyAlreadyGenerated", true, context);
      database.close();
    }
    return dataBaseKey;
  }
  
  /**
   * commit writes synchronously, so the flag is on disk before the caller continues.
   */
  private static void setPref(String bool, boolean b, Context mContext)
  {
    SharedPreferences reset = mContext.getSharedPreferences("SQLCipher", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = reset.edit();
    edit.putBoolean(bool, b);
    edit.commit();
  }
  
  private static boolean checkDataBase(String dataBasePath, String EncryptionKey)
    throws PersistenceException
  {
    String encryptionKey = EncryptionKeyManager.encryptionKey;
    if (encryptionKey == null) {
      throw new PersistenceException("key is null");
    }
    SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(dataBasePath, encryptionKey, null, 268435456);
    if (checkDB != null) {
      checkDB.close();
      EncryptionKeyManager.encryptionKey = EncryptionKey;
    }
    return checkDB != null;
  }
  
  /**
   * Deleting the file first discards data encrypted under the old key. Clearing the flag then
   * sends getEncryptionKey down its generation branch, so the returned key is new.
   */
  public static String resetEncryptionKey(Context context) throws PersistenceException { context.deleteDatabase("odata_offline.db");
    setPref("KeyAlreadyGenerated", false, context);
    return getEncryptionKey(context);
  }
  
  /**
   * PBKDF2 with HMAC-SHA1 runs 1024 iterations and outputs 256 bits. Those 32 bytes encode as 44
   * Base64 characters plus a line break. If the algorithm or spec is rejected, the stack trace is
   * printed and the result stays at its initial value.
   */
  protected static String generateKey(String password)
  {
    SecureRandom random = new SecureRandom();
    byte[] saltBytes = new byte[8];
    random.nextBytes(saltBytes);
    String encodedKey = "";
    try
    {
      PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), saltBytes, 1024, 256);
      SecretKey secretKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(pbeKeySpec);
      
      // Rewrapping as an AES key spec leaves the derived bytes unchanged; only they are encoded.
      SecretKey secretSpec = new SecretKeySpec(secretKey.getEncoded(), "AES");
      byte[] keyBytes = secretSpec.getEncoded();
      encodedKey = Base64.encodeToString(keyBytes, 0);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (InvalidKeySpecException e) {
      e.printStackTrace();
    }
    return encodedKey;
  }
}
