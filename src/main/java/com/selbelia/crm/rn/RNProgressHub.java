/*
 * Native module exposed to JS as "RNProgressHub": dissmissLoadingHub broadcasts the
 * "com.selbelia.showdialog" action, which RNActivity's receiver answers by dismissing its wait
 * dialog, while showLoadingHub does nothing.
 */
package com.selbelia.crm.rn;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNProgressHub extends ReactContextBaseJavaModule {
    public ReactContext context;

    public RNProgressHub(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "RNProgressHub";
    }

    @ReactMethod
    public void showLoadingHub() {

    }

    @ReactMethod
    public void dissmissLoadingHub() {
        Intent i=new Intent();
        i.setAction("com.selbelia.showdialog");
        // The broadcast is the only link between the two; the module holds no reference to the
        // activity.
        context.sendBroadcast(i);
    }
}
