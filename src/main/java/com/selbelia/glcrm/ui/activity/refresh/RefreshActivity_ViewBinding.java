/*
 * Connects RefreshActivity's list field to its layout. A constructor finds the view with id
 * list_view and stores it in mRecyclerView, and unbind sets the field back to null.
 */
package com.selbelia.glcrm.ui.activity.refresh;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.selbelia.crm.R;

public class RefreshActivity_ViewBinding implements Unbinder {
  private RefreshActivity target;

  public RefreshActivity_ViewBinding(RefreshActivity target) {
    // Uses the window's decor view as the root, so the search covers the whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  public RefreshActivity_ViewBinding(RefreshActivity target, View source) {
    this.target = target;

    // Fails at once if no view has this id or if it is not an LRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    RefreshActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw instead of running again.
    this.target = null;

    target.mRecyclerView = null;
  }
}
