/*
 * Hosts the React Native "Login" component in a ReactRootView, driven by the ReactInstanceManager
 * that the application's React Native host owns. Pause, resume, destroy and back presses are
 * forwarded to that manager, and back presses that JS leaves unhandled return through
 * invokeDefaultOnBackPressed. A wait dialog shown at creation stays up until BroadcastMain
 * receives the action that RNProgressHub broadcasts. On destroy the activity unregisters that
 * receiver and asks the application to destroy the React Native context.
 */
package com.selbelia.crm.rn;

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

public class RNActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, IWaitParent {

    public static final String RN_EXTRA_URL = "com.selbelia.crm.RN_EXTRA_URL";
    public static final int OVERLAY_PERMISSION_REQ_CODE = 10087;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    BroadcastMain receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(RN_EXTRA_URL);
        mReactRootView = new ReactRootView(this);
        // The manager belongs to the application, so it outlives this view; the activity only
        // reports its own lifecycle to it.
        mReactInstanceManager = ((SanyCrmApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        Bundle bundle = getIntent().getExtras();  // 直接从Intent中获取Bundle

        // The intent's full extras become the initial properties of the JS component registered as
        // "Login".
        mReactRootView.startReactApplication(mReactInstanceManager, "Login", bundle);
        setContentView(mReactRootView);

        // The wait dialog shown below is dismissed only by a "com.selbelia.showdialog" broadcast,
        // which RNProgressHub.dissmissLoadingHub sends from JS. The receiver is registered before
        // the dialog is shown.
        receiver = new BroadcastMain();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selbelia.showdialog");
        registerReceiver(receiver, filter);
        WaitTool.showDialog(this,null,this);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super directly: calling this class's onBackPressed would hand the press back to
        // the manager again.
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
            // Passing this as the back button handler lets back presses that JS does not handle
            // reach invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        SanyCrmApplication application=(SanyCrmApplication)getApplication();
        // Runs after onHostDestroy and the unregistering, so the context is torn down only once
        // this host has let go of it.
        application.destroyReactNativeContext();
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
    public void activityFinish() {
        finish();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The menu key opens the manager's developer options dialog; returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public class BroadcastMain extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismisses through WaitTool's static call, whatever the intent carries.
            WaitTool.dismissDialog();
        }
    }

    @Override
    public void waitDialogCanced() {

    }
}
