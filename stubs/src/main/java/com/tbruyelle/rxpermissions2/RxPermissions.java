/*
 * Stand-in for RxPermissions (not served): the combined answer is whether the activity holds every
 * permission asked for; when it doesn't, the system request is made and the answer says whether
 * the system would explain the request again (shouldShowRequestPermissionRationale).
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEachCombined(String... permissions) {
        boolean granted = true;
        boolean rationale = false;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        }
        if (!granted) {
            ActivityCompat.requestPermissions(activity, permissions, 42);
        }
        return Observable.just(new Permission(String.join(", ", permissions), granted, !granted && rationale));
    }
}
