/*
 * Binds the cancel image of VideoSendActivity to iv_cancel_phone, from the decor view unless a
 * source view is given, and clears the field on unbind. A missing or mistyped view fails when
 * binding, and a second unbind throws.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class VideoSendActivity_ViewBinding implements Unbinder {
    private VideoSendActivity target;

    @UiThread
    public VideoSendActivity_ViewBinding(VideoSendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

        @UiThread
        public VideoSendActivity_ViewBinding(VideoSendActivity target, View source) {
            this.target = target;
            target.iv_cancel_phone = Utils.findRequiredViewAsType(source,R.id.iv_cancel_phone,"field 'iv_cancel_phone'", ImageView.class);
        }

        @Override
        public void unbind() {
            VideoSendActivity target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            target.iv_cancel_phone = null;
        }
    }
