/*
 * Stand-in for NetEase NIM UIKit's base activity (the IM SDK and its servers can't be had here):
 * an AppCompatActivity with the view lookup its subclasses call.
 */
package com.netease.nim.uikit.common.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class UI extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }
}
