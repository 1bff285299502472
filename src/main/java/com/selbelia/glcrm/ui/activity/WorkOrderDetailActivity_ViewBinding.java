/*
 * Looks up sixteen views of the work order detail screen by resource id and stores each one in a
 * field of the activity. unbind clears those fields again. The one-argument constructor searches
 * the activity's window decor view, so the activity's layout must already be in place when the
 * binding is created. After unbind, the binding holds no activity and cannot be used a second
 * time.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class WorkOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value marks the binding as already
   * cleared.
   */
  private WorkOrderDetailActivity target;

  public WorkOrderDetailActivity_ViewBinding(WorkOrderDetailActivity target) {
    // The whole window's decor view is the search root, so any view in the activity's content
    // layout can be found from here.
    this(target, target.getWindow().getDecorView());
  }

  public WorkOrderDetailActivity_ViewBinding(WorkOrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required. It fails with an exception that names the field when the id is
    // missing from source or the view is not of the given class. A layout change that drops or
    // retypes one of these ids therefore breaks at bind time.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.networkConnectError = Utils.findRequiredViewAsType(source, R.id.network_connect_error, "field 'networkConnectError'", TextView.class);
    target.tvQualityName = Utils.findRequiredViewAsType(source, R.id.tv_quality_name, "field 'tvQualityName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvGuzhangInfo = Utils.findRequiredViewAsType(source, R.id.tv_guzhang_info, "field 'tvGuzhangInfo'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvPhoneDd = Utils.findRequiredViewAsType(source, R.id.tv_phone_dd, "field 'tvPhoneDd'", TextView.class);
    // imageDuo, and imageDuo2 below, are cast to TextView, so the layout views with these ids must
    // be TextViews or a subclass of TextView.
    target.imageDuo = Utils.findRequiredViewAsType(source, R.id.image_duo, "field 'imageDuo'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    target.emptyExpertView = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'emptyExpertView'", LinearLayout.class);
    target.imageDuo2 = Utils.findRequiredViewAsType(source, R.id.image_duo2, "field 'imageDuo2'", TextView.class);
    target.recyclerJia = Utils.findRequiredViewAsType(source, R.id.recycler_jia, "field 'recyclerJia'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before the views are cleared. A second unbind call
    // then throws instead of clearing twice.
    WorkOrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that reads these fields gets null.
    target.toolBar = null;
    target.networkConnectError = null;
    target.tvQualityName = null;
    target.tvNumber = null;
    target.tvInfo = null;
    target.tvGuzhangInfo = null;
    target.tvDate = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvPhoneDd = null;
    target.imageDuo = null;
    target.recycler = null;
    target.empty_view = null;
    target.emptyExpertView = null;
    target.imageDuo2 = null;
    target.recyclerJia = null;
  }
}
