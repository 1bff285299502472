/*
 * Stand-in for the Baidu Navigation SDK (native engine and Baidu's servers can't run here): the navigation engine's set-up.
 */
package com.baidu.navisdk.adapter;

import android.content.Context;

public interface IBaiduNaviManager {
    boolean isInited();

    void init(Context context, String sdcardRootPath, String appFolderName, INaviInitListener listener);

    interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed(int errCode);
    }
}
