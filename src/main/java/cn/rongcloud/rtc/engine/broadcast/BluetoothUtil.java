package cn.rongcloud.rtc.engine.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

/**
 * Headset helpers: whether a Bluetooth A2DP device is connected, and routing the call audio to a
 * Bluetooth headset.
 */
public class BluetoothUtil {

    public enum HeadsetType {
        WiredHeadset(0),
        BluetoothA2dp(1);

        private final int value;

        HeadsetType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static boolean hasBluetoothA2dpConnected(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Sends the call audio over Bluetooth SCO instead of the speaker.
     */
    public static void changeToBluetoothHeadset(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }
}
