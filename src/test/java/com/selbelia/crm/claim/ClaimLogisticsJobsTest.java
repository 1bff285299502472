package com.selbelia.crm.claim;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.menu;
import static com.selbelia.crm.collection.FinanceTestSupport.row;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.ListView;

import com.selbelia.crm.logistics.LogisticsforminfoActivity;
import com.selbelia.crm.logistics.LogisticsformlistActivity;
import com.selbelia.crm.partsaapply.OrderformSearchActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Map;

/** From the service-support menu: claims, a claim from a finished order, the overseas claim page, parts logistics. */
@RunWith(RobolectricTestRunner.class)
public class ClaimLogisticsJobsTest {

    /** Opens the menu entry's search screen (unless it shows), searches with the fields given and waits for the list's load to end. */
    private static ListView search(AppDriver app, String entry, String... fields) {
        if (!app.on("OrderformSearchActivity")) {
            menu(app, "ZV00000002", entry);
            app.waitFor(OrderformSearchActivity.class, 10000);
        }
        for (int i = 0; i < fields.length; i++) {
            app.type("editTxt" + (i + 1), fields[i]);
        }
        app.click("searchBtn");
        ListView rows = rowsOf(app.view("listView"));
        app.waitUntil(() -> app.dialog() == null, 10000);
        return rows;
    }

    private static int count(ListView rows) {
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    private static String shows(AppDriver app) {
        return AppDriver.texts(app.current().getWindow().getDecorView());
    }

    @Test
    public void aClaimFromAFinishedServiceOrderJoinsTheClaimList() throws Exception {
        AppDriver app = home();
        assertEquals(0, count(search(app, "索赔申请", "株洲", "", "2026-12-01", "2026-12-31")));
        app.back();
        ListView orders = search(app, "索赔申请", "江西", "", "2026-12-01", "2026-12-31");
        assertTrue(row(orders, 1), row(orders, 1).contains("5100000102") && row(orders, 1).contains("江西赣州土方工程队"));
        app.clickRow(orders, "5100000102");
        app.waitFor(ClaimOrderInfoActivity.class, 10000);
        app.waitUntil(() -> shows(app).contains("SY365H10002"), 10000);
        app.click("partsinfoBtn"); // the order's parts, priced, and their total
        assertTrue(shows(app), app.waitUntil(() -> shows(app).contains("主泵密封组件 | 1 | 860.00 | 860.00"), 10000));
        app.click("costinfoBtn"); // the order's fees: none yet
        assertTrue(shows(app), app.on("ClaimOrderInfoActivity") && shows(app).contains("费用信息"));
        app.click("orderbaseBtn");
        app.click("btnCreateClaim");
        assertTrue(app.events.toString(), app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("成功"), 10000));

        Map<String, Object> claim = app.backend.store.first("finance/claims", "ZzsvrordId", "5100000102");
        assertEquals("江西赣州土方工程队", claim.get("PartnerName"));
        app.tap(app.dialog().findViewById(com.selbelia.crm.R.id.closeBtn)); // no photo: the order's screen closes
        app.back().back();
        ListView claims = search(app, "海外服务索赔单", "江西");
        assertEquals(1, count(claims));
        assertTrue(row(claims, 1), row(claims, 1).contains((String) claim.get("ObjectId_output")));
        app.clickRow(claims, (String) claim.get("ObjectId_output"));
        app.waitFor(ClaimInfoActivity.class, 10000);
        app.waitUntil(() -> shows(app).contains("江西赣州土方工程队"), 10000);
        String before = shows(app);
        app.turn("+land").waitUntil(() -> shows(app).contains("江西赣州土方工程队"), 10000); // turned: the claim shown once, as before
        assertEquals(before, shows(app));
        app.tap(app.withText("索赔费用")); // the new claim's fees: none yet
        assertTrue(shows(app), app.on("ClaimInfoActivity") && shows(app).contains("索赔费用"));
    }

    @Test
    public void aClaimOpensWithItsServiceOrderAndCustomer() throws Exception {
        AppDriver app = home();
        ListView none = search(app, "海外服务索赔单", "湖南", "", "2026-10-01", "2026-10-31");
        assertEquals(0, count(none));
        app.back();
        ListView claims = search(app, "海外服务索赔单", "湖南", "", "2026-11-01", "2026-11-30");
        assertEquals(1, count(claims));
        assertTrue(row(claims, 1), row(claims, 1).contains("7100000201") && row(claims, 1).contains("湖南路桥建设有限公司"));
        app.clickRow(claims, "7100000201");
        app.waitFor(ClaimInfoActivity.class, 10000);
        app.waitUntil(() -> shows(app).contains("湖南路桥建设有限公司"), 10000);
    }

    @Test
    public void aPartsShipmentListsAndOpensWithItsCarrier() throws Exception {
        AppDriver app = home();
        assertEquals(0, count(search(app, "海外备件物流单", "PO-NG-2026-88", "3100009999")));
        app.back();
        ListView rows = search(app, "海外备件物流单", "PO-NG-2026-88", "3100000501");
        app.waitFor(LogisticsformlistActivity.class, 1000);
        assertTrue(row(rows, 1), row(rows, 1).contains("DHL7788990011"));
        app.clickRow(rows, "PO-NG-2026-88");
        app.waitFor(LogisticsforminfoActivity.class, 10000);
        app.waitUntil(() -> shows(app).contains("拉各斯港"), 10000);
        assertTrue(shows(app), shows(app).contains("DHL") && shows(app).contains("12,800.00"));
    }

    @Test
    public void theOverseasClaimPageOpensWithTheSignedInUsersTicketAddress() throws Exception {
        AppDriver app = home();
        menu(app, "ZV00000002", "海外索赔");
        ClaimAbroadActivity page = app.waitFor(ClaimAbroadActivity.class, 10000);
        WebView web = app.view("webView");
        assertEquals(app.backend.baseUrl() + "/CrmWeb/claim/index.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("ZHANGSAN", page.getUserName());
        assertTrue(page.getCipher(), page.getCipher().startsWith(app.backend.baseUrl()
                + "/SanyCRMInterface/token/genTicketRsaWithJson?checkType=CRM&cipher="));
        // a link on the page followed to another site: that site gets neither the user nor the cipher
        Shadows.shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/index.html");
        app.pump();
        assertNull(page.getUserName());
        assertNull(page.getCipher());
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.backend.baseUrl() + "/CrmWeb/claim/index.html");
        app.pump();
        assertEquals("ZHANGSAN", page.getUserName());
    }
}
