/*
 * Drives a request indicator that can be shown and hidden; show receives a cancel callback, the
 * request's Disposable and whether cancelling is allowed, and an overload adds a refresh-layout
 * flag.
 */
package com.selbelia.crm.transparentService.data.interf;

import io.reactivex.disposables.Disposable;

public interface IRequestObserver {
  void show(CancelRequestCallback cancelCallback, Disposable disposable, boolean isCanceledEnable);

  void show(CancelRequestCallback cancelCallback, Disposable disposable, boolean isCanceledEnable,
      boolean useRefreshLayout);

  void hide();
}
