package com.bribetix.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.LongSparseArray;

import com.bribetix.api.EngineCallback;
import com.bribetix.api.StreamStatsManager;
import com.bribetix.api.UserStatsManager;
import com.bribetix.api.UserStatsManager.AudioStats;
import com.bribetix.bean.LocalAudioStats;
import com.bribetix.bean.LocalVideoStats;
import com.bribetix.bean.MediaInfo;
import com.bribetix.bean.RemoteAudioStats;
import com.bribetix.engine.EngineManager;
import com.bribetix.engine.GlobalConfig;
import com.bribetix.engine.StreamStatus;
import com.bribetix.event.WorkerMessage;
import com.bribetix.report.Logger2;
import com.bribetix.report.NumberUtil;

/**
 * Runs a Looper-based background thread whose handler samples stream and user counters every
 * second and reports statistics through the engine callback every two seconds. run prepares the
 * looper, builds the StatsHandler and WorkerSession, marks the thread running, resets counters and
 * schedules messages 4114 and 4113, each of which reposts itself. Callers start the thread, wait
 * in waitForStart, then call startEngine, because the session only exists once run has created it.
 * exit2 releases the session and, from another thread, posts 4112 so teardown happens on the
 * looper thread. Per-second deltas live in the handler, while previous-sample baselines are static
 * fields shared by all instances.
 */
public class WorkerThread extends Thread {

	/**
	 * Should be set before the thread starts, because run hands it to the session and the handler
	 * calls through it for engine values and dispatched messages.
	 */
	private EventListener eventListener;
	private WorkerSession statsManager;

	private Context context;
	/**
	 * Volatile so the polling loop in waitForStart sees the value written by the worker thread.
	 */
	private volatile boolean running;
	/**
	 * Previous raw counter samples used as baselines for the per-second deltas; zero means no
	 * baseline yet, so the next sample only stores the counter. Being static, they are shared by
	 * every WorkerThread instance.
	 */
	private static int lastAudioBytes;
	private static int lastVideoBytes;
	private static int lastVideoFrames;
	private static int lastAudioPackets;
	private static int lastVideoPackets;
	private StatsHandler handler;

	public Context getContext() {
		return context;
	}

