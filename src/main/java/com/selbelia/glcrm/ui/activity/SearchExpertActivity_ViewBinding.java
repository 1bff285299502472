/*
 * Fills the seven @BindView fields of SearchExpertActivity and clears them on unbind;
 * ButterKnife.bind(this) in its initUI reaches this class by its name suffix. Each lookup searches
 * the given root view, by default the activity window's decor view, and requires a view of the
 * stated type. A failed lookup throws during construction, and the fields assigned before it stay
 * set. unbind nulls its own target first, so a second call throws IllegalStateException instead of
 * clearing twice.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class SearchExpertActivity_ViewBinding implements Unbinder {
  private SearchExpertActivity target;

  public SearchExpertActivity_ViewBinding(SearchExpertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchExpertActivity_ViewBinding(SearchExpertActivity target, View source) {
    this.target = target;

    target.iv_clear_all = Utils.findRequiredViewAsType(source, R.id.iv_clear_all, "field 'iv_clear_all'", ImageView.class);
    target.searchHistoryRc = Utils.findRequiredViewAsType(source, R.id.search_history_rc, "field 'searchHistoryRc'", RecyclerView.class);
    // The EditText with id yun_search_view becomes mSearchView, the field the key listener and
    // both text watchers read.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.yun_search_view, "field 'mSearchView'", EditText.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.ll_history = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'll_history'", LinearLayout.class);
    target.relHistoryTitle = Utils.findRequiredViewAsType(source, R.id.rel_history_title, "field 'relHistoryTitle'", RelativeLayout.class);
    target.imgSearchTextDelete = Utils.findRequiredViewAsType(source, R.id.img_searchtext_delete, "field 'imgSearchTextDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchExpertActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_clear_all = null;
    target.searchHistoryRc = null;
    target.mSearchView = null;
    target.tv_cancel = null;
    target.ll_history = null;
    target.relHistoryTitle = null;
    target.imgSearchTextDelete = null;
  }
}
