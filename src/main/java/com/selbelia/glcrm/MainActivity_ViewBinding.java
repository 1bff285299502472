/*
 * Binds MainActivity's view fields by finding each id under a root view and casting it to the
 * field's type, and clears them all again in unbind. The single-argument constructor uses the
 * window's decor view as that root, so the content view must already be set when it runs. Both
 * constructors store the activity so unbind can reach the same fields later. After unbind, the
 * activity holds null in every bound field, so any later use of those views throws.
 */
package com.selbelia.glcrm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    // Every lookup runs against source, so passing a different root binds views from that tree
    // instead of the window.
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if an id is absent or its view has
    // another type. selvovel_activity_main2 must hold every id below with the matching class.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.networkConnectError = Utils.findRequiredViewAsType(source, R.id.network_connect_error, "field 'networkConnectError'", TextView.class);
    target.horizontalRecycler = Utils.findRequiredViewAsType(source, R.id.horizontal_recycler, "field 'horizontalRecycler'", RecyclerView.class);
    target.linear_empty = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'linear_empty'", LinearLayout.class);
    target.linearEmptyOrder = Utils.findRequiredViewAsType(source, R.id.linear_empty_order, "field 'linearEmptyOrder'", LinearLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.tvSerach = Utils.findRequiredViewAsType(source, R.id.tv_serach, "field 'tvSerach'", TextView.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.imageDuo = Utils.findRequiredViewAsType(source, R.id.image_duo, "field 'imageDuo'", TextView.class);
    target.rlHome = Utils.findRequiredViewAsType(source, R.id.rl_home, "field 'rlHome'", RelativeLayout.class);
    target.rlJilu = Utils.findRequiredViewAsType(source, R.id.rl_jilu, "field 'rlJilu'", RelativeLayout.class);
    target.rlZhuanjia = Utils.findRequiredViewAsType(source, R.id.rl_zhuanjia, "field 'rlZhuanjia'", RelativeLayout.class);
    target.tv_bottom_tuijian = Utils.findRequiredViewAsType(source, R.id.tv_bottom_tuijian, "field 'tv_bottom_tuijian'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Because the stored target is nulled on the first call, any second unbind fails this check
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the view tree be freed even while the activity object
    // itself is still referenced.
    target.toolBar = null;
    target.networkConnectError = null;
    target.horizontalRecycler = null;
    target.linear_empty = null;
    target.linearEmptyOrder = null;
    target.recycler = null;
    target.tvSerach = null;
    target.llSearch = null;
    target.imageDuo = null;
    target.rlHome = null;
    target.rlJilu = null;
    target.rlZhuanjia = null;
    target.tv_bottom_tuijian = null;
  }
}
