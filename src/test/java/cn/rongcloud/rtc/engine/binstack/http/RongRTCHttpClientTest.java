package cn.rongcloud.rtc.engine.binstack.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RongRTCHttpClientTest {

    @Test
    public void postsGetsAndJoinsAChunkedAnswer() {
        String records = LocalBackend.start().baseUrl() + "/bribetix/records";
        String posted = RongRTCHttpClient.getInstance().doPost(records + "?sessionId=http-1&accessToken=t&seconds=3", "0123456789");
        assertTrue(posted, posted.contains("\"sessionId\":\"http-1\"") && posted.contains("\"bytes\":10"));
        assertTrue(RongRTCHttpClient.getInstance().doGet(records).contains("\"http-1\""));
        assertEquals("", RongRTCHttpClient.getInstance().doGet("no url"));

        List<String> answers = new ArrayList<>();
        RongRTCHttpClient client = RongRTCHttpClient.getInstance();
        client.dataParser("HTTP/1.1 200 OK\r\nContent-Length: 11\r\n\r\nhello".getBytes(), null, (response, e) -> answers.add(response));
        assertTrue(answers.isEmpty());
        client.dataParser(" world".getBytes(), null, (response, e) -> answers.add(response));
        assertEquals("[hello world]", answers.toString());
    }
}
