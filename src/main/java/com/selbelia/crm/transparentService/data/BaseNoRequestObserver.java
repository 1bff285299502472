/*
 * Ties one network request to the activity on top when it started, so the request can be cancelled
 * once that activity is destroyed. show stores the flags, weak references to the cancel callback
 * and the Disposable, and the top activity's class name. When destroyOnActivityOnDestroyed is set,
 * it also registers through ApplicationUtils for lifecycle callbacks, and hide unregisters. Since
 * only weak references are held, a callback or Disposable that has been collected is skipped
 * without error.
 */
package com.selbelia.crm.transparentService.data;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.transparentService.data.interf.CancelRequestCallback;
import com.selbelia.crm.transparentService.data.interf.IRequestObserver;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class BaseNoRequestObserver implements IRequestObserver, Application.ActivityLifecycleCallbacks {
    protected WeakReference<CancelRequestCallback> cancelRequestCallback;
    protected WeakReference<Disposable> disposable;
    protected String showActivityName;
    /**
     * These defaults hold only until show runs, because show overwrites both flags.
     */
    protected boolean destroyOnActivityOnDestroyed = true;
    protected boolean onDialogHideCancelRequest = true;

    @Override
    public void show(CancelRequestCallback cancelRequestCallback, Disposable disposable, boolean destroyOnActivityOnDestroyed, boolean onDialogHideCancelRequest) {
        this.destroyOnActivityOnDestroyed = destroyOnActivityOnDestroyed;
        this.onDialogHideCancelRequest = onDialogHideCancelRequest;
        this.cancelRequestCallback = new WeakReference<>(cancelRequestCallback);
        this.disposable = new WeakReference<>(disposable);
        this.showActivityName = ApplicationUtils.getTopActivityName();
        // hide unregisters under this same flag, so the flag must keep its value between show and
        // hide or the registration is left behind.
        if (this.destroyOnActivityOnDestroyed) {
            ApplicationUtils.addOnActivityShowHide(this);
        }
    }

    @Override
    public void show(CancelRequestCallback cancelRequestCallback, Disposable disposable, boolean destroyOnActivityOnDestroyed) {
        // The three-argument form passes false, so a dismissal never cancels the request.
        this.show(cancelRequestCallback, disposable, destroyOnActivityOnDestroyed, false);
    }

    @Override
    public void hide() {
        if (destroyOnActivityOnDestroyed) {
            ApplicationUtils.removeOnActivityShowHide(this);
        }
    }

    protected void cancelRequest() {
        if (disposable != null && disposable.get() != null && !disposable.get().isDisposed()) {
            disposable.get().dispose();
        }
        if (cancelRequestCallback != null && cancelRequestCallback.get() != null) {
            cancelRequestCallback.get().onCancel();
        }
        // Only the Disposable reference is cleared, while the callback reference stays, so a
        // second call can run onCancel again.
        disposable = null;
    }

    // activity生命周期

    /**
     * 关闭的所在的页面都必须通知取消请求
     *
     * @param activity
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Matching is by class name, so destroying any instance of that activity class triggers
        // this, not only the one that was on top.
        if (!TextUtils.isEmpty(showActivityName) && showActivityName.equals(activity.getClass().getName())) {
            if (destroyOnActivityOnDestroyed) {
                cancelRequest();
            }
            hide();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
