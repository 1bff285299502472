/*
 * Locks a named file through a FileChannel so that only one process holds it at a time. On first
 * use tryLock opens the file under the cache directory or a given path and takes the lock without
 * blocking. After its first success it writes the app's label into the file for getLockAppName to
 * read back. unLock releases the lock but keeps the file open; destroy releases, closes and
 * deletes it, so a later tryLock starts afresh.
 */
package com.selvovel.android.library.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Description: 进程互斥锁工具类
 */
public class ProcessMutexLock {
    private Context mContext;
    private File mFile;
    private RandomAccessFile mAccessFile;
    private FileChannel mFileChannel;
    private FileLock mFileLock;
    private String mPath;
    private String mName;
    private boolean isSaveProcessInfo = false;

    /**
     * 构造进程互斥锁实例
     *
     * @param context 上下文
     * @param name    锁名称
     * @throws IllegalArgumentException 非法参数异常
     */
    public ProcessMutexLock(Context context, String name) throws IllegalArgumentException {
        if (context == null || TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("argument is null");
        }
        mContext = context;
        // Default location is the app's cache directory; tryLock joins it with the name.
        mPath = mContext.getCacheDir().getPath();
        mName = name;
    }

    /**
     * 构造进程互斥锁实例
     *
     * @param context 上下文
     * @param path    锁存放路径
     * @param name    锁名称
     * @throws IllegalArgumentException 非法参数异常
     */
    public ProcessMutexLock(Context context, String path, String name) throws IllegalArgumentException {
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("argument is null");
        }
        mContext = context;
        mPath = path;
        mName = name;
    }

    /**
     * 尝试获取互斥锁
     *
     * @return 获取互斥锁执行结果, 当锁被占用时整个过程不会阻塞 {@code TRUE} 成功；{@code FALSE} 失败
     */
    public synchronized boolean tryLock() {
        try {
            if (mFile == null) {
                // mFile is set even if the parent directory cannot be created. The channel then
                // stays null, later calls skip this block, and tryLock returns false until destroy
                // clears mFile.
                mFile = new File(mPath + File.separator + mName);
                if (FileUtil.createDirectory(mFile.getParentFile())) {
                    mAccessFile = new RandomAccessFile(mFile, "rw");
                    mFileChannel = mAccessFile.getChannel();
                }
            }
            if (mFileChannel != null) {
                // Returns null when another process holds the lock. If this JVM already holds it,
                // the call throws, the catch logs it, and mFileLock keeps the earlier lock, so a
                // repeat call returns true.
                mFileLock = mFileChannel.tryLock();
                // The label is written once per opened file, starting at the handle's position,
                // which is 0 on a fresh open.
                if (!isSaveProcessInfo && isLock()) {
                    isSaveProcessInfo = true;
                    String processName = getAppName(mContext);
                    if (!TextUtils.isEmpty(processName)) {
                        mAccessFile.write(processName.getBytes());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.w(e);
        }
        return isLock();
    }

    /**
     * 释放互斥锁
     */
    public synchronized void unLock() {
        if (isLock()) {
            try {
                mFileLock.release();
                mFileLock = null;
            } catch (Exception e) {
                LogUtil.w(e);
            }
        }
    }

    /**
     * 获取锁的使用情况
     *
     * @return 锁使用情况 {@code TRUE} 锁被占用；{@code FALSE} 锁未被占用
     */
    public boolean isLock() {
        return mFileLock != null && mFileLock.isValid();
    }

    /**
     * 获取锁文件中记录的持有者应用名称
     *
     * @return 锁文件内容, 锁文件未创建或读取失败时返回null
     */
    public synchronized String getLockAppName() {
        if (mFile != null) {
            try {
                // A separate handle does the read, so mAccessFile's position is untouched. Bytes
                // decode with the default charset, matching getBytes in tryLock.
                RandomAccessFile randomAccessFile = new RandomAccessFile(mFile, "rw");
                try {
                    byte[] bt = new byte[(int) randomAccessFile.length()];
                    randomAccessFile.read(bt);
                    return new String(bt);
                } finally {
                    randomAccessFile.close();
                }
            } catch (Exception e) {
                LogUtil.w(e);
            }
        }
        return null;
    }

    private String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Uses the package name when the label is empty; if the lookup throws, "" is returned
            // and tryLock writes nothing.
            appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA));
            if (TextUtils.isEmpty(appName)) {
                appName = context.getPackageName();
            }
        } catch (Exception e) {
            LogUtil.w(e);
        }
        return appName;
    }

    /**
     * 销毁互斥锁监控(释放互斥锁资源)
     */
    public void destroy() {
        unLock();
        if (mAccessFile != null) {
            try {
                mAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mAccessFile = null;
        }
        if (mFile != null) {
            FileUtil.deleteFile(mFile);
            mFile = null;
        }
        // Resetting this flag lets the next tryLock write the label into the newly created file.
        isSaveProcessInfo = false;
    }
}
