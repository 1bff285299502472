/*
 * Builds a vertical LinearLayout that holds a centred TextView above an ImageView icon, and
 * exposes setters that pass text, style, background, image and margin changes on to those two
 * children. Both constructors run loadLayout before init, so the children exist before any XML
 * attribute is applied. init reads the PopGlassView styleable attributes and sends each one
 * through the same public setters that calling code would use. Each margin setter takes the
 * child's current MarginLayoutParams, changes one or more fields and sets them back, and setting
 * them back triggers a new layout pass.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovel.android.library.ui.Dimension;
import com.selvovel.android.library.ui.R;

/**
 * 浮窗
 */
public class PopGlassView extends LinearLayout {

    /**
     * Assigned in loadLayout, which each constructor runs before anything else, so every setter
     * can use it directly.
     */
    private ImageView icon;
    private TextView textView;

    public PopGlassView(Context context) {
        super(context);
        // Must come before init, because init calls setters that use icon and textView.
        loadLayout(this);
        init(null);;
    }

    public PopGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLayout(this);
        init(attrs);;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int text) {
        textView.setText(text);
    }

    public void setHint(CharSequence text) {
        textView.setHint(text);
    }

    public void setHint(int text) {
        textView.setHint(text);
    }

    /**
     * textUnit is a TypedValue COMPLEX_UNIT_* constant; init passes COMPLEX_UNIT_PX because
     * getDimension has already converted the value to pixels.
     */
    public void setTextSize(int textUnit, float textSize) {
        textView.setTextSize(textUnit,textSize);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setHintTextColor(int color) {
        textView.setHintTextColor(color);
    }

    public void setTextBackgroundColor(int color) {
        textView.setBackgroundColor(color);
    }

    public void setTextBackgroundResource(int res) {
        textView.setBackgroundResource(res);
    }

    /**
     * The typeface is set through TextView.setTypeface, so the TextView is notified of the change.
     */
    public void setTextStyle(int textStyle) {
        // textStyle is a Typeface style constant such as NORMAL (0), BOLD (1), ITALIC (2) or
        // BOLD_ITALIC (3), applied to the default family.
        textView.setTypeface(Typeface.create(Typeface.DEFAULT, textStyle));
    }

    public void setTextPadding(int left,int top,int right,int bottom) {
       textView.setPadding(left,top,right,bottom);
    }

    public void setTextMargin(int textMargin) {
        // The cast holds because loadLayout gives textView LinearLayout.LayoutParams, which extend
        // MarginLayoutParams; a value of 8 sets 8 px on all four sides.
        MarginLayoutParams layoutParams = (MarginLayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(textMargin,textMargin,textMargin,textMargin);
        textView.setLayoutParams(layoutParams);
    }

    public void setTextMarginTop(int textMarginTop) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) textView.getLayoutParams();
        layoutParams.topMargin = textMarginTop;
        textView.setLayoutParams(layoutParams);
    }


    public void setTextMarginBottom(int textMarginBottom) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) textView.getLayoutParams();
        layoutParams.bottomMargin = textMarginBottom;
        textView.setLayoutParams(layoutParams);
    }

    public void setTextMarginStart(int textMarginStart) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) textView.getLayoutParams();
        // Start is resolved against the layout direction, so in a right-to-left layout this
        // becomes the right margin.
        layoutParams.setMarginStart(textMarginStart);
        textView.setLayoutParams(layoutParams);
    }

    public void setTextMarginEnd(int textMarginEnd) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) textView.getLayoutParams();
        layoutParams.setMarginEnd(textMarginEnd);
        textView.setLayoutParams(layoutParams);
    }

    public void setIconDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setIconBitmap(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }

    public void setIconResource(int res) {
        icon.setImageResource(res);
    }

    public void setIconMarginTop(int iconMarginTop) {
        // Changes only the top margin and keeps the others, including the default top of 10 px
        // from loadLayout until this replaces it.
        MarginLayoutParams layoutParams = (MarginLayoutParams) icon.getLayoutParams();
        layoutParams.topMargin = iconMarginTop;
        icon.setLayoutParams(layoutParams);
    }


    public void setIconMarginBottom(int iconMarginBottom) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) icon.getLayoutParams();
        layoutParams.bottomMargin = iconMarginBottom;
        icon.setLayoutParams(layoutParams);
    }

    public void setIconMarginStart(int iconMarginStart) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) icon.getLayoutParams();
        layoutParams.setMarginStart(iconMarginStart);
        icon.setLayoutParams(layoutParams);
    }

    public void setIconMarginEnd(int iconMarginEnd) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) icon.getLayoutParams();
        layoutParams.setMarginEnd(iconMarginEnd);
        icon.setLayoutParams(layoutParams);
    }

    /**
     * A value of zero is treated as "not set" for sizes, colors and margins. A fully
     * transparent color or an explicit 0dp margin from XML is therefore ignored, and the view
     * keeps its current value.
     */
    protected void init(AttributeSet attrs){
        // Without attributes, as with the one-argument constructor, the children keep the defaults
        // set in loadLayout.
        if (attrs == null){
            return;
        }


        // The TypedArray must be recycled once all values are read, which happens at the end of
        // this method.
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.PopGlassView);

        String text = typedArray.getString(R.styleable.PopGlassView_text);
        if (text != null) {
            setText(text);
        }

        String hint = typedArray.getString(R.styleable.PopGlassView_hint);
        if (hint != null) {
            setHint(hint);
        }

        // getDimension converts sp or dp to pixels; for example, 14sp at a scale of 2 px per sp
        // gives 28, which is passed on as pixels.
        float textSize = typedArray.getDimension(R.styleable.PopGlassView_textSize, 0F);
        if (textSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }

        int textColor = typedArray.getColor(R.styleable.PopGlassView_textColor, 0);
        if (textColor != 0) {
            setTextColor(textColor);
        }

        int hintTextColor = typedArray.getColor(R.styleable.PopGlassView_hintTextColor, 0);
        if (hintTextColor != 0) {
            setHintTextColor(hintTextColor);
        }

        // Unlike the other attributes this one is always applied, so a missing attribute still
        // sets a NORMAL typeface.
        int textStyle = typedArray.getInt(R.styleable.PopGlassView_textStyle,Typeface.NORMAL);
        setTextStyle(textStyle);

        // the background attribute may be either a resource reference or a plain color
        int textBackgroundResId = typedArray.getResourceId(R.styleable.PopGlassView_textBackgroundColor, 0);
        // A literal color has no resource id, so getResourceId returns 0 and the code falls back
        // to reading the attribute as a color.
        if (textBackgroundResId != 0) {
            setTextBackgroundResource(textBackgroundResId);
        } else {
            int textBackgroundColor = typedArray.getColor(R.styleable.PopGlassView_textBackgroundColor, 0);
            if (textBackgroundColor != 0) {
                setTextBackgroundColor(textBackgroundColor);
            }
        }

        float textMargin = typedArray.getDimension(R.styleable.PopGlassView_textMargin, 0f);
        if (textMargin != 0) {
            // The cast truncates, so 7.6 px becomes a 7 px margin on every side; this runs before
            // the per-side margins so they can override it.
            setTextMargin((int)textMargin);
        }

        // Like the other margins, top and bottom are applied only when they are not 0, so they
        // replace the top and bottom set by textMargin only when given.
        float textMarginTop = typedArray.getDimension(R.styleable.PopGlassView_textTextMarginTop, 0f);
        if (textMarginTop != 0) {
            setTextMarginTop((int) textMarginTop);
        }

        float textMarginBottom = typedArray.getDimension(R.styleable.PopGlassView_textTextMarginBottom, 0f);
        if (textMarginBottom != 0) {
            setTextMarginBottom((int) textMarginBottom);
        }

        float textMarginStart = typedArray.getDimension(R.styleable.PopGlassView_textTextMarginStart, 0f);
        if (textMarginStart != 0) {
            setTextMarginStart((int) textMarginStart);
        }

        float textMarginEnd = typedArray.getDimension(R.styleable.PopGlassView_textTextMarginEnd, 0f);
        if (textMarginEnd != 0) {
            setTextMarginEnd((int) textMarginEnd);
        }

        int iconRes = typedArray.getResourceId(R.styleable.PopGlassView_icon,0);
        // Read with a default of 0 and applied without a check, unlike the attributes around it.
        setIconResource(iconRes);


        float iconMarginTop = typedArray.getDimension(R.styleable.PopGlassView_iconMarginTop, 0f);
        if (iconMarginTop != 0) {
            setIconMarginTop((int)iconMarginTop);
        }

        float iconMarginBottom = typedArray.getDimension(R.styleable.PopGlassView_iconMarginBottom, 0f);
        if (iconMarginBottom != 0) {
            setIconMarginBottom((int)iconMarginBottom);
        }

        float iconMarginStart = typedArray.getDimension(R.styleable.PopGlassView_iconMarginStart, 0f);
        if (iconMarginStart != 0) {
            setIconMarginStart((int)iconMarginStart);
        }
        float iconMarginEnd = typedArray.getDimension(R.styleable.PopGlassView_iconMarginEnd, 0f);
        if (iconMarginEnd != 0) {
            setIconMarginEnd((int)iconMarginEnd);
        }

        // No values may be read from typedArray after this call.
        typedArray.recycle();
    }

    protected ViewGroup loadLayout(ViewGroup rootView) {
        // In a vertical layout the children stack in the order they are added, so the text sits
        // above the icon.
        setOrientation(VERTICAL);

        icon = new ImageView(getContext());

        textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        // With a MATCH_PARENT height and a weight of 1, the text takes the space the wrap-content
        // icon does not use.
        LayoutParams textLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        textLayoutParams.gravity = Gravity.CENTER;
        textLayoutParams.weight = 1.0f;
        textView.setLayoutParams(textLayoutParams);
        // Centres the text inside the TextView's own bounds, separately from the layout gravity
        // set on its params.
        textView.setGravity(Gravity.CENTER);

        Dimension.dip2px(3.0F,getContext());

        LayoutParams iconLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // This is a raw pixel value, so its visible size changes with screen density.
        iconLayoutParams.topMargin = 10;
        // In a vertical LinearLayout only the horizontal part of a child's gravity affects
        // placement, so the icon ends up centred across the width.
        iconLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        icon.setLayoutParams(iconLayoutParams);

        // The text view is added first, so its index is 0 and the icon's is 1.
        rootView.addView(textView);
        rootView.addView(icon);
        return null;
    }
}
