package com.selbelia.crm.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.customer.SalesTestSupport;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My clues from the workbench's clue menu: an open clue opens for editing, a closed one for viewing. */
@RunWith(RobolectricTestRunner.class)
public class ClueListActivityTest {

    private static ListView myClues(AppDriver app) {
        ClueListActivity list = app.waitFor(ClueListActivity.class, 10000);
        TextView title = list.findViewById(R.id.titleContent);
        assertTrue(app.waitUntil(() -> title.getText().toString().endsWith("(2)"), 10000));
        return SalesTestSupport.list(list, R.id.listView);
    }

    /** An open clue of my list loads into the edit screen and its changed description and the path picked are saved. */
    @Test
    public void editsAnOpenClue() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000003", "wodexiansuo");
        app.clickRow(myClues(app), "5000001");
        app.waitFor(ClueCreateActivity.class, 10000);
        EditText description = app.view("editClueDesc");
        assertTrue(app.waitUntil(() -> description.getText().length() > 0, 10000));
        app.click("record_layout"); // its communication records, to edit
        assertTrue(AppDriver.texts(app.waitFor(com.selbelia.crm.rn.RNActivity.class, 10000).getWindow().getDecorView()).contains("shouldEdit = true"));
        // no script runs here to close the screen's loading hub: the first back closes it, the second the screen
        app.back().back().waitFor(ClueCreateActivity.class, 10000);
        app.type("editClueDesc", "年内新购两台挖掘机").select("tjlj_editText", "分公司推荐").click("create_btn");
        assertTrue(app.waitUntil(() -> "年内新购两台挖掘机".equals(
                app.backend.store.first("sales/leads", "OBJECT_ID", "5000001").get("DESCRIPTION")), 10000));
        assertTrue(app.waitUntil(() -> app.events.contains("dialog: 提示 | 更新成功 | 确定"), 10000));
        assertEquals("2024-05-06", app.backend.store.first("sales/leads", "OBJECT_ID", "5000001").get("CREATE_DATE"));
        assertEquals("02", app.backend.store.first("sales/leads", "OBJECT_ID", "5000001").get("LEAD_SUBMIT_PATH"));
    }

    /** A won clue opens read-only with its customer and description. */
    @Test
    public void viewsAClosedClue() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000003", "wodexiansuo");
        app.clickRow(myClues(app), "5000002");
        ClueViewActivity view = app.waitFor(ClueViewActivity.class, 10000);
        TextView description = view.findViewById(R.id.rcontent4);
        assertTrue(app.waitUntil(() -> "道路项目需要两台压路机".equals(description.getText().toString()), 10000));
        assertEquals("长沙宏达建设工程有限公司", ((TextView) view.findViewById(R.id.rcontent1)).getText().toString());
    }
}
