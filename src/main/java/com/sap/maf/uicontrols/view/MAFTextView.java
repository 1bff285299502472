package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * MAFTextView is a {@link android.widget.TextView} implementation, that supports different styles. These
 * styles can be specified per UX attribute "flavor".
 * 
 * The MAFColorPalette is responsible for applying all styles and customizations. Hence, customizing can be done
 * directly within the MAFColorPalette. Each instantiation of MAFTextView will theme as specified.
 * 
 * Example XML layout usage (for a Flavor named Sample), with the MAF UX namespace declared as "maf":
 * 
 * <TextView maf:flavor="Sample"
 *           />
 *
 */
public class MAFTextView extends TextView
{
    /**
     * Null until applyStyleSettings runs, so a setText call made before then, including one from
     * the TextView constructor during inflation, adds no style span.
     */
    private String fontStyle;

    /**
     * Constructs an instance in the particular context using a DEFAULT FLAVOR
     * Sets the main attributes to be defined in the color palette
     * 
     * @param context     The Context the view is running in, through which it can access the
     *                    current theme, resources, etc.
     */
    public MAFTextView(Context context)
    {
        this(context, "");
    }

    /**
     * Constructs an instance in the particular context using a FLAVOR
     * Sets the main attributes to be defined in the color palette
     * 
     * @param context     The Context the view is running in, through which it can access the
     *                    current theme, resources, etc.
     * @param flavor      a string defining the Flavor name of the element to be used
     */
    public MAFTextView(Context context, String flavor)
    {
        super(context);

        // A null or empty flavor both fall back to the "Default" flavor.
        if (flavor != null && flavor.length() > 0) {
            applyStyleSettings(flavor);
        } else {
            applyStyleSettings("Default");
        }
    }

    /**
     * Constructs an instance in the particular context using a FLAVOR retrieved from the attributeset
     * Sets the main attributes to be defined in the color palette
     * 
     * @param context     The Context the view is running in, through which it can access the current
     *                    theme, resources, etc.
     * @param attrs       The attributes of the XML tag that is inflating the view.
     */
    public MAFTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The flavor is read from the MAF UX namespace. A missing attribute becomes "Default", but
        // an empty attribute value is passed on as "".
        String flavor = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
        flavor = flavor == null ? "Default" : flavor;
        applyStyleSettings(flavor);
    }

    /**
     * Sets the text and applies the font style of the flavor to it.
     *@param text
     *            The text to display
     *@param type
     *            The buffer type of the text
     */
    @Override
    public void setText(CharSequence text, BufferType type)
    {
        // Null text is shown as an empty string, so any span below covers the range 0 to 0.
        if (text == null)
        {
            text = "";
        }
        Spannable s;
        // Plain text is copied into a builder. A Spannable passed in is used as is, so the span is
        // added to the caller's own object.
        if (!(text instanceof Spannable))
        {
            s = new SpannableStringBuilder(text.toString());
        }
        else
        {
            s = (Spannable) text;
        }

        // The match ignores case, and at most one span is added. Any value other than italic, bold
        // or underlined leaves the text without a span.
        if (this.fontStyle != null && this.fontStyle.equalsIgnoreCase("italic"))
        {
            s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
        }
        else if (this.fontStyle != null && this.fontStyle.equalsIgnoreCase("bold"))
        {
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        }
        else if (this.fontStyle != null && this.fontStyle.equalsIgnoreCase("underlined"))
        {
            s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
        }
        super.setText(s, type);
    }

    /**
     * Set the font style based on the flavor.
     * 
     *@param flavor
     *            The flavor name used to look up the settings in the color palette
     */
    private void applyStyleSettings(String flavor)
    {
        MAFColorPalette palette = MAFColorPalette.getInstance();

        // The size is in dip, so the same palette value scales with screen density.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, palette.getTextView_FontSize(flavor));
		setTextColor(palette.getTextView_FontColor(flavor));

		setTypeface(palette.getTextView_FontType(flavor));

		// Vertical and horizontal gravity flags are combined with a bitwise OR into one gravity
		// value.
		setGravity(palette.getTextView_VerticalAlignment(flavor) | palette.getTextView_HorizontalAlignment(flavor));

		setBackgroundColor(palette.getTextView_BackgroundColor(flavor));

		// This is set last and only read by setText, so it affects text set after construction,
		// not text already shown.
		fontStyle = palette.getTextView_FontStyle(flavor);
    }
}
