package com.bribetix.engine.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordManagerTest {

    @Test
    public void recordsWithPermissionAndUploadsTheRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordManager manager = new RecordManager(app);
        try {
            manager.startRecording();
            throw new AssertionError("recorded without RECORD_AUDIO");
        } catch (IllegalStateException expected) {
            // no permission yet
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                SystemClock.sleep(10);
                return size;
            }
        });
        List<Map<String, Object>> records = LocalBackend.start().store.rows("rtc/records");
        int before = records.size();

        manager.startRecording();
        Thread.sleep(300);
        assertEquals(1, manager.finishRecording(1L, 2L, "token-9"));
        for (long end = System.currentTimeMillis() + 5000; records.size() == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        Map<String, Object> record = records.get(before);
        assertEquals("token-9", record.get("accessToken"));
        assertEquals(1, record.get("seconds"));
        assertTrue((Integer) record.get("bytes") > 0);
        assertEquals(0, manager.finishRecording(1L, 2L, "token-9"));
    }
}
