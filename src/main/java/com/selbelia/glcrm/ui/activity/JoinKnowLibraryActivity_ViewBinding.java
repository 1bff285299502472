/*
 * Connects each annotated view field of JoinKnowLibraryActivity to its view in the layout and
 * later clears those links. The constructor looks up each id in the given source view, which
 * defaults to the window's decor view, and assigns the result to the matching field. unbind sets
 * every field to null and may be called only once.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class JoinKnowLibraryActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are active; unbind clears it and uses it to detect a second call.
   */
  private JoinKnowLibraryActivity target;

  public JoinKnowLibraryActivity_ViewBinding(JoinKnowLibraryActivity target) {
    // Uses the decor view as the root for lookups, so the content view must already be set before
    // binding; initUI sets it first.
    this(target, target.getWindow().getDecorView());
  }

  public JoinKnowLibraryActivity_ViewBinding(JoinKnowLibraryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view id is missing from the layout or the view has the
    // wrong type, and the quoted field name is used to describe that failure.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.networkConnectError = Utils.findRequiredViewAsType(source, R.id.network_connect_error, "field 'networkConnectError'", TextView.class);
    target.editBiaoTi = Utils.findRequiredViewAsType(source, R.id.edit_biaoti, "field 'editBiaoTi'", EditText.class);
    target.editXingHao = Utils.findRequiredViewAsType(source, R.id.edit_xinghao, "field 'editXingHao'", EditText.class);
    target.editBiaoQian = Utils.findRequiredViewAsType(source, R.id.edit_biaoqian, "field 'editBiaoQian'", EditText.class);
    target.editZhuangTai = Utils.findRequiredViewAsType(source, R.id.edit_zhuangtai, "field 'editZhuangTai'", EditText.class);
    target.editJianJie = Utils.findRequiredViewAsType(source, R.id.edit_jianjie, "field 'editJianJie'", EditText.class);
    target.tvFangQi = Utils.findRequiredViewAsType(source, R.id.tv_fangqi, "field 'tvFangQi'", TextView.class);
    target.tvQueRen = Utils.findRequiredViewAsType(source, R.id.tv_queren, "field 'tvQueRen'", TextView.class);
    target.rel_row2 = Utils.findRequiredViewAsType(source, R.id.rel_row2, "field 'rel_row2'", RelativeLayout.class);
    target.tvQuanZhong = Utils.findRequiredViewAsType(source, R.id.tv_quanzhong, "field 'tvQuanZhong'", TextView.class);
    target.editQuanZhong = Utils.findRequiredViewAsType(source, R.id.edit_quanzhong, "field 'editQuanZhong'", EditText.class);
  }

  @Override
  public void unbind() {
    JoinKnowLibraryActivity target = this.target;
    // A second call to unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.networkConnectError = null;
    target.editBiaoTi = null;
    target.editXingHao = null;
    target.editBiaoQian = null;
    target.editZhuangTai = null;
    target.editJianJie = null;
    target.tvFangQi = null;
    target.tvQueRen = null;
    target.rel_row2 = null;
    target.tvQuanZhong = null;
    target.editQuanZhong = null;
  }
}
