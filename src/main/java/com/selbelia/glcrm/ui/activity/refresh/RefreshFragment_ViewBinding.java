/*
 * Connects RefreshFragment's list field to the fragment's layout and clears it on unbind. There is
 * no decor-view constructor, so the caller passes the root view to search.
 */
package com.selbelia.glcrm.ui.activity.refresh;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.selbelia.crm.R;

public class RefreshFragment_ViewBinding implements Unbinder {
  private RefreshFragment target;

  public RefreshFragment_ViewBinding(RefreshFragment target, View source) {
    this.target = target;

    // Throws if the given root has no LRecyclerView with id list_view.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    RefreshFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a repeated unbind throws because target is null.
    this.target = null;

    target.mRecyclerView = null;
  }
}
