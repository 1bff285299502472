/*
 * Binds EndFragment's list and empty-view fields under a given root view, and clears them in
 * unbind(). There is no activity constructor, so the fragment's inflated view must be passed as
 * source.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class EndFragment_ViewBinding implements Unbinder {
  private EndFragment target;

  public EndFragment_ViewBinding(EndFragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // After the first unbind(), target is null, so a second call throws.
    EndFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recycler = null;
    target.empty_view = null;
  }
}
