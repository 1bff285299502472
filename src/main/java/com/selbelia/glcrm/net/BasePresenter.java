package com.selbelia.glcrm.net;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the expert-backend presenters: keeps their running requests so that destory() cancels
 * them when the screen goes.
 */
public class BasePresenter {
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void destory() {
        disposables.clear();
    }
}
