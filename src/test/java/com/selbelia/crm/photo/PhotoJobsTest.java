package com.selbelia.crm.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.selbelia.crm.common.RenameActivity;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.crm.workorder.MyOrdersJobsTest;
import com.selbelia.crm.workorder.WorkOrderHandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The photos of an order in hand, one renamed (the start part's rename screen) and saved (overseas version). */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    @Test
    public void aPhotoOfAnOrderInHandIsRenamedAndSaved() throws Exception {
        AppDriver app = MyOrdersJobsTest.overseasOrders("ZHANGSAN");
        MyOrdersJobsTest.open(app, "btn_dclgd", "PT Bumi Perkasa", WorkOrderHandleActivity.class);
        app.click("addImageBtn");
        app.waitFor(PictureUploadActivity.class, 10000);
        GridView grid = app.view("gridView2");
        // a saved photo can be changed once its thumbnail is here
        assertTrue(app.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && String.valueOf(((Map<?, ?>) grid.getAdapter().getItem(0)).get("localPath")).endsWith(".jpg"), 10000));
        app.clickRow(grid, "现场照片");
        app.tap(AppDriver.find(app.dialog().getWindow().getDecorView(), v -> v instanceof TextView
                && "重命名".equals(((TextView) v).getText().toString())));
        app.pump();
        app.waitFor(RenameActivity.class, 10000);
        app.type("resufeDesc", "回转平台全景").click("button_tj");
        app.waitFor(PictureUploadActivity.class, 10000);
        AppDriver.reach(app.view("dateBtn")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        app.waitUntilStored(() -> "回转平台全景".equals(localbackend.LocalBackend.start().store.first("service/photos", "Guid", "P900304").get("Attributes1")), 10000);
        assertEquals(app.events.toString(), "回转平台全景", localbackend.LocalBackend.start().store.first("service/photos", "Guid", "P900304").get("Attributes1"));
        // renamed only, it keeps its full picture (the thumbnail shown is not uploaded in its place)
        assertEquals("dispatch/P900304.jpg", localbackend.LocalBackend.start().store.first("service/photos", "Guid", "P900304").get("PhotoUrl"));
    }
}
