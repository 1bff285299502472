/*
 * Binds the four views of ExpertRankingFragment to its public fields after the parent binding has
 * run, and clears them again on unbind.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.selbelia.crm.R;
import com.selbelia.glcrm.ui.activity.refresh.RefreshActivity_ViewBinding;

public class ExpertRankingFragment_ViewBinding extends RefreshActivity_ViewBinding {
  private ExpertRankingFragment target;

  public ExpertRankingFragment_ViewBinding(ExpertRankingFragment target) {
    // With no root given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ExpertRankingFragment_ViewBinding(ExpertRankingFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout or the view has a
    // different type.
    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    target.tv_date_selection = Utils.findRequiredViewAsType(source, R.id.tv_date_selection, "field 'tv_date_selection'", TextView.class);
    target.view_line1 = Utils.findRequiredView(source, R.id.view_line1, "field 'view_line1'");
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExpertRankingFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tool_bar = null;
    target.tv_date_selection = null;
    target.view_line1 = null;
    target.empty_view = null;

    // The fields of this class are cleared first; the parent binding clears its own after that.
    super.unbind();
  }
}
