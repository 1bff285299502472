/*
 * Debounces connectivity broadcasts through a shared static Handler. Each broadcast cancels any
 * pending runs, then reschedules networkRunnable after one second and network2Runnable after
 * fifteen seconds, so a burst of changes yields one run of each, timed from the last broadcast.
 * networkRunnable rejoins the channel when the network returns during a call, or disconnects
 * signalling when no network is available. network2Runnable reconnects to the sniffer server once
 * a network is available. Both runnables read their state through the RongRTCContext singleton and
 * swallow any exception they hit.
 */
package cn.rongcloud.rtc.engine.context.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.context.RongRTCContext;
import cn.rongcloud.rtc.engine.signal.SignalSnifferManager;

public class NetworkReceiver extends BroadcastReceiver {

    private static Handler handler = new Handler();
    /**
     * Static, so it is shared by every receiver instance; it becomes false after the first run
     * that finds an available network.
     */
    private static boolean isFirst = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Removing before posting leaves at most one pending run; for example, broadcasts at 0 ms
        // and 600 ms produce a single run at 1600 ms.
        handler.removeCallbacks(networkRunnable);
        handler.postDelayed(networkRunnable, 1000);

        // 连接 sniffer 服务
        handler.removeCallbacks(network2Runnable);
        handler.postDelayed(network2Runnable, 15000);
    }

    // 网络变化后重连信令，必要时重新加入频道
    public static Runnable networkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) RongRTCContext.getInstance().appContext.
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                boolean canUseNow = false;

                // canUseNow is true when either the Wi-Fi or the mobile network reports CONNECTED,
                // whichever one is active.
                if (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    // wifi 网络连接
                    canUseNow = true;
                } else if (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    // 移动数据连接
                    canUseNow = true;
                }
                BinClient binClient = RongRTCContext.getInstance().getSingleManager().binClient;
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    // The first time a network is found available, no rejoin is tried and the flag
                    // is only cleared; later available results may rejoin.
                    if (isFirst == false) {
                        // 网络恢复后需要重连
                        if (binClient != null && (binClient.needReconnect() || canUseNow)) {
                            FinLog.e("网络重新可用！！！！！");
                            if(RongRTCContext.getInstance().getSingleManager() != null
                                    && RongRTCContext.getInstance().getAudioVideoClient() != null
                                    && RongRTCContext.getInstance().getAudioVideoClient().isInCall()){
                                RongRTCContext.getInstance().getSingleManager().reJoinChannel();
                            }
                        }
                        FinLog.d("Net work Reveived......Available");
                    }
                    isFirst = false;
                } else {
                    FinLog.d("Net work Reveived......unAvailable disconnect()");
                    // With no active network, signalling is disconnected on every run and isFirst
                    // is left as it was.
                    RongRTCContext.getInstance().getSingleManager().disConnect();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 连接 snifferServerList
     */
    public static Runnable network2Runnable = new Runnable() {
        @Override
        public void run() {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) RongRTCContext.getInstance().appContext.
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    // wifi 网络连接
                } else if (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    // 移动数据连接
                }
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    SignalSnifferManager signalSnifferManager = RongRTCContext.getInstance().getSnifferManager();
                    // A missing sniffer manager is skipped with no log.
                    if(signalSnifferManager != null){
                        signalSnifferManager.doConnectSnifferServer();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
