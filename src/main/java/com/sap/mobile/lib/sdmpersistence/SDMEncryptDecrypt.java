package com.sap.mobile.lib.sdmpersistence;

import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * This class handles the crypto stuff with a symmetric encryption.
 * 
 */
@Deprecated
class SDMEncryptDecrypt {
	protected String mLogTag = "SDMEncryptDecrypt";


	protected final int ENCRYPT = 0;
	protected final int DECRYPT = 1;

	// Cache the last status of the cipher
	private int mCipherStatus;

	protected SecretKey mSecretKey;
	protected ISDMLogger mLogger;
	protected Cipher mCipher;

	/**
	 * The constructor of this class.
	 * 
	 * @param key
	 *          The SDMSecretKey the system uses.
	 * @param algorithm
	 * 		The encryption algorithm.
	 * @param theLogger
	 *          The SDMLogger instance.
	 * 
	 * @throws NoSuchAlgorithmException
	 *           gets thrown by the crypto lib.
	 * @throws NoSuchPaddingException
	 *           gets thrown by the crypto lib.
	 * @throws InvalidKeyException
	 *           gets thrown by the crypto lib.
	 */
        @Deprecated
	public SDMEncryptDecrypt(SecretKey key, String algorithm,ISDMLogger theLogger) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException {

		// A null logger or key is rejected. An unknown algorithm name makes Cipher.getInstance
		// throw NoSuchAlgorithmException.
		if (theLogger == null) {
			throw new IllegalArgumentException();
		}
		if (key == null) {
			throw new IllegalArgumentException();
		}

		mLogger = theLogger;

		mSecretKey = key;

		// Set up the cipher
		mCipher = Cipher.getInstance(algorithm);

		// Leaves the cipher in encrypt mode. This matches mCipherStatus's initial 0, which equals
		// ENCRYPT, so the first encryptStream call skips re-initialization in a mode without an IV.
		mCipher.init(Cipher.ENCRYPT_MODE, mSecretKey);
	}

	/**
	 * Returns an OutputStream for encrypt uses.
	 * 
	 * @param stream
	 *          The stream you want to use.
	 * 
	 * @return a stream that encrypts into the given stream.
	 * 
	 * @throws GeneralSecurityException
	 *           When the setup was wrong (Shouldn't happen).
	 * @throws IOException
	 *           When the IV cannot be written to the given stream.
	 */
        @Deprecated
	public OutputStream encryptStream(OutputStream stream) throws GeneralSecurityException, IOException {

		// A null stream is logged before the exception is thrown.
		if (stream == null) {
			mLogger.e(mLogTag, "Input stream is null");
			throw new IllegalArgumentException();
		}

		// All streams from this instance share mCipher, and switching mode re-initializes that
		// same object. Only one stream should be in use at a time.
		initCipher(ENCRYPT, null);

		// A mode with an IV (such as the default CBC) writes it ahead of the data for decryptStream.
		byte[] iv = mCipher.getIV();
		if (iv != null)
			stream.write(iv);

		return new CipherOutputStream(stream, mCipher);
	}

	/**
	 * Returns an InputStream for decrypt uses.
	 * 
	 * @param stream
	 *          The stream you want to use.
	 * 
	 * @return a stream that decrypts the given stream.
	 * 
	 * @throws GeneralSecurityException
	 *           When the setup was wrong (Shouldn't happen).
	 * @throws IOException
	 *           When the IV cannot be read from the given stream.
	 */
        @Deprecated
	public InputStream decryptStream(InputStream stream) throws GeneralSecurityException, IOException {

		if (stream == null) {
			mLogger.e(mLogTag, "Input stream is null");
			throw new IllegalArgumentException();
		}

		// A mode with an IV reads the one encryptStream wrote ahead of the data.
		byte[] iv = mCipher.getIV();
		if (iv != null)
			new DataInputStream(stream).readFully(iv);

		initCipher(DECRYPT, iv);
		return new CipherInputStream(stream, mCipher);
	}

	/**
	 * Re-initializes when the mode changes, and every time in a mode with an IV: a fresh IV to
	 * encrypt, the given one to decrypt. Any state other than ENCRYPT or DECRYPT leaves both the
	 * cipher and mCipherStatus untouched.
	 */
	protected void initCipher(final int state, final byte[] iv) throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (state == mCipherStatus && mCipher.getIV() == null)
			return; //already set up

		if (state == ENCRYPT) {
			mCipher.init(Cipher.ENCRYPT_MODE, mSecretKey);
			mLogger.i(mLogTag, "Cipher initialized successfully");

			mCipherStatus = ENCRYPT;
		} else if (state == DECRYPT) {
			mCipher.init(Cipher.DECRYPT_MODE, mSecretKey, iv == null ? null : new IvParameterSpec(iv));
			mLogger.i(mLogTag, "Cipher initialized successfully");

			mCipherStatus = DECRYPT;
		}
	}// initCipher()

}
