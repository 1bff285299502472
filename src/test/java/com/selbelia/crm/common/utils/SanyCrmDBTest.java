package com.selbelia.crm.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SanyCrmDBTest {

    @Test
    public void storesAndReadsBackABusinessRecord() {
        SQLiteDatabase db = new SanyCrmDB(InstrumentationRegistry.getInstrumentation().getTargetContext())
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bussiness_key", "visit-1");
        values.put("content", "draft".getBytes());
        db.insert(SanyCrmDB.TABLE_NAME, null, values);

        try (Cursor c = db.query(SanyCrmDB.TABLE_NAME, new String[]{"content"}, "bussiness_key=?",
                new String[]{"visit-1"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("draft", new String(c.getBlob(0)));
        }
    }
}