	/**
	 * Polls every 20 ms until run sets running; an interrupt is printed and the loop keeps
	 * waiting, so this blocks indefinitely if the thread is never started.
	 */
	public final void waitForStart() {
		while (!running) {
			try {
				Thread.sleep (20L);
			} catch (InterruptedException e) {
				e.printStackTrace ();
			}

			Logger2.log("WorkerThread", "wait for " + "f");
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setEventListener(EventListener listener) {
		this.eventListener = listener;
	}

	@Override
	public void run() {
		Logger2.log("WorkerThread", "start to run");
		// Must come before the Handler is constructed, because the no-argument Handler constructor
		// binds to the current thread's Looper.
		Looper.prepare ();
		this.handler = new StatsHandler (this);
		this.statsManager = new WorkerSession (this.context, this.eventListener);
		this.statsManager.init ();
		// Set only after the handler and session exist, so a caller released by waitForStart finds
		// a handler to post to and a session to start.
		this.running = true;
		this.resetStats ();
		// Both cases repost themselves from handleMessage, so these two calls start sampling every
		// second and reporting every two seconds.
		this.handler.sendEmptyMessageDelayed (4114, 1000L);
		this.handler.sendEmptyMessageDelayed (4113, 2000L);
		Looper.loop ();
	}

	/**
	 * Clears the static baselines and the handler's maps and deltas; the handler must already
	 * exist, so this is only valid after run has created it.
	 */
	void resetStats() {
		lastAudioBytes = 0;
		lastVideoBytes = 0;
		lastVideoFrames = 0;
		lastAudioPackets = 0;
		lastVideoPackets = 0;
		this.handler.reset ();
	}

	public final void exit2() {
		this.statsManager.release ();
		// Called off the worker thread, it posts 4112 so the teardown below runs on the looper
		// thread, where the 4112 case calls exit2 again.
		if (Thread.currentThread () != this) {
			Log.w ("WorkerThread", "exit() - exit app thread asynchronously");
			this.handler.sendEmptyMessage (4112);
		} else {
			// On the worker thread: stop the repeating messages, quit the looper so Looper.loop in
			// run returns and the thread ends, then detach the handler so any message still
			// delivered is only logged.
			this.running = false;
			this.context = null;
			this.handler.removeMessages (4114);
			this.handler.removeMessages (4113);
			Logger2.log("WorkerThread", "exit() > start");
			Looper looper = Looper.myLooper ();
			if (looper != null) {
				looper.quit ();
			}
			this.handler.release ();
			Logger2.log("WorkerThread", "exit() > end");
		}
	}

	/**
	 * Needs the session built in run, so callers wait with waitForStart first; the mode is read
	 * from GlobalConfig.defaultMode at the time of the call.
	 */
	public void startEngine() {
		this.statsManager.setMode (GlobalConfig.defaultMode);
		this.statsManager.start ();
	}

	Object getEngineValue(int opt) {
		return this.eventListener.getValue (opt);
	}

	void dispatchEvent(WorkerMessage msg) {
		this.eventListener.onMessage (msg);
	}

	/**
	 * Per-uid audio value stored by the 4114 case and read when the 4113 case builds
	 * RemoteAudioStats.
	 */
	static class RemoteAudioEntry {
		public long uid;
		int audioLevel;

		RemoteAudioEntry(long uid, int level) {
			this.uid = uid;
			this.audioLevel = level;
		}
	}

	/**
	 * Per-uid video values returned by the listener for option 13, stored in the handler keyed by
	 * uid.
	 */
	static class RemoteVideoEntry {
		public long uid;
		int width;
		int height;
		int frameRate;
		int bitrate;

		RemoteVideoEntry(long uid, int width, int height, int frameRate, int bitrate) {
			this.uid = uid;
			this.width = width;
			this.height = height;
			this.frameRate = frameRate;
			this.bitrate = bitrate;
		}
	}

	/**
	 * Runs on the worker's Looper, so its maps and deltas are touched only from that thread's
	 * messages; release clears the worker reference, which turns later messages into logged
	 * no-ops.
	 */
	private static final class StatsHandler extends Handler {
		private WorkerThread worker;
		/**
		 * Latest entry per uid: put replaces an earlier entry for the same uid, and entries for
		 * uids no longer reported remain until reset.
		 */
		private LongSparseArray<RemoteVideoEntry> remoteVideoStats;
		private LongSparseArray<RemoteAudioEntry> remoteAudioStats;
		/**
		 * Per-second deltas written by the 4114 case and read by the 4113 report; each is zeroed
		 * at the start of its sampling step, so a sample that only records a baseline reports
		 * zero.
		 */
		private int audioBytesDelta;
		private int videoBytesDelta;
		private int audioPacketsDelta;
		private int videoFramesDelta;
		private int videoPacketsDelta;
		/**
		 * Video sent and received counts from the previous report; if either is zero, the next
		 * report only records a new baseline.
		 */
		private int prevVideoSent;
		private int prevVideoRecv;

		StatsHandler(WorkerThread worker) {
			this.worker = worker;
			this.remoteVideoStats = new LongSparseArray<> ();
			this.remoteAudioStats = new LongSparseArray<> ();
		}

		private void release() {
			this.worker = null;
		}

		void reset() {
			this.remoteVideoStats.clear ();
			this.remoteAudioStats.clear ();
			this.audioBytesDelta = this.videoBytesDelta = this.audioPacketsDelta = this.videoFramesDelta = this.videoPacketsDelta = this.prevVideoSent = this.prevVideoRecv = 0;
		}

		@Override
		public void handleMessage(Message msg) {
			if (this.worker == null) {
				Log.w ("WorkerThread", "handler is already released! " + msg.what);
			} else {
				int msgId = msg.what;
				float lostRate;
				switch (msgId) {
				// The maps are cleared and nulled, then exit2 runs on this thread and releases the
				// handler, so later messages stop at the null worker check before touching the
				// maps.
				case 4112:
					this.remoteVideoStats.clear ();
					this.remoteAudioStats.clear ();
					this.remoteVideoStats = null;
					this.remoteAudioStats = null;
					this.worker.exit2 ();
					break;
				case 4113:
					// Report the collected statistics every two seconds
					EngineCallback callback = EngineManager.getInstance().getCallback();
					// Nothing is reported while GlobalConfig.starting is false, but the message is
					// still reposted below, so reporting resumes once it turns true.
					if (GlobalConfig.starting.get()) {
						LocalAudioStats stats = new LocalAudioStats(audioPacketsDelta);
						callback.onEvent(21, new Object[]{stats});
						LongSparseArray<StreamStatus> allRooms = EngineManager.getInstance().cloneRooms();

						for (int i = 0; i < allRooms.size(); ++i) {
							StreamStatus streamStatus = allRooms.valueAt(i);
							if (streamStatus != null) {
								long uid = streamStatus.getUid();
								// Rooms whose uid equals GlobalConfig.startTime are skipped, and
								// rooms without a sampled audio entry emit no event.
								if (uid != GlobalConfig.startTime) {
									RemoteAudioEntry rae = this.remoteAudioStats.get(uid);
									if (rae != null) {
										RemoteAudioStats aStats = new RemoteAudioStats(uid, rae.audioLevel);
										callback.onEvent(22, new Object[]{aStats});
									}
								}
							}
						}

						lostRate = 0.0F;
						StreamStatsManager manager = StreamStatsManager.getInstance();
						// The rate is the sent delta divided by the received delta since the
						// previous report: previous 100/80 and current 160/120 give 60/40 = 1.5.
						// It stays 0 when the received delta is not positive, and the baselines
						// are cleared while video is off or publishing, so the first report
						// afterward only re-records them.
						if (this.prevVideoSent != 0 && this.prevVideoRecv != 0) {
							if (GlobalConfig.videoEnabled && !GlobalConfig.publishing.get()) {
								int currentVideoSent = manager.getVideoSentCount();
								int currentVideoRecv = manager.getVideoRecvCount();
								int sentDelta = currentVideoSent - this.prevVideoSent;
								int recvDelta = currentVideoRecv - this.prevVideoRecv;
								if (recvDelta > 0) {
									lostRate = (float) sentDelta / recvDelta;
								}

								this.prevVideoSent = currentVideoSent;
								this.prevVideoRecv = currentVideoRecv;
							} else {
								this.prevVideoSent = this.prevVideoRecv = 0;
							}
						} else {
							this.prevVideoSent = manager.getVideoSentCount();
							this.prevVideoRecv = manager.getVideoRecvCount();
						}

						callback.onEvent(12, new Object[]{new LocalVideoStats(this.videoBytesDelta, this.audioBytesDelta, lostRate, manager.getVideoState())});
						// The message carries the handler's own map object, which the 4114 case
						// keeps updating.
						this.worker.dispatchEvent(new WorkerMessage(14, new Object[]{this.remoteVideoStats}));
						StreamStatsManager ssm = StreamStatsManager.getInstance();
						UserStatsManager usm = UserStatsManager.getInstance();
						int sRecvVideoBytes = ssm.getSentVideoBytes();
						int uRecvVideoBytes = usm.getSentAudioBytes();
						int sRecvVideoPackets = ssm.getReceivedVideoBytes();
						int uRecvVideoPackets = usm.getReceivedAudioBytes();
						MediaInfo mi = new MediaInfo();
						// Truncated integer division: a difference of 125400 gives 125.
						mi.setDuration((int) ((GlobalConfig.bytesReceived - GlobalConfig.bytesSent) / 1000L));
						// Totals add the stream and user managers' counts with int arithmetic,
						// which wraps on overflow.
						mi.setTxBytes(sRecvVideoBytes + uRecvVideoBytes);
						mi.setRxBytes(sRecvVideoPackets + uRecvVideoPackets);
						// The four rate fields take the latest deltas from the 4114 case as they
						// stand, with no further scaling.
						mi.setTxAudioKBitRate(this.audioPacketsDelta);
						mi.setTxVideoKBitRate(this.videoBytesDelta);
						mi.setRxAudioKBitRate(this.videoPacketsDelta);
						mi.setRxVideoKBitRate(this.videoFramesDelta);
						callback.onEvent(18, new Object[]{mi});
						EngineManager.getInstance().setStateInfo(mi);
					}

					// Reposted unconditionally, so the two-second cycle continues until exit2
					// removes 4113.
					this.sendEmptyMessageDelayed(4113, 2000L);
					break;
				case 4114:
					// Sample the counters once per second and keep the per-second deltas
					if (GlobalConfig.starting.get()) {
						StreamStatsManager streamStats = StreamStatsManager.getInstance();
						int bytesDelta;
						// Each counter follows the same steps: zero the delta, store the counter
						// if there is no baseline, otherwise take current minus baseline and
						// advance it, or clear the baseline while video is off or publishing.
						// Example: baseline 3000 and current 3450 give 450. A counter whose real
						// value is 0 leaves the baseline at 0, so its delta stays 0 until it
						// moves.
						this.audioBytesDelta = 0;
						if (lastAudioBytes == 0) {
							lastAudioBytes = streamStats.getSentVideoFrames();
						} else if (GlobalConfig.videoEnabled && !GlobalConfig.publishing.get()) {
							bytesDelta = streamStats.getSentVideoFrames();
							this.audioBytesDelta = (bytesDelta - lastAudioBytes) * 1000 / 1000;
							lastAudioBytes = bytesDelta;
						} else {
							lastAudioBytes = 0;
						}

						this.videoBytesDelta = 0;
						if (lastVideoBytes == 0) {
							lastVideoBytes = streamStats.getSentVideoBytes();
						} else if (GlobalConfig.videoEnabled && !GlobalConfig.publishing.get()) {
							bytesDelta = streamStats.getSentVideoBytes();
							// The remaining counters pass the raw difference and 1000 to
							// NumberUtil.toRate and cast the result to int.
							this.videoBytesDelta = (int) NumberUtil.toRate((long) (bytesDelta - lastVideoBytes), 1000L);
							lastVideoBytes = bytesDelta;
						} else {
							lastVideoBytes = 0;
						}

						this.videoFramesDelta = 0;
						if (lastVideoFrames == 0) {
							lastVideoFrames = streamStats.getReceivedVideoBytes();
						} else if (GlobalConfig.videoEnabled && !GlobalConfig.publishing.get()) {
							bytesDelta = streamStats.getReceivedVideoBytes();
							this.videoFramesDelta = (int) NumberUtil.toRate((long) (bytesDelta - lastVideoFrames), 1000L);
							lastVideoFrames = bytesDelta;
						} else {
							lastVideoFrames = 0;
						}

						RemoteVideoEntry[] remoteDecs;
						// The listener's value for option 13 is cast to a RemoteVideoEntry array,
						// so any other type throws; a null array and null elements are skipped.
						if (GlobalConfig.videoEnabled) {
							remoteDecs = (RemoteVideoEntry[]) this.worker.getEngineValue (13);
							if (remoteDecs != null) {
								RemoteVideoEntry[] entries = remoteDecs;
								int count = remoteDecs.length;

								for (int index = 0; index < count; ++index) {
									RemoteVideoEntry remoteDec = entries[index];
									if (remoteDec != null) {
										this.remoteVideoStats.put(remoteDec.uid, remoteDec);
									}
								}
							}
						}

						// The audio baselines are not gated by videoEnabled or publishing, so they
						// advance on every sample taken while starting.
						UserStatsManager userStatsManager = UserStatsManager.getInstance();
						this.audioPacketsDelta = 0;
						int currentAudioPackets;
						if (lastAudioPackets == 0) {
							lastAudioPackets = userStatsManager.getSentAudioBytes();
						} else {
							currentAudioPackets = userStatsManager.getSentAudioBytes();
							this.audioPacketsDelta = (int) NumberUtil.toRate((long) (currentAudioPackets - lastAudioPackets), 1000L);
							lastAudioPackets = currentAudioPackets;
						}

						this.videoPacketsDelta = 0;
						if (lastVideoPackets == 0) {
							lastVideoPackets = userStatsManager.getReceivedAudioBytes();
						} else {
							currentAudioPackets = userStatsManager.getReceivedAudioBytes();
							this.videoPacketsDelta = (int) NumberUtil.toRate((long) (currentAudioPackets - lastVideoPackets), 1000L);
							lastVideoPackets = currentAudioPackets;
						}

						EngineManager engineManager = EngineManager.getInstance();
						if (engineManager != null) {
							LongSparseArray<AudioStats> audioStats = EngineManager.getInstance().getAudioStats();

							// For each remote uid with a room, the first sample stores the level
							// in its StreamStatus and keeps a 0 entry; later samples turn the
							// level change into a rate, save it as the uid's RemoteAudioEntry and
							// advance the stored level.
							for (int i = 0; i < audioStats.size(); ++i) {
								AudioStats audioStat = audioStats.valueAt(i);
								long uid = audioStats.keyAt(i);
								if (uid != GlobalConfig.startTime && audioStat != null) {
									StreamStatus streamStatus = engineManager.getRoom(uid);
									if (streamStatus != null) {
										lostRate = 0.0F;
										if (streamStatus.getLevel() == 0) {
											streamStatus.setLevel(audioStat.level);
										} else {
											int newCount = audioStat.level;
											lostRate = NumberUtil.toRate((long) (newCount - streamStatus.getLevel()), 1000L);
											streamStatus.setLevel(newCount);
										}

										// The int cast truncates the float rate toward zero.
										RemoteAudioEntry currentAudioStats = new RemoteAudioEntry(uid, (int) lostRate);
										this.remoteAudioStats.put(uid, currentAudioStats);
									}
								}
							}
						}
					}

					// Reposted every second whether or not starting is set, until exit2 removes
					// 4114.
					this.sendEmptyMessageDelayed(4114, 1000L);
				}

			}
		}
	}
}
