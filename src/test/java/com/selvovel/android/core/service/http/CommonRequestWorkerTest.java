package com.selvovel.android.core.service.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonResponseInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** Retrofit services built by CommonRequestWorker against the local backend's session API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonRequestWorkerTest {

    interface SessionApi {
        @GET("api/v1/session/session")
        CommonRequestCall<CommonResponseInfo<Map<String, Object>>> sessions(@Query("endFlag") int endFlag);

        @GET("api/v1/no/such/path")
        CommonRequestCall<CommonResponseInfo<Object>> missing();
    }

    private static <T> String enqueue(CommonRequestCall<T> call, AtomicReference<T> body) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        call.enqueue(RuntimeEnvironment.getApplication(), new CommonRequestCall.SimpleHttpCallback<T>() {
            @Override
            public void onSuccessful(T result) {
                body.set(result);
                outcome.set("ok");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                outcome.set("fail " + errorCode);
            }
        }, false);
        long end = System.currentTimeMillis() + 10000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome.get();
    }

    @Test
    public void aServiceCallReturnsTheEnvelopeAndAFailureIsToasted() throws Exception {
        AppInitialize.init(RuntimeEnvironment.getApplication(), false);
        SessionApi api = CommonRequestWorker.getInstance().init(LocalBackend.start().baseUrl() + "/").createRequest(SessionApi.class);

        AtomicReference<CommonResponseInfo<Map<String, Object>>> sessions = new AtomicReference<>();
        assertEquals("ok", enqueue(api.sessions(-1), sessions));
        assertEquals(0, sessions.get().code);
        assertTrue(((List<?>) sessions.get().data.get("list")).size() >= 1);

        assertEquals("fail 404", enqueue(api.missing(), new AtomicReference<>()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ErrorCode:404"));
    }
}
