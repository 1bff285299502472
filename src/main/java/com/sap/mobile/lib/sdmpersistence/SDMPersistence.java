/*
 * Stores keyed data as files in one folder, with each key used as a file name. In secure mode the
 * name gets "#S" appended and the bytes pass through an SDMEncryptDecrypt wrapper on the way to
 * and from disk; otherwise they are written as they are. The constructor reads its settings from
 * the preferences and registers this object as their listener, so later changes to buffer size,
 * folder, secure mode, log level or cipher transformation rewrite its fields. Persistable objects
 * travel as UTF-8 text through a buffered writer or reader, raw bytes and streams are copied in
 * chunks, and cache entries use keys prefixed with "SDM#Cache". Most file work is synchronized on
 * one static lock, and any secure-mode store or load needs a key from the constructor or
 * setEncryptionKey first.
 */
package com.sap.mobile.lib.sdmpersistence;

import android.app.ActivityManager;

import com.sap.mobile.lib.sdmcache.ISDMCache;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves both as the store and as its own preference listener, so the fields below are live
 * configuration that onPreferenceChanged can overwrite while the instance is in use.
 */
@Deprecated
public class SDMPersistence implements ISDMPersistence, ISDMPreferenceChangeListener
{
  protected static final String mLogTag = "SDMPersistence";
  /**
   * Prefix for cache entries: the default cache is stored under this key alone, and a named cache
   * under the prefix followed by its name, e.g. "users" gives file "SDM#Cacheusers", or
   * "SDM#Cacheusers#S" in secure mode.
   */
  protected static final String CACHE_KEY = "SDM#Cache";
  protected ISDMLogger logger;
  /**
   * Stays null until a key is given to the constructor or to setEncryptionKey; every secure-mode
   * store and load checks it before touching a file.
   */
  protected SDMEncryptDecrypt encDec;
  /**
   * Serves as the capacity of the buffered writer and reader and as the chunk size in
   * storeDataStream; 16384 when the preference cannot be read.
   */
  protected int bufferSize;
  protected File defaultFolder;
  /**
   * Chooses both the file name (with or without "#S") and whether streams are wrapped for
   * encryption, so an entry is found again only under the mode it was written in.
   */
  protected Boolean secureMode;
  /**
   * Lower means more output: the "started/ended" and timing messages need 1 or below, and the
   * messages with file paths need 3 or below.
   */
  protected Integer mLogLevel;
  /**
   * Handed to SDMEncryptDecrypt when a key is installed; a later change takes effect only when the
   * next key is set.
   */
  protected String mCipherTransformation;
  /**
   * deleteFiles uses this suffix to tell encrypted entries from plain ones; several methods write
   * the literal "#S" instead, which has to stay equal to it.
   */
  protected static final String SECURE_POSTFIX = "#S";
  private static final String UTF8 = "UTF-8";
  protected ActivityManager activityManager;
  /**
   * Static, so every instance shares this one lock and their file operations run one after
   * another, even when they use different folders.
   */
  static Object lockObject = new Object();
  /**
   * These defaults are used only by the no-argument generateSecretKey.
   */
  private static final String DEFAULT_ENCRYPTION_ALGORITHM = "AES";
  private static final int DEFAULT_ENCRYPTION_KEYSIZE = 128;

  /**
   * This is a helper method for getting new encryption key
   * 
   * @return randomly generated encryption/decryption key
   * @throws NoSuchAlgorithmException
   */
  @Deprecated
  public static byte[] generateSecretKey() throws NoSuchAlgorithmException
  {
    // A 128-bit AES key encodes to 16 bytes, which can be passed with "AES" to the constructor or
    // to setEncryptionKey.
    KeyGenerator kgen = KeyGenerator.getInstance(DEFAULT_ENCRYPTION_ALGORITHM);
    kgen.init(DEFAULT_ENCRYPTION_KEYSIZE);
    SecretKey skey = kgen.generateKey();
    return skey.getEncoded();
  }

  /**
   * This is a helper method for getting new encryption key
   * 
   * @return randomly generated encryption/decryption key
   * @throws NoSuchAlgorithmException
   */
  @Deprecated
  public static byte[] generateSecretKey(final String algorithm) throws NoSuchAlgorithmException
  {
    // No init call is made, so the key size is the provider's default for that algorithm; an
    // unknown algorithm name throws NoSuchAlgorithmException.
    KeyGenerator kgen = KeyGenerator.getInstance(algorithm);
    SecretKey skey = kgen.generateKey();
    return skey.getEncoded();
  }

