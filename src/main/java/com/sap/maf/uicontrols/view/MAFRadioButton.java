/*
 * Radio button whose check indicator is drawn in code. getButtonDrawable builds a
 * StateListDrawable with one RadioButtonShape per combination of pressed, checked, focused and
 * enabled, taking every color from the MAFColorPalette singleton for the flavor. Each constructor
 * calls applyStyle, which sets the shared oval bounds, the text color, typeface and size, and
 * stores the font style. setText then wraps each new text in a span for that style and resets the
 * padding so the text clears the indicator. The shapes draw concentric circles around the outer
 * class's center fields, with sizes in density-scaled pixels.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * The MAFRadioButton control allows you to make a single-selection choice from a list of mutually exclusive options.
 */
public class MAFRadioButton extends RadioButton {

  /**
   * Initialized before the fields below, but scale re-reads the density anyway, so their values do
   * not depend on this order.
   */
  private float displayDensity = getResources().getDisplayMetrics().density;

  /**
   * maxRadius equals centerX, so the filled focus disc reaches exactly to x = 0; centerY 0 centers
   * every circle on the canvas's top edge.
   */
  private final float centerX = scale(16);
  private final float centerY = 0;
  private final float maxRadius = scale(16);
  /**
   * One rectangle shared by every RadioButtonShape of this button and read at draw time, so the
   * bounds set in applyStyle apply to all of them.
   */
  private final RectF mOval = new RectF();

  private String fontStyle;

  // Values with magnitude up to 1 are returned as +/-1 unscaled; larger values are scaled by density
  private final float scale(float i) {
    if (Math.abs(i) <= 1) {
      if (i < 0) {
        return -1;
      } else {
        return 1;
      }
    }
    // Refreshes the field on each call, so later results follow the current display metrics.
    displayDensity = getResources().getDisplayMetrics().density;
    return i * displayDensity;
  }

  /**
   * Creates a MAfRadioButton with default flavor.
   * 
   * @param context Context
   */
  public MAFRadioButton(Context context) {
    super(context);
    applyStyle("Default");
  }

  /**
   * Creates a MAfRadioButton with the given flavor.
   * 
   * @param context Context
   * @param attrs Attribute Set
   */
  public MAFRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    String flavor = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");

    // Only a missing attribute falls back to Default; an empty value is passed on unchanged.
    if (null == flavor) {
      flavor = "Default";
    }

