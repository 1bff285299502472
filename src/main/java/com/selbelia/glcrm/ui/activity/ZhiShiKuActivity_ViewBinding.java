/*
 * Binds ten views of the knowledge base list screen into the activity's fields, among them an
 * expandable list, two recycler views and a pull-to-refresh container. unbind nulls those fields
 * again. Each lookup is required, so the layout must hold every id with a matching view class
 * before the binding is created. A second unbind throws.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ZhiShiKuActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind call is detected.
   */
  private ZhiShiKuActivity target;

  public ZhiShiKuActivity_ViewBinding(ZhiShiKuActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ZhiShiKuActivity_ViewBinding(ZhiShiKuActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class throws here, with the field name in the message.
    target.expandListView = Utils.findRequiredViewAsType(source, R.id.expandListView, "field 'expandListView'", ExpandableListView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.networkConnectError = Utils.findRequiredViewAsType(source, R.id.network_connect_error, "field 'networkConnectError'", TextView.class);
    target.ll_screen_button = Utils.findRequiredViewAsType(source, R.id.ll_screen_button, "field 'll_screen_button'", LinearLayout.class);
    target.recycler_zhishiku_title = Utils.findRequiredViewAsType(source, R.id.recycler_zhishiku_title, "field 'recycler_zhishiku_title'", RecyclerView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.ivScreenIcon = Utils.findRequiredViewAsType(source, R.id.iv_screen_icon, "field 'ivScreenIcon'", ImageView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    // The view with id smart_refresh must be a SmartRefreshLayout or a subclass of it.
    target.smart_refresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smart_refresh'", SmartRefreshLayout.class);
    target.recyclerView_knowledge = Utils.findRequiredViewAsType(source, R.id.recyclerView_knowledge, "field 'recyclerView_knowledge'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ZhiShiKuActivity target = this.target;
    // The field is nulled before the views are cleared, so a repeated unbind throws and never
    // clears twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every listed field of the activity is null.
    target.expandListView = null;
    target.toolBar = null;
    target.networkConnectError = null;
    target.ll_screen_button = null;
    target.recycler_zhishiku_title = null;
    target.tvType = null;
    target.ivScreenIcon = null;
    target.empty_view = null;
    target.smart_refresh = null;
    target.recyclerView_knowledge = null;
  }
}