  /**
   * Constructor for SDM Persistence.
   * 
   * @param preferences
   *          configuration object. SDMPersistence needs following values for correct run:
   *          SDM_PERSISTENCE_FOLDER_PATH (required) folder path, where persistence entries will be stored,
   *          SDM_PERSISTENCE_SECUREMODE (optional) default value is 'true' if set to true, all persistence
   *          entries then will be stored in encrypted format.
   * @param logger
   *          logger object
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public SDMPersistence(final ISDMPreferences preferences, final ISDMLogger logger)
    throws SDMPersistenceException
  {
    // With no key, encDec stays null, and secure-mode stores and loads throw until
    // setEncryptionKey is called.
    this(preferences, logger, null, null, null);
  }

  /**
   * Constructor for SDM Persistence.
   * 
   * @param preferences
   *          configuration object. SDMPersistence needs following values for correct run:
   *          SDM_PERSISTENCE_FOLDER_PATH (required) folder path, where persistence entries will be stored,
   *          SDM_PERSISTENCE_SECUREMODE (optional) default value is 'true' if set to true, all persistence
   *          entries then will be stored in encrypted format.
   * @param logger
   *          logger object
   * @param key
   *          secure key in byte form, could be obtained by calling generateSecretKey method.
   * @param algorithm
   *          algorithm name
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public SDMPersistence(final ISDMPreferences preferences, final ISDMLogger logger, final byte[] key, final String algorithm)
    throws SDMPersistenceException
  {
    this(preferences, logger, key, algorithm, null);
  }

  /**
   * Each setting is read and then registered for changes. Buffer size, log level and secure mode
   * fall back to defaults, but a missing folder path aborts with code 255001.
   */
  protected SDMPersistence(final ISDMPreferences preferences, final ISDMLogger logger, final byte[] key,
    final String algorithm, final ActivityManager activityManager) throws SDMPersistenceException
  {
    super();

    // The logger is checked first because every later failure path writes to it; a null logger is
    // therefore rejected without any log entry.
    if (logger == null)
    {
      throw new java.lang.IllegalArgumentException("Argument 'logger' must not be null");
    }
    this.logger = logger;
    String msg = null;

    if (preferences == null)
    {
      msg = "Argument 'preferences' must not be null";
      this.logger.e(mLogTag, msg);
      throw new java.lang.IllegalArgumentException(msg);
    }
    else
    {

      try
      {
        this.bufferSize = preferences.getIntPreference("SDM_PERSISTENCE_BYTE_BUFFER_SIZE");
      }
      catch (SDMPreferencesException e)
      {
        this.bufferSize = 16384;
      }

      // Registered after the read, so onPreferenceChanged can later replace bufferSize; the new
      // size applies only to buffers created after the change.
      preferences.registerPreferenceChangeListener("SDM_PERSISTENCE_BYTE_BUFFER_SIZE", this);

      try
      {
        // The fallback 6 is above both thresholds (1 and 3), so neither the level-1 nor the
        // level-3 guarded messages are written.
        this.mLogLevel = preferences.getIntPreference("SDM_LOG_LEVEL");
      }
      catch (SDMPreferencesException e)
      {
        this.logger.wtf(mLogTag, "SDM_LOG_LEVEL must be an int value", e);
        this.mLogLevel = 6;
      }

      // Stays null if the read fails; the null check below turns that into exception 255001.
      String folderPath = null;
      try
      {
        folderPath = preferences.getStringPreference("SDM_PERSISTENCE_FOLDER_PATH");
      }
      catch (SDMPreferencesException e)
      {
        this.logger.wtf(mLogTag, "SDM_PERSISTENCE_FOLDER_PATH must be a String value", e);
      }

      if (folderPath == null)
      {
        msg = "Initialization error: folder path is unknown.";
        this.logger.e(mLogTag, msg);
        throw new SDMPersistenceException(255001, msg);
      }

      this.defaultFolder = new File(folderPath);

      // When mkdirs returns false, the failure is only logged and construction goes on with the
      // folder absent. An exception thrown by mkdirs becomes 255002.
      if (!this.defaultFolder.exists())
      {
        try
        {
          if (!this.defaultFolder.mkdirs())
          {
            this.logger.e(mLogTag, "Folder for SDMPersistence could not be created");
          }
        }
        catch (Exception e)
        {
          msg = "Folder for SDMPersistence could not be created";
          this.logger.e(mLogTag, msg, e);
          throw new SDMPersistenceException(255002, msg, e);
        }
      }

      preferences.registerPreferenceChangeListener("SDM_PERSISTENCE_FOLDER_PATH", this);

      // Both values are read in one try. If the transformation read throws, the catch sets secure
      // mode to true even when a secure-mode value had already been read, and
      // mCipherTransformation stays null.
      try
      {
        this.secureMode = preferences.getBooleanPreference("SDM_PERSISTENCE_SECUREMODE");
        this.mCipherTransformation = preferences.getStringPreference("SDM_PERSISTENCE_CIPHER_TRANSFORMATION");
      }
      catch (SDMPreferencesException e)
      {
        this.logger.wtf("SDMPersistence", "SDM_PERSISTENCE_SECUREMODE must be a boolean value", e);
        this.secureMode = true;
      }

      preferences.registerPreferenceChangeListener("SDM_PERSISTENCE_SECUREMODE", this);
      preferences.registerPreferenceChangeListener("SDM_PERSISTENCE_CIPHER_TRANSFORMATION", this);

      // The key is optional. SecretKeySpec throws IllegalArgumentException for a null algorithm or
      // an empty key array, and that is not caught here; the three checked crypto exceptions all
      // become 255003.
      if (key != null)
      {
        try
        {
          SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
          this.encDec = new SDMEncryptDecrypt(keySpec, mCipherTransformation, this.logger);
        }
        catch (NoSuchAlgorithmException e)
        {
          throw new SDMPersistenceException(255003, "Crypto init failed", e);
        }
        catch (NoSuchPaddingException e)
        {
          throw new SDMPersistenceException(255003, "Crypto init failed", e);
        }
        catch (InvalidKeyException e)
        {
          throw new SDMPersistenceException(255003, "Crypto init failed", e);
        }
      }
    }
    this.activityManager = activityManager;
  }

