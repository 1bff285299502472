package org.xk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.online.OnlineODataStore;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import localbackend.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xk.framework.core.ConnectionDomain;
import org.xk.framework.core.ConnectionsConfiguration;
import org.xk.framework.core.MultipleOnlineManager;
import org.xk.framework.core.OnlineStoreFactory;
import org.xk.framework.core.OnlineStoreTemplate;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.core.config.AppConfiguration;
import org.xk.framework.listener.MultipleOpenListner;

/** The OData jobs as the app drives them: org.xk against the local backend's OData services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineStoreJobsTest {
    private static final String SRV = "com.selbelia.crms.srv";
    private static final String MESSAGE = "com.selbelia.crms.message";
    private Context context;

    @Before
    public void configureConnections() {
        context = RuntimeEnvironment.getApplication();
        String base = LocalBackend.start().baseUrl();
        LogonCore.getInstance().init(context, SRV);
        // each test starts like a fresh app start: connections configured, no template cached yet
        OnlineStoreFactory.templateMap.clear();
        AppConfiguration.config(new ConnectionDomain(SRV, base + "/" + SRV), new ConnectionDomain(MESSAGE, base + "/" + MESSAGE));
    }

    @Test
    public void opensOneStorePerAppIdAndReusesIt() {
        assertTrue(MultipleOnlineManager.openOnlineStore(context, SRV));
        OnlineODataStore store = MultipleOpenListner.getInstance(SRV).getStore();
        assertTrue(store.isOpen());
        OnlineStoreTemplate template = OnlineStoreFactory.getOnlineStoreTemplateInstance(context, SRV);
        assertSame(store, template.getStore());
        assertSame(template, OnlineStoreFactory.getOnlineStoreTemplateInstance(context, SRV));
        try {
            OnlineStoreFactory.getOnlineStoreTemplateInstance(context, "com.selbelia.crms.unknown");
            fail("an app id without connection must be refused");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("com.selbelia.crms.unknown"));
        }
    }

    @Test
    public void queriesAnEntitySetWithFilterPagingAndOrder() {
        OnlineStoreTemplate template = OnlineStoreFactory.getOnlineStoreTemplateInstance(context, SRV);
        Order order = new Order("desc");
        order.setKey("ObjectId");
        List<Map<String, Object>> rows = template.query("LicOrderHeadElementSet", 0, 1, order,
                Restrictions.eq("User", "CRMTEST01"), null, Restrictions.eq("Status", null));
        assertEquals(1, rows.size());
        assertEquals("4000002", rows.get(0).get("ObjectId"));
        assertEquals(1, template.query("LicOrderHeadElementSet", 1, -1, order, Restrictions.eq("User", "CRMTEST01")).size());
        assertTrue(template.query("LicOrderHeadElementSet", -1, -1, null, Restrictions.eq("User", "NOBODY")).isEmpty());
    }

    @Test
    public void readsOneEntityByKey() {
        OnlineStoreTemplate template = OnlineStoreFactory.getOnlineStoreTemplateInstance(context, SRV);
        Map<String, Object> row = template.read("LicOrderHeadElementSet", Restrictions.readEq("ObjectId_in", "4000003"));
        assertEquals("Insurance claim for pump truck", row.get("Description"));
        assertEquals(2022, ((Calendar) row.get("Zzdeliverydate")).get(Calendar.YEAR));
        assertNull(template.read("LicOrderHeadElementSet", Restrictions.readEq("ObjectId_in", "999")));
    }

    @Test
    public void readsWithATurkishDefaultLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            OnlineStoreTemplate template = OnlineStoreFactory.getOnlineStoreTemplateInstance(context, SRV);
            Map<String, Object> row = template.read("LicOrderHeadElementSet", Restrictions.readEq("ObjectId_in", "4000003"));
            assertNotNull("an Atom answer is parsed whatever the default locale", row);
            assertEquals("Insurance claim for pump truck", row.get("Description"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void createsAnEntityAndFindsItAgain() {
        OnlineStoreTemplate template = OnlineStoreFactory.getOnlineStoreTemplateInstance(context, SRV);
        Map<String, Object> order = new HashMap<>();
        order.put("Description", "Windscreen broken");
        order.put("Status", "E0003");
        Map<String, Object> created = template.saveOrUpdate("LicOrderChangeEntitySet", order);
        assertEquals("Windscreen broken", created.get("Description"));
        assertNotNull(created.get("ObjectId"));
        List<Map<String, Object>> found = template.query("LicOrderChangeEntitySet", -1, -1, null, Restrictions.eq("Status", "E0003"));
        assertEquals(1, found.size());
        assertEquals(created.get("ObjectId"), found.get(0).get("ObjectId"));
    }

    @Test
    public void createsSeveralEntitiesInOneBatch() {
        OnlineStoreTemplate template = OnlineStoreFactory.getOnlineStoreTemplateInstance(context, SRV);
        Map<String, Object> first = new HashMap<>();
        first.put("Description", "Tyre damage");
        first.put("Status", "E0004");
        Map<String, Object> second = new HashMap<>();
        second.put("Description", "Hydraulic leak");
        second.put("Status", "E0004");
        List<Map<String, Object>> created = template.saveOrUpdate("LicOrderChangeEntitySet", Arrays.asList(first, second));
        assertEquals(2, created.size());
        assertEquals("Tyre damage", created.get(0).get("Description"));
        assertEquals("Hydraulic leak", created.get(1).get("Description"));
        assertNotSame(created.get(0).get("ObjectId"), created.get(1).get("ObjectId"));
        assertEquals(2, template.query("LicOrderChangeEntitySet", -1, -1, null, Restrictions.eq("Status", "E0004")).size());
    }

    @Test
    public void deletesAnEntity() throws Exception {
        assertTrue(MultipleOnlineManager.openOnlineStore(context, MESSAGE));
        OnlineODataStore store = MultipleOpenListner.getInstance(MESSAGE).getStore();
        store.executeDeleteEntity("Messages(2)", null, null);
        try {
            store.executeReadEntity("Messages(2)", null);
            fail("a deleted message can't be read");
        } catch (ODataNetworkException expected) {
            assertEquals("404", expected.getAdditionalInfo().getStatusCode());
        }
        assertEquals(2, OnlineStoreFactory.getOnlineStoreTemplateInstance(context, MESSAGE).query("Messages").size());
    }

    @Test
    public void opensTheStoreOnceTheServiceAnswersAfterAFailedOpen() {
        ConnectionDomain srv = ConnectionsConfiguration.connectionMap.get(SRV);
        String url = srv.getConnectionUrl();
        srv.setConnectionUrl(LocalBackend.start().baseUrl() + "/com.selbelia.crms.none");
        assertFalse(MultipleOnlineManager.openOnlineStore(context, SRV));
        srv.setConnectionUrl(url);
        assertTrue(MultipleOnlineManager.openOnlineStore(context, SRV));
        assertTrue(MultipleOpenListner.getInstance(SRV).getStore().isOpen());
    }

    @Test
    public void closesAllStoresOnLogoutAndReopensAfterwards() {
        OnlineStoreTemplate template = OnlineStoreFactory.getOnlineStoreTemplateInstance(context, SRV);
        OnlineODataStore store = template.getStore();
        MultipleOnlineManager.closeAllStore();
        assertFalse(store.isOpen());
        assertTrue(MultipleOnlineManager.openOnlineStore(context, SRV));
        assertTrue(MultipleOpenListner.getInstance(SRV).getStore().isOpen());
        assertTrue(OnlineStoreFactory.getOnlineStoreTemplateInstance(context, SRV).getStore().isOpen());
    }
}
