package com.bribetix.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bribetix.bean.LocalVideoStats;
import com.bribetix.bean.MediaInfo;
import com.bribetix.bean.VideoFrame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BribetixEngineTest {
    private final BlockingQueue<String> events = new ArrayBlockingQueue<>(64);
    private final b_2 handler = new b_2() {
        @Override
        public void a(String channel, long uid) {
            events.add("joined " + channel + " " + uid);
        }

        @Override
        public void a(int errorCode) {
            events.add("error " + errorCode);
        }

        @Override
        public void a(int width, int height) {
            events.add("first frame " + width + "x" + height);
        }

        @Override
        public void a(LocalVideoStats stats) {
            if (stats.getHeight() > 0) {
                events.add("frames/s " + stats.getHeight());
            }
        }

        @Override
        public void a(MediaInfo info) {
            if (info.getTxVideoKBitRate() > 0) {
                events.add("sent " + info.getTxVideoKBitRate());
            }
        }
    };
    private a_2 engine;

    @After
    public void release() {
        engine.f();
        engine.c();
        a_2.b();
    }

    private String next(String prefix) throws InterruptedException {
        for (String event; (event = events.poll(6, TimeUnit.SECONDS)) != null; ) {
            if (event.startsWith(prefix)) {
                return event;
            }
        }
        return "nothing";
    }

    @Test
    public void joinsARoomAndReportsTheFramesItSends() throws Exception {
        engine = a_2.a(InstrumentationRegistry.getInstrumentation().getTargetContext(), "7", true, handler);
        engine.a("127.0.0.1", 5000);
        com.bribetix.event.ChannelConfig config = new com.bribetix.event.ChannelConfig();
        config.setName("rtmp://127.0.0.1/vod/42");
        engine.a(config);
        engine.d();

        assertEquals(0, engine.a(null, "123", 42L));
        assertEquals("joined 123 42", next("joined"));
        assertTrue(ShadowLog.getLogsForTag("ReportLogJni").get(0).msg
                .matches("event=ENTER_BEGIN APPID=7 nUserID=42 nGroupID=123 ROLE=1 RTMP=rtmp://127.0.0.1/vod/42 .*"));

        // 10 frames of 1000 bytes every second: the reports give 10 frames/s and 10000 bytes/s.
        for (int second = 0; second < 4; second++) {
            for (int i = 0; i < 10; i++) {
                VideoFrame frame = new VideoFrame();
                frame.stride = 320;
                frame.height = 240;
                frame.buffer = new byte[1000];
                assertEquals(0, engine.a(frame));
            }
            // The worker samples and reports on the Android clock.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertEquals("first frame 320x240", next("first frame"));
        assertEquals("frames/s 10", next("frames/s"));
        assertEquals("sent 10000", next("sent"));
    }

    @Test
    public void refusesARoomWithoutAValidId() throws Exception {
        engine = a_2.a(InstrumentationRegistry.getInstrumentation().getTargetContext(), "7", true, handler);
        assertEquals(0, engine.a(null, "0", 42L));
        assertEquals("error 2", next("error"));
        VideoFrame frame = new VideoFrame();
        assertEquals(-1, engine.a(frame));
    }
}
