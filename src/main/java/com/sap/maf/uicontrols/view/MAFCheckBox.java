package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.utilities.logger.MAFLogger;

/**
 * MAFCheckBox is an extension of Android's CheckBox which draws its own box
 * and checkmark, styled according to a flavor.
 * 
 * <p>
 * The MAFCheckBox accepts a single property, flavor. If none is given, the
 * "Default" flavor is used. Colors, font style, font type and font size are
 * taken from the {@link MAFColorPalette} for the flavor.
 * 
 */
public class MAFCheckBox extends CheckBox {
  public static final String TAG = "MAFCheckBox";
  // The size of the checkbox itself.
  private final int SIZE = 32;

  // Used to scale fonts/drawables with phone's dp
  private float density = getResources().getDisplayMetrics().density;

  // This is used to draw the checkbox itself (border, background, and
  // checkmark)
  protected StateListDrawable btDrawable = null;

  /**
   * Every path is shifted by these offsets. YCORR is -16 dp (-32 px at density 2), which puts the
   * vertical middle of the 32 dp frame at y = 0. XCORR is 12 raw pixels and is not scaled with
   * density.
   */
  private final float YCORR = -scale(16);
  private final float XCORR = 12;

  /**
   * Stroke widths are in pixels. At density 2 the shadow is 12 px and the checkmark 4 px.
   * FRAME_WIDTH is always 1 px, because scale() maps any value of magnitude at most 1 to 1.
   */
  private final float SHADOW_WIDTH = scale(6);
  private final float CHECKMARK_WIDTH = scale(2);
  private final float FRAME_WIDTH = scale(0.8f);

  /**
   * The paths are built once in applyStyle and shared by every CheckBoxShape of this checkbox.
   * They are only appended to, so building them twice would duplicate the strokes.
   */
  private final Path pathShadow = new Path();
  private final Path pathMarkHi = new Path();
  private final Path pathMarkLo = new Path();
  private final Path pathPressed = new Path();
  private final Path pathFocused = new Path();
  private final Path pathCheckBox = new Path();

  // Font style of the TextView associated with the checkbox.
  private String fontStyle;

  public MAFCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Only a missing attribute falls back to "Default" here. An empty value is passed on as is,
    // unlike in the String constructor.
    String flavor = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");

