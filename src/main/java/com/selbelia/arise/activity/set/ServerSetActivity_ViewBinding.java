/*
 * Binds ServerSetActivity's confirm button and address field, routes clicks on both to its
 * onClick, and releases them in unbind. Both views are also stored here so their listeners can be
 * removed later.
 */
package com.selbelia.arise.activity.set;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class ServerSetActivity_ViewBinding implements Unbinder
{
    private ServerSetActivity target;

    private View confirmBtnView;

    private View serverView;

    public ServerSetActivity_ViewBinding(ServerSetActivity target)
    {
        // Searches the activity's decor view, so its content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ServerSetActivity_ViewBinding(final ServerSetActivity target, View source)
    {
        this.target = target;

        View view;
        // Throws if the id is absent; the quoted text names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.id_confirm_btn, "field 'mConfirmBtn' and method 'onClick'");
        target.mConfirmBtn = Utils.castView(view, R.id.id_confirm_btn,
            "field 'mConfirmBtn'", TextView.class);
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
                                    {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.server, "field 'server' and method 'onClick'");
        target.server = Utils.castView(view, R.id.server,
            "field 'server'", EditText.class);
        serverView = view;
        // The address field also forwards taps to onClick, which acts only on the confirm button's
        // id.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
                                    {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind()
    {
        ServerSetActivity target = this.target;
        // Calling unbind twice throws, since target is null after the first call.
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mConfirmBtn = null;
        target.server = null;

        // Clearing the listeners stops the views from calling back into the activity.
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
        serverView.setOnClickListener(null);
        serverView = null;
    }
}
