/*
 * Downloads a URL into a local file on a background thread and reports start, progress and the
 * result to an IDownloadCallback on the main thread. When the file already holds bytes, it resumes
 * from the file's current length. doInBackground takes the cache path and then the URL, and writes
 * through a RandomAccessFile. It returns the file only when the written byte count matches the
 * expected total. onPostExecute turns a null or non-null result into a failure or success
 * callback.
 */
package com.selbelia.crm.pay.utils;

import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Long, File> {

    /**
     * May be null; every callback site checks it before calling.
     */
    IDownloadCallback mIDownloadCallback;

    boolean isCancel = false;

    public DownloadTask(IDownloadCallback callback) {
        this.mIDownloadCallback = callback;
    }

    @Override
    protected File doInBackground(String... strings) {
        // Expects the cache file path first and the download URL second; with fewer than two
        // arguments this throws before the try block.
        String cacheFilePath = strings[0];
        String downloadUrl = strings[1];
        HttpURLConnection conn = null;
        RandomAccessFile writeFile = null;
        InputStream inputStream = null;
        long totalLength = 0;
        long writeLength = 0;
        try {
            // Mode rw creates the file if it is absent and keeps any existing bytes, which is what
            // allows resuming.
            writeFile = new RandomAccessFile(cacheFilePath, "rw");
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            //设置断点续传
            if (writeFile.length() != 0) {
                // Requests bytes from the current length onward; a 5000-byte partial file sends
                // bytes=5000-.
                conn.setRequestProperty("Range", "bytes=" + writeFile.length() + "-");
            }
            conn.setRequestProperty("Connection", "Keep-Alive");
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                conn.getHeaderField("Content-Disposition");
                conn.getContentType();
                long contentLength;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    contentLength = conn.getContentLength();
                } else {
                    contentLength = conn.getContentLengthLong();
                }
                //206 时续写已有部分，200 时服务器返回完整文件，从头写入
                if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    writeLength = writeFile.length();
                    // The content length covers only the remaining bytes, so 5000 existing bytes
                    // plus 3000 returned give a total of 8000.
                    totalLength = writeFile.length() + contentLength;
                } else {
                    // A 200 response carries the whole file, so existing bytes are dropped and
                    // writing starts at offset zero.
                    writeFile.setLength(0);
                    totalLength = contentLength;
                }
                inputStream = conn.getInputStream();
                byte[] buffer = new byte[1024 * 4 - 16];
                writeFile.seek(writeLength);
                int nReadLength;
                int readCount = 0;
                // Cancellation is checked before each read, so a cancelled task stops within one
                // buffer and the file keeps what was written.
                while (!isCancelled() && (nReadLength = inputStream.read(buffer)) != -1) {
                    readCount++;
                    writeFile.write(buffer, 0, nReadLength);
                    //下载进度（已下载字节数，总字节数）
                    writeLength += nReadLength;
                    //每读64次更新一次进度
                    if (readCount % 64 == 0) {
                        publishProgress(writeLength, totalLength);
                    }
                }
                // This final update lets listeners see the last count even when fewer than 64
                // reads followed the previous update.
                publishProgress(writeLength, totalLength);
                //根据文件长度判断是否下载完成
                if (writeLength >= totalLength && writeLength <= totalLength) {
                    writeFile.getFD().sync();
                    return new File(cacheFilePath);
                } else {
                    return null;
                }
            } else {
                return null;

            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Syncs the written bytes to disk even after an error, so a partial file stays usable
            // for a later resume.
            try {
                if (writeFile != null) {
                    writeFile.getFD().sync();
                }
            } catch (IOException ignored) {
            }
            try {
                if (writeFile != null) {
                    writeFile.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (mIDownloadCallback != null) {
            mIDownloadCallback.progress(values[0], values[1]);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mIDownloadCallback != null) {
            mIDownloadCallback.onStart();
        }
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (file != null) {
            if (mIDownloadCallback != null) {
                mIDownloadCallback.onDownloadSuccess(file);
            }
        } else {
            if (mIDownloadCallback != null) {
                mIDownloadCallback.onDownloadFail(isCancel);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Records the cancellation so that a later failure callback can report it.
        isCancel = true;
    }
}
