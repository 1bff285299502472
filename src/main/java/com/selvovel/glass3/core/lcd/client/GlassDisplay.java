/*
 * Client-side handle for one opened display, identified by a service id that the remote LCD
 * service handed out. Each setting call first checks that the id is nonzero and the binder alive,
 * then forwards the call with the id and treats a return of 0 as success. Capture calls go to an
 * inner helper that registers a callback with the service. When the service reports a started
 * capture of type 1, that callback builds a presentation or shows a fragment on the virtual
 * display it names. release ends the remote session, drops the helper and zeroes the id, after
 * which the checked calls fail and the capture calls do nothing.
 */
package com.selvovel.glass3.core.lcd.client;

import android.app.Presentation;
import android.content.Context;
import android.os.RemoteException;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvovel.glass3.core.lcd.ICaptureScreenCallbackAIDL;
import com.selvovel.glass3.core.lcd.ILCDServiceAIDL;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;
import com.selvovel.android.library.common.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 屏幕功能的实现类
 */
public class GlassDisplay implements IGlassDisplay {

    private static final String TAG = GlassDisplay.class.getSimpleName();

    /**
     * Zero means not opened or already released, and isServiceAvailable treats it as unusable.
     */
    private int serviceId;
    private ILCDServiceAIDL service;
    /**
     * Set to null by release, which turns the capture methods into no-ops.
     */
    private DisplayViewHelper viewHelper;

    public GlassDisplay(int serviceId, ILCDServiceAIDL service) {
        this.serviceId = serviceId;
        this.service = service;
        this.viewHelper = new DisplayViewHelper(serviceId, service);
    }

    public GlassDisplay(int serviceId, ILCDServiceAIDL service, DisplayStatusListener listener) {
        this.serviceId = serviceId;
        this.service = service;
        this.viewHelper = new DisplayViewHelper(serviceId, service);
    }

    @Override
    public int getServiceId() {
        return serviceId;
    }

