/*
 * Hosts the React Native component "Login" full screen, using the ReactInstanceManager obtained
 * from the application and passing this activity's intent extras as its initial properties.
 * Lifecycle events go to that manager, and the back key goes to React Native first, which can hand
 * it back through invokeDefaultOnBackPressed. A wait dialog opened in onCreate stays up until a
 * "com.selbelia.showdialog" broadcast reaches the inner receiver. On destroy the activity releases
 * the manager, unregisters the receiver and calls destroyReactNativeContext on the application.
 */
package com.selbelia.crm.index.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.WaitTool;

/**
 * 重置密码 页面
 */
public class ResetPwdActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, IWaitParent {
    public static final String RN_EXTRA_URL = "com.selbelia.crm.RN_EXTRA_URL";
    public static final int OVERLAY_PERMISSION_REQ_CODE = 10087;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(RN_EXTRA_URL);
        mReactRootView = new ReactRootView(this);
        // The manager comes from the application's host and is not created here, so every
        // lifecycle call below acts on that instance.
        mReactInstanceManager = ((SanyCrmApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        mReactRootView.startReactApplication(mReactInstanceManager, "Login", getIntent().getExtras());
        setContentView(mReactRootView);
        receiver = new BroadcastMain();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selbelia.showdialog");
        // The receiver stays registered until onDestroy. Any "com.selbelia.showdialog" broadcast
        // closes the wait dialog opened on the next line.
        registerReceiver(receiver,intentFilter);
        WaitTool.showDialog(this,null,this);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the superclass directly, because this class's own onBackPressed would route the
        // press back into React Native.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passing this as the back handler lets React Native call invokeDefaultOnBackPressed
            // when its JavaScript does not handle a back press.
            mReactInstanceManager.onHostResume(this, this);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        // Guards the case where onCreate stopped before the receiver was assigned, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        if (receiver!=null){
            unregisterReceiver(receiver);
        }
        ((SanyCrmApplication) getApplication()).destroyReactNativeContext();
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens React Native's developer options and consumes the event; other keys
        // get default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    BroadcastMain receiver;

    public class BroadcastMain extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WaitTool.dismissDialog();
        }
    }

    @Override
    public void activityFinish() {
        finish();
    }


    @Override
    public void waitDialogCanced() {

    }
}
