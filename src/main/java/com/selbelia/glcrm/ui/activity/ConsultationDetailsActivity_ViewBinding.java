/*
 * Connects each view field of ConsultationDetailsActivity to its view in the layout, and releases
 * those references later. The one-argument constructor uses the activity window's decor view as
 * the search root and passes it to the two-argument constructor. That constructor fills every
 * field through ButterKnife's Utils.findRequiredViewAsType, and unbind() nulls the fields again.
 * Each lookup is required, so binding only works once the content view is in place. A missing id
 * or a view of another type throws an exception whose message carries the quoted field
 * description. The instance holds the activity until unbind(), which can run only once.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;
import com.selbelia.glcrm.util.CustomRatingBar;

public class ConsultationDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. unbind() sets it to null, and that null is how a second
   * unbind() is detected.
   */
  private ConsultationDetailsActivity target;

  public ConsultationDetailsActivity_ViewBinding(ConsultationDetailsActivity target) {
    // The whole window is the search root, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ConsultationDetailsActivity_ViewBinding(ConsultationDetailsActivity target, View source) {
    this.target = target;

    // Each lookup searches below source by id and casts the result to the given class. The quoted
    // text only names the field in the error thrown when the view is not found.
    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    target.networkConnectError = Utils.findRequiredViewAsType(source, R.id.network_connect_error, "field 'networkConnectError'", TextView.class);
    target.rel_join_live = Utils.findRequiredViewAsType(source, R.id.rel_join_live, "field 'rel_join_live'", RelativeLayout.class);
    target.rel_zhishiku = Utils.findRequiredViewAsType(source, R.id.rel_zhishiku, "field 'rel_zhishiku'", RelativeLayout.class);
    target.rel_check_video = Utils.findRequiredViewAsType(source, R.id.rel_check_video, "field 'rel_check_video'", RelativeLayout.class);
    target.tv_order_num = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tv_order_num'", TextView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    target.linear_bottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'linear_bottom'", LinearLayout.class);
    target.tv_device_information = Utils.findRequiredViewAsType(source, R.id.tv_device_information, "field 'tv_device_information'", TextView.class);
    target.tv_fault_information = Utils.findRequiredViewAsType(source, R.id.tv_fault_information, "field 'tv_fault_information'", TextView.class);
    target.tv_create_time = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tv_create_time'", TextView.class);
    target.tv_custom_name = Utils.findRequiredViewAsType(source, R.id.tv_custom_name, "field 'tv_custom_name'", TextView.class);
    target.tv_phone_num = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tv_phone_num'", TextView.class);
    target.tv_call_phone = Utils.findRequiredViewAsType(source, R.id.tv_call_phone, "field 'tv_call_phone'", TextView.class);
    target.tv_group_consultation_time = Utils.findRequiredViewAsType(source, R.id.tv_group_consultation_time, "field 'tv_group_consultation_time'", TextView.class);
    target.tv_group_consultation_duration = Utils.findRequiredViewAsType(source, R.id.tv_group_consultation_duration, "field 'tv_group_consultation_duration'", TextView.class);
    target.tv_specialist_name = Utils.findRequiredViewAsType(source, R.id.tv_specialist_name, "field 'tv_specialist_name'", TextView.class);
    target.tv_solve_status = Utils.findRequiredViewAsType(source, R.id.tv_solve_status, "field 'tv_solve_status'", TextView.class);
    // The field star is bound from the id start, not from an id that matches the field name. That
    // view must be a CustomRatingBar or the cast fails.
    target.star = Utils.findRequiredViewAsType(source, R.id.start, "field 'star'", CustomRatingBar.class);
    target.tv_move_knowledge_base = Utils.findRequiredViewAsType(source, R.id.tv_move_knowledge_base, "field 'tv_move_knowledge_base'", TextView.class);
    target.linear_order_detail = Utils.findRequiredViewAsType(source, R.id.linear_order_detail, "field 'linear_order_detail'", LinearLayout.class);
    target.linear_order_empty = Utils.findRequiredViewAsType(source, R.id.linear_order_empty, "field 'linear_order_empty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is set to null.
    ConsultationDetailsActivity target = this.target;
    if (target == null) {
      // A second unbind() reaches this throw, because the first call nulled target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling every field drops the activity's references to its views. Any use of these fields
    // after unbind() sees null.
    target.tool_bar = null;
    target.networkConnectError = null;
    target.rel_join_live = null;
    target.rel_zhishiku = null;
    target.rel_check_video = null;
    target.tv_order_num = null;
    target.empty_view = null;
    target.linear_bottom = null;
    target.tv_device_information = null;
    target.tv_fault_information = null;
    target.tv_create_time = null;
    target.tv_custom_name = null;
    target.tv_phone_num = null;
    target.tv_call_phone = null;
    target.tv_group_consultation_time = null;
    target.tv_group_consultation_duration = null;
    target.tv_specialist_name = null;
    target.tv_solve_status = null;
    target.star = null;
    target.tv_move_knowledge_base = null;
    target.linear_order_detail = null;
    target.linear_order_empty = null;
  }
}
