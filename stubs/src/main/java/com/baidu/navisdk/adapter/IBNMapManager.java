/*
 * Stand-in for the Baidu Navigation SDK (native engine and Baidu's servers can't run here): the navigation map.
 */
package com.baidu.navisdk.adapter;

import android.view.ViewGroup;

public interface IBNMapManager {
    void attach(ViewGroup container);
}