  @Deprecated
  public void clear()
  {
    // Deletes every direct child of the folder whatever its suffix, so secure and plain entries
    // both go. The result of each delete is ignored, and the final info message is written in any
    // case.
    synchronized (lockObject)
    {
      if (this.mLogLevel <= 1)
      {
        this.logger.p(mLogTag, "Persistence storage clear started");
      }
      File[] files = this.defaultFolder.listFiles();
      for (File file : files)
      {
        file.delete();
      }
      if (this.mLogLevel <= 1)
      {
        this.logger.p(mLogTag, "Persistence storage clear ended");
      }
      this.logger.i(mLogTag, "Persistence files were deleted successfully");
    }
  }

  /**
   * Called with the new secure mode after a switch, and removes the entries of the other kind,
   * which the new mode can no longer reach by name; e.g. with secured true, "a#S" stays and "a" is
   * deleted.
   */
  protected void deleteFiles(final boolean secured)
  {
    synchronized (lockObject)
    {
      // filter files to delete unnecessary ones
      FilenameFilter fileFilter = new FilenameFilter()
      {
        // Keeps a file for deletion when its kind differs from the mode: a "#S" name is accepted
        // only when secured is false, and any other name only when secured is true.
        public boolean accept(File dir, String filename)
        {
          // secure files are deleted when secure mode is off
          if (filename.endsWith(SECURE_POSTFIX))
          {
            return !secured;
          }
          // plain files are deleted when secure mode is on
          return secured;
        }
      };

      File[] files = this.defaultFolder.listFiles(fileFilter);
      for (File file : files)
      {
        file.delete();
      }
      this.logger.i(mLogTag, "Persistence files were deleted successfully");
    }
  }

