package org.xk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.odata.online.OnlineODataStore;

import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xk.framework.core.ConnectionDomain;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.core.config.AppConfiguration;
import org.xk.framework.core.impl.OnlineStoreTemplateImpl;
import org.xk.framework.listener.MultipleOpenListner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineStoreQueryTest {

    @Test
    public void queriesAndReadsTheLocalODataService() throws Exception {
        LocalBackend backend = LocalBackend.start();
        String appId = "com.selbelia.crms.srv";
        AppConfiguration.config(new ConnectionDomain(appId, backend.baseUrl() + "/" + appId));
        MultipleOpenListner listener = MultipleOpenListner.getInstance(appId);
        OnlineODataStore.open(RuntimeEnvironment.getApplication(), new URL(backend.baseUrl() + "/" + appId),
                new HttpConversationManager(RuntimeEnvironment.getApplication()), listener, null);
        listener.waitForCompletion();
        OnlineStoreTemplateImpl template = new OnlineStoreTemplateImpl();
        template.setStore(listener.getStore());

        Order order = new Order("desc");
        order.setKey("ObjectId");
        List<Map<String, Object>> rows = template.query("LicOrderHeadElementSet", 0, 1, order,
                Restrictions.eq("User", "CRMTEST01"), null, Restrictions.eq("Status", null));
        assertEquals(1, rows.size());
        assertEquals("4000002", rows.get(0).get("ObjectId"));

        Map<String, Object> row = template.read("LicOrderHeadElementSet", Restrictions.readEq("ObjectId_in", "4000003"));
        assertEquals("Insurance claim for pump truck", row.get("Description"));
        assertEquals(2022, ((Calendar) row.get("Zzdeliverydate")).get(Calendar.YEAR));
        assertTrue(template.query("LicOrderHeadElementSet", -1, -1, null, Restrictions.eq("User", "NOBODY")).isEmpty());
        assertNull(template.read("LicOrderHeadElementSet", Restrictions.readEq("ObjectId_in", "999")));
    }
}
