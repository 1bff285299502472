package com.sap.maf.tools.logon.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Activity;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreRegistrationTest;
import com.sap.maf.tools.logon.logonui.LogonViewTest;
import com.sap.maf.tools.logon.logonui.api.LogonUIFacade;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;

import java.io.BufferedReader;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogonAuthFlowsConfiguratorTest {

    @Test
    public void aConversationAnswersTheServersChallengeWithTheStoredCredentials() throws Exception {
        LocalBackend.start();
        LogonCore core = LogonCoreRegistrationTest.registeredAndStored("sunqi");
        String connId = core.getLogonContext().getConnId();
        String connection = LocalBackend.HOST + ":" + LocalBackend.PORT + "/odata/applications/v2/com.selbelia.crms.srv/Connections('"
                + connId + "')";
        Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
        LogonUIFacade.getInstance().init(new LogonViewTest.Finished(), ctx, "com.selbelia.crms.srv");
        core.unlockStore("Passcode1");

        HttpConversationManager manager = LogonUIFacade.getInstance().getLogonConfigurator(ctx)
                .configure(new HttpConversationManager(ctx));
        final int[] status = new int[1];
        final StringBuilder body = new StringBuilder();
        final CountDownLatch done = new CountDownLatch(1);
        manager.create(new URL("http://" + connection)).setMethod(HttpMethod.GET).setResponseListener(event -> {
            status[0] = event.getResponseStatusCode();
            try (BufferedReader reader = new BufferedReader(event.getReader())) {
                reader.lines().forEach(body::append);
            }
            done.countDown();
        }).start();

        LogonViewTest.waitFor(() -> done.getCount() == 0);
        assertEquals(200, status[0]);
        assertTrue(body.toString().contains(connId));
    }
}