    @Override
    public boolean setLuminance(int value) {

        if (!isServiceAvailable()) {
            return false;
        }

        // Maps the public levels 0 to 5 onto the raw values the service takes; for example,
        // LUM_LEVEL_2 sends 185. Any other value is logged and rejected without a remote call.
        final int val;

        if (value == IGlassDisplay.LUM_LEVEL_0) {
            val = 163;
        } else if (value == IGlassDisplay.LUM_LEVEL_1) {
            val = 176;
        } else if (value == IGlassDisplay.LUM_LEVEL_2) {
            val = 185;
        } else if (value == IGlassDisplay.LUM_LEVEL_3) {
            val = 195;
        } else if (value == IGlassDisplay.LUM_LEVEL_4) {
            val = 213;
        } else if (value == IGlassDisplay.LUM_LEVEL_MAX) {
            val = 254;
        } else {
            LogUtil.e("value is out of range.");
            return false;
        }

        try {
            int result = service.setLuminance(serviceId, val);
            // The service reports success as 0; any other code, or a RemoteException, becomes
            // false.
            return result == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setSwitch(boolean open) {

        if (!isServiceAvailable()) {
            return false;
        }

        try {
            int result = service.setSwitch(serviceId, open);
            return result == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setBackLightAuto(boolean auto) {

        if (!isServiceAvailable()) {
            return false;
        }

        try {
            int result = service.setBackLightAuto(serviceId, auto);
            return result == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public LCDInfo getLCDInfo() {

        if (!isServiceAvailable()) {
            return null;
        }

        try {
            return service.getLCDInfo(serviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int setOledCalibration(int mode, int blackLevel, int lum, int lumType, byte[] data) {

        if (!isServiceAvailable()) {
            // Unlike the boolean setters, calibration passes the service's code back unchanged.
            // -105 is returned locally when the service is unusable, and -1 when the remote call
            // throws.
            return -105;
        }

        try {
            return service.setOledCalibration(serviceId, mode, blackLevel, lum, lumType, data);
        } catch (RemoteException e) {
            LogUtil.e(e.getMessage());
        }
        return -1;
    }

    @Override
    public int setDeviceParaOledCalibration(int mode, int blackLevel, int lum, int lumType, byte[] data) {

        if (!isServiceAvailable()) {
            return -105;
        }

        try {
            return service.setDeviceParaOledCalibration(serviceId, mode, blackLevel, lum, lumType, data);
        } catch (RemoteException e) {
            LogUtil.e(e.getMessage());
        }
        return -1;
    }

    @Override
    public OledInfo getDeviceParaOledCalibration() {

        if (!isServiceAvailable()) {
            return null;
        }

        try {
            // A null result is logged but still returned, so callers get null both here and when
            // the service is unusable.
            OledInfo oledInfo = service.getDeviceParaOledCalibration(serviceId);
            if (oledInfo == null) {
                LogUtil.e("Get OledInfo object is null.");
            }
            return oledInfo;
        } catch (RemoteException e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    private boolean isServiceAvailable() {
        // Usable only while the id is nonzero, the service reference is set and the binder's
        // process is still alive.
        return !(serviceId == 0 || service == null || !service.asBinder().isBinderAlive());
    }

    @Override
    public synchronized void createCaptureScreen(Context context, final View view) {
        if (viewHelper != null) {
            viewHelper.startOverlayCapture(context, view);
        }
    }

    @Override
    public synchronized void createCaptureScreen(Context context, Fragment fragment, FragmentManager fragmentManager) {
        if (viewHelper != null) {
            viewHelper.startFragmentCapture(context, fragment, fragmentManager);
        }
    }

    @Override
    public synchronized void createCaptureScreen(Context context) {
        if (viewHelper != null) {
            viewHelper.startCapture(context);
        }
    }

    @Override
    public synchronized void stopCaptureScreen() {
        if (viewHelper != null) {
            viewHelper.stopCapture();
        }
    }

    @Override
    public int getCurrentDisplayMode() {
        // Checks only for a service reference, not the id or binder liveness; a dead binder then
        // surfaces as a RemoteException and the method returns -1.
        if (service == null) {
            return -1;
        }
        try {
            return service.getCurrentDisplayMode(serviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public synchronized void release() {
        // The remote release runs only while the session is usable, but the local helper is
        // released and the id zeroed in every case.
        if (isServiceAvailable()) {
            try {
                service.release(serviceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "release:", e);
            }
        }
        if (viewHelper != null) {
            viewHelper.release();
            viewHelper = null;
        }
        // With the id at zero, isServiceAvailable is false for every later call on this object.
        serviceId = 0;
    }

    /**
     * Holds at most one capture callback at a time. Each start first frees the previous callback's
     * display resources, then registers a new callback with the service.
     */
    private final class DisplayViewHelper {

        /**
         * Copies of the outer id and service taken at construction; the outer release zeroes only
         * its own id, not this copy.
         */
        private int serviceId;
        private ILCDServiceAIDL service;
        private CaptureScreenCallback callback;

        private DisplayViewHelper(int serviceId, ILCDServiceAIDL service) {
            this.serviceId = serviceId;
            this.service = service;
        }

        private void startCapture(Context context) {
            // The callback later builds displays with GodApplicationHolder.sContext, so this
            // caller's application context fills it if it is still unset.
            if(GodApplicationHolder.sContext == null) {
                GodApplicationHolder.sContext = context.getApplicationContext();
            }
            // Tears down any presentation or fragment from an earlier capture before a new one
            // starts.
            releaseCallback();
            try {
                if (service != null && service.asBinder().isBinderAlive()) {
                    callback = new CaptureScreenCallback();
                    // display mode 0: capture without a view
                    service.startCaptureScreen(serviceId, 0, callback);
                }
            } catch (RemoteException e) {
                LogUtil.w(TAG, e);
            }
        }

        private void startOverlayCapture(Context context, final View displayView) {
            if(context == null || displayView == null) {
                return;
            }
            if(GodApplicationHolder.sContext == null) {
                GodApplicationHolder.sContext = context.getApplicationContext();
            }
            // Nothing happens when the context or view is null, or when the binder is dead.
            if (service != null && service.asBinder().isBinderAlive()) {
                startViewCapture(displayView);
            }
        }

        private void startViewCapture(final View displayView) {
            // The old callback is freed even when the binder turns out to be dead and no new
            // capture starts.
            releaseCallback();
            if (service != null && service.asBinder().isBinderAlive()) {
                try {
                    callback = new CaptureScreenCallback();
                    // The view is held weakly until onStarted places it in a presentation.
                    callback.setOverlayView(displayView);
                    // display mode 1: show on a virtual display
                    service.startCaptureScreen(serviceId, 1, callback);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, e);
                }
            }
        }

        private void startFragmentCapture(Context context, Fragment fragment, FragmentManager fragmentManager) {
            if(context == null || fragment == null) {
                return;
            }
            if(GodApplicationHolder.sContext == null) {
                GodApplicationHolder.sContext = context.getApplicationContext();
            }
            if (service != null && service.asBinder().isBinderAlive()) {
                startFragmentCaptureInternal(fragment, fragmentManager);
            }
        }

        private void startFragmentCaptureInternal(final Fragment lcdFragment, final FragmentManager fragManager) {

            releaseCallback();
            if (service != null && service.asBinder().isBinderAlive()) {
                try {
                    callback = new CaptureScreenCallback();
                    // The fragment is wrapped before registration, so it is ready when the service
                    // reports onStarted. Any exception on this path, not only RemoteException, is
                    // caught and logged.
                    callback.createLCDFragment(lcdFragment, fragManager);
                    service.startCaptureScreen(serviceId, 1, callback);
                } catch (Exception e) {
                    LogUtil.w(TAG, e);
                }
            }
        }

        /**
         * Asks the service to stop, then frees local display resources even if the binder is dead
         * or the call fails.
         */
        private void stopCapture() {
            if (service != null && service.asBinder().isBinderAlive()) {
                try {
                    service.stopCaptureScreen(serviceId);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, e);
                }
            }
            releaseCallback();
        }

        /**
         * Dismisses the callback's presentation, clears its references and drops the helper's hold
         * on it.
         */
        private void releaseCallback() {
            if (callback != null) {
                callback.releaseDisplayResource();
                callback = null;
            }
        }

        public void release() {
            releaseCallback();
            callback = null;
        }

        /**
         * Receives service events. The view and manager are held weakly so this callback does not
         * keep UI objects alive; the fragment wrapper is held until releaseDisplayResource.
         */
        private class CaptureScreenCallback extends ICaptureScreenCallbackAIDL.Stub {


            /**
             * The overlay view waiting for onStarted; it is cleared once that view is handed to a
             * presentation.
             */
            private WeakReference<View> mOverlayView;
            private WeakReference<GlxssPresentationFragment> mFragment;
            /**
             * Strong reference that keeps the wrapper fragment alive, since mFragment holds it
             * only weakly.
             */
            private GlxssPresentationFragment mLCDFragment;
            private WeakReference<FragmentManager> mFragmentManager;
            /**
             * The presentation currently showing the overlay view, or null when there is none.
             */
            private Presentation mOverlayPresentation;
            /**
             * Picks the branch in onStarted: true shows the wrapped fragment, and false builds a
             * presentation from the overlay view.
             */
            private boolean mCreateLCDFragment = false;

            public CaptureScreenCallback() {
            }

            @Override
            public void onPrepare(int serviceId, int displayType) throws RemoteException {
                LogUtil.i(TAG, "onPrepare serviceId = " + serviceId + " displayMode = " + displayType);
            }

            @Override
            public void onStarted(int serviceId, int displayType, int displayId) throws RemoteException {
                LogUtil.i(TAG, "onStarted serviceId = " + serviceId + " displayMode = " + displayType + " displayId = " + displayId);
                // Only display type 1 places content on the display named by displayId; any other
                // type is only logged.
                if (displayType == 1) {
                    Display virtualDisplay = DisplayUtils.getVirtualDisplay(GodApplicationHolder.sContext, displayId);
                    // If no display matches the id, handling ends without showing anything.
                    if (virtualDisplay == null) {
                        return;
                    }
                    // Overlay path: builds a 640 by 400 pixel presentation around the held view on
                    // the virtual display and shows it at once.
                    if (!mCreateLCDFragment) {
                        //创建Overlay的presentation
                        mOverlayPresentation = DisplayUtils.createPresentation(GodApplicationHolder.sContext, mOverlayView.get(),
                                virtualDisplay, 640, 400);
                        // The presentation now holds the view, so the weak reference is cleared,
                        // and a later onStarted on this callback finds it empty.
                        mOverlayView.clear();
                        mOverlayPresentation.show();

                    } else {
                        // Either weak reference may already be cleared by releaseDisplayResource
                        // or by garbage collection, and then nothing is shown.
                        if (mFragment == null || mFragment.get() == null) {
                            return;
                        }

                        if (mFragmentManager == null || mFragmentManager.get() == null) {
                            return;
                        }

                        // The fragment builds its own 640 by 400 presentation on the virtual
                        // display and is then shown as a dialog tagged LCDFragment through the
                        // saved manager.
                        mFragment.get().setDisplay(GodApplicationHolder.sContext, virtualDisplay, 640, 400);
                        mFragment.get().show(mFragmentManager.get(), "LCDFragment");
                    }
                }
            }

            @Override
            public void onStopped(int serviceId, int displayType, int displayId) throws RemoteException {
                LogUtil.i(TAG, "onStopped serviceId = " + serviceId + " displayMode = " + displayType + " displayId = " + displayId);
                // A stopped capture frees everything that the start created.
                releaseDisplayResource();
            }

            @Override
            public void onError(int serviceId, int displayType, int errCode) throws RemoteException {

                LogUtil.i(TAG, "onError serviceId = " + serviceId + " displayMode = " + displayType + " code = " + errCode);
                // An error tears down only the overlay presentation; the fragment references
                // remain until releaseDisplayResource.
                DisplayUtils.destroyPresentation(mOverlayPresentation);
                mOverlayPresentation = null;
            }

            public void setOverlayView(final View overlayView) {
                mOverlayView = new WeakReference<View>(overlayView);
            }

            public void createLCDFragment(Fragment fragment, FragmentManager fragmentManager) {
                // Only the first call on a callback wraps a fragment. Later calls are ignored
                // until releaseDisplayResource resets the flag.
                if (!mCreateLCDFragment) {
                    mLCDFragment = new LCDFragment(fragment);
                    mFragment = new WeakReference<GlxssPresentationFragment>(mLCDFragment);
                    mFragmentManager = new WeakReference<>(fragmentManager);
                    mCreateLCDFragment = true;
                }
            }

            /**
             * Clears every held reference and resets the fragment flag. Each step checks for null
             * or simply resets, so repeated calls find nothing left to free.
             */
            public void releaseDisplayResource() {

                if (mOverlayView != null) {
                    mOverlayView.clear();
                }

                DisplayUtils.destroyPresentation(mOverlayPresentation);
                mOverlayPresentation = null;

                if (mFragment != null) {
                    mFragment.clear();
                }
                mLCDFragment = null;

                if (mFragmentManager != null) {
                    mFragmentManager.clear();
                }

                mCreateLCDFragment = false;
            }

            @Override
            protected void finalize() throws Throwable {
                DisplayUtils.destroyPresentation(mOverlayPresentation);
                super.finalize();
            }
        }

    }

}
