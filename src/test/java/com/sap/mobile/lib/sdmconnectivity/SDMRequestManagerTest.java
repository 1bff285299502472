package com.sap.mobile.lib.sdmconnectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localbackend.LocalBackend;

import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDM generation queues a request and a handler thread sends it (trace upload to the platform). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDMRequestManagerTest {
    private final LocalBackend backend = LocalBackend.start();
    private SDMRequestManager manager;

    private final CountDownLatch done = new CountDownLatch(1);
    private final int[] status = {0};
    private final String[] body = {null};

    private SDMRequestManager manager(String user, String password) {
        SDMConnectivityParameters params = new SDMConnectivityParameters();
        params.setUserName(user);
        params.setUserPassword(password);
        manager = new SDMRequestManager(new SDMLogger(), new SDMPreferences(RuntimeEnvironment.getApplication(), new SDMLogger()), params, 1);
        return manager;
    }

    private SDMBaseRequest upload(String xml) {
        SDMBaseRequest request = new SDMBaseRequest();
        request.setRequestMethod(2);
        request.setRequestUrl(backend.baseUrl() + "/btx/crm.app/");
        request.setData(xml.getBytes(StandardCharsets.UTF_8));
        request.setListener(new ISDMNetListener() {
            public void onSuccess(ISDMRequest r, ISDMResponse response) {
                status[0] = response.getStatusLine().getStatusCode();
                try {
                    body[0] = EntityUtils.toString(response.getEntity());
                } catch (Exception e) {
                    body[0] = e.toString();
                }
                done.countDown();
            }

            public void onError(ISDMRequest r, ISDMResponse response, ISDMRequestStateElement state) {
                status[0] = -state.getHttpStatusCode();
                done.countDown();
            }
        });
        return request;
    }

    @After
    public void tearDown() {
        TraceController.getInstance().stopTransactionResult();
        if (manager != null) manager.terminate();
    }

    @Test
    public void tracedUploadReachesThePlatformWithBasicAuthAndPassport() throws Exception {
        TraceController.getInstance().startTransactionResult("crm.app");
        manager("smpuser", "secret").makeRequest(upload("<trace step=\"1\"/>"));

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(201, status[0]);
        List<Map<String, Object>> uploads = backend.store.find("sapmobile/btx", r -> "<trace step=\"1\"/>".equals(r.get("body")));
        assertEquals(1, uploads.size());
        assertEquals("smpuser", uploads.get(0).get("user"));
        assertEquals("upload " + uploads.get(0).get("id"), body[0]);
        assertNotNull(uploads.get(0).get("passport"));
        assertTrue(TraceController.getInstance().toXml().contains("POST " + backend.baseUrl() + "/btx/crm.app/"));
    }

    @Test
    public void missingCredentialsEndInOnErrorWithTheChallengeStatus() throws Exception {
        manager(null, null).makeRequest(upload("<trace/>"));

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(-401, status[0]);
        assertEquals(0, manager.getQueueSize());
    }

    @Test
    public void aTemporaryRedirectIsFollowedToItsLocation() throws Exception {
        HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        moved.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Location", backend.baseUrl() + "/btx/crm.app/");
            exchange.sendResponseHeaders(307, -1);
            exchange.close();
        });
        moved.start();
        try {
            SDMBaseRequest request = upload("<trace step=\"moved\"/>");
            request.setRequestUrl("http://127.0.0.1:" + moved.getAddress().getPort() + "/btx/crm.app/");
            manager("smpuser", "secret").makeRequest(request);

            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals(201, status[0]);
        } finally {
            moved.stop(0);
        }
    }
}
