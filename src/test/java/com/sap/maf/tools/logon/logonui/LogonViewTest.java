package com.sap.maf.tools.logon.logonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreRegistrationTest;
import com.sap.maf.tools.logon.logonui.api.LogonListener;
import com.sap.maf.tools.logon.logonui.api.LogonUIFacade;
import com.sap.maf.tools.logon.manager.LogonConnection;
import com.sap.maf.tools.logon.manager.LogonContext;
import com.selbelia.crm.testing.AppDriver;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogonViewTest {

    /** Keeps the status the logon finished with. */
    public static class Finished implements LogonListener {
        volatile String status;

        public void onLogonFinished(String status, boolean wasCanceled, LogonContext logonContext) {
            this.status = status;
        }

        public void onSecureStorePasswordChanged(boolean success, String message) { }

        public void onBackendPasswordChanged(boolean success) { }

        public void onUserDeleted() { }

        public void onApplicationSettingsUpdated() { }

        public void registrationInfo() { }

        public void objectFromSecureStoreForKey() { }

        public void onRefreshCertificate(boolean success, String errorMessage) { }
    }

    @Test
    public void theLogonScreenRegistersWithTheEnteredServerAndCredentials() throws Exception {
        LocalBackend backend = LocalBackend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogonCoreRegistrationTest.removeVault(activity);
        // no Mobile Place discovery: the server is entered by hand
        activity.getSharedPreferences(LogonCore.PREFERENCE_FILE_NAME, 0).edit()
                .putBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_MOBILEPLACE.toString(), false).commit();
        Finished finished = new Finished();
        LogonUIFacade facade = LogonUIFacade.getInstance();
        facade.init(finished, activity, "com.selbelia.crms.srv");
        LogonView view = facade.logon();
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        assertTrue(facade.isAtSplashScreen());
        enterTheServer(activity, "zhaoliu"); // checked: plain HTTP
        assertTrue(((android.widget.CheckBox) find(activity, "maf_login_screen_toggle_protocol")).isChecked());
        action(activity, "Next");

        // registered: the app passcode screen follows
        waitFor(() -> find(activity, "maf_login_screen_layout_security").getVisibility() == View.VISIBLE);
        // "Use app passcode" shows or hides the lock timeout with its caption
        CheckBox passcode = (CheckBox) find(activity, "maf_login_screen_check_passcode");
        for (int i = 0; i < 2; i++) {
            click(activity, "maf_login_screen_check_passcode");
            assertEquals(passcode.isChecked(), AppDriver.texts(find(activity, "maf_login_screen_layout_security")).contains("Lock after"));
        }
        type(activity, "maf_login_screen_edit_vaultpassword", "Passcode1");
        type(activity, "maf_login_screen_confirm_vaultpassword", "Passcode1");
        action(activity, "Done");
        waitFor(() -> finished.status != null);
        assertEquals(1, backend.store.find("maf/connections", row -> "zhaoliu".equals(row.get("User"))).size());
        assertTrue(LogonCore.getInstance().isRegistered());
        assertTrue(LogonCore.getInstance().isStoreOpen());
        assertEquals("zhaoliu", LogonCore.getInstance().getLogonContext().getBackendUser());
    }

    @Test
    public void aDeviceRegisteredWithoutAnAppPasscodeLogsOnFromTheSplashScreen() throws Exception {
        LocalBackend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogonCoreRegistrationTest.removeVault(activity);
        activity.getSharedPreferences(LogonCore.PREFERENCE_FILE_NAME, 0).edit()
                .putBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_MOBILEPLACE.toString(), false).commit();
        Finished registered = new Finished();
        LogonUIFacade facade = LogonUIFacade.getInstance();
        facade.init(registered, activity, "com.selbelia.crms.srv");
        activity.setContentView(facade.logon());
        ShadowLooper.idleMainLooper();
        enterTheServer(activity, "qianqi");
        action(activity, "Next");
        waitFor(() -> find(activity, "maf_login_screen_layout_security").getVisibility() == View.VISIBLE);
        // no app passcode
        if (((CheckBox) find(activity, "maf_login_screen_check_passcode")).isChecked()) {
            click(activity, "maf_login_screen_check_passcode");
        }
        action(activity, "Done");
        waitFor(() -> registered.status != null);

        assertTrue(LogonCore.getInstance().isRegistered());

        // the app shows the splash screen again: its login goes straight on
        facade.showSplashScreen(true);
        ShadowLooper.idleMainLooper();
        registered.status = null;
        click(activity, "splash_screen_button_login");
        waitFor(() -> registered.status != null);
        assertTrue(LogonCore.getInstance().isStoreOpen());
    }

    /** A connection made at the vault screen is written and read back with its defaults. */
    @Test
    public void aConnectionAtTheVaultScreenIsKeptWithItsDefaults() {
        LogonConnection stored = new LogonConnection(new LogonConnection(true).getStringValue());
        assertTrue(stored.isAtVaultScreen());
        assertEquals(LogonCore.Channel.REST, stored.getChannel());
    }

    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** From the splash screen's login: the local backend's host and port over plain HTTP, and the user. */
    private static void enterTheServer(Activity activity, String user) {
        click(activity, "splash_screen_button_login");
        type(activity, "maf_login_screen_edit_supserverurl", LocalBackend.HOST);
        type(activity, "maf_login_screen_edit_epuser", user);
        type(activity, "maf_login_screen_edit_eppassword", "secret1");
        if (!find(activity, "maf_login_screen_edit_supserverport").isShown()) {
            click(activity, "maf_login_screen_toggle_details");
        }
        type(activity, "maf_login_screen_edit_supserverport", String.valueOf(LocalBackend.PORT));
        click(activity, "maf_login_screen_toggle_protocol");
    }

    /** Clicks the action bar item labelled so. */
    private static void action(Activity activity, String label) {
        View item = findItem(activity.getWindow().getDecorView(), label);
        assertTrue("no action " + label, item != null);
        AppDriver.press(item);
        ShadowLooper.idleMainLooper();
    }

    private static View findItem(View view, String label) {
        if (view instanceof com.sap.maf.uicontrols.view.MAFActionBarItemView && view.isShown()
                && findText((android.view.ViewGroup) view, label)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findItem(((android.view.ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean findText(android.view.ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && label.contentEquals(((TextView) group.getChildAt(i)).getText())) {
                return true;
            }
        }
        return false;
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static void click(Activity activity, String id) {
        AppDriver.press(find(activity, id));
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity activity, String id, String text) {
        TextView field = AppDriver.reach((TextView) find(activity, id));
        // on a phone the library hides the fields' labels: the hint names the field
        assertTrue(id + " names nothing", field.getHint() != null && field.getHint().length() > 0);
        field.requestFocus();
        field.setText(text);
        ShadowLooper.idleMainLooper();
    }
}
