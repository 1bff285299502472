/* Stand-in for the Baidu navigation SDK's IBNaviViewListener (not served): taps on the guidance view; the app's overrides name this type. */
package com.baidu.navisdk.adapter;

public interface IBNaviViewListener {
    enum Action {
        ContinueNavi, OpenSetting
    }
}
