/*
 * Binds the activity's views for ButterKnife. The constructor finds each required view by id in
 * the source view, which is the window's decor view when none is given, and assigns it to the
 * matching field. unbind clears the target and sets those fields back to null.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class ExpertListActivity_ViewBinding implements Unbinder {
  private ExpertListActivity target;

  public ExpertListActivity_ViewBinding(ExpertListActivity target) {
    // The activity's content must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ExpertListActivity_ViewBinding(ExpertListActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.networkConnectError = Utils.findRequiredViewAsType(source, R.id.network_connect_error, "field 'networkConnectError'", TextView.class);
    target.tvSerach = Utils.findRequiredViewAsType(source, R.id.tv_serach, "field 'tvSerach'", EditText.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    target.imgSearchTextDelete = Utils.findRequiredViewAsType(source, R.id.img_searchtext_delete, "field 'imgSearchTextDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpertListActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.networkConnectError = null;
    target.tvSerach = null;
    target.recycler = null;
    target.empty_view = null;
    target.imgSearchTextDelete = null;
  }
}
