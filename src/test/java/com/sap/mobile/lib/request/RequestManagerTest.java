package com.sap.mobile.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.supportability.Logger;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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

/** The request generation queues a request and its handler thread sends it, as the logon channels do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestManagerTest {
    private final LocalBackend backend = LocalBackend.start();
    private final CountDownLatch done = new CountDownLatch(1);
    private final String[] outcome = {null};
    private RequestManager manager;

    private void send(String user, String password) throws Exception {
        send(user, password, backend.baseUrl() + "/btx/crm.logon/");
    }

    private void send(String user, String password, String url) throws Exception {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication(), new Logger());
        preferences.setStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME", "com.sap.mobile.lib.request.SocketConnectionHandler");
        ConnectivityParameters params = new ConnectivityParameters();
        params.setUserName(user);
        params.setUserPassword(password);
        manager = new RequestManager(new Logger(), preferences, params, 1);

        BaseRequest request = new BaseRequest();
        request.setRequestUrl(url);
        request.setRequestMethod(2);
        request.setData("<trace/>".getBytes(StandardCharsets.UTF_8));
        request.setListener(new INetListener() {
            public void onSuccess(IRequest r, IResponse response) {
                try {
                    outcome[0] = response.getStatusLine().getStatusCode() + " " + EntityUtils.toString(response.getEntity());
                } catch (Exception e) {
                    outcome[0] = e.toString();
                }
                done.countDown();
            }

            public void onError(IRequest r, IResponse response, IRequestStateElement state) {
                outcome[0] = "error " + state.getErrorCode() + " " + response.getStatusLine().getStatusCode();
                done.countDown();
            }
        });
        manager.makeRequest(request);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        manager.terminate();
    }

    @Test
    public void requestIsSentWithTheParametersCredentials() throws Exception {
        send("logonuser", "secret");
        java.util.List<java.util.Map<String, Object>> uploads = backend.store.find("sapmobile/btx", r -> "logonuser".equals(r.get("user")));
        assertEquals(1, uploads.size());
        assertEquals("201 upload " + uploads.get(0).get("id"), outcome[0]);
    }

    @Test
    public void unauthorizedAnswerReachesOnErrorWithCode4() throws Exception {
        send(null, null);
        assertEquals("error 4 401", outcome[0]);
    }

    @Test
    public void aTemporaryRedirectIsFollowedToItsLocation() throws Exception {
        HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        moved.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Location", backend.baseUrl() + "/btx/crm.logon/");
            exchange.sendResponseHeaders(307, -1);
            exchange.close();
        });
        moved.start();
        try {
            send("movinguser", "secret", "http://127.0.0.1:" + moved.getAddress().getPort() + "/btx/crm.logon/");
        } finally {
            moved.stop(0);
        }
        assertEquals(1, backend.store.find("sapmobile/btx", r -> "movinguser".equals(r.get("user"))).size());
        assertTrue(outcome[0], outcome[0].startsWith("201 upload "));
    }
}
