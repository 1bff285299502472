package com.selbelia.glcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.arise.activity.file.VideoFileActivity;
import com.selbelia.arise.activity.file.VideoFileViewActivity;
import com.selbelia.arise.activity.live.PreViewImageActivity;
import com.selbelia.crm.R;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.glcrm.ui.activity.ConsultationDetailsActivity;
import com.selbelia.glcrm.ui.activity.ConsultationRecordActivity;
import com.selbelia.glcrm.ui.activity.ExpertRankingFragment;
import com.selbelia.glcrm.ui.activity.FileListActivity;
import com.selbelia.glcrm.ui.activity.SearchKnowledgeBaseActivity;
import com.selbelia.glcrm.ui.activity.WorkOrderDetailActivity;
import com.selbelia.glcrm.ui.activity.ZhiShiDianDetailActivity;
import com.selbelia.glcrm.ui.activity.ZhiShiKuActivity;
import com.selbelia.glcrm.ui.activity.ZhiShiListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The expert home the workbench opens, and the screens a worker reaches from it. */
@RunWith(RobolectricTestRunner.class)
public class ExpertHomeTest {
    private AppDriver app;
    private MainActivity home;

    @Before
    public void openHome() {
        app = new AppDriver();
        home = ExpertOnline.open(app);
    }

    @After
    public void leave() {
        ExpertOnline.close(app);
    }

    private boolean shows(String text) {
        return AppDriver.texts(app.current().getWindow().getDecorView()).contains(text);
    }

    /** Taps the row of a list on the top screen once it shows that text. */
    private void tapRow(int listId, String text) {
        Activity screen = app.current();
        assertTrue(text, app.waitUntil(() -> ExpertOnline.row(screen, listId, text) != null, 10000));
        app.tap(ExpertOnline.row(screen, listId, text));
    }

