/*
 * Measures network throughput from Android TrafficStats byte counters and reports it once a second
 * to a Handler. Each speed method keeps its own previous counter, turns the difference since its
 * last call into kilobytes, clamps it and rounds to one decimal. startCalculateNetSpeed resets
 * those baselines and starts a Timer whose thread calls all three methods and posts the results as
 * one NetSpeed; stopCalculateNetSpeed cancels it. The uid field is static, so constructing any
 * instance changes the uid that every instance reads.
 */
package cn.rongcloud.rtc.engine.binstack.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficInfo {

	/**
	 * Lazy singleton built by getInstant. The first call's context and handler are kept, and later
	 * arguments are ignored.
	 */
	private static TrafficInfo instance = null;
	private Context mContext = null;
	private long preRxBytes = 0;
	private long preTxBytes = 0;
	private long preRTxBytes = 0;
	private final static String LOG_TAG = "test";
	private final static int UNSUPPORTED = -1;
	private Timer mTimer = null;
	private final int UPDATE_FREQUENCY = 1;
	private int times = UPDATE_FREQUENCY;
	private Handler mHandler = null;
	/**
	 * Set by both constructors, either from the package lookup or from the caller; it is -1 when
	 * the lookup fails.
	 */
	static int uid;

	public TrafficInfo(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		uid = getUid();
	}

	public TrafficInfo(Context context, Handler handler, int cuid) {
		mContext = context;
		mHandler = handler;
		uid = cuid;
	}

	public static TrafficInfo getInstant(Context context, Handler handler) {
		if (null == instance) {
			instance = new TrafficInfo(context, handler);
		}
		return instance;
	}

	/**
	 * 接收和发送的总流量
	 *
	 * @return 单位为byte
	 */
	public long getTrafficInfo() {
		// Adds this uid's received bytes to the device-wide sent bytes, returning -1 if either
		// counter is unsupported.
		long rcv = getRcvTraffic();
		long snd = getNetworkTxBytes();
		if (rcv == UNSUPPORTED || snd == UNSUPPORTED) {
			return UNSUPPORTED;
		} else {
			return rcv + snd;
		}
	}

	/**
	 * 接收的总流量
	 *
	 * @return 单位为byte
	 */
	public long getRcvTraffic() {
		long rcv = (TrafficStats.getUidRxBytes(uid));
		if (rcv == -1) {
			return UNSUPPORTED;
		} else {
			return rcv;
		}
	}

	/**
	 * 发送的总流量
	 *
	 * @return 单位为byte
	 */
	public long getSndTraffic() {
		long snd = TrafficStats.getUidTxBytes(uid);
		if (snd == UNSUPPORTED) {
			return UNSUPPORTED;
		} else {
			return snd;
		}
	}

	/**
	 * 获取网络接收数据总量
	 * 
	 * @return 该数据为系统重启后到调用时刻网络接收数据总量
	 */
	public static long getNetworkRxBytes() {
		return TrafficStats.getTotalRxBytes();
	}

	/**
	 * 获取网络发送数据总量
	 * 
	 * @return 该数据为系统重启后到调用时刻网络发送数据总量
	 */
	public static long getNetworkTxBytes() {
		return TrafficStats.getTotalTxBytes();
	}

	/**
	 * 获取网速
	 * 
	 * @return 当前网速
	 */
	public double getNetSendSpeed() {
		// A baseline of 0 is taken as a first call, so that call returns 0. For example, 5120
		// bytes since the last call gives 5.0, while a negative change or one above 10000 KB is
		// reported as 0.
		long newByte = getNetworkTxBytes();
		if (preRxBytes == 0) {
			preRxBytes = newByte;
		}
		long intervalByte = newByte - preRxBytes;
		preRxBytes = newByte;
		double ret1 = intervalByte / 1024.0;
		if (ret1 > 10000 || ret1 < 0) {
			ret1 = 0;
		}
		BigDecimal b = new BigDecimal(ret1);
		ret1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		return ret1;
	}

	/**
	 * 获取网速
	 * 
	 * @return 当前网速
	 */
	public double getNetRcvSpeed() {
		// Same steps as getNetSendSpeed, applied to this uid's received bytes with preTxBytes as
		// the baseline.
		long newByte = getRcvTraffic();
		if (preTxBytes == 0) {
			preTxBytes = newByte;
		}
		long intervalByte = newByte - preTxBytes;
		preTxBytes = newByte;
		double ret2 = intervalByte / 1024.0;
		if (ret2 > 10000 || ret2 < 0) {
			ret2 = 0;
		}
		BigDecimal b = new BigDecimal(ret2);
		ret2 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		return ret2;
	}

	/**
	 * 获取网速
	 * 
	 * @return 当前网速
	 */
	public double getNetTotalSpeed() {
		// Same steps applied to the combined count from getTrafficInfo, with preRTxBytes as the
		// baseline.
		long newByte = getTrafficInfo();
		if (preRTxBytes == 0) {
			preRTxBytes = newByte;
		}
		long intervalByte = newByte - preRTxBytes;
		preRTxBytes = newByte;
		double ret3 = intervalByte / 1024.0;
		if (ret3 > 10000 || ret3 < 0) {
			ret3 = 0;
		}
		BigDecimal b = new BigDecimal(ret3);
		ret3 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		return ret3;
	}

	public void startCalculateNetSpeed() {
		// Taking baselines here makes the first tick report only the traffic of its first second,
		// not the whole counter.
		preRxBytes = getNetworkTxBytes();
		preTxBytes = getRcvTraffic();
		preRTxBytes = getTrafficInfo();

		// One NetSpeed is reused and refilled on every tick, so a handler still holding an earlier
		// message sees the later values.
		final NetSpeed netSpeed = new NetSpeed();
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;

		}

		if (null == mTimer) {
			mTimer = new Timer();

			// The first run comes after one second, then every second, on the Timer's own thread.
			// times never moves off UPDATE_FREQUENCY, so every tick posts a message with what set
			// to 1.
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (times == UPDATE_FREQUENCY) {
						Message msgText = new Message();
						msgText.what = 1;
						netSpeed.sendSpeed = getNetSendSpeed();
						netSpeed.rcvSpeed = getNetRcvSpeed();
						netSpeed.totalSpeed = getNetTotalSpeed();
						msgText.obj = netSpeed;
						mHandler.sendMessage(msgText);
						times = UPDATE_FREQUENCY;
					} else {
						times++;
					}
				}

			}, 1000, 1000);
		}
	}

	public void stopCalculateNetSpeed() {
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}

	}

	/**
	 * 获取该程序的uid
	 */
	public int getUid() {
		// Looks up this package's own ApplicationInfo, returning -1 if the package manager does
		// not know the name.
		final PackageManager pm = mContext.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			return ai.uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return UNSUPPORTED;
	}

	public class NetSpeed {
		public double sendSpeed;
		public double rcvSpeed;
		public double totalSpeed;
	}

}
