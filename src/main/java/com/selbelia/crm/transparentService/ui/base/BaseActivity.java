package com.selbelia.crm.transparentService.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.gorder.utils.StatusBarUtils;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

/**
 * Base of the service-order, IM, payment and scan screens: a status bar set by setStatusBar() (of
 * getStatusBarColor()), a toolbar whose navigation button goes back, the wait dialog, and requests
 * that end with the screen.
 */
public class BaseActivity extends AppCompatActivity {
    private final PublishSubject<Object> destroyed = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
    }

    /** Colours the status bar before the screen builds its views; screens that draw under it override this. */
    protected void setStatusBar() {
        setStatus(getResources().getColor(getStatusBarColor()));
    }

    /** The status bar colour resource. */
    protected int getStatusBarColor() {
        return R.color.colorPrimaryDark;
    }

    public void setStatus(int color) {
        StatusBarUtils.setColor(this, color);
    }

    /** The layout's toolbar (id toolbar) shows the screen title and goes back when its button is tapped. */
    protected void setupToolbar() {
        View view = findViewById(R.id.toolbar);
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            toolbar.setTitle(getTitle());
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    public Activity getContext() {
        return this;
    }

    public void showLoadingDialog() {
        WaitTool.showDialog(this, null);
    }

    public void hideLoadingDialog() {
        WaitTool.dismissDialog();
    }

    /** Stops a request's stream when the screen is destroyed. */
    public <T> ObservableTransformer<T, T> bindToLifecycle() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    @Override
    protected void onDestroy() {
        destroyed.onNext(this);
        super.onDestroy();
    }
}
