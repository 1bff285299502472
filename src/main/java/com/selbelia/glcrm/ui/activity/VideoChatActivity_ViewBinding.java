/*
 * Connects the six annotated view fields of VideoChatActivity to views in its inflated layout, and
 * clears them again on unbind. The one-argument constructor searches the window's decor view. The
 * two-argument one fills each field with Utils.findRequiredViewAsType, which fails when an id is
 * absent or the view has another type.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class VideoChatActivity_ViewBinding implements Unbinder {
    private VideoChatActivity target;

    @UiThread
    public VideoChatActivity_ViewBinding(VideoChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoChatActivity_ViewBinding(VideoChatActivity target, View source) {
        this.target = target;
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.edt_msg = Utils.findRequiredViewAsType(source,R.id.edt_msg,"field 'edt_msg'", EditText.class);
        target.activity_main = Utils.findRequiredViewAsType(source,
                R.id.activity_main, "field 'activity_main'",
                LinearLayout.class);
        target.tv_end_live = Utils.findRequiredViewAsType(source,R.id.tv_end_live,"field 'tv_end_live'",TextView.class);
        target.tv_gongdan_xinxi = Utils.findRequiredViewAsType(source,R.id.tv_gongdan_xinxi,"field 'tv_gongdan_xinxi'",TextView.class);
    }

    @Override
    public void unbind() {
        VideoChatActivity target = this.target;
        // unbind works once: target is dropped before the fields are cleared, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so any later use of them from the
        // activity fails.
        target.toolBar = null;
        target.recyclerView = null;
        target.edt_msg = null;
        target.activity_main = null;
        target.tv_end_live = null;
        target.tv_gongdan_xinxi = null;
    }
}
