/* Stand-in for the Baidu navigation SDK's IBNaviListener (not served): guidance events; the app's overrides name these types. */
package com.baidu.navisdk.adapter;

public interface IBNaviListener {
    enum Action {
        SHOW, UPDATE, HIDE
    }

    enum DayNightMode {
        DAY, NIGHT
    }

    enum MapStateMode {
        BROWSE, NAVI
    }
}
