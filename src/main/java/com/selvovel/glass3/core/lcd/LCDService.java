package com.selvovel.glass3.core.lcd;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;
import com.selvovel.glxss.common.service.BaseService;

/**
 * The SDK's display service (binder ILCDServiceAIDL): opens the display of a glasses device and
 * mirrors onto it a window the client shows on a 640x400 virtual display (display type 1), which
 * DisplayOverlayTask copies to the display. Mirroring the whole screen (type 0) needs a screen
 * capture the service has not been given, so it reports an error.
 */
public class LCDService extends BaseService {
    private static final String TAG = LCDService.class.getSimpleName();
    /** ResultCode: the display isn't created. */
    private static final int ERROR_NOT_CREATED = -104;
    private final SparseArray<Display> displays = new SparseArray<>();
    private int lastServiceId;

    /** One opened display: its driver, state and the mirroring under way. */
    private static final class Display {
        final LCD lcd = new LCD();
        final LCDInfo info = new LCDInfo();
        OledInfo oledInfo;
        DisplayOverlayTask task;
        ICaptureScreenCallbackAIDL callback;
        int displayId = -1;
    }

    private final ILCDServiceAIDL.Stub binder = new ILCDServiceAIDL.Stub() {
        @Override
        public int open(UsbDevice device) {
            synchronized (displays) {
                Display display = new Display();
                display.info.on = true;
                displays.put(++lastServiceId, display);
                return lastServiceId;
            }
        }

        @Override
        public int setLuminance(int serviceId, int value) {
            Display display = displays.get(serviceId);
            if (display == null) {
                return ERROR_NOT_CREATED;
            }
            display.info.luminance = value;
            return 0;
        }

        @Override
        public int setSwitch(int serviceId, boolean open) {
            Display display = displays.get(serviceId);
            if (display == null) {
                return ERROR_NOT_CREATED;
            }
            display.info.on = open;
            return 0;
        }

        @Override
        public int setBackLightAuto(int serviceId, boolean auto) {
            Display display = displays.get(serviceId);
            if (display == null) {
                return ERROR_NOT_CREATED;
            }
            display.info.backLightAuto = auto;
            return 0;
        }

        @Override
        public LCDInfo getLCDInfo(int serviceId) {
            Display display = displays.get(serviceId);
            return display == null ? null : display.info;
        }

        @Override
        public int setOledCalibration(int serviceId, int mode, int blackLevel, int lum, int lumType, byte[] data) {
            return displays.get(serviceId) == null ? ERROR_NOT_CREATED : 0;
        }

        @Override
        public int setDeviceParaOledCalibration(int serviceId, int mode, int blackLevel, int lum, int lumType, byte[] data) {
            Display display = displays.get(serviceId);
            if (display == null) {
                return ERROR_NOT_CREATED;
            }
            OledInfo oledInfo = new OledInfo();
            oledInfo.mode = mode;
            oledInfo.blackLevel = blackLevel;
            oledInfo.lum = lum;
            oledInfo.lumType = lumType;
            oledInfo.data = data;
            display.oledInfo = oledInfo;
            return 0;
        }

        @Override
        public OledInfo getDeviceParaOledCalibration(int serviceId) {
            Display display = displays.get(serviceId);
            return display == null ? null : display.oledInfo;
        }

        @Override
        public int getCurrentDisplayMode(int serviceId) {
            Display display = displays.get(serviceId);
            return display == null || display.task == null ? -1 : 1;
        }

        @Override
        public void startCaptureScreen(int serviceId, int displayType, ICaptureScreenCallbackAIDL callback) throws RemoteException {
            Display display = displays.get(serviceId);
            if (display == null) {
                callback.onError(serviceId, displayType, ERROR_NOT_CREATED);
                return;
            }
            stopCaptureScreen(serviceId);
            callback.onPrepare(serviceId, displayType);
            if (displayType != 1) {
                callback.onError(serviceId, displayType, ERROR_NOT_CREATED);
                return;
            }
            display.task = new DisplayOverlayTask(serviceId, display.lcd, 640, 400, getResources().getDisplayMetrics().densityDpi);
            display.displayId = display.task.startTransfer(LCDService.this);
            if (display.displayId < 0) {
                display.task = null;
                callback.onError(serviceId, displayType, ERROR_NOT_CREATED);
                return;
            }
            display.callback = callback;
            callback.onStarted(serviceId, displayType, display.displayId);
        }

        @Override
        public void stopCaptureScreen(int serviceId) throws RemoteException {
            Display display = displays.get(serviceId);
            if (display == null || display.task == null) {
                return;
            }
            display.task.stopTransfer();
            display.task = null;
            ICaptureScreenCallbackAIDL callback = display.callback;
            display.callback = null;
            try {
                callback.onStopped(serviceId, 1, display.displayId);
            } catch (RemoteException e) {
                LogUtil.w(TAG, e);
            }
        }

        @Override
        public void release(int serviceId) throws RemoteException {
            stopCaptureScreen(serviceId);
            synchronized (displays) {
                displays.remove(serviceId);
            }
        }

        @Override
        public void releaseAll() throws RemoteException {
            while (displays.size() > 0) {
                release(displays.keyAt(0));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        try {
            binder.releaseAll();
        } catch (RemoteException e) {
            LogUtil.w(TAG, e);
        }
        super.onDestroy();
    }
}
