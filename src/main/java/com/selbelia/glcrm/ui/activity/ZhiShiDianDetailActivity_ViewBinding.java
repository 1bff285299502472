/*
 * Fills twelve view fields of the knowledge detail screen from its layout by resource id, and
 * nulls them again on unbind. Every lookup is required, so a missing or mistyped view throws while
 * the binding is being built. The binding must therefore be created after the activity's content
 * is in place. unbind works once; calling it a second time throws.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class ZhiShiDianDetailActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind. A null value means the bindings have already been cleared.
   */
  private ZhiShiDianDetailActivity target;

  public ZhiShiDianDetailActivity_ViewBinding(ZhiShiDianDetailActivity target) {
    // Searches from the window's decor view, so any view of the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ZhiShiDianDetailActivity_ViewBinding(ZhiShiDianDetailActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    // Unlike the other lookups, this id comes from butterknife.R rather than the app's R class.
    // The layout must contain a TextView carrying that id.
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.tv_file_info = Utils.findRequiredViewAsType(source, R.id.tv_file_info, "field 'tv_file_info'", TextView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    // The activity later loads the entry's HTML into this WebView, so a layout without it fails
    // here rather than when content arrives.
    target.webview_detail = Utils.findRequiredViewAsType(source, R.id.webview_detail, "field 'webview_detail'", WebView.class);
    target.ll_video_control = Utils.findRequiredViewAsType(source, R.id.ll_video_control, "field 'll_video_control'", LinearLayout.class);
    target.ll_accessory_message = Utils.findRequiredViewAsType(source, R.id.ll_accessory_message, "field 'll_accessory_message'", LinearLayout.class);
    target.tv_update_knowledge_name = Utils.findRequiredViewAsType(source, R.id.tv_update_knowledge_name, "field 'tv_update_knowledge_name'", TextView.class);
    target.tv_update_knowledge_time = Utils.findRequiredViewAsType(source, R.id.tv_update_knowledge_time, "field 'tv_update_knowledge_time'", TextView.class);
    target.tv_classify_knowledge = Utils.findRequiredViewAsType(source, R.id.tv_classify_knowledge, "field 'tv_classify_knowledge'", TextView.class);
    target.tv_produce_type = Utils.findRequiredViewAsType(source, R.id.tv_produce_type, "field 'tv_produce_type'", TextView.class);
    target.tv_synopsis_knowledge = Utils.findRequiredViewAsType(source, R.id.tv_synopsis_knowledge, "field 'tv_synopsis_knowledge'", TextView.class);
  }

  @Override
  public void unbind() {
    ZhiShiDianDetailActivity target = this.target;
    // Reading the field and nulling it before the views are cleared is what makes a repeated
    // unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity code that runs after this point sees null in every one of these fields.
    target.toolBar = null;
    target.title = null;
    target.tv_file_info = null;
    target.empty_view = null;
    target.webview_detail = null;
    target.ll_video_control = null;
    target.ll_accessory_message = null;
    target.tv_update_knowledge_name = null;
    target.tv_update_knowledge_time = null;
    target.tv_classify_knowledge = null;
    target.tv_produce_type = null;
    target.tv_synopsis_knowledge = null;
  }
}
