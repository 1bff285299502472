/*
 * Binds the one annotated field of LiveOrderDetailActivity for ButterKnife and clears it again.
 * The one-argument constructor searches the activity window's decor view. unbind nulls the target
 * and the field, and a second call throws IllegalStateException.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class LiveOrderDetailActivity_ViewBinding implements Unbinder {
  private LiveOrderDetailActivity target;

  public LiveOrderDetailActivity_ViewBinding(LiveOrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveOrderDetailActivity_ViewBinding(LiveOrderDetailActivity target, View source) {
    this.target = target;

    target.networkConnectError = Utils.findRequiredViewAsType(source, R.id.network_connect_error, "field 'networkConnectError'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveOrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkConnectError = null;
  }
}
