/*
 * Connects BitRateActivity's annotated fields and its onClick method to the layout, and undoes
 * that in unbind. The constructor looks up each required view in source and casts it into the
 * matching field. It keeps the clickable views in its own fields and gives each a debouncing
 * listener that forwards to target.onClick. unbind clears the same fields and listeners, so the
 * activity's references to views are dropped in one step.
 */
package com.selbelia.arise.activity.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbelia.crm.R;

public class BitRateActivity_ViewBinding implements Unbinder
{
    private BitRateActivity target;

    private View bit500View;

    private View bit1000View;

    private View bit2000View;

    private View bit4000View;

    private View bitBackView;

    public BitRateActivity_ViewBinding(BitRateActivity target)
    {
        // With only the activity given, views are searched in its decor view, so the content view
        // has to be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public BitRateActivity_ViewBinding(final BitRateActivity target, View source)
    {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout; the quoted text names the field
        // or method in that error.
        target.bit_500_tv = Utils.findRequiredViewAsType(source, R.id.bit_500str, "field 'bit_500_tv'",
            TextView.class);
        target.bit_1000_tv = Utils.findRequiredViewAsType(source, R.id.bit_1000str, "field 'bit_1000_tv'",
            TextView.class);
        target.bit_2000_tv = Utils.findRequiredViewAsType(source, R.id.bit_2000str, "field 'bit_2000_tv'",
            TextView.class);
        target.bit_4000_tv = Utils.findRequiredViewAsType(source, R.id.bit_4000str, "field 'bit_4000_tv'",
            TextView.class);
        // The four option images are both fields and click targets. The found view is cast for the
        // field and also kept here for unbinding.
        view = Utils.findRequiredView(source, R.id.bit_500, "field 'bit_500_img' and method 'onClick'");
        target.bit_500_img = Utils.castView(view, R.id.bit_500, "field 'bit_500_img'", ImageView.class);
        bit500View = view;
        // DebouncingOnClickListener filters rapid repeated clicks before doClick forwards the
        // tapped view; onClick then switches on that view's id.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
                                    {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bit_1000, "field 'bit_1000_img' and method 'onClick'");
        target.bit_1000_img = Utils.castView(view, R.id.bit_1000, "field 'bit_1000_img'", ImageView.class);
        bit1000View = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
                                    {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bit_2000, "field 'bit_2000_img' and method 'onClick'");
        target.bit_2000_img = Utils.castView(view, R.id.bit_2000, "field 'bit_2000_img'", ImageView.class);
        bit2000View = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
                                    {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bit_4000, "field 'bit_4000_img' and method 'onClick'");
        target.bit_4000_img = Utils.castView(view, R.id.bit_4000, "field 'bit_4000_img'", ImageView.class);
        bit4000View = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
                                    {
                target.onClick(clicked);
            }
        });
        // The back control is looked up only for its click listener and is never stored in the
        // activity.
        view = Utils.findRequiredView(source, R.id.bit_back, "method 'onClick'");
        bitBackView = view;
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
        BitRateActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.bit_500_tv = null;
        target.bit_1000_tv = null;
        target.bit_2000_tv = null;
        target.bit_4000_tv = null;
        target.bit_500_img = null;
        target.bit_1000_img = null;
        target.bit_2000_img = null;
        target.bit_4000_img = null;

        // Listeners are removed from the kept views so they no longer hold a reference back to the
        // activity.
        bit500View.setOnClickListener(null);
        bit500View = null;
        bit1000View.setOnClickListener(null);
        bit1000View = null;
        bit2000View.setOnClickListener(null);
        bit2000View = null;
        bit4000View.setOnClickListener(null);
        bit4000View = null;
        bitBackView.setOnClickListener(null);
        bitBackView = null;
    }
}
