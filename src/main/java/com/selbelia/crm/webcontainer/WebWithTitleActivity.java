package com.selbelia.crm.webcontainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * A web page under a title bar of the given title and colour.
 */
public class WebWithTitleActivity extends WebActivity {

    public static void start(Context context, String url, String title) {
        start(context, url, title, 0);
    }

    public static void start(Context context, String url, String title, int color) {
        Intent intent = new Intent(context, WebWithTitleActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("color", color);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int color = getIntent().getIntExtra("color", 0);
        if (color != 0 && getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }
    }
}
