/*
 * Measures this app's CPU share by running the shell top command on a background thread and
 * parsing only the rows whose first column is this process id. The constructor starts that thread
 * only on API 24 and above, and stopWatching sets a volatile flag that the read loop checks. Each
 * matching row is rebuilt as a comma list of non-empty columns so columns can be indexed. The
 * column used and the divisor depend on whether the API is below 26, and the result is logged.
 */
package com.bribetix.engine;

import android.os.Build;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.bribetix.report.CpuUtil;
import com.bribetix.report.Logger2;
import com.bribetix.report.NumberUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 通过 top 命令计算本应用的 CPU 占用率
 */
public class CpuWatcher {

    /**
     * Stays null below API 24, so stopWatching does nothing there.
     */
    private CpuCalc mCpuccc;
    private double mAppUseCpu;
    private ConcurrentLinkedQueue<Object> mWaitParseObject = new ConcurrentLinkedQueue<>();
    private LongSparseArray<Object> mObjectCache = new LongSparseArray<>();

    public CpuWatcher() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mCpuccc = new CpuCalc();
            Thread t = new Thread(mCpuccc);
            t.start();
        }
    }

    /**
     * 停止计算
     */
    public void stopWatching() {
        if (mCpuccc != null) {
            mCpuccc.stop();
        }
    }

    class CpuCalc implements Runnable {

        private Process proc;
        /**
         * Volatile so that a stop() call from another thread is seen by the read loop.
         */
        private volatile boolean isStop;
        private BufferedReader reader;

        CpuCalc() {
        }

        @Override
        public void run() {
            int pid = android.os.Process.myPid();
            try {
                proc = Runtime.getRuntime().exec("top");
                reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);
                String line;
                int mTotalCpu;
                StringBuilder sb = new StringBuilder();
                // The flag is checked only after readLine returns, so a stop takes effect once top
                // prints its next line.
                while ((line = reader.readLine()) != null && !isStop) {
                    // The trailing space keeps pid 123 from matching a row that starts with 1234.
                    if (!line.trim().startsWith(String.valueOf(pid) + " ")) {
                        continue;
                    }
                    // Splitting on single spaces leaves empty pieces where columns are padded;
                    // those are dropped before rejoining with commas.
                    String[] cpu = line.split(" ");
                    for (String i : cpu) {
                        if (!TextUtils.isEmpty(i)) {
                            sb.append(i).append(",");
                        }
                    }
                    String[] cpuData = sb.toString().split(",");
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        // Below API 26 the fifth column holds a percent such as "5%", which gives
                        // 5 / 100 = 0.05.
                        String[] appCpu = cpuData[4].split("%");
                        mTotalCpu = 0;
                        mAppUseCpu = Float.parseFloat(appCpu[0]) / 100.0f;
                        mAppUseCpu = NumberUtil.round(3, mAppUseCpu);
                    } else {
                        int numCores = CpuUtil.getCoreCount();
                        // A core count of zero would make the divisor zero, so the thread ends
                        // here and the finally block still destroys top.
                        if (numCores == 0) {
                            Logger2.info("json watcher -> cpu infos, get core num failed!");
                            return;
                        }
                        mTotalCpu = numCores * 100;
                        // The ninth column is divided by all cores at 100 each; for example, 12.0
                        // on 8 cores gives 12 / 800 = 0.015.
                        mAppUseCpu = Double.parseDouble(cpuData[8]) / mTotalCpu;
                        mAppUseCpu = NumberUtil.round(3, mAppUseCpu);
                    }

                    Logger2.info("json watcher -> cpu infos mAppUseCpu : " + mAppUseCpu
                            + " | mTotalCpu : " + mTotalCpu
                            + " | os version : " + android.os.Build.VERSION.SDK_INT);
                    // Clears the builder so the next row's columns are not appended after this
                    // row's.
                    sb.delete(0, sb.length());
                }
            } catch (Exception e) {
                Logger2.error("json watcher -> MyCpuCalc Exception : " + e.getLocalizedMessage());
            } finally {
                if (proc != null) {
                    proc.destroy();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        public void stop() {
            isStop = true;
        }
    }
}
