package com.selbelia.crm.webcontainer;

/**
 * A web page without the app's JS bridge, chosen by the activityFlag extra (ZSHAREMENU,
 * SETTINGHELP ...) like WebActivity.
 */
public class WebNormalActivity extends WebActivity {
}
