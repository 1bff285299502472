/*
 * Builds a prompt panel on top of BaseGlassView from three stacked text views: a title, a subtitle
 * and a content body. Each view has setters for its text, size, colours, typeface, padding,
 * margins, line limit, gravity and visibility. loadLayout takes the container the base class
 * produces, appends the three TextViews and returns it. Every setter forwards to its TextView, so
 * each one needs loadLayout to have run first. init reads the PromptGlassView styleable attributes
 * once, after the base initialisation, and routes each value through those same public setters, so
 * XML and code configuration follow one path.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvovel.android.library.ui.R;

public class PromptGlassView extends BaseGlassView {

    /**
     * Each of the three TextView fields stays null until loadLayout creates it. Every setter and
     * getter below uses its field without a check, so calling one earlier throws
     * NullPointerException.
     */
    private TextView mTitleText;
    private TextView mSubTitleText;
    private TextView mContentText;

    public PromptGlassView(Context context) {
        super(context);
    }

    public PromptGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * init also uses this method for the titleText attribute, so an XML value and a later call
     * from code overwrite each other in call order.
     */
    public void setTitleText(CharSequence text) {
        mTitleText.setText(text);
    }

    /**
     * The id is a string resource ID that TextView resolves against the view's context; an ID that
     * does not exist raises Resources.NotFoundException.
     */
    public void setTitleText(int id) {
        mTitleText.setText(id);
    }

    /**
     * toString flattens the displayed CharSequence, so any spans passed through
     * setTitleText(CharSequence) are not in the returned value.
     */
    public String getTitleText() {
        return mTitleText.getText().toString();
    }

    /**
     * The unit is one of the TypedValue.COMPLEX_UNIT_* constants; init passes COMPLEX_UNIT_PX
     * because it already holds a converted pixel value.
     */
    public void setTitleTextSize(int unit, float textSize) {
        mTitleText.setTextSize(unit, textSize);
    }

    /**
     * The title has a single background, so a colour set here replaces any drawable from
     * setTitleBackgroundResource, and the reverse also holds.
     */
    public void setTitleBackgroundColor(int color) {
        mTitleText.setBackgroundColor(color);
    }

    /**
     * The id may name a drawable or a colour resource; passing 0 removes the background.
     */
    public void setTitleBackgroundResource(int id) {
        mTitleText.setBackgroundResource(id);
    }

    /**
     * The argument is a packed ARGB colour, not a resource ID; an R.color constant passed here
     * would be read as a raw colour value.
     */
    public void setTitleTextColor(int color) {
        mTitleText.setTextColor(color);
    }

    /**
     * Style is a Typeface constant such as Typeface.BOLD.
     */
    public void setTitleTextStyle(int style) {
        // Starting from Typeface.DEFAULT drops any font family set earlier and keeps only the
        // style; for example, BOLD_ITALIC gives the default family in bold italic.
        mTitleText.setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }

    public void setTitleTextPadding(int left, int top, int right, int bottom) {
        // Values are in pixels and replace all four paddings, including one applied from the
        // titleTextPadding attribute.
        mTitleText.setPadding(left, top, right, bottom);
    }

    public void setTitleTextMargin(int margin) {
        // The cast only works when the parent gave the title MarginLayoutParams; otherwise it
        // throws ClassCastException. Writing the params back through setLayoutParams is what
        // requests a new layout; changing the fields alone would not.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTitleText.getLayoutParams();
        marginLayoutParams.setMargins(margin, margin, margin, margin);
        mTitleText.setLayoutParams(marginLayoutParams);
    }

    /**
     * Only the left field changes here; a start or end margin, once set, is resolved over the left
     * and right values according to layout direction.
     */
    public void setTitleTextMarginLeft(int left) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTitleText.getLayoutParams();
        marginLayoutParams.leftMargin = left;
        mTitleText.setLayoutParams(marginLayoutParams);
    }

    public void setTitleTextMarginTop(int top) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTitleText.getLayoutParams();
        marginLayoutParams.topMargin = top;
        mTitleText.setLayoutParams(marginLayoutParams);
    }

    public void setTitleTextMarginRight(int right) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTitleText.getLayoutParams();
        marginLayoutParams.rightMargin = right;
        mTitleText.setLayoutParams(marginLayoutParams);
    }

    public void setTitleTextMarginBottom(int bottom) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTitleText.getLayoutParams();
        marginLayoutParams.bottomMargin = bottom;
        mTitleText.setLayoutParams(marginLayoutParams);
    }

    /**
     * A start margin maps to the left side in left-to-right layouts and to the right side in
     * right-to-left ones.
     */
    public void setTitleTextMarginStart(int marginStart) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTitleText.getLayoutParams();
        marginLayoutParams.setMarginStart(marginStart);
        mTitleText.setLayoutParams(marginLayoutParams);
    }

    public void setTitleTextMarginEnd(int marginEnd) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTitleText.getLayoutParams();
        marginLayoutParams.setMarginEnd(marginEnd);
        mTitleText.setLayoutParams(marginLayoutParams);
    }

    /**
     * Lines beyond the limit are not shown; init sets 2 when the titleMaxLines attribute is
     * absent.
     */
    public void setTitleMaxLines(int lines) {
        mTitleText.setMaxLines(lines);
    }

    /**
     * Takes Gravity flags, which can be combined, such as Gravity.CENTER_VERTICAL | Gravity.START;
     * they place the text inside the title view, not the view inside its parent.
     */
    public void setTitleGravity(int gravity) {
        mTitleText.setGravity(gravity);
    }


    /**
     * The arguments are drawable resource IDs, with 0 meaning no drawable on that side. The gap is
     * then reset to a fixed 7 pixels, so a custom gap from setTitleCompoundDrawablesPadding must
     * be applied after this call.
     */
    public void setTitleCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        mTitleText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        mTitleText.setCompoundDrawablePadding(7);
    }

    /**
     * Padding is in pixels, between the text and any compound drawables.
     */
    public void setTitleCompoundDrawablesPadding(int padding) {
        mTitleText.setCompoundDrawablePadding(padding);
    }

    /**
     * The value is View.VISIBLE, INVISIBLE or GONE; GONE also removes the title from layout, while
     * INVISIBLE keeps its space.
     */
    public void setTitleVisibility(int visibility) {
        mTitleText.setVisibility(visibility);
    }

    public void setSubTitleVisibility(int visibility) {
        mSubTitleText.setVisibility(visibility);
    }

    public void setContentVisibility(int visibility) {
        mContentText.setVisibility(visibility);
    }

    /**
     * The subtitle setters match the title setters one for one and change only mSubTitleText.
     */
    public void setSubTitleText(CharSequence text) {
        mSubTitleText.setText(text);
    }

    public void setSubTitleText(int id) {
        mSubTitleText.setText(id);
    }

    /**
     * As with the title, spans are not in the returned String.
     */
    public String getSubTitleText() {
        return mSubTitleText.getText().toString();
    }

    public void setSubTitleTextSize(int unit, float textSize) {
        mSubTitleText.setTextSize(unit, textSize);
    }

    public void setSubTitleBackgroundColor(int color) {
        mSubTitleText.setBackgroundColor(color);
    }

    public void setSubTitleBackgroundResource(int id) {
        mSubTitleText.setBackgroundResource(id);
    }

    public void setSubTitleTextColor(int color) {
        mSubTitleText.setTextColor(color);
    }

    /**
     * The font family is reset to the default, as in setTitleTextStyle.
     */
    public void setSubTitleTextStyle(int style) {
        mSubTitleText.setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }

    public void setSubTitleTextPadding(int left, int top, int right, int bottom) {
        mSubTitleText.setPadding(left, top, right, bottom);
    }

    /**
     * The same MarginLayoutParams cast rule applies as for the title margins.
     */
    public void setSubTitleTextMargin(int margin) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSubTitleText.getLayoutParams();
        marginLayoutParams.setMargins(margin, margin, margin, margin);
        mSubTitleText.setLayoutParams(marginLayoutParams);
    }

    public void setSubTitleTextMarginLeft(int left) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSubTitleText.getLayoutParams();
        marginLayoutParams.leftMargin = left;
        mSubTitleText.setLayoutParams(marginLayoutParams);
    }

    public void setSubTitleTextMarginTop(int top) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSubTitleText.getLayoutParams();
        marginLayoutParams.topMargin = top;
        mSubTitleText.setLayoutParams(marginLayoutParams);
    }

    public void setSubTitleTextMarginRight(int right) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSubTitleText.getLayoutParams();
        marginLayoutParams.rightMargin = right;
        mSubTitleText.setLayoutParams(marginLayoutParams);
    }

    public void setSubTitleTextMarginBottom(int bottom) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSubTitleText.getLayoutParams();
        marginLayoutParams.bottomMargin = bottom;
        mSubTitleText.setLayoutParams(marginLayoutParams);
    }

    /**
     * Start and end take precedence over the left and right values once the layout direction is
     * resolved.
     */
    public void setSubTitleTextMarginStart(int marginStart) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSubTitleText.getLayoutParams();
        marginLayoutParams.setMarginStart(marginStart);
        mSubTitleText.setLayoutParams(marginLayoutParams);
    }

    public void setSubTitleTextMarginEnd(int marginEnd) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSubTitleText.getLayoutParams();
        marginLayoutParams.setMarginEnd(marginEnd);
        mSubTitleText.setLayoutParams(marginLayoutParams);
    }


    /**
     * init sets 2 when the subTitleMaxLines attribute is absent.
     */
    public void setSubTitleMaxLines(int lines) {
        mSubTitleText.setMaxLines(lines);
    }

    public void setSubTitleGravity(int gravity) {
        mSubTitleText.setGravity(gravity);
    }


    /**
     * This also resets the drawable gap to 7 pixels, so a later
     * setSubTitleCompoundDrawablesPadding call is needed to change it.
     */
    public void setSubTitleCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        mSubTitleText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        mSubTitleText.setCompoundDrawablePadding(7);
    }

    public void setSubTitleCompoundDrawablesPadding(int padding) {
        mSubTitleText.setCompoundDrawablePadding(padding);
    }

    /**
     * The content setters match the title setters and change only mContentText.
     */
    public void setContentText(CharSequence text) {
        mContentText.setText(text);
    }

    public void setContentText(int id) {
        mContentText.setText(id);
    }

    public String getContentText() {
        return mContentText.getText().toString();
    }

    /**
     * The unit is a TypedValue.COMPLEX_UNIT_* constant, as for the title.
     */
    public void setContentTextSize(int unit, float textSize) {
        mContentText.setTextSize(unit, textSize);
    }

    public void setContentBackgroundColor(int color) {
        mContentText.setBackgroundColor(color);
    }

    public void setContentBackgroundResource(int id) {
        mContentText.setBackgroundResource(id);
    }

    public void setContentTextColor(int color) {
        mContentText.setTextColor(color);
    }

    /**
     * The font family is reset to the default, keeping only the requested style.
     */
    public void setContentTextStyle(int style) {
        mContentText.setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }

    public void setContentTextPadding(int left, int top, int right, int bottom) {
        mContentText.setPadding(left, top, right, bottom);
    }

    /**
     * loadLayout gives the content plain ViewGroup.LayoutParams, so this cast only succeeds if the
     * container converted them to margin params when the view was added; otherwise it throws
     * ClassCastException.
     */
    public void setContentTextMargin(int margin) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContentText.getLayoutParams();
        marginLayoutParams.setMargins(margin, margin, margin, margin);
        mContentText.setLayoutParams(marginLayoutParams);
    }

    public void setContentTextMarginLeft(int left) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContentText.getLayoutParams();
        marginLayoutParams.leftMargin = left;
        mContentText.setLayoutParams(marginLayoutParams);
    }

    public void setContentTextMarginTop(int top) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContentText.getLayoutParams();
        marginLayoutParams.topMargin = top;
        mContentText.setLayoutParams(marginLayoutParams);
    }

    public void setContentTextMarginRight(int right) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContentText.getLayoutParams();
        marginLayoutParams.rightMargin = right;
        mContentText.setLayoutParams(marginLayoutParams);
    }

    public void setContentTextMarginBottom(int bottom) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContentText.getLayoutParams();
        marginLayoutParams.bottomMargin = bottom;
        mContentText.setLayoutParams(marginLayoutParams);
    }

    /**
     * The start value takes precedence over the left or right value according to layout direction.
     */
    public void setContentTextMarginStart(int marginStart) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContentText.getLayoutParams();
        marginLayoutParams.setMarginStart(marginStart);
        mContentText.setLayoutParams(marginLayoutParams);
    }

    public void setContentTextMarginEnd(int marginEnd) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContentText.getLayoutParams();
        marginLayoutParams.setMarginEnd(marginEnd);
        mContentText.setLayoutParams(marginLayoutParams);
    }

    public void setContentMaxLines(int lines) {
        mContentText.setMaxLines(lines);
    }

    /**
     * Gravity places the text inside the content view, which loadLayout sized to fill its parent.
     */
    public void setContentGravity(int gravity) {
        mContentText.setGravity(gravity);
    }

    /**
     * Runs the base initialisation first, then applies the attributes through the public setters,
     * so the three TextViews must already exist by this point. A null attrs returns before
     * anything below runs, so views built from code keep plain TextView defaults instead of white
     * text, two-line titles and start gravity.
     */
    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        if (attrs == null) {
            return;
        }
        // The TypedArray is recycled after the last read at the end of this method, and no value
        // may be read from it after that.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PromptGlassView);
        // getString returns null when the attribute is absent, so existing text is replaced only
        // by a declared titleText.
        String titleStr = typedArray.getString(R.styleable.PromptGlassView_titleText);
        if (titleStr != null) {
            setTitleText(titleStr);
        }
        // getDimension converts any unit to pixels as a float, which is why COMPLEX_UNIT_PX is
        // used below; for example, 16sp at a scaled density of 2.0 gives 32.0. A value of 0 looks
        // the same as an absent attribute and is skipped.
        float titleTextDimension = typedArray.getDimension(R.styleable.PromptGlassView_titleTextSize, 0);
        if (titleTextDimension != 0) {
            setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextDimension);
        }
        // The background attribute may be a drawable/color resource or a plain color value
        int titleBackgroundDrawable = typedArray.getResourceId(R.styleable.PromptGlassView_titleTextBackgroundColor, 0);
        // getResourceId is non-zero only for a reference such as @drawable/x or @color/x; a
        // literal such as #80000000 gives 0 and falls through to getColor.
        if (titleBackgroundDrawable != 0) {
            setTitleBackgroundResource(titleBackgroundDrawable);
        } else {
            int titleBackground = typedArray.getColor(R.styleable.PromptGlassView_titleTextBackgroundColor, 0);
            // A literal colour of 0, which is fully transparent black, is treated as absent and
            // leaves the background as it was.
            if (titleBackground != 0) {
                setTitleBackgroundColor(titleBackground);
            }
        }
        // An absent attribute falls back to the white colour resource; an explicit transparent 0
        // is skipped and leaves the TextView's own default text colour.
        int titleTextColor = typedArray.getColor(R.styleable.PromptGlassView_titleTextFontColor, getResources().getColor(R.color.white));
        if (titleTextColor != 0) {
            setTitleTextColor(titleTextColor);
        }
        // The value is truncated to whole pixels before the zero check, so a padding below one
        // pixel, such as 0.6, becomes 0 and is ignored.
        int titleTextPadding = (int) typedArray.getDimension(R.styleable.PromptGlassView_titleTextPadding, 0);
        if (titleTextPadding != 0) {
            setTitleTextPadding(titleTextPadding, titleTextPadding, titleTextPadding, titleTextPadding);
        }
        // The margin is first applied to all four sides; the per-side reads below then overwrite
        // each side in turn.
        float titleTextMargin = typedArray.getDimension(R.styleable.PromptGlassView_titleTextMargin, 0);
        if (titleTextMargin != 0) {
            setTitleTextMargin((int) titleTextMargin);
        }
        // The dimension is truncated to whole pixels. An absent attribute falls back to the general
        // title margin.
        setTitleTextMarginLeft((int) typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginLeft, titleTextMargin));
        // Example: titleTextMargin 8px and titleTextMarginTop 20px give left 8, top 20, right 8
        // and bottom 8. These four calls run even without any margin attribute, so each side ends
        // up 0 when neither its own attribute nor the general one is set.
        setTitleTextMarginTop((int) typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginTop, titleTextMargin));
        setTitleTextMarginRight((int) typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginRight, titleTextMargin));
        setTitleTextMarginBottom((int) typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginBottom, titleTextMargin));
        // Start and end are applied only when non-zero, so an explicit 0 cannot clear them here.
        float titleMarginStart = typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginStart, 0);
        if (titleMarginStart != 0) {
            setTitleTextMarginStart((int) titleMarginStart);
        }
        float titleMarginEnd = typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginEnd, 0);
        if (titleMarginEnd != 0) {
            setTitleTextMarginEnd((int) titleMarginEnd);
        }
        // The title is limited to 2 lines unless the attribute says otherwise.
        setTitleMaxLines(typedArray.getInt(R.styleable.PromptGlassView_titleMaxLines, 2));
        // Gravity is read as a raw int flag set, defaulting to Gravity.START.
        setTitleGravity(typedArray.getInt(R.styleable.PromptGlassView_titleGravity, Gravity.START));
        // The subtitle block repeats the title rules in the same order, with its own attributes
        // and the same fallbacks: white text, 2 lines and start gravity.
        String subTitleStr = typedArray.getString(R.styleable.PromptGlassView_subTitleText);
        if (subTitleStr != null) {
            setSubTitleText(subTitleStr);
        }
        float subTitleTextDimension = typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextSize, 0);
        if (subTitleTextDimension != 0) {
            setSubTitleTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextDimension);
        }
        int subTitleBackgroundDrawable = typedArray.getResourceId(R.styleable.PromptGlassView_subTitleTextBackgroundColor, 0);
        if (subTitleBackgroundDrawable != 0) {
            setSubTitleBackgroundResource(subTitleBackgroundDrawable);
        } else {
            int subTitleBackground = typedArray.getColor(R.styleable.PromptGlassView_subTitleTextBackgroundColor, 0);
            if (subTitleBackground != 0) {
                setSubTitleBackgroundColor(subTitleBackground);
            }
        }
        // A transparent 0 is skipped here too, leaving the default subtitle text colour.
        int subTitleTextColor = typedArray.getColor(R.styleable.PromptGlassView_subTitleTextFontColor, getResources().getColor(R.color.white));
        if (subTitleTextColor != 0) {
            setSubTitleTextColor(subTitleTextColor);
        }
        int subTitleTextPadding = (int) typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextPadding, 0);
        if (subTitleTextPadding != 0) {
            setSubTitleTextPadding(subTitleTextPadding, subTitleTextPadding, subTitleTextPadding, subTitleTextPadding);
        }
        float subTitleTextMargin = typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMargin, 0);
        if (subTitleTextMargin != 0) {
            setSubTitleTextMargin((int) subTitleTextMargin);
        }
        // Each side again falls back to the general subtitle margin; for example, a margin of 4px
        // with no side attributes gives 4 on every side.
        setSubTitleTextMarginLeft((int) typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginLeft, subTitleTextMargin));
        setSubTitleTextMarginTop((int) typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginTop, subTitleTextMargin));
        setSubTitleTextMarginRight((int) typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginRight, subTitleTextMargin));
        setSubTitleTextMarginBottom((int) typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginBottom, subTitleTextMargin));
        float subTitleMarginStart = typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginStart, 0);
        if (subTitleMarginStart != 0) {
            setSubTitleTextMarginStart((int) subTitleMarginStart);
        }
        float subTitleMarginEnd = typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginEnd, 0);
        if (subTitleMarginEnd != 0) {
            setSubTitleTextMarginEnd((int) subTitleMarginEnd);
        }
        setSubTitleMaxLines(typedArray.getInt(R.styleable.PromptGlassView_subTitleMaxLines, 2));
        setSubTitleGravity(typedArray.getInt(R.styleable.PromptGlassView_subTitleGravity, Gravity.START));
        // The content block follows the same order, but its text colour comes from
        // contentTextColor, and it has no default line limit.
        String contentStr = typedArray.getString(R.styleable.PromptGlassView_contentText);
        if (contentStr != null) {
            setContentText(contentStr);
        }
        float contentTextDimension = typedArray.getDimension(R.styleable.PromptGlassView_contentTextSize, 0);
        if (contentTextDimension != 0) {
            setContentTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextDimension);
        }
        int contentBackgroundDrawable = typedArray.getResourceId(R.styleable.PromptGlassView_contentTextBackgroundColor, 0);
        if (contentBackgroundDrawable != 0) {
            setContentBackgroundResource(contentBackgroundDrawable);
        } else {
            int contentBackground = typedArray.getColor(R.styleable.PromptGlassView_contentTextBackgroundColor, 0);
            if (contentBackground != 0) {
                setContentBackgroundColor(contentBackground);
            }
        }
        int contentTextColor = typedArray.getColor(R.styleable.PromptGlassView_contentTextColor, getResources().getColor(R.color.white));
        if (contentTextColor != 0) {
            setContentTextColor(contentTextColor);
        }
        int contentTextPadding = (int) typedArray.getDimension(R.styleable.PromptGlassView_contentTextPadding, 0);
        if (contentTextPadding != 0) {
            setContentTextPadding(contentTextPadding, contentTextPadding, contentTextPadding, contentTextPadding);
        }
        float contentTextMargin = typedArray.getDimension(R.styleable.PromptGlassView_contentTextMargin, 0);
        if (contentTextMargin != 0) {
            setContentTextMargin((int) contentTextMargin);
        }
        // Each side falls back to contentTextMargin and is written unconditionally, as for the
        // title.
        setContentTextMarginLeft((int) typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginLeft, contentTextMargin));
        setContentTextMarginTop((int) typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginTop, contentTextMargin));
        setContentTextMarginRight((int) typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginRight, contentTextMargin));
        setContentTextMarginBottom((int) typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginBottom, contentTextMargin));
        float contentMarginStart = typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginStart, 0);
        if (contentMarginStart != 0) {
            setContentTextMarginStart((int) contentMarginStart);
        }
        float contentMarginEnd = typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginEnd, 0);
        if (contentMarginEnd != 0) {
            setContentTextMarginEnd((int) contentMarginEnd);
        }
        // 0 means no limit was given, so the content keeps TextView's unlimited default rather
        // than the 2-line default used for the title and subtitle.
        int maxLines = typedArray.getInt(R.styleable.PromptGlassView_contentMaxLines, 0);
        if (maxLines != 0) {
            setContentMaxLines(maxLines);
        }
        setContentGravity(typedArray.getInt(R.styleable.PromptGlassView_contentGravity, Gravity.START));
        // Recycling returns the array for reuse, so it must be the last use of typedArray.
        typedArray.recycle();

    }

    /**
     * Adds to the base container rather than replacing it: the three TextViews are appended after
     * whatever the base class put in it, in title, subtitle, content order, and the same container
     * is returned.
     */
    @Override
    protected ViewGroup loadLayout(ViewGroup parent) {
        ViewGroup parentLayout = super.loadLayout(parent);
        // The views are created with this view's context, so they take its theme and resources.
        mTitleText = new TextView(getContext());
        mSubTitleText = new TextView(getContext());
        mContentText = new TextView(getContext());
        // Only the content view gets explicit params, requesting the full width and height of the
        // container; the title and subtitle receive the container's default params from addView.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentText.setLayoutParams(layoutParams);

        // The order of these addView calls fixes the child order, and so the stacking order in
        // layouts that arrange children sequentially.
        parentLayout.addView(mTitleText);
        parentLayout.addView(mSubTitleText);
        parentLayout.addView(mContentText);

        return parentLayout;
    }


}
