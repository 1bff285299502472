package com.selbelia.crm.map.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.selbelia.crm.common.utils.ToastTool;

/**
 * Sets up the Baidu navigation engine once its permissions are granted.
 */
public class BaiduMapUtils {
    public static final int REQUEST_CODE_NAVI = 3001;
    private static final String[] NAVI_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface InitCallBack {
        void initSuccess();
    }

    public static void initNavi(Context context) {
        initNavi(context, null);
    }

    /** Starts the engine (once); callBack runs when it is ready. */
    public static void initNavi(Context context, InitCallBack callBack) {
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            if (callBack != null) {
                callBack.initSuccess();
            }
            return;
        }
        BaiduNaviManagerFactory.getBaiduNaviManager().init(context.getApplicationContext(),
                context.getApplicationContext().getFilesDir().getPath(), "SanyCRM", new IBaiduNaviManager.INaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                    }

                    @Override
                    public void initStart() {
                    }

                    @Override
                    public void initSuccess() {
                        if (callBack != null) {
                            callBack.initSuccess();
                        }
                    }

                    @Override
                    public void initFailed(int errCode) {
                        ToastTool.showShortBigToast("导航初始化失败:" + errCode);
                    }
                });
    }

    /** Asks for what navigation needs (location and storage), when not granted yet. */
    public static void requestPermissions(Activity activity) {
        for (String permission : NAVI_PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(NAVI_PERMISSIONS, REQUEST_CODE_NAVI);
                return;
            }
        }
    }

    /** The answer to requestPermissions: navigation starts when all were granted. */
    public static void permissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_NAVI) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastTool.showShortBigToast("缺少定位或存储权限，无法导航");
                return;
            }
        }
        initNavi(context);
    }
}