    /** Picks a date in the date dialog the view opens. */
    private void pickDate(View window, int id, int year, int month, int day) {
        app.tap(window.findViewById(id));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        app.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * The worker's orders and an order's detail, a category's
     * knowledge, an item and its picture and document, a search, the expert ranking, a consultation record and its
     * recordings (one test: the expert-online sign-in completes once per Robolectric sandbox).
     */
    @Test
    public void findsOrdersKnowledgeRankingAndRecordedConsultations() throws Exception {
        assertEquals("服务订单", ((android.widget.TextView) home.findViewById(R.id.tv_bottom_tuijian)).getText().toString());
        tapRow(R.id.recycler, "8000001202");
        app.waitFor(WorkOrderDetailActivity.class, 10000);
        assertTrue(app.waitUntil(() -> shows("臂架展开时抖动"), 10000));
        // 更多: the knowledge list, each row with its categories by name
        app.click("image_duo");
        ZhiShiListActivity more = app.waitFor(ZhiShiListActivity.class, 10000);
        assertTrue(app.waitUntil(() -> ExpertOnline.row(more, R.id.recyclerView_knowledge, "液压油温过高的排查") != null, 10000));
        assertTrue(AppDriver.texts(ExpertOnline.row(more, R.id.recyclerView_knowledge, "液压油温过高的排查")).contains("液压系统"));
        app.back().back();

        tapRow(R.id.horizontal_recycler, "挖掘机");
        app.waitFor(ZhiShiKuActivity.class, 10000);
        tapRow(R.id.recyclerView_knowledge, "液压油温过高的排查");
        app.waitFor(ZhiShiDianDetailActivity.class, 10000);
        assertTrue(app.waitUntil(() -> shows("液压系统"), 10000));
        app.click("tv_file_info");
        app.waitFor(FileListActivity.class, 10000);
        tapRow(R.id.recycler_file_list, "散热器清洁.jpg");
        PreViewImageActivity picture = app.waitFor(PreViewImageActivity.class, 10000);
        assertEquals("http://127.0.0.1:8089/glcrm/file/radiator.jpg", picture.getIntent().getStringExtra("path"));
        app.back().waitFor(FileListActivity.class, 10000);
        tapRow(R.id.recycler_file_list, "液压系统保养手册.pdf"); // a document goes to the phone's viewer, which reads a PDF
        assertTrue(app.waitUntil(() -> app.events.toString().contains("outside the app: Intent { act=android.intent.action.VIEW"), 10000));
        java.net.URLConnection manual = new java.net.URL("http://127.0.0.1:8089/glcrm/file/manual.pdf").openConnection();
        assertEquals("application/pdf", manual.getContentType());
        assertTrue(new String(manual.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        for (int i = 0; i < 8 && !app.on("MainActivity"); i++) {
            app.back();
        }

        app.click("ll_search");
        app.waitFor(SearchKnowledgeBaseActivity.class, 10000);
        // the product teams, the tags (a header tapped while a list shows closes it), then the teams again
        app.click("rl_product_team");
        assertTrue(app.waitUntil(() -> shows("泵车"), 10000));
        app.click("rl_dynamic").click("rl_dynamic");
        assertTrue(app.waitUntil(() -> shows("季节保养"), 10000));
        app.click("rl_dynamic").click("rl_product_team");
        assertTrue(app.waitUntil(() -> shows("泵车"), 10000));
        app.type("yun_search_view", "内泄").click("tv_cancel");
        app.waitFor(ZhiShiListActivity.class, 10000);
        assertTrue(app.waitUntil(() -> shows("臂架抖动的原因"), 10000));
        app.back().back();

        app.click("rl_home");
        ExpertRankingFragment ranking = app.waitFor(ExpertRankingFragment.class, 10000);
        assertTrue(app.waitUntil(() -> ExpertOnline.row(ranking, R.id.list_view, "孙专家") != null, 10000));
        // all time, 赵专家's consultations and knowledge items count too: he leads
        assertTrue(AppDriver.texts(AppDriver.row(ranking.findViewById(R.id.list_view), 0)).contains("赵专家"));
        // the ranking of 2026-12-12 to 2026-12-13: 赵专家's two consultations of those days
        app.click("tv_date_selection");
        View window = shadowOf(app.app).getLatestPopupWindow().getContentView();
        pickDate(window, R.id.tv_start_time, 2026, 11, 12);
        pickDate(window, R.id.tv_end_time, 2026, 11, 13);
        app.tap(window.findViewById(R.id.tv_sure));
        assertTrue(app.waitUntil(() -> ExpertOnline.row(ranking, R.id.list_view, "赵专家") != null
                && "20".contentEquals(((TextView) ExpertOnline.row(ranking, R.id.list_view, "赵专家").findViewById(R.id.tv_count)).getText()), 10000));
        app.back();

        app.click("rl_jilu");
        app.waitFor(ConsultationRecordActivity.class, 10000);
        tapRow(R.id.recycler, "赵专家");
        app.waitFor(ConsultationDetailsActivity.class, 10000);
        assertTrue(app.waitUntil(() -> shows("8000001201") && shows("15分0秒"), 10000));
        app.click("rel_check_video");
        VideoFileActivity videos = app.waitFor(VideoFileActivity.class, 10000);
        assertTrue(app.waitUntil(() -> ExpertOnline.row(videos, R.id.recycler_video_list, "900_1793664600000.mp4") != null, 10000));
        View row = ExpertOnline.row(videos, R.id.recycler_video_list, "900_1793664600000.mp4");
        assertEquals(View.GONE, videos.findViewById(R.id.no_data).getVisibility());
        app.tap(row.findViewById(R.id.img_video_start));
        VideoFileViewActivity player = app.waitFor(VideoFileViewActivity.class, 10000);
        assertEquals("http://127.0.0.1:8089/record/900_1793664600000.mp4", player.getIntent().getStringExtra("url"));
    }
}