  /**
   * This method will remove data with specified key.
   * 
   * @param key
   *          - unique identifier of data
   * @return false if no such data exists
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public boolean removeData(final String key) throws SDMPersistenceException
  {
    if (key == null)
    {
      String message = "Argument 'key' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    try
    {
      synchronized (lockObject)
      {
        if (this.mLogLevel <= 1)
        {
          String info = "Data removing with key '" + key + "' in "
            + (this.secureMode ? "" : "in-") + "secure mode started";
          this.logger.p(mLogTag, info);
        }
        // The key is used as the file name, with the "#S" postfix added in secure mode, and the
        // key is not checked with isValidKey.
        File file = new File(this.defaultFolder, this.secureMode ? key + SECURE_POSTFIX : key);
        // Reports whether the file existed beforehand; the result of delete itself is not checked.
        boolean deleted = false;
        if (file.exists())
        {
          file.delete();
          deleted = true;
          this.logger.i(mLogTag, "File successfully deleted");
          if (this.mLogLevel <= 3)
          {
            // An exception here, such as from toURL, reaches the outer catch and is rethrown as
            // 255004 even though the file is already gone.
            String fileURL = String.valueOf(file.toURL());
            this.logger.d(mLogTag, "File:" + key + " path:" + fileURL + " deleted successfully.");
          }
          if (this.mLogLevel <= 1)
          {
            this.logger.p(mLogTag, "Data remove ended");
          }
        }
        else
        {
          this.logger.w(mLogTag, "File does not exists");
        }
        return deleted;
      }
    }
    catch (Exception e)
    {
      this.logger.e(mLogTag, "Removing data has failed", e);
      throw new SDMPersistenceException(255004, "Removing data has failed", e);
    }
  }

  /**
   * This method will remove the default cache.
   * 
   * @return false if no such data exists
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public boolean removeSDMCache() throws SDMPersistenceException
  {
    // Removes the default cache entry, i.e. file "SDM#Cache#S" in secure mode or "SDM#Cache"
    // otherwise.
    return removeData(CACHE_KEY);
  }

  /**
   * This method will remove cache with specified key.
   * 
   * @param cacheKey
   *          - cache key.
   * @return false if no such cache exists
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public boolean removeSDMCache(String cacheKey) throws SDMPersistenceException
  {
    if (cacheKey == null)
    {
      String str = "Argument 'key' must not be null";
      this.logger.e(mLogTag, str);
      throw new java.lang.IllegalArgumentException(str);
    }
    // The name is appended to the prefix and passed on without a character check, as removeData
    // does not call isValidKey.
    return removeData(CACHE_KEY + cacheKey);
  }

  /**
   * @param key
   * @param object
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public void storeObject(String key, ISDMPersistable object) throws SDMPersistenceException
  {
    if (key == null)
    {
      String message = "Argument 'key' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    if (object == null)
    {
      String message = "Argument 'object' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    // '#' is rejected, so a caller's key can never end in "#S" or begin with "SDM#Cache", which
    // keeps user entries apart from the secure suffix and from cache entries.
    if (!isValidKey(key))
    {
      String message = "Argument 'key' must contain only letters, numbers and the following characters: '_', '-', ',', '.'";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    internalStoreObject(key, object);
  }

  /**
   * Skips isValidKey so that cache keys containing '#' can pass; the public callers check their
   * own part of the key. Any existing file is deleted before writing, so the old contents are gone
   * even if the write then fails.
   */
  private void internalStoreObject(String key, ISDMPersistable object) throws SDMPersistenceException
  {
    BufferedWriter objectWriter = null;
    OutputStreamWriter fileWriter = null;
    OutputStream fileInputStream = null;
    File file = null;
    try
    {
      synchronized (lockObject)
      {
        // ts stays -1 unless the log level is 1 or below, and the timing message later needs both
        // conditions.
        long ts = -1L;
        if (this.mLogLevel <= 1)
        {
          ts = System.currentTimeMillis();
        }
        // The exception thrown here, which has no code, is caught by the outer catch below and
        // rethrown as 255006 with it as the cause.
        if (this.secureMode)
        {
          if (this.encDec == null)
          {
            String message = "Secret Key for encryption is not initialized";
            this.logger.e(mLogTag, message);
            throw new SDMPersistenceException(message);
          }
          else
          {
            String fileName = key + "#S";
            file = new File(this.defaultFolder, fileName);
            if (file.exists())
            {
              file.delete();
              this.logger.w(mLogTag, "File already exists, therefore it was deleted");
              if (this.mLogLevel <= 3)
              {
                String dFName = file.getName();
                String dFURL = String.valueOf(file.toURL());
                this.logger.d(mLogTag, "File:" + dFName + " path:" + dFURL + "was already existed therefor it was deleted.");
              }
            }
            // The chain runs from file stream to encryption wrapper to UTF-8 writer to buffer;
            // loadObject must build the matching chain in the same order to read the text back.
            fileInputStream = new FileOutputStream(file);
            fileInputStream = this.encDec.encryptStream(fileInputStream);
            fileWriter = new OutputStreamWriter(fileInputStream, UTF8);
            objectWriter = new BufferedWriter(fileWriter, this.bufferSize);
            // The object writes its own text format, and flush pushes the buffered characters down
            // the chain before the closes in the finally block.
            object.write(objectWriter);
            objectWriter.flush();
          }
        }
        else
        {
          // Same as the secure branch but without encryption, so the file holds the object's UTF-8
          // text directly.
          String fileName = key;
          file = new File(this.defaultFolder, fileName);
          if (file.exists())
          {
            file.delete();
            this.logger.w(mLogTag, "File already exists, therefore it was deleted");
            if (this.mLogLevel <= 3)
            {
              String dFName = file.getName();
              String dFURL = String.valueOf(file.toURL());
              this.logger.d(mLogTag, "File:" + dFName + " path:" + dFURL + "was already existed therefor it was deleted.");
            }
          }
          fileInputStream = new FileOutputStream(file);
          fileWriter = new OutputStreamWriter(fileInputStream, UTF8);
          objectWriter = new BufferedWriter(fileWriter, this.bufferSize);
          object.write(objectWriter);
          objectWriter.flush();
        }
        if ((this.mLogLevel <= 1) && (ts > -1L))
        {
          long time = System.currentTimeMillis() - ts;
          this.logger.p(mLogTag, "Object storing ended in: " + Long.toString(time));
        }
        this.logger.i(mLogTag, "Object was stored successfuly");
        if (this.mLogLevel <= 3)
        {
          String dFName = file.getName();
          String dFURL = String.valueOf(file.toURL());
          int bufferSize = this.bufferSize;
          this.logger.d(mLogTag, "File:" + dFName + " to path:" + dFURL + " with buffersize:" + bufferSize + " was stored sucessfuly");
        }
      }
    }
    catch (Exception e)
    {
      // Removes the partly written file, so a failed store leaves no file at all for the key.
      if (file != null)
      {
        file.delete();
      }
      throw new SDMPersistenceException(255006, "Saving object has failed", e);
    }
    finally
    {
      // Each layer is closed in its own try, so a failure closing one layer is logged and the
      // remaining closes are still attempted.
      if (fileWriter != null)
      {
        try
        {
          fileWriter.close();
        }
        catch (IOException e)
        {
          this.logger.e(mLogTag, "Filewriter could not be closed", e);
        }
      }
      if (objectWriter != null)
      {
        try
        {
          objectWriter.close();
        }
        catch (IOException e)
        {
          this.logger.e(mLogTag, "Writer could not be closed", e);
        }
      }
      if (fileInputStream != null)
      {
        try
        {
          fileInputStream.close();
        }
        catch (IOException e)
        {
          this.logger.e(mLogTag, "File stream could not be closed", e);
        }
      }
    }
  }

