/*
 * Fills the five @BindView fields of ZhiShiListActivity by looking each one up by id under a
 * source view, and sets them back to null on unbind.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ZhiShiListActivity_ViewBinding implements Unbinder {
  private ZhiShiListActivity target;

  @UiThread
  public ZhiShiListActivity_ViewBinding(ZhiShiListActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZhiShiListActivity_ViewBinding(ZhiShiListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view has
    // another type.
    target.llTopTab = Utils.findRequiredViewAsType(source, R.id.ll_top_tab, "field 'llTopTab'", TextView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    target.recyclerView_knowledge = Utils.findRequiredViewAsType(source, R.id.recyclerView_knowledge, "field 'recyclerView_knowledge'", RecyclerView.class);
    target.smart_refresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smart_refresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZhiShiListActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTopTab = null;
    target.toolBar = null;
    target.empty_view = null;
    target.recyclerView_knowledge = null;
    target.smart_refresh = null;
  }
}
