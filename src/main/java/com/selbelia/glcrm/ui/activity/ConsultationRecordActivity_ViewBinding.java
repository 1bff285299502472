/*
 * Binds ConsultationRecordActivity's pager, toolbar and connection banner, plus the two tab
 * headers with their labels and underline views, and releases them in unbind(). The one-argument
 * constructor searches the activity's decor view, so the content view must already be set. The two
 * underlines are fetched with findRequiredView and kept as plain View, while all other fields are
 * cast to their declared types. Every lookup throws an exception naming the quoted field when its
 * id is missing.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class ConsultationRecordActivity_ViewBinding implements Unbinder {
  private ConsultationRecordActivity target;

  public ConsultationRecordActivity_ViewBinding(ConsultationRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConsultationRecordActivity_ViewBinding(ConsultationRecordActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    target.networkConnectError = Utils.findRequiredViewAsType(source, R.id.network_connect_error, "field 'networkConnectError'", TextView.class);
    target.rl_all = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rl_all'", RelativeLayout.class);
    target.rl_tobe_paid = Utils.findRequiredViewAsType(source, R.id.rl_tobe_paid, "field 'rl_tobe_paid'", RelativeLayout.class);
    target.tv_all = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tv_all'", TextView.class);
    target.tv_tobe_paid = Utils.findRequiredViewAsType(source, R.id.tv_tobe_paid, "field 'tv_tobe_paid'", TextView.class);
    // Plain View fields need no cast, so findRequiredView is enough here.
    target.view_all = Utils.findRequiredView(source, R.id.view_all, "field 'view_all'");
    target.view_tobe_paid = Utils.findRequiredView(source, R.id.view_tobe_paid, "field 'view_tobe_paid'");
  }

  @Override
  public void unbind() {
    ConsultationRecordActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first makes any later unbind() call throw above.
    this.target = null;

    target.viewPager = null;
    target.tool_bar = null;
    target.networkConnectError = null;
    target.rl_all = null;
    target.rl_tobe_paid = null;
    target.tv_all = null;
    target.tv_tobe_paid = null;
    target.view_all = null;
    target.view_tobe_paid = null;
  }
}
