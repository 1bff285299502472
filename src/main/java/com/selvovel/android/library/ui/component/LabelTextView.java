/*
 * Adds a TextView to the container that the parent LabelItemView's loadLayout returns, and
 * forwards the text, hint, size, color and style setters to it. init reads the LabelTextView XML
 * attributes, applies the ones that are set, and then hands on to super.init. The setters work
 * only after loadLayout has created the TextView.
 */
package com.selvovel.android.library.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovel.android.library.ui.R;

/**
 * @des 带标签的文本组件
 */
public class LabelTextView extends LabelItemView {

    /**
     * Assigned only in loadLayout. Every setter and getText dereference it, so calling them before
     * loadLayout has run throws NullPointerException.
     */
    private TextView textView;

    public LabelTextView(Context context) {
        super(context);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    /**
     * Returns a trimmed copy of the shown text, so "  ab " gives "ab" while the view itself still
     * shows the spaces.
     */
    public String getText() {
        return textView.getText().toString().trim();
    }

    public void setHint(CharSequence hint) {
        textView.setHint(hint);
    }

    public void setHint(int resId) {
        textView.setHint(resId);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setHintTextColor(int color) {
        textView.setHintTextColor(color);
    }

    /**
     * Replaces the typeface with one built from the default face; a style of 0 gives the plain
     * default face.
     */
    public void setTextStyle(int textStyle) {
        textView.setTypeface(Typeface.create(Typeface.DEFAULT, textStyle));
    }

    @Override
    protected void init(AttributeSet attrs) {
        // A null attrs returns at once, so neither these attributes nor super.init are applied.
        if(attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.selvovel.android.library.ui.R.styleable.LabelTextView);

        String text = typedArray.getString(R.styleable.LabelTextView_text);
        if(text != null) {
            setText(text);
        }
        String hint = typedArray.getString(R.styleable.LabelTextView_hint);
        if(hint != null) {
            setHint(hint);
        }
        // getDimension gives pixels already converted from the XML unit, hence COMPLEX_UNIT_PX
        // below. A value of 0 counts as unset.
        float textSize = typedArray.getDimension(R.styleable.LabelTextView_textSize, 0);
        if(textSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // A color of 0 counts as unset, so a fully transparent color given as 0 in XML is never
        // applied. The same holds for the hint color below.
        int textColor = typedArray.getColor(R.styleable.LabelTextView_textColor, 0);
        if(textColor != 0) {
            setTextColor(textColor);
        }
        int hintColor = typedArray.getColor(R.styleable.LabelTextView_hintTextColor, 0);
        if(hintColor != 0) {
            setHintTextColor(hintColor);
        }
        // The style is applied even when the attribute is absent. Its default of 0 resets the
        // typeface to the plain default face.
        int textStyle = typedArray.getInt(R.styleable.LabelTextView_textStyle, 0);
        setTextStyle(textStyle);

        // Recycled before handing on to super.init, so the parent's attribute handling runs after
        // these text settings.
        typedArray.recycle();
        super.init(attrs);
    }

    @Override
    protected ViewGroup loadLayout(ViewGroup parent) {
        // The TextView is appended after any children the parent's layout already put in the
        // container, so it follows them. It wraps its width, fills the container's height and
        // centres its text vertically.
        ViewGroup container = super.loadLayout(parent);
        textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(layoutParams);
        container.addView(textView);
        return container;
    }

}
