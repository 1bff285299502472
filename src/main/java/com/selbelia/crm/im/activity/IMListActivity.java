/*
 * Shows the message list screen with a fixed title and the toolbar colour as the status bar
 * colour. It hides the app's floating window while visible and shows it again on pause. Its start
 * method opens the chat kit's own conversation list screen, titled "消息列表", instead of this
 * activity.
 */
package com.selbelia.crm.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;

import io.rong.imkit.utils.RouteUtils;

/**
 * im --- 消息列表
 */
public class IMListActivity extends BaseActivity {

    public static void start(Context context) {
        RouteUtils.routeToConversationListActivity(context, "消息列表");
    }

    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_m_list);
        mTitle = findViewById(R.id.nav_title);
        mTitle.setText("消息列表");
        setupToolbar();
        setStatus(getResources().getColor(R.color.toolbar_color));
        getSupportFragmentManager();
        SanyCrmApplication.getInstance().hideFloatViewWindow();
    }


    @Override
    protected void onResume() {
        super.onResume();
        SanyCrmApplication.getInstance().hideFloatViewWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so the floating window returns whenever another screen takes the
        // foreground.
        SanyCrmApplication.getInstance().showFloatWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
