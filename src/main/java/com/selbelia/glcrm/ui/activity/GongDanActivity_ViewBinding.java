/*
 * Binds GongDanActivity's toolbar and two layout fields on top of the fields
 * RefreshActivity_ViewBinding already binds. Binding runs parent first, and unbind clears this
 * class's fields before handing off to the parent.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.selbelia.crm.R;
import com.selbelia.glcrm.ui.activity.refresh.RefreshActivity_ViewBinding;

public class GongDanActivity_ViewBinding extends RefreshActivity_ViewBinding {
  private GongDanActivity target;

  public GongDanActivity_ViewBinding(GongDanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GongDanActivity_ViewBinding(GongDanActivity target, View source) {
    // The parent constructor binds the inherited RefreshActivity fields before the fields below
    // are looked up.
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.linear_empty = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'linear_empty'", LinearLayout.class);
    target.linear_call_ecc_expert = Utils.findRequiredViewAsType(source, R.id.linear_call_ecc_expert, "field 'linear_call_ecc_expert'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GongDanActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.linear_empty = null;
    target.linear_call_ecc_expert = null;

    // The parent's unbind then clears the inherited fields.
    super.unbind();
  }
}