    applyStyle(flavor);
  }

  /**
   * Creates a MAfRadioButton with the given flavor.
   * 
   * @param context Context
   * @param flavorname Flavor name
   */
  public MAFRadioButton(Context context, String flavorname) {
    super(context);
    // Unlike the attribute constructor, both null and empty names fall back to Default.
    if (flavorname != null && flavorname.length() > 0) {
      applyStyle(flavorname);
    } else {
      applyStyle("Default");
    }
  }

  private void applyStyle(String flavor) {
    // At density 2 this gives (24, -6, 40, 8), a 16 by 14 px oval whose horizontal center is 32,
    // the same as centerX.
    mOval.set(scale(12), scale(-3), scale(20), scale(4));
    MAFColorPalette pal = MAFColorPalette.getInstance();
    setTextColor(pal.getRadioButton_FontColor(flavor));

    setBackgroundDrawableStates(flavor);

    setTypeface(pal.getRadioButton_FontType(flavor));
    setTextSize(pal.getRadioButton_FontSize(flavor));
    // Only stored; it takes effect on the next setText call, because applyStyle does not re-set
    // the text. Text set before this point, while fontStyle is still null, gets no span.
    fontStyle = pal.getRadioButton_FontStyle(flavor);
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    if (text == null) {
      text = "";
    }
    // Building from toString() drops any spans already on the text, so the palette style is the
    // only one applied.
    SpannableString buffer = new SpannableString(text.toString());

    // Matched case-insensitively; only italic, bold and underlined are recognized, and any other
    // value or null leaves the text plain. An empty text gets a zero-length span.
    if (fontStyle != null && fontStyle.equalsIgnoreCase("italic")) {
      buffer.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, buffer.length(), 0);
    } else if (fontStyle != null && fontStyle.equalsIgnoreCase("bold")) {
      buffer.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, buffer.length(), 0);

    } else if (fontStyle != null && fontStyle.equalsIgnoreCase("underlined")) {
      buffer.setSpan(new UnderlineSpan(), 0, buffer.length(), 0);
    }
    super.setText(buffer, type);
    // The left padding of 32 dips clears the indicator, but the 15 px top and bottom are raw
    // pixels. Each setText call resets the padding and overrides any earlier setPadding.
    super.setPadding((int) scale(32), 15, 0, 15);
  }

  /**
   * Returns the drawable of the Button depending on its state.
   * 
   * @param flavor String
   * @return Drawable
   */
  public Drawable getButtonDrawable(String flavor) {

    // A StateListDrawable uses the first entry whose states all match the view, so order decides
    // which look wins.
    final StateListDrawable drawable = new StateListDrawable();
    final MAFColorPalette pal = MAFColorPalette.getInstance();

    // The two pressed entries come first, so pressing overrides focus and enabled. For example,
    // pressed, checked and disabled resolves to the entry below.
    drawable.addState(new int[] {android.R.attr.state_pressed, -android.R.attr.state_checked},
        new RadioButtonShape(pal.getRadioButton_BaseColor_pressed_notchecked(flavor), pal
            .getRadioButton_FocusColor_pressed_notchecked(flavor), pal
            .getRadioButton_CenterColor_pressed_notchecked(flavor), pal
            .getRadioButton_CenterBorderColor_pressed_notchecked(flavor), pal
            .getRadioButton_CenterHighlight_pressed_notchecked(flavor), pal
            .isRadioButton_FocusFilled_pressed_notchecked(flavor)));

    drawable.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_checked},
        new RadioButtonShape(pal.getRadioButton_BaseColor_pressed_checked(flavor), pal
            .getRadioButton_FocusColor_pressed_checked(flavor), pal
            .getRadioButton_CenterColor_pressed_checked(flavor), pal
            .getRadioButton_CenterBorderColor_pressed_checked(flavor), pal
            .getRadioButton_CenterHighlight_pressed_checked(flavor), pal
            .isRadioButton_FocusFilled_pressed_checked(flavor)));

    // Checked, focused and enabled while not pressed lands here; the next entry is the same look
    // with enabled cleared.
    drawable.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused,
        android.R.attr.state_enabled}, new RadioButtonShape(pal
        .getRadioButton_BaseColor_checked_focused_enabled(flavor), pal
        .getRadioButton_FocusColor_checked_focused_enabled(flavor), pal
        .getRadioButton_CenterColor_checked_focused_enabled(flavor), pal
        .getRadioButton_CenterBorderColor_checked_focused_enabled(flavor), pal
        .getRadioButton_CenterHighlight_checked_focused_enabled(flavor), pal
        .isRadioButton_FocusFilled_checked_focused_enabled(flavor)));

    drawable.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused,
        -android.R.attr.state_enabled}, new RadioButtonShape(pal
        .getRadioButton_BaseColor_checked_focused_notenabled(flavor), pal
        .getRadioButton_FocusColor_checked_focused_notenabled(flavor), pal
        .getRadioButton_CenterColor_checked_focused_notenabled(flavor), pal
        .getRadioButton_CenterBorderColor_checked_focused_notenabled(flavor), pal
        .getRadioButton_CenterHighlight_checked_focused_notenabled(flavor), pal
        .isRadioButton_FocusFilled_checked_focused_notenabled(flavor)));

    drawable.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused,
        -android.R.attr.state_enabled}, new RadioButtonShape(pal
        .getRadioButton_BaseColor_notchecked_focused_notenabled(flavor), pal
        .getRadioButton_FocusColor_notchecked_focused_notenabled(flavor), pal
        .getRadioButton_CenterColor_notchecked_focused_notenabled(flavor), pal
        .getRadioButton_CenterBorderColor_notchecked_focused_notenabled(flavor), pal
        .getRadioButton_CenterHighlight_notchecked_focused_notenabled(flavor), pal
        .isRadioButton_FocusFilled_notchecked_focused_notenabled(flavor)));

    drawable.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused,
        android.R.attr.state_enabled}, new RadioButtonShape(pal
        .getRadioButton_BaseColor_notchecked_focused_enabled(flavor), pal
        .getRadioButton_FocusColor_notchecked_focused_enabled(flavor), pal
        .getRadioButton_CenterColor_notchecked_focused_enabled(flavor), pal
        .getRadioButton_CenterBorderColor_notchecked_focused_enabled(flavor), pal
        .getRadioButton_CenterHighlight_notchecked_focused_enabled(flavor), pal
        .isRadioButton_FocusFilled_notchecked_focused_enabled(flavor)));

    // The idle state of an enabled, unfocused, unchecked button.
    drawable.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_focused,
        android.R.attr.state_enabled}, new RadioButtonShape(pal
        .getRadioButton_BaseColor_notchecked_notfocused_enabled(flavor), pal
        .getRadioButton_FocusColor_notchecked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterColor_notchecked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterBorderColor_notchecked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterHighlight_notchecked_notfocused_enabled(flavor), pal
        .isRadioButton_FocusFilled_notchecked_notfocused_enabled(flavor)));

    drawable.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_focused,
        -android.R.attr.state_enabled}, new RadioButtonShape(pal
        .getRadioButton_BaseColor_notchecked_notfocused_notenabled(flavor), pal
        .getRadioButton_FocusColor_notchecked_notfocused_notenabled(flavor), pal
        .getRadioButton_CenterColor_notchecked_notfocused_notenabled(flavor), pal
        .getRadioButton_CenterBorderColor_notchecked_notfocused_notenabled(flavor), pal
        .getRadioButton_CenterHighlight_notchecked_notfocused_notenabled(flavor), pal
        .isRadioButton_FocusFilled_notchecked_notfocused_notenabled(flavor)));

    drawable.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_focused,
        android.R.attr.state_enabled}, new RadioButtonShape(pal
        .getRadioButton_BaseColor_checked_notfocused_enabled(flavor), pal
        .getRadioButton_FocusColor_checked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterColor_checked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterBorderColor_checked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterHighlight_checked_notfocused_enabled(flavor), pal
        .isRadioButton_FocusFilled_checked_notfocused_enabled(flavor)));

    drawable.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_focused,
        -android.R.attr.state_enabled}, new RadioButtonShape(pal
        .getRadioButton_BaseColor_checked_notfocused_notenabled(flavor), pal
        .getRadioButton_FocusColor_checked_notfocused_notenabled(flavor), pal
        .getRadioButton_CenterColor_checked_notfocused_notenabled(flavor), pal
        .getRadioButton_CenterBorderColor_checked_notfocused_notenabled(flavor), pal
        .getRadioButton_CenterHighlight_checked_notfocused_notenabled(flavor), pal
        .isRadioButton_FocusFilled_checked_notfocused_notenabled(flavor)));

    drawable.addState(new int[] {-android.R.attr.state_checked}, new RadioButtonShape(pal
        .getRadioButton_BaseColor_notchecked_notfocused_enabled(flavor), pal
        .getRadioButton_FocusColor_notchecked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterColor_notchecked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterBorderColor_notchecked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterHighlight_notchecked_notfocused_enabled(flavor), pal
        .isRadioButton_FocusFilled_notchecked_notfocused_enabled(flavor)));

    drawable.addState(new int[] {android.R.attr.state_checked}, new RadioButtonShape(pal
        .getRadioButton_BaseColor_checked_notfocused_enabled(flavor), pal
        .getRadioButton_FocusColor_checked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterColor_checked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterBorderColor_checked_notfocused_enabled(flavor), pal
        .getRadioButton_CenterHighlight_checked_notfocused_enabled(flavor), pal
        .isRadioButton_FocusFilled_checked_notfocused_enabled(flavor)));
    return drawable;
  }

  private void setBackgroundDrawableStates(String flavor) {
    // The state list becomes the button indicator, not the view background.
    Drawable drawable = getButtonDrawable(flavor);
    setButtonDrawable(drawable);
  }

  /**
   * Colors are fixed at construction; each state in getButtonDrawable gets its own instance.
   */
  private class RadioButtonShape extends ShapeDrawable {
    private final int mBaseColor;
    private final int mFocusColor;
    private final int mCenterColor;
    private final int mCenterBorderColor;
    private final int mCenterHighlight;
    private final boolean mFill;

    /**
     * A color of 0 for the center border, highlight or center skips that layer in onDraw; focus
     * and base are always drawn.
     */
    public RadioButtonShape(int base, int focus, int center, int centerBorder, int centerHighlight,
        boolean fill) {
      super(new OvalShape());
      mBaseColor = base;
      mFocusColor = focus;
      mCenterColor = center;
      mCenterBorderColor = centerBorder;
      mCenterHighlight = centerHighlight;
      mFill = fill;
    }

    @Override
    protected void onDraw(Shape s, Canvas c, Paint p) {
      p.setAntiAlias(true);

      // A filled focus is a disc of 16 dips radius; otherwise it is an 11 dip ring with a 1 px
      // stroke, since scale(1) stays 1.
      if (mFill) {
        p.setStyle(Style.FILL);
        p.setColor(mFocusColor);
        c.drawCircle(centerX, centerY, maxRadius, p);
      } else {
        p.setStyle(Style.STROKE);
        p.setStrokeWidth(scale(1));
        p.setColor(mFocusColor);
        c.drawCircle(centerX, centerY, scale(11), p);
      }

      // Inner layers go from large to small, the border disc at 6 dips and the highlight at 4
      // dips, each painted over the one before, with the center oval on top.
      if (mCenterBorderColor != 0) {
        p.setStyle(Style.FILL);
        p.setColor(mCenterBorderColor);
        c.drawCircle(centerX, centerY, scale(6), p);
      }

      if (mCenterHighlight != 0) {
        p.setStyle(Style.FILL);
        p.setColor(mCenterHighlight);
        c.drawCircle(centerX, centerY, scale(4), p);
      }

      if (mCenterColor != 0) {
        p.setStyle(Style.FILL);
        p.setColor(mCenterColor);
        c.drawOval(mOval, p);
      }

      // The base ring is drawn last at 9 dips, so it always sits above the fills. At density 2 its
      // radius is 18 px, between the 12 px border disc and the 22 px unfilled focus ring.
      p.setStyle(Style.STROKE);
      p.setStrokeWidth(scale(1));
      p.setColor(mBaseColor);
      c.drawCircle(centerX, centerY, scale(9), p);
    }

  }

}
