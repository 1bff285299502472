/*
 * Binds toolBar and iv_file_check by id into FileCheckActivity and clears both on unbind;
 * mSuperFileView is not bound here, because initUI looks it up itself.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class FileCheckActivity_ViewBinding implements Unbinder {
  private FileCheckActivity target;

  public FileCheckActivity_ViewBinding(FileCheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileCheckActivity_ViewBinding(FileCheckActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.iv_file_check = Utils.findRequiredViewAsType(source, R.id.iv_file_check, "field 'iv_file_check'", ImageView.class);
  }

  @Override
  public void unbind() {
    FileCheckActivity target = this.target;
    // Calling unbind again throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.iv_file_check = null;
  }
}
