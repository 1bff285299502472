package com.selbelia.crm.map;

import android.app.Activity;

/**
 * 路线规划
 */
public class RoutePlanningActivity extends Activity {

}
