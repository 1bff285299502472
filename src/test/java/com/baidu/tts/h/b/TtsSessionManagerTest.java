package com.baidu.tts.h.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsSessionManagerTest {

    @Test
    public void keepsOneSessionPerContextUntilCleared() {
        Context context = InstrumentationRegistry.getInstrumentation().getTargetContext();
        b manager = b.a();
        manager.a(context);
        a_2 session = manager.g();
        assertNotNull(session);
        assertSame(session, manager.g());
        assertEquals(session.a(), manager.i());
        assertSame(context, manager.h());
        assertEquals("2.5.5.108", manager.j());
        assertEquals("10", manager.a("ctp"));

        manager.f();
        assertNull(manager.g());
        assertNull(manager.i());
    }
}
