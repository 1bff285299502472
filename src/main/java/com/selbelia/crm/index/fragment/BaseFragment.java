package com.selbelia.crm.index.fragment;

import androidx.fragment.app.Fragment;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

/**
 * Base of the home tabs: the back key goes to the shown tab first, and requests end with its view.
 */
public abstract class BaseFragment extends Fragment {
    private final PublishSubject<Object> destroyed = PublishSubject.create();

    /** Whether this tab is shown, so that it may take the back key. */
    public boolean performBack() {
        return isAdded() && !isHidden();
    }

    /** True when the tab kept the back key for itself. */
    public boolean onBackPress() {
        return false;
    }

    /** Stops a request's stream when the tab's view is destroyed. */
    public <T> ObservableTransformer<T, T> bindToLifecycle() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    @Override
    public void onDestroyView() {
        destroyed.onNext(this);
        super.onDestroyView();
    }
}
