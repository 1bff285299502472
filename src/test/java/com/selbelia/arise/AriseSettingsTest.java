package com.selbelia.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.selbelia.arise.activity.set.ServerSetActivity;
import com.selbelia.arise.dao.MyPreferences;
import com.selbelia.crm.R;
import com.selbelia.crm.testing.AppDriver;
import com.selvovel.android.core.service.http.CommonRequestWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The live server's address setting: checked, then kept and used for the live server's requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AriseSettingsTest {

    @Test
    public void theServerSettingRefusesANonAddressAndKeepsAnAddress() {
        CommonRequestWorker.getInstance().init("http://127.0.0.1:8089/api/");
        ServerSetActivity screen = Robolectric.buildActivity(ServerSetActivity.class).setup().get();
        EditText server = screen.findViewById(R.id.server);

        AppDriver.reach(server).setText("not an address");
        AppDriver.press(screen.findViewById(R.id.id_confirm_btn));
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.input_server_url_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        AppDriver.reach(server).setText(" http://127.0.0.1:8089 ");
        AppDriver.press(screen.findViewById(R.id.id_confirm_btn));
        assertTrue(screen.isFinishing());
        assertEquals("http://127.0.0.1:8089", MyPreferences.getServer(screen));
    }
}
