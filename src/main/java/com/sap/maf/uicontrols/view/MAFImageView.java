/*
 * Shows an image whose URL comes from the color palette's image properties for a key: it downloads
 * the image in a background task, then writes a PNG copy into a cache directory. init reads the
 * properties, stores the URL and cache directory in fields, may set process-wide proxy properties,
 * and starts DownloadImageTask. Its onPostExecute sets the bitmap on the view and hands it to
 * PersistImageTask, which names the file after getHashCode of the URL. Constructors that take no
 * cache directory start no download.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.utilities.logger.MAFLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class MAFImageView extends ImageView {
	private static final String LOG_TAG = "MAFImageView";
	private static final String PARAMETER_MD5 = "MD5";

	private String mURL;
	private File mCacheDir;

	private static final String PARAMETER_PROXY_HOST= "http.proxyHost";
	private static final String PARAMETER_PROXY_PORT= "http.proxyPort";

	/**
	 * Returns the MD5 digest of the UTF-8 bytes of str as lowercase hex, or str itself when MD5 or
	 * UTF-8 is unavailable.
	 */
	public static String getHashCode(String str) {

		String hashCode = str;

		try {
			MessageDigest md5 = MessageDigest.getInstance(PARAMETER_MD5);

			md5.reset();

			byte[] buff = str.getBytes("UTF-8");
			md5.update(buff);

			byte[] hash = md5.digest();

			StringBuffer hexString = new StringBuffer();

			// Each byte is masked to its unsigned value and appended without zero padding, so 0x0A
			// adds "a" and 0xFF adds "ff", and the result is 16 to 32 characters long.
			for (int i = 0 ; i < hash.length ; i++)
				hexString.append(Integer.toHexString(0xFF & hash[i]));

			hashCode = hexString.toString();
		} catch (NoSuchAlgorithmException noSuchAlgorithmException) {
			MAFLogger.e(LOG_TAG, "The preferred algorith doesn't exist: MD5",
							noSuchAlgorithmException);
		} catch (UnsupportedEncodingException unsupportedEncodingException) {
			MAFLogger.e(LOG_TAG, "Exception occured while string to byte encoding",
							unsupportedEncodingException);
		}
		return hashCode;
	}



	public MAFImageView(Context context) {
		super(context);
	}

	public MAFImageView(Context context, File cacheDir, String key) {
		super(context);
		init(cacheDir, key);

	}

	public MAFImageView(Context context, File cacheDir, String key,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(cacheDir,key);

	}

	public MAFImageView(Context context, File cacheDir, String key,
			AttributeSet attrs) {
		super(context, attrs);
		init(cacheDir,key);

	}
	private void init(File cacheDir, String key) {

		try
		{
			final MAFColorPalette cp = MAFColorPalette.getInstance(); 
			final HashMap<String, String> imageProperty = cp.getImageProperties(key);
			
						
			// Without properties for the key, nothing is fetched and mURL stays null.
			if(imageProperty != null)
			{			
				final String strURL = imageProperty.get("url");
				final String hostURL = imageProperty.get("proxyhost");
				final String hostPort = imageProperty.get("proxyport");
	
				// Both fields must be set before the task starts, because the background tasks
				// read the URL and cache directory from these fields.
				mURL = strURL;
				mCacheDir = cacheDir;
				
				// These are JVM system properties, so they apply to every later HttpURLConnection
				// in the process, not only to this view's download.
				if (hostURL != null) System.getProperties().setProperty(PARAMETER_PROXY_HOST, hostURL);
				if (hostPort != null) System.getProperties().setProperty(PARAMETER_PROXY_PORT, hostPort);
				
				DownloadImageTask downloadTask = new DownloadImageTask();
				downloadTask.execute(strURL);
			}			
	}

	catch(Exception exc) 
	{
		// A failure in the lookup or in starting the task is only logged, and this path loads no
		// image.
		MAFLogger.e(LOG_TAG, "init() got an exception = "+ exc.getMessage(), exc);     		   
	}
	}

	public MAFImageView(Context context, Bitmap bm) {
		super(context);
		setImageBitmap(bm);
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap image = null;
			HttpURLConnection conn = null;
			InputStream in = null;

			try {
				URL url = new URL(mURL);
				conn = (HttpURLConnection) url.openConnection();

				conn.connect();

				in = conn.getInputStream();
				BufferedInputStream buf = new BufferedInputStream(in);

				// decodeStream returns null for undecodable data, and that null, like the one left
				// after an IOException, reaches onPostExecute.
				image = BitmapFactory.decodeStream(buf);

				buf.close();
				in.close();
			} catch (IOException e) {
				MAFLogger.e(LOG_TAG, "IOException", e);
			} finally {
				if (conn != null)
					conn.disconnect();
			}

			return image;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread, so the view can be updated here; a null result clears the
			// image.
			setImageBitmap(result);

			PersistImageTask persistImageTask = new PersistImageTask();

			persistImageTask.execute(result);
		}
	}
	private class PersistImageTask extends AsyncTask<Bitmap, Void, Void> {

		@Override
		protected Void doInBackground(Bitmap... bitmaps) {
			Bitmap bitmap = bitmaps[0];

			// nothing to cache when the download failed
			if (bitmap == null) {
				return null;
			}

			try {
				// The file name is the URL hash, so a later download of the same URL overwrites
				// the same cache file.
				FileOutputStream out = new FileOutputStream(new File(mCacheDir
						.getAbsolutePath(), getHashCode(mURL)));

				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

				out.close();
			} catch (FileNotFoundException fileNotFoundException) {
				MAFLogger.e(LOG_TAG, "File not found", fileNotFoundException);
			} catch (IOException ioException) {
				MAFLogger.e(LOG_TAG, "IOException", ioException);
			}

			return null;
		}
	}


}
