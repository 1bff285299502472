/*
 * Helpers for the RTC engine: a ping probe that runs the system ping binary and collects per-reply
 * delays, BigDecimal rounding, an HTTP download, and a table that picks min and max bitrates from
 * the configured video size. ping and executeCommand both hand their process to waitForProcess.
 * There a Worker thread waits for the process to exit, and after 20 seconds the wait gives up,
 * destroys the process and returns null. setVideoMode writes into RongRTCContext.ConfigParameter
 * and raises the static VIDEOMODE flag, so width and height must be set there beforehand.
 */
package cn.rongcloud.rtc.engine.binstack.util;

import android.text.TextUtils;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.engine.binstack.json.module.SnifferModule;
import cn.rongcloud.rtc.engine.context.RongRTCContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeoutException;

public class RongRTCUtils {

	/**
	 * Copied once when the class is initialised; later changes to the config are not reflected
	 * here.
	 */
	public static int ProfileVideoWidth = RongRTCContext.ConfigParameter.videoWidth;
	public static int ProfileVideoHeight = RongRTCContext.ConfigParameter.videoHeight;

	public static boolean VIDEOMODE = false;
	public static boolean isMediaStreamTiny = false;

	/**
	 * Returns a result whose ArrayDelay has TestTimes slots, each -1 until a reply fills it, in
	 * reply order. A host that is null or starts with "-" gets that untouched array back without
	 * anything being run, so the host can never be read as a ping option.
	 */
	public static SnifferModule ping(String host, String timeout,
			String TestTimes, String PackageSize) {
		Process p = null;
		String line;
		FinLog.d("Sniffer Ping Test Start------");
		SnifferModule result = new SnifferModule();
		// TestTimes must parse as an integer, otherwise NumberFormatException is thrown here,
		// before the try block.
		result.ArrayDelay = new float[(new Integer(TestTimes)).intValue()];
		for (int i = 0; i < result.ArrayDelay.length; i++) {
			result.ArrayDelay[i] = -1;
		}
		result.HostAddr = host;

		// Only used for logging. The process is started from cmdarray, so each argument is passed
		// as a separate string and never split by a shell.
		String command = "ping -c " + TestTimes + " -s " + PackageSize + " -w "
				+ timeout + " " + result.HostAddr;
		FinLog.d("Sniffer Ping Test " + command);

		if (host == null || host.startsWith("-")) {
			return result;
		}
		String[] cmdarray = new String[] { "ping", "-c", TestTimes, "-s",
				PackageSize, "-w", timeout, host };

		try {
			p = waitForProcess(Runtime.getRuntime().exec(cmdarray));

			if (p == null) {
				return result;
			}
			InputStream stdin = p.getInputStream();
			InputStreamReader isr = new InputStreamReader(stdin);
			BufferedReader br = new BufferedReader(isr);
			StringBuffer buffer = new StringBuffer();
			// Read the ping result from "ping" command involved.
			int indexAddr = 0;
			while ((line = br.readLine()) != null) {
				buffer.append(line);
				buffer.append("\r\n");
				FinLog.d("Sniffer Ping Test: " + line);
				// For a line such as "64 bytes from h: icmp_seq=1 ttl=56 time=12.3 ms", the text
				// between "time=" and " ms" is "12.3", stored as 12.3f in the next free slot.
				if (line.contains("time=")) {
					line = line.substring(line.indexOf("time=") + 5,
							line.indexOf(" ms"));

					if (!TextUtils.isEmpty(line)) {
						float delay = new Float(line);
						result.ArrayDelay[indexAddr] = delay;
						indexAddr++;
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// Runs on every path, so the process is destroyed even after a parse failure.
			if (p != null) {
				p.destroy();
			}
		}

		return result;
	}

	public static String byteArrayToStr(byte[] byteArray) {

		if (byteArray == null) {
			return null;
		}
		return new String(byteArray);
	}

	/**
	 * Divides exactly and rounds to four decimals, half up. For example, div(1, 3) gives 0.3333
	 * and div(2, 3) gives 0.6667; a zero v2 throws ArithmeticException.
	 */
	public static double div(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Rounds to the nearest whole number with halves going away from zero, so 2.5 gives 3 and -2.5
	 * gives -3. A result outside the int range makes parseInt throw.
	 */
	public static int getInt(double result) {
		BigDecimal d = new BigDecimal(result);
		return Integer.parseInt(d.setScale(0, BigDecimal.ROUND_HALF_UP)
				.toString());
	}

	/**
	 * Only a 3 second connect timeout is set. The caller owns the returned stream and must close
	 * it.
	 */
	public static InputStream downLoadFromUrl(String urlStr) throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(3 * 1000);
		conn.setRequestProperty("User-Agent",
				"Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
		return conn.getInputStream();
	}

	/**
	 * BigDecimal.valueOf goes through the double's shortest decimal text, so 1.00005 rounds half
	 * up to 1.0001.
	 */
	public static double formatDouble4(double d) {
		BigDecimal bg = BigDecimal.valueOf(d);
		return bg.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();

	}

	/**
	 * Returns null, not an exception, when the command is still running after 20 seconds.
	 */
	public static Process executeCommand(String command)
			throws IOException, InterruptedException, TimeoutException {
		return waitForProcess(Runtime.getRuntime().exec(command));
	}

	/**
	 * Returns the process only if the worker recorded an exit code within the wait. On timeout or
	 * interruption the process is destroyed and null is returned.
	 */
	private static Process waitForProcess(Process process) {
		boolean gotIt = false;

		Worker worker = new Worker(process);
		worker.start();
		try {
			worker.join(20 * 1000);
			if (worker.exit != null) {
				gotIt = true;
				return process;
			}
		} catch (InterruptedException ex) {
			worker.interrupt();
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}

		if (!gotIt)
			process.destroy();

		return null;
	}

	private static class Worker extends Thread {

		private final Process process;
		/**
		 * Written by the worker thread and read by the caller after join, which makes the write
		 * visible to it. Null means the process has not exited.
		 */
		private Integer exit;

		private Worker(Process process) {

			this.process = process;
		}

		@Override
		public void run() {

			try {
				exit = process.waitFor();
			} catch (InterruptedException ignore) {
				return;
			}
		}

	}

	/**
	 * Mode changes only minRate. High resolution raises it per size, so 360x640 gives 250 to 400,
	 * while any other mode gives 100 to 400; maxRate is the same for both modes.
	 */
	public static void setVideoMode(RongRTCEngine.TEnumVideoMode Mode) {

		try {

			StringBuffer outresolut = new StringBuffer();
			outresolut.append(RongRTCContext.ConfigParameter.videoWidth)
					.append("x").append(RongRTCContext.ConfigParameter.videoHeight);
			FinLog.i("setVideoMode =" + outresolut.toString());
			switch (outresolut.toString()) {
			case "144x256":
				RongRTCContext.ConfigParameter.minRate = (Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 120 : 100);
				RongRTCContext.ConfigParameter.maxRate = Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 240
						: 240;
				break;
			case "240x320":
				RongRTCContext.ConfigParameter.minRate = (Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 150 : 100);
				RongRTCContext.ConfigParameter.maxRate = Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 320
						: 320;
				break;
			case "368x480":
				RongRTCContext.ConfigParameter.minRate = (Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 200 : 100);
				RongRTCContext.ConfigParameter.maxRate = Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 350
						: 350;
				break;
			case "360x640":
				RongRTCContext.ConfigParameter.minRate = (Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 250 : 100);
				RongRTCContext.ConfigParameter.maxRate = Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 400
						: 400;
				break;
			case "480x640":
				RongRTCContext.ConfigParameter.minRate = (Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 350 : 100);
				RongRTCContext.ConfigParameter.maxRate = Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 500
						: 500;
				break;
			case "480x720":
				RongRTCContext.ConfigParameter.minRate = (Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 400 : 100);
				RongRTCContext.ConfigParameter.maxRate = Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 600
						: 600;
				break;
			case "720x1280":
				RongRTCContext.ConfigParameter.minRate = (Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 750 : 100);
				RongRTCContext.ConfigParameter.maxRate = Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 1500
						: 1500;
				break;
			case "1088x1920":
				RongRTCContext.ConfigParameter.minRate = (Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 1500 : 100);
				RongRTCContext.ConfigParameter.maxRate = Mode == RongRTCEngine.TEnumVideoMode.VideoModeHighresolution ? 2500
						: 2500;
				break;
			// An unlisted size leaves minRate and maxRate as they were, yet VIDEOMODE below is
			// still set to true.
			default:
				break;
			}

			VIDEOMODE = true;

		} catch (Exception e) {
			e.printStackTrace();
			FinLog.i("Setting up local video mode to send errors."
					+ e.getMessage());

		}

	}

}
