package com.selvovel.glass3.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvovel.glass3.core.camera.IUVCService;
import com.selvovel.glass3.core.camera.UVCService;
import com.selvovel.glass3.core.camera.client.RecordStatusListener;
import com.selvovel.glass3.core.key.KeyService;
import com.selvovel.glass3.core.key.client.IGlassKeyEvent;
import com.selvovel.glass3.core.key.client.IKeyEventClient;
import com.selvovel.glass3.core.lcd.LCDService;
import com.selvovel.glass3.core.lcd.client.IGlassDisplay;
import com.selvovel.glass3.core.lcd.client.ILCDClient;
import com.selvovel.glass3.library.boot.ISyncFirmwareInfoCallback;
import com.selvovel.glass3.library.key.Key;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glass3.platform.proxy.camera.CameraSessionListener;
import com.selvovel.glass3.platform.service.SelvoVelPlatformService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The glasses SDK with its services bound in-process and R10 glasses (USB 11785/49) plugged in.
 * The glasses' firmware answers the command channel through GlassesFirmware.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlassesSdkTest.GlassesFirmware.class,
        instrumentedPackages = "com.selvovel.glass3.library.proxy")
public class GlassesSdkTest {
    /** Device stand-in: the glasses' firmware behind CommandProxy's native command channel. */
    @Implements(CommandProxy.class)
    public static class GlassesFirmware {
        @Implementation
        protected static int nativeSyncFirmwareInfo(ISyncFirmwareInfoCallback callback) {
            callback.onFirmwareInfoCallback(11785, "R10", 0x10);
            return 0;
        }
    }

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private UsbDevice glasses;

    private void bind(Class<? extends Service> serviceClass) {
        bind(serviceClass, null);
    }

    private void bind(Class<? extends Service> serviceClass, String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, serviceClass).setAction(action);
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        services.add(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), service.onBind(intent));
    }

    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(events.toString(), condition.getAsBoolean());
    }

    @Before
    public void plugInGlasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        glasses = ReflectionHelpers.callConstructor(UsbDevice.class);
        ReflectionHelpers.setField(glasses, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(glasses, "mVendorId", 11785);
        ReflectionHelpers.setField(glasses, "mProductId", 49);
        ReflectionHelpers.setField(glasses, "mConfigurations", new android.hardware.usb.UsbConfiguration[0]);
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(glasses, true);
        bind(SelvoVelPlatformService.class);
        bind(UVCService.class, IUVCService.class.getName());
        bind(LCDService.class);
        bind(KeyService.class);
        SelvoVelGlass3SDK.getInstance().init(app, new ConnectionStatusListener() {
            @Override
            public void onServiceConnected(List<IGlass3Device> glass3DeviceList) {
                events.add("services");
            }

            @Override
            public void onServiceDisconnected() {
            }

            @Override
            public void onDeviceConnect(IGlass3Device glass3Device) {
                events.add("device " + glass3Device.getUsbDevice().getProductId());
            }

            @Override
            public void onDeviceDisconnect(IGlass3Device glass3Device) {
            }

            @Override
            public void onError(int errorCode, String error) {
                events.add("error " + errorCode);
            }
        });
        await(() -> events.contains("device 49"));
    }

    @After
    public void destroy() {
        SelvoVelGlass3SDK.getInstance().destroy();
        for (Service service : services) {
            service.onDestroy();
        }
    }

    @Test
    public void pluggedInGlassesAreListedOnceTheServicesAreBound() throws Exception {
        assertTrue(events.contains("services"));
        assertTrue(SelvoVelGlass3SDK.getInstance().isServiceConnected());
        List<IGlass3Device> devices = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
        assertEquals(1, devices.size());
        assertEquals(0x10, devices.get(0).getFirmwareInfo().version);
        assertFalse(events.stream().anyMatch(e -> e.startsWith("error")));
    }

    @Test
    public void aViewIsMirroredOnTheGlassesDisplay() throws Exception {
        IGlass3Device device = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
        IGlassDisplay display = ((ILCDClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(3)).getGlassDisplay(device);
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("on the glasses");
        display.createCaptureScreen(RuntimeEnvironment.getApplication(), view);
        await(() -> view.isAttachedToWindow());
        assertEquals(640, view.getRootView().getLayoutParams().width);
        assertTrue(view.getDisplay().getDisplayId() != android.view.Display.DEFAULT_DISPLAY);
        display.stopCaptureScreen();
        await(() -> !view.isAttachedToWindow());
    }

    @Test
    public void theGlassesFunctionKeyReachesItsListeners() throws Exception {
        IGlass3Device device = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
        IGlassKeyEvent keys = ((IKeyEventClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(5)).getGlassKeyEvent(device);
        keys.setOnGlxssFnClickListener(value -> events.add("click " + value));
        keys.setOnGlxssFnLongClickListener(value -> events.add("long " + value));
        // the live screen asks for the keys twice; both get the one open key service
        assertSame(keys, ((IKeyEventClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(5)).getGlassKeyEvent(device));
        Key.press(glasses, 2, 1);
        Key.press(glasses, 4, 1);
        await(() -> events.contains("click 1") && events.contains("long 1"));
    }

    @Test
    public void theGlassesCameraStreamsFramesAndRecordsAVideo() throws Exception {
        IGlass3Device device = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
        CameraSession session = new CameraSession(device, new CameraSessionListener() {
            @Override
            public void onCameraOpened() {
                events.add("opened");
            }

            @Override
            public void onCameraConnected() {
                events.add("connected");
            }

            @Override
            public void onCameraAlreadyConnected(int width, int height, int fps) {
            }

            @Override
            public void onResolutionChanged(int width, int height, int fps) {
            }

            @Override
            public void onCameraClosed() {
            }

            @Override
            public void onError(int errorCode) {
                events.add("error " + errorCode);
            }
        });
        session.openCamera(device, 1280, 720, 30);
        await(() -> events.contains("connected"));
        List<byte[]> frames = new CopyOnWriteArrayList<>();
        session.setFrameCallback(frames::add);
        await(() -> !frames.isEmpty());
        assertEquals(1280 * 720 * 3 / 2, frames.get(0).length);
        assertEquals((byte) 128, frames.get(0)[0]);

        java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "glasses.mp4");
        session.startRecording(video.getPath(), new RecordStatusListener() {
            @Override
            public void onCameraRecordPrepared() {
                events.add("recording");
            }

            @Override
            public void onCameraRecordPaused() {
            }

            @Override
            public void onCameraRecordResume() {
            }

            @Override
            public void onCameraRecordStoped() {
                events.add("recorded");
            }

            @Override
            public void onCameraRecordError(int errorCode) {
                events.add("record error " + errorCode);
            }
        });
        await(() -> events.contains("recording"));
        session.stopRecording();
        await(() -> events.contains("recorded"));
        assertTrue(video.exists());
        session.release();
    }

    @Test
    public void pluggedInGlassesOpenTheConnectDialogUntilTheyAreConnected() throws Exception {
        SelvoVelGlass3SDK.getInstance().destroy();
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        assertEquals(ConnectDialogActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(attached, 0).get(0).activityInfo.name);
        ConnectDialogActivity dialog = Robolectric.buildActivity(ConnectDialogActivity.class, attached).setup().get();
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        await(dialog::isFinishing);
        assertEquals(dialog.getString(com.selvovel.glass3.platform.R.string.selvovel_platform_device_connected),
                ShadowToast.getTextOfLatestToast());
    }
}
