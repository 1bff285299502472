/*
 * Connects FileListActivity's view fields to views found by id and clears them again. The
 * one-argument constructor searches the activity window's decor view; the two-argument one
 * searches any given view. The target is kept so that unbind can null each field it set.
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

public class FileListActivity_ViewBinding implements Unbinder {
  private FileListActivity target;

  public FileListActivity_ViewBinding(FileListActivity target) {
    // The decor view is the root of the activity window, so every view in its content layout can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public FileListActivity_ViewBinding(FileListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name appears in that error.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.recycler_file_list = Utils.findRequiredViewAsType(source, R.id.recycler_file_list, "field 'recycler_file_list'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    target.tv_fenlei = Utils.findRequiredViewAsType(source, R.id.tv_fenlei, "field 'tv_fenlei'", TextView.class);
    target.tv_xinghao = Utils.findRequiredViewAsType(source, R.id.tv_xinghao, "field 'tv_xinghao'", TextView.class);
    target.tv_shangchuanren = Utils.findRequiredViewAsType(source, R.id.tv_shangchuanren, "field 'tv_shangchuanren'", TextView.class);
    target.tv_shangchuanshijian = Utils.findRequiredViewAsType(source, R.id.tv_shangchuanshijian, "field 'tv_shangchuanshijian'", TextView.class);
    target.empty_view2 = Utils.findRequiredViewAsType(source, R.id.empty_view2, "field 'empty_view2'", LinearLayout.class);
    target.tv_emptytext = Utils.findRequiredViewAsType(source, R.id.tv_emptytext, "field 'tv_emptytext'", TextView.class);
    target.tv_jianjie = Utils.findRequiredViewAsType(source, R.id.tv_jianjie, "field 'tv_jianjie'", TextView.class);
  }

  @Override
  public void unbind() {
    FileListActivity target = this.target;
    // Clearing target first makes unbind a one-time call: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views so the activity no longer holds them after unbind.
    target.toolBar = null;
    target.recycler_file_list = null;
    target.empty_view = null;
    target.tv_fenlei = null;
    target.tv_xinghao = null;
    target.tv_shangchuanren = null;
    target.tv_shangchuanshijian = null;
    target.empty_view2 = null;
    target.tv_emptytext = null;
    target.tv_jianjie = null;
  }
}