    if (flavor == null) {
      flavor = "Default";
    }
    applyStyle(flavor);

  }

  public MAFCheckBox(Context context, String flavor) {
    super(context);

    if (flavor == null || flavor.length() <= 0) {
      flavor = "Default";
    }
    applyStyle(flavor);
  }

  public MAFCheckBox(Context context) {
    // The empty flavor is turned into "Default" by the two-argument constructor.
    this(context, "");
  }

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    // Null text is shown as empty. toString() drops any spans the caller supplied, so only the
    // style from fontStyle is applied.
    if (text == null) {
      text = "";
    }

    SpannableString spStr = new SpannableString(text.toString());
    // fontStyle stays null until applyStyle runs, so text set before that gets no span. Matching
    // ignores case, at most one style is applied, and any other value leaves the text plain.
    if ((fontStyle != null) && (fontStyle.equalsIgnoreCase("italic"))) {
      // Make span for italic and bold.
      spStr.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spStr.length(), 0);
    }
    else if ((fontStyle != null) && (fontStyle.equalsIgnoreCase("bold"))) {
      spStr.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spStr.length(), 0);
    }
    else if ((fontStyle != null) && (fontStyle.equalsIgnoreCase("underlined"))) {
      spStr.setSpan(new UnderlineSpan(), 0, spStr.length(), 0);
    }
    // Padding is reset on every call: left = XCORR + scale(SIZE), e.g. 12 + 64 = 76 px at density
    // 2; top and bottom 15 px, right 0. Padding set elsewhere is overwritten by the next setText.
    super.setText(spStr, type);

    // Shift the text over to make room for the checkbox itself.
    super.setPadding((int) (XCORR + scale(SIZE)), 15, 0, 15);
  }

  /**
   * Applies the passed in theme to the checkbox, as well as creating the paths
   * which remain static (such as for the shadow and checkmark).
   * 
   * @param flavor
   *          the flavor to apply to this control
   */
  private void applyStyle(String flavor) {
    // A failure in any palette lookup is logged and skips the remaining styling steps. The paths
    // below are built either way.
    try {
      fontStyle = MAFColorPalette.getInstance().getCheckBox_FontStyle(flavor);

      setTextColor(getTextColorStateList(flavor));
      // The drawable is cached in btDrawable. Its CheckBoxShapes read the path fields only when
      // drawing, so the paths may be filled in after this call.
      setButtonDrawable(getCheckBoxDrawable(flavor));
      setTypeface(MAFColorPalette.getInstance().getCheckBox_FontType(flavor));
      setTextSize(TypedValue.COMPLEX_UNIT_DIP, MAFColorPalette.getInstance().getCheckBox_FontSize(flavor));
    }
    catch (Exception e) {
      MAFLogger.e(TAG, "applyStyle() got excpetion = " + e.getMessage(), e);
    }
    // Coordinates are in dp on the 32 dp frame, then shifted by XCORR and YCORR. The shadow is a
    // closed outline of a thick checkmark, from (16.5, 15) around and back, stroked wide with
    // round joins in onDraw.
    pathShadow.moveTo(scale(16.5f) + XCORR, scale(15f) + YCORR);
    pathShadow.lineTo(scale(24.5f) + XCORR, scale(7f) + YCORR);
    pathShadow.lineTo(scale(26.5f) + XCORR, scale(9f) + YCORR);
    pathShadow.lineTo(scale(16.5f) + XCORR, scale(19f) + YCORR);
    pathShadow.lineTo(scale(12.5f) + XCORR, scale(15f) + YCORR);
    pathShadow.lineTo(scale(14.5f) + XCORR, scale(13f) + YCORR);

    pathShadow.lineTo(scale(14.5f) + XCORR, scale(13f) + YCORR);
    pathShadow.lineTo(scale(16.5f) + XCORR, scale(15f) + YCORR);

    // Upper checkmark line: a short leg down to the vertex at (16.5, 15.5), then a long leg up to
    // (24.5, 7.5).
    pathMarkHi.moveTo(scale(14.5f) + XCORR, scale(13.5f) + YCORR);
    pathMarkHi.lineTo(scale(16.5f) + XCORR, scale(15.5f) + YCORR);
    pathMarkHi.lineTo(scale(24.5f) + XCORR, scale(7.5f) + YCORR);

    // The lower mark sits 3 dp below the upper one at the vertex (18.5 against 15.5). At density 2
    // and above its vertex is 2.8 dp down, and each endpoint moves 0.2 dp toward the upper mark.
    if (density >= 2.0f) {
      pathMarkLo.moveTo(scale(13.2f) + XCORR, scale(14.8f) + YCORR);
      pathMarkLo.lineTo(scale(16.5f) + XCORR, scale(18.3f) + YCORR);
      pathMarkLo.lineTo(scale(25.8f) + XCORR, scale(8.8f) + YCORR);
    }
    else {
      pathMarkLo.moveTo(scale(13f) + XCORR, scale(15f) + YCORR);
      pathMarkLo.lineTo(scale(16.5f) + XCORR, scale(18.5f) + YCORR);
      pathMarkLo.lineTo(scale(26f) + XCORR, scale(9f) + YCORR);
    }

    // Add it to a bit larger rectangle since some paths will be drawn out of
    // actual checkbox - to make them full visible - includes shadow and checkmark
    pathPressed.addRect(XCORR, YCORR, scale(SIZE) + XCORR, scale(SIZE) + YCORR, Path.Direction.CW);
    // The focus frame (6..26 dp) and the 16 dp box border (8..24 dp) lie inside the 0..32 dp
    // pressed area. The checkmark and shadow reach past the border.
    pathFocused.addRect(scale(6) + XCORR, scale(6) + YCORR, scale(26) + XCORR, scale(26) + YCORR, Path.Direction.CW);
    pathCheckBox.addRect(scale(8) + XCORR, scale(8) + YCORR, scale(24) + XCORR, scale(24) + YCORR, Path.Direction.CW);
  }

  /**
   * Scales value by the density of the current screen. Values whose magnitude
   * is at most 1 become -1 or 1.
   * 
   * @param val
   *          the value to scale
   * @return the updated value
   */
  private final float scale(float val) {
    // Reloads density on every call, so results do not depend on field declaration order. At
    // density 2: scale(16) = 32, scale(-16) = -32, scale(0.8f) = 1, and scale(0) = 1, not 0.
    float res;

    if (Math.abs(val) > 1) {
      res = val * (density = getResources().getDisplayMetrics().density);
    }
    else {
      if (val < 0) {
        res = -1;
      }
      else {
        res = 1;
      }
    }

    return res;
  }

  /**
   * Returns the text colors to use for the checkbox based on the passed in flavor.
   * 
   * @param flavor
   *          the flavor of the colors to lookup
   * @return the text colors for the disabled and enabled states
   */
  public ColorStateList getTextColorStateList(String flavor) {
    // ColorStateList takes the first matching spec. The disabled spec must come before the empty
    // spec, which matches every state.
    int[][] states = new int[][] { new int[] { -android.R.attr.state_enabled }, // disabled
      new int[] {} }; // enabled

    MAFColorPalette cp = MAFColorPalette.getInstance();
    int[] colors = new int[] { cp.getCheckBox_FontColor_notenabled(flavor), // disabled
                              cp.getCheckBox_FontColor(flavor) }; // enabled

    return new ColorStateList(states, colors);
  }

  /**
   * Returns the drawable to use for the checkbox based on the passed in flavor.
   * The drawable is created once and reused afterwards.
   * 
   * @param flavor
   *          the flavor of the colors to lookup
   * @return the state list drawable of the checkbox
   */
  public Drawable getCheckBoxDrawable(String flavor) {
    // Built only on the first call. Later calls return the cached drawable and ignore their flavor
    // argument.
    if (btDrawable == null) {
      MAFColorPalette cp = MAFColorPalette.getInstance();
      int borderEnabledFocused = cp.getCheckBox_BorderColor_focused_enabled(flavor);
      int borderDisabledFocused = cp.getCheckBox_BorderColor_focused_notenabled(flavor);
      int markHiEnabledFocused = cp.getCheckBox_CheckMarkColor_focused_enabled_hi(flavor);
      int markHiDisabledFocused = cp.getCheckBox_CheckMarkColor_focused_notenabled_hi(flavor);
      int markLoEnabledFocused = cp.getCheckBox_CheckMarkColor_focused_enabled_lo(flavor);
      int markLoDisabledFocused = cp.getCheckBox_CheckMarkColor_focused_notenabled_lo(flavor);
      int markHiPressedFocused = cp.getCheckBox_CheckMarkColor_pressed_hi(flavor);
      int markLoPressedFocused = cp.getCheckBox_CheckMarkColor_pressed_lo(flavor);
      int baseColorPressedChecked = cp.getCheckBox_BaseColor_pressed_checked(flavor);
      int focusColorEnabledFocused = cp.getCheckBox_FocusColor_focused_enabled(flavor);
      int focusColorDisabledFocused = cp.getCheckBox_FocusColor_focused_notenabled(flavor);
      int focusColorPressedFocused = cp.getCheckBox_FocusColor_pressed_enabled(flavor);

      int shadowColorEnabled = cp.getCheckBox_CheckMarkShadowColor_enabled(flavor);
      int shadowColorNotEnabled = cp.getCheckBox_CheckMarkShadowColor_notenabled(flavor);
      int shadowColorPressed = cp.getCheckBox_CheckMarkShadowColor_pressed(flavor);

      // StateListDrawable uses the first state set the current state matches, so order decides the
      // look. A set listed after a broader one that already covers it is never chosen, and the
      // empty set at the end is the fallback. A negative attribute requires that state to be
      // absent. Color 0 is fully transparent, so unchecked entries draw no mark or shadow.
      btDrawable = new StateListDrawable();

      // disabled_focused_checked
      btDrawable.addState(
        new int[] { -android.R.attr.state_window_focused, android.R.attr.state_enabled, android.R.attr.state_checked },
        new CheckBoxShape(borderEnabledFocused, 0, 0, markHiEnabledFocused, markLoEnabledFocused,
          shadowColorEnabled));

      // disabled_focused_checked
      btDrawable.addState(new int[] { -android.R.attr.state_window_focused, -android.R.attr.state_enabled,
        android.R.attr.state_checked }, new CheckBoxShape(borderDisabledFocused, 0, 0, markHiDisabledFocused,
        markLoDisabledFocused, shadowColorNotEnabled));

      // pressed_checked
      btDrawable.addState(
        new int[] { android.R.attr.state_pressed, android.R.attr.state_checked },
        new CheckBoxShape(borderEnabledFocused, 0, baseColorPressedChecked, markHiPressedFocused,
          markLoPressedFocused, shadowColorPressed));

      // focused_checked_enabled
      btDrawable.addState(
        new int[] { android.R.attr.state_focused, android.R.attr.state_enabled, android.R.attr.state_checked },
        new CheckBoxShape(borderEnabledFocused, focusColorEnabledFocused, 0, markHiEnabledFocused,
          markLoEnabledFocused, shadowColorEnabled));

      // focused_checked_pressed
      btDrawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled,
        android.R.attr.state_pressed, android.R.attr.state_checked }, new CheckBoxShape(borderEnabledFocused,
        focusColorPressedFocused, 0, markHiEnabledFocused, markLoEnabledFocused, shadowColorEnabled));

      // focused_checked_notenabled
      btDrawable.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_enabled,
        android.R.attr.state_checked }, new CheckBoxShape(borderDisabledFocused, focusColorDisabledFocused, 0,
        markHiDisabledFocused, markLoDisabledFocused, shadowColorNotEnabled));

      // enabled_checked
      btDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_checked }, new CheckBoxShape(
        borderEnabledFocused, 0, 0, markHiEnabledFocused, markLoEnabledFocused, shadowColorEnabled));

      // unfocused_notenabled_checked
      btDrawable.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_enabled,
        android.R.attr.state_checked }, new CheckBoxShape(borderDisabledFocused, 0, 0, markHiDisabledFocused,
        markLoDisabledFocused, shadowColorNotEnabled));

      // disabled_focus_unchecked
      btDrawable.addState(
        new int[] { -android.R.attr.state_window_focused, android.R.attr.state_enabled, -android.R.attr.state_checked },
        new CheckBoxShape(borderEnabledFocused, 0, 0, 0, 0, 0));

      // disabled_focus_unchecked
      btDrawable.addState(new int[] { -android.R.attr.state_window_focused, -android.R.attr.state_enabled,
        -android.R.attr.state_checked }, new CheckBoxShape(borderDisabledFocused, 0, 0, 0, 0, 0));

     // pressed_unchecked
      btDrawable.addState(
        new int[] { android.R.attr.state_pressed, -android.R.attr.state_checked },
        new CheckBoxShape(borderEnabledFocused, 0, baseColorPressedChecked, 0, 0, 0));

      // focused_unchecked_enabled
      btDrawable.addState(
        new int[] { android.R.attr.state_focused, android.R.attr.state_enabled, -android.R.attr.state_checked },
        new CheckBoxShape(borderEnabledFocused, focusColorEnabledFocused, 0, 0, 0, 0));

      // focused_unchecked_enabled_pressed
      btDrawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled,
        android.R.attr.state_pressed, -android.R.attr.state_checked }, new CheckBoxShape(borderEnabledFocused,
        focusColorPressedFocused, 0, 0, 0, 0));

      // focused_unchecked_notenabled
      btDrawable.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_enabled,
        -android.R.attr.state_checked }, new CheckBoxShape(borderDisabledFocused, focusColorDisabledFocused, 0, 0, 0,
        0));

      // enabled_unchecked
      btDrawable.addState(new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked }, new CheckBoxShape(
        borderEnabledFocused, 0, 0, 0, 0, 0));

      // disabled_unchecked
      btDrawable.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_enabled,
        -android.R.attr.state_checked }, new CheckBoxShape(borderDisabledFocused, 0, 0, 0, 0, 0));

      // default
      btDrawable.addState(new int[] {}, new CheckBoxShape(borderEnabledFocused, 0, 0, 0, 0, 0));
    }

    return btDrawable;
  }
  
  /**
   * Returns the font type to use based on the specified flavor.
   * 
   * @param flavor the flavor of the font type to lookup
   * @return the font type to use 
   */
  public Typeface getTypeface(String flavor) {
        MAFColorPalette cp = MAFColorPalette.getInstance();
        return cp.getCheckBox_FontType(flavor);
    }

  /**
   * Returns the font size to use based on the specified flavor.
   * 
   * @param flavor the flavor of the font size to lookup
   * @return the font size to use for the specified flavor.
   */
  public float getFontSize(String flavor) {
        MAFColorPalette cp = MAFColorPalette.getInstance();
        return cp.getCheckBox_FontSize(flavor);
    }
  
  /**
   * Custom ShapeDrawable which draws the check box.
   * 
   */
  private class CheckBoxShape extends ShapeDrawable {
    private final int borderColor, focusColor, checkMarkHiColor, checkMarkLoColor, pressedColor, shadowColor;

    /**
     * Arguments go border, focus, pressed, then the two mark colors and the shadow color; this
     * differs from the field order.
     */
    public CheckBoxShape(int borderColor, int focusColor, int pressedColor, int check_hi, int check_lo, int shadowColor) {
      super(new RectShape());
      this.borderColor = borderColor;
      this.focusColor = focusColor;

      this.checkMarkHiColor = check_hi;
      this.checkMarkLoColor = check_lo;

      this.pressedColor = pressedColor;

      this.shadowColor = shadowColor;
    }

    /**
     * Layers are painted bottom to top: pressed fill, focus frame, border, shadow, lower mark,
     * upper mark. The shape argument is ignored; the fixed paths give the size. The Paint keeps
     * its settings between draws, so each property a layer relies on is set before that layer.
     */
    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
      // Rectangles and the checkmark are drawn without anti-aliasing; only the shadow uses it.
      paint.setAntiAlias(false);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(pressedColor);

      canvas.drawPath(pathPressed, paint);

      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(FRAME_WIDTH);

      paint.setColor(focusColor);
      canvas.drawPath(pathFocused, paint);

      paint.setColor(borderColor);
      canvas.drawPath(pathCheckBox, paint);

      paint.setAntiAlias(true);

      paint.setStrokeCap(Paint.Cap.SQUARE);
      paint.setStrokeWidth(SHADOW_WIDTH);
      paint.setStrokeJoin(Paint.Join.ROUND);

      paint.setColor(shadowColor);
      canvas.drawPath(pathShadow, paint);

      paint.setStrokeCap(Paint.Cap.SQUARE);
      // The join goes back to MITER so the checkmark vertex gets a sharp corner.
      paint.setStrokeJoin(Paint.Join.MITER);

      // checkmark
      paint.setAntiAlias(false);
      paint.setStrokeWidth(CHECKMARK_WIDTH);
      paint.setColor(checkMarkLoColor);
      // The lower mark is drawn first so the upper mark is painted over it.
      canvas.drawPath(pathMarkLo, paint);

      paint.setColor(checkMarkHiColor);
      canvas.drawPath(pathMarkHi, paint);
    }
  }

}
