/*
 * Fills the fourteen bound view fields of SearchKnowledgeBaseActivity from a root view, by default
 * the activity window's decor view, and clears them again on unbind. Each lookup requires a view
 * of the stated type. The first failed lookup throws from the constructor, so fields bound before
 * it stay set and later ones stay null. unbind nulls the target reference before the fields, so
 * calling it twice throws IllegalStateException rather than touching a released activity.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.selbelia.crm.R;

public class SearchKnowledgeBaseActivity_ViewBinding implements Unbinder {
  private SearchKnowledgeBaseActivity target;

  public SearchKnowledgeBaseActivity_ViewBinding(SearchKnowledgeBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchKnowledgeBaseActivity_ViewBinding(SearchKnowledgeBaseActivity target, View source) {
    this.target = target;

    target.flexbox_layout = Utils.findRequiredViewAsType(source, R.id.flexbox_layout, "field 'flexbox_layout'", FlexboxLayout.class);
    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    target.networkConnectError = Utils.findRequiredViewAsType(source, R.id.network_connect_error, "field 'networkConnectError'", TextView.class);
    // The search box uses the id yun_search_view, as in the expert search screen, but here it is
    // stored in a field named editText.
    target.editText = Utils.findRequiredViewAsType(source, R.id.yun_search_view, "field 'editText'", EditText.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.imgSearchTextDelete = Utils.findRequiredViewAsType(source, R.id.img_searchtext_delete, "field 'imgSearchTextDelete'", ImageView.class);
    target.rl_dynamic = Utils.findRequiredViewAsType(source, R.id.rl_dynamic, "field 'rl_dynamic'", RelativeLayout.class);
    target.rl_product_team = Utils.findRequiredViewAsType(source, R.id.rl_product_team, "field 'rl_product_team'", RelativeLayout.class);
    target.rl_model_number = Utils.findRequiredViewAsType(source, R.id.rl_model_number, "field 'rl_model_number'", RelativeLayout.class);
    target.iv_clear_all = Utils.findRequiredViewAsType(source, R.id.iv_clear_all, "field 'iv_clear_all'", ImageView.class);
    target.recycler_last_search = Utils.findRequiredViewAsType(source, R.id.recycler_last_search, "field 'recycler_last_search'", RecyclerView.class);
    target.tv_dynamic = Utils.findRequiredViewAsType(source, R.id.tv_dynamic, "field 'tv_dynamic'", TextView.class);
    target.tv_product_team = Utils.findRequiredViewAsType(source, R.id.tv_product_team, "field 'tv_product_team'", TextView.class);
    target.tv_model_number = Utils.findRequiredViewAsType(source, R.id.tv_model_number, "field 'tv_model_number'", TextView.class);
  }

  @Override
  public void unbind() {
    // Takes a local copy of the target and clears the reference first. The nulling below then
    // works on that copy, in the same order as the lookups.
    SearchKnowledgeBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flexbox_layout = null;
    target.tool_bar = null;
    target.networkConnectError = null;
    target.editText = null;
    target.tv_cancel = null;
    target.imgSearchTextDelete = null;
    target.rl_dynamic = null;
    target.rl_product_team = null;
    target.rl_model_number = null;
    target.iv_clear_all = null;
    target.recycler_last_search = null;
    target.tv_dynamic = null;
    target.tv_product_team = null;
    target.tv_model_number = null;
  }
}