  /**
   * @param key
   * @param object
   * @return false if no such data exists
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public <T extends ISDMPersistable> boolean loadObject(String key, T object) throws SDMPersistenceException
  {
    if (key == null)
    {
      String message = "Argument 'key' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    if (object == null)
    {
      String message = "Argument 'object' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }

    InputStreamReader fileReader = null;
    BufferedReader objectReader = null;
    InputStream inputStream = null;
    String fileName = null;

    // Built before the lock but used only in the secure branch; the plain branch opens the bare
    // key.
    fileName = key + SECURE_POSTFIX;

    try
    {
      synchronized (lockObject)
      {
        long ts = -1L;
        if (this.mLogLevel <= 1)
        {
          ts = System.currentTimeMillis();
        }
        else
        {
          ts = -1L;
        }

        // A missing file returns false before the key check, so in secure mode without a key an
        // absent entry gives false while a present one throws 255005, which the catch wraps as
        // 255007.
        File file;
        if (this.secureMode)
        {
          file = new File(this.defaultFolder, fileName);
          if (!file.exists())
          {
            this.logger.w(mLogTag, "File does not exist");
            if (this.mLogLevel <= 3)
            {
              String dFName = file.getName();
              String dFURL = String.valueOf(file.toURL());
              this.logger.d(mLogTag, "File:" + dFName + " path:" + dFURL + "does not exist.");
            }
            return false;
          }
          if (this.encDec == null)
          {
            String message = "Secret Key for encryption is not initialized";
            this.logger.e(mLogTag, message);
            throw new SDMPersistenceException(255005, message);
          }
        }
        else
        {
          file = new File(this.defaultFolder,key);
          if (!file.exists())
          {
            this.logger.w(mLogTag, "File does not exist");
            if (this.mLogLevel <= 3)
            {
              String dFName = file.getName();
              String dFURL = String.valueOf(file.toURL());
              this.logger.d(mLogTag, "File:" + dFName + " path:" + dFURL + "does not exist.");
            }
            return false;
          }
        }

        // The read chain mirrors internalStoreObject's write chain for the same mode, with
        // decryption in place of encryption.
        inputStream = new FileInputStream(file);

        if (this.secureMode)
        {
          inputStream = this.encDec.decryptStream(inputStream);
        }

        fileReader = new InputStreamReader(inputStream, UTF8);
        objectReader = new BufferedReader(fileReader, this.bufferSize);
        object.read(objectReader);
        // Closed here on success; the finally block closes every layer again.
        objectReader.close();

        if ((this.mLogLevel <= 1) && (ts > -1L))
        {
          long time = System.currentTimeMillis() - ts;
          this.logger.p(mLogTag, "Object loading ended in: " + Long.toString(time));
        }
        this.logger.i(mLogTag, "Object was loaded successfuly");
        if (this.mLogLevel <= 3)
        {
          String dFName = file.getName();
          String dFURL = String.valueOf(file.toURL());
          int bufferSize = this.bufferSize;
          this.logger.d(mLogTag, "File:" + dFName + " to path:" + dFURL + " with buffersize:" + bufferSize + " was loaded sucessfuly");
        }
      }
    }
    catch (Exception e)
    {
      this.logger.e(mLogTag, "Loading object has failed", e);
      throw new SDMPersistenceException(255007, "Loading object has failed", e);
    }
    finally
    {
      if (fileReader != null)
      {
        try
        {
          fileReader.close();
        }
        catch (IOException e)
        {
          this.logger.e(mLogTag, "FileReader could not be closed", e);
        }
      }
      if (objectReader != null)
      {
        try
        {
          objectReader.close();
        }
        catch (IOException e)
        {
          this.logger.e(mLogTag, "Reader could not be closed", e);
        }
      }
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          this.logger.e(mLogTag, "File Inputstream could not be closed", e);
        }
      }
    }
    // Reached only after object.read has finished without an exception; the early returns give
    // false and failures throw 255007.
    return true;
  }

  /**
   * @param key
   * @param data
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public void storeRawData(String key, byte[] data) throws SDMPersistenceException
  {
    // The null and validity checks on the key are left to storeDataStream.
    if (data == null)
    {
      String message = "Argument 'data' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }

    ByteArrayInputStream rawDataInputStream = new ByteArrayInputStream(data);
    try
    {
      // storeDataStream closes this stream in its own finally block, so the close below runs a
      // second time on a byte-array stream.
      storeDataStream(key, rawDataInputStream);

      this.logger.i(mLogTag, "Raw data was stored successfuly");
    }
    finally
    {
      try
      {
        rawDataInputStream.close();
      }
      catch (IOException ioe)
      {}
    }
  }

  /**
   * @param key
   * @return the stored bytes
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public byte[] loadRawData(String key) throws SDMPersistenceException
  {
    if (key == null)
    {
      String message = "Argument 'key' must not be null";
      this.logger.e(mLogTag, message);
      throw new IllegalArgumentException(message);
    }

    ByteArrayOutputStream byteArrayOutputStream = null;
    InputStream inputStream = null;
    try
    {
      // Gives either a decrypting stream or a plain file stream. A missing file is already wrapped
      // there as 255013 and passes through unchanged, because only IOException is caught below.
      inputStream = loadDataStream(key);
      byteArrayOutputStream = new ByteArrayOutputStream();

      int nextByte;
      // Copies one byte per read call until read returns -1, and the stream is closed in the
      // finally block.
      while ((nextByte = inputStream.read()) != -1)
      {
        byteArrayOutputStream.write(nextByte);
      }
      return byteArrayOutputStream.toByteArray();
    }
    catch (IOException ioException)
    {
      // Read failures are rethrown with the message only, with no error code or cause attached.
      throw new SDMPersistenceException(ioException.getMessage());
    }
    finally
    {
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          this.logger.e(mLogTag, "Inputstream cannot be closed", e);
        }
      }
      if (byteArrayOutputStream != null)
      {
        try
        {
          byteArrayOutputStream.close();
        }
        catch (IOException e)
        {
          this.logger.e(mLogTag, "ByteArrayOutputStream cannot be closed", e);
        }
      }
    }
  }

  /**
   * @param key
   * @param in
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public void storeDataStream(String key, InputStream in) throws SDMPersistenceException
  {
    OutputStream os = null;

    if (key == null)
    {
      String message = "Argument 'key' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    if (in == null)
    {
      String message = "Argument 'stream' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    // The same character rule as storeObject, so keys written here cannot collide with "#S" or
    // cache names.
    if (!isValidKey(key))
    {
      String message = "Argument 'key' must contain only letters, numbers and the following characters: '_', '-', ',', '.'";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    File file = null;
    try
    {
      synchronized (lockObject)
      {
        if (this.mLogLevel <= 1)
        {
          String info = "Stream storing with key '" + key + "' in "
            + (this.secureMode ? "" : "in-") + "secure mode started";
          this.logger.p(mLogTag, info);
        }
        if (this.secureMode)
        {
          // Rethrown by the catch below as 255012, with this 255005 exception as its cause.
          if (this.encDec == null)
          {
            String message = "Secret Key for encryption is not initialized";
            this.logger.e(mLogTag, message);
            throw new SDMPersistenceException(255005, message);
          }

          String fileName = key + "#S";
          file = new File(this.defaultFolder, fileName);
        }
        else
        {
          String fileName = key;
          file = new File(this.defaultFolder, fileName);
        }

        os = null;
        // Any old file is deleted and an empty one created before writing, so a failure part-way
        // leaves no data and the catch removes even the empty file.
        if (file.exists())
        {
          file.delete();
        }

        file.createNewFile();

        os = new FileOutputStream(file);

        if (this.secureMode)
        {
          os = this.encDec.encryptStream(os);
        }

        // The loop stops at -1. With the default 16384, a 40000-byte input is copied as 16384,
        // 16384 and 7232 bytes; with a buffer size of 0, read returns 0 and an empty file is
        // written.
        byte[] buf = new byte[this.bufferSize];
        int len;

        while ((len = in.read(buf, 0, buf.length)) > 0)
        {
          os.write(buf, 0, len);
        }
      }
      // Logged after the synchronized block has released the lock.
      if (this.mLogLevel <= 1)
      {
        this.logger.p(mLogTag, "Stream storing ended");
      }
    }
    catch (Exception e)
    {
      if ((file != null) && (file.exists()))
      {
        file.delete();
      }
      this.logger.e(mLogTag, "Storing stream has failed.", e);
      throw new SDMPersistenceException(255012, "Storing stream has failed.", e);
    }
    finally
    {
      // Both the output and the caller's input stream are closed, even on success. Both closes
      // share one try, so if closing os throws, in is not closed.
      try
      {
        if (os != null)
        {
          os.close();
        }
        if (in != null)
        {
          in.close();
        }
      }
      catch (IOException ioe)
      {
        this.logger.e(mLogTag, ioe.getMessage(), ioe);
      }
    }
  }

  /**
   * @param key
   * @return stream over the stored data
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public InputStream loadDataStream(String key) throws SDMPersistenceException
  {
    if (key == null)
    {
      String message = "Argument 'key' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    FileInputStream fin = null;
    try
    {
      synchronized (lockObject)
      {
        if (this.mLogLevel <= 1)
        {
          String info = "Stream loading with key '" + key + "' in "
            + (this.secureMode ? "" : "in-") + "secure mode started";
          this.logger.p(mLogTag, info);
        }

        File file;
        // Picks the file name by mode and, in secure mode, fails with 255008 (wrapped as 255013)
        // before opening any file when no key is set.
        if (this.secureMode)
        {
          if (this.encDec == null)
          {
            String message = "Secret Key for decryption is not initialized";
            this.logger.e(mLogTag, message);
            throw new SDMPersistenceException(255008, message);
          }
          String fileName = key + "#S";
          file = new File(this.defaultFolder, fileName);
        }
        else
        {
          String fileName = key;
          file = new File(this.defaultFolder, fileName);
        }

        if (!this.secureMode)
        {
          if (this.mLogLevel <= 1)
          {
            String info = "Stream loading in in-" + "secure mode ended";
            this.logger.p(mLogTag, info);
          }

          // Unlike loadObject, there is no existence check: a missing file makes FileInputStream
          // throw FileNotFoundException, which the catch wraps as 255013.
          return new FileInputStream(file);
        }

        if (this.mLogLevel <= 1)
        {
          String info = "Stream loading in " + "secure mode ended";
          this.logger.p(mLogTag, info);
        }

        // fin is cleared once wrapped so that the finally block leaves open the stream now owned
        // by the returned wrapper; if decryptStream throws, fin is still set and gets closed. The
        // caller must close the returned stream.
        fin = new FileInputStream(file);
        InputStream decryptedInputStream = this.encDec.decryptStream(fin);
        fin = null;
        return decryptedInputStream;
      }
    }
    catch (Exception e)
    {
      this.logger.e(mLogTag, "Loading stream has failed.", e);
      throw new SDMPersistenceException(255013, "Loading stream has failed.", e);
    }
    finally
    {
      if (fin != null)
      {
        try
        {
          fin.close();
        }
        catch (IOException ioe)
        {
          this.logger.e(mLogTag, "Closing stream has failed.", ioe);
        }
      }
    }
  }

  /**
   * This method will load cache from the previous session.
   * 
   * @param sdmCache
   *          - cache object to load into
   * @return false if not found
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public boolean loadSDMCache(ISDMCache sdmCache) throws SDMPersistenceException
  {
    if (sdmCache == null)
    {
      String message = "Argument 'cache' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    // The literal equals CACHE_KEY; loadObject does not call isValidKey, so the '#' in it passes.
    return loadObject("SDM#Cache", sdmCache);
  }

  /**
   * This method will load specified cache from the previous session.
   * 
   * @param cacheKey
   *          - cache key.
   * @param sdmCache
   *          - cache object to load into
   * @return false if not found
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public boolean loadSDMCache(String cacheKey, ISDMCache sdmCache) throws SDMPersistenceException
  {
    if (cacheKey == null)
    {
      String message = "Argument 'key' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    if (sdmCache == null)
    {
      String message = "Argument 'cache' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    // The cache name is not checked here, unlike storeSDMCache(String, ISDMCache), which only
    // stores names that pass isValidKey.
    return loadObject("SDM#Cache" + cacheKey, sdmCache);
  }

  /**
   * This method will persist cache object for later use
   * 
   * @param sdmCache
   *          - cache object
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public void storeSDMCache(ISDMCache sdmCache) throws SDMPersistenceException
  {
    if (sdmCache == null)
    {
      String message = "Argument 'cache' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    // Calls internalStoreObject directly, because storeObject's isValidKey check would reject the
    // '#' in the cache key.
    internalStoreObject("SDM#Cache", sdmCache);
  }

  /**
   * This method will persist cache object for later use
   * 
   * @param cacheKey
   *          - cache identifier
   * @param sdmCache
   *          - cache object
   * @throws SDMPersistenceException
   * @deprecated
   */
  @Deprecated
  public void storeSDMCache(String cacheKey, ISDMCache sdmCache) throws SDMPersistenceException
  {

    if (sdmCache == null)
    {
      String message = "Argument 'cache' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    if (cacheKey == null)
    {
      String message = "Argument 'key' must not be null";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    if (!isValidKey(cacheKey))
    {
      String message = "Argument 'key' must contain only letters, numbers and the following characters: '_', '-', ',', '.'";
      this.logger.e(mLogTag, message);
      throw new java.lang.IllegalArgumentException(message);
    }
    // Only the caller's name is checked; the prefix with its '#' is added afterwards.
    internalStoreObject(CACHE_KEY + cacheKey, sdmCache);
  }

  protected boolean isValidKey(String key)
  {
    if (key == null)
    {
      return false;
    }
    if (this.mLogLevel <= 1)
    {
      this.logger.p(mLogTag, "Persistence key check started.");
    }
    // Only ASCII letters, digits and '_', '-', ' ', ',', '.' pass. The listed characters are
    // excepted first because all but '_' lie below '0'. The range tests then reject everything
    // below '0' (such as '#' and '/'), ':' to '@', '[' to '`', and anything above 'z', including
    // all non-ASCII. "my.key_1" passes, "a/b" fails at '/', and an empty string passes because the
    // loop never runs.
    for (char c : key.toCharArray())
    {
      if ((c != '_') && (c != '-') && (c != ' ') && (c != ',') && (c != '.'))
      {

        if (c < '0')
        {
          return false;
        }
        if (('9' < c) && (c < 'A'))
        {
          return false;
        }
        if (('Z' < c) && (c < 'a'))
        {
          return false;
        }
        if ('z' < c)
        {
          return false;
        }
      }
    }
    if (this.mLogLevel <= 1)
    {
      this.logger.p(mLogTag, "Persistence key check ended.");
    }
    return true;
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void onPreferenceChanged(String key, Object value)
  {
    // Values are cast without a type check, so a wrong type throws ClassCastException back to the
    // notifier. After a mode switch, deleteFiles removes the other kind of entry, e.g. turning
    // secure mode on deletes every plain file, plain cache entries included.
    if ("SDM_PERSISTENCE_SECUREMODE".equals(key))
    {
      synchronized (lockObject)
      {
        this.secureMode = ((Boolean) value);

        deleteFiles(this.secureMode);
      }
    }
    else if ("SDM_PERSISTENCE_FOLDER_PATH".equals(key))
    {
      synchronized (lockObject)
      {
        // renameTo moves the whole folder and its contents; if it fails, the IllegalStateException
        // leaves the old folder in use.
        File newPath = new File((String) value);

        if (!this.defaultFolder.renameTo(newPath))
        {
          throw new java.lang.IllegalStateException("Folder for SDMPersistence could not be created");
        }

        this.defaultFolder = newPath;
      }
    }
    else if ("SDM_LOG_LEVEL".equals(key))
    {
      // Log level and buffer size are replaced without taking the lock, unlike the mode and folder
      // changes.
      this.mLogLevel = ((Integer) value);
    }
    else if ("SDM_PERSISTENCE_BYTE_BUFFER_SIZE".equals(key))
    {
      this.bufferSize = ((Integer) value);
    }
    else if ("SDM_PERSISTENCE_CIPHER_TRANSFORMATION".equals(key))
    {
      // Only stored: the current encDec keeps its transformation until setEncryptionKey builds a
      // new one.
      this.mCipherTransformation = ((String) value);
    }
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void setEncryptionKey(byte[] key, String algorithm) throws SDMPersistenceException
  {
    try
    {
      // Replaces encDec for all later operations; existing files are left as they are. A null key
      // or algorithm makes SecretKeySpec throw IllegalArgumentException, which is not caught, and
      // the checked crypto exceptions become 255014.
      SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
      this.encDec = new SDMEncryptDecrypt(keySpec, this.mCipherTransformation, this.logger);
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new SDMPersistenceException(255014, "Crypto error", e);
    }
    catch (NoSuchPaddingException e)
    {
      throw new SDMPersistenceException(255014, "Crypto error", e);
    }
    catch (InvalidKeyException e)
    {
      throw new SDMPersistenceException(255014, "Crypto error", e);
    }
  }

  @Deprecated
  public boolean isDataPersisted(final String key)
  {
    // Repeats loadObject's existence check without taking the lock and without needing a key.
    // MalformedURLException can come only from the debug logging in the not-found branch, where
    // the answer is false anyway.
    try
    {
      final String fileName = key + SECURE_POSTFIX;
      File file;

      if (this.secureMode)
      {
        // Check if file with secure postfix exists
        file = new File(this.defaultFolder, fileName);

        if (!file.exists())
        {
          this.logger.w(mLogTag, "File does not exist");
          if (this.mLogLevel <= 3)
          {
            String dFName = file.getName();
            String dFURL = String.valueOf(file.toURL());
            this.logger.d(mLogTag, "File:" + dFName + " path:" + dFURL + "does not exist.");
          }
          return false;
        }
      }
      else
      {
        // Check if file without postfix exists
        file = new File(this.defaultFolder, key);

        if (!file.exists())
        {
          this.logger.w(mLogTag, "File does not exist");
          if (this.mLogLevel <= 3)
          {
            String dFName = file.getName();
            String dFURL = String.valueOf(file.toURL());
            this.logger.d(mLogTag, "File:" + dFName + " path:" + dFURL + "does not exist.");
          }
          return false;
        }
      }

      return true;
    }
    catch (MalformedURLException e)
    {
      return false;
    }
  }
}
