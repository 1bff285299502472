/*
 * Fills the toolbar, recycler and empty-view fields of VideoListActivity from the decor view, or
 * from a given source view, and nulls them on unbind. Each lookup uses
 * Utils.findRequiredViewAsType, so a missing or mistyped id fails when binding.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class VideoListActivity_ViewBinding implements Unbinder {
    private VideoListActivity target;

    @UiThread
    public VideoListActivity_ViewBinding(VideoListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

        @UiThread
        public VideoListActivity_ViewBinding(VideoListActivity target, View source) {
            this.target = target;
            target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
            target.recycler_video_list = Utils.findRequiredViewAsType(source, R.id.recycler_video_list,"field 'recycler_video_list'", RecyclerView.class);
            target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view,"field 'empty_view'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            VideoListActivity target = this.target;
            // A second unbind throws, since target is cleared before the fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            target.toolBar = null;
            target.recycler_video_list = null;
            target.empty_view = null;
        }
}
