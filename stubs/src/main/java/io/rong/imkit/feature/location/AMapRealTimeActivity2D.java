/*
 * Stand-in for RongCloud IMKit's real-time location sharing screen (2D map); never reached here,
 * as sharing can't be joined (see LocationDelegate2D).
 */
package io.rong.imkit.feature.location;

import android.app.Activity;

public class AMapRealTimeActivity2D extends Activity {
}
