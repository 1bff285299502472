/*
 * Styles an Android button from a shared palette singleton, keyed by a flavor string and a
 * small/normal subtype. Each constructor sets the flavor and subtype first, then calls
 * applyStyleSettings. That method builds a state-dependent layered background and a text color
 * state list, sets pixel size, padding and font, and finally caches a font style. The overridden
 * setText later reads that font style to wrap the text in an italic, bold or underline span. Every
 * palette lookup and the size choice read flavor and sType, so both must be set before
 * applyStyleSettings runs.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.utilities.logger.MAFLogger;

import java.util.Locale;

public class MAFButton extends Button {

	public static final String TAG = "MAFButton";
	/**
	 * Converts dp to pixels with +0.5f rounding; at density 1.5 the outer width is (int)6.5 = 6
	 * and the inner is (int)3.5 = 3.
	 */
	private final float density = getResources().getDisplayMetrics().density;
	private final int mBorder_width_outer = (int) (4 * density + 0.5f);
	private final int mBorder_width_inner = (int) (2 * density + 0.5f);
	/**
	 * These defaults are in dp; setTextStyle converts them to pixels, while the getDefault getters
	 * return them unconverted.
	 */
	private final int mDefHeight = 48;
	private final int mDefPaddingX = 12;
	private final int mDefPaddingY = 8;
	private final int mDefHeightSmall = 32;
	private final int mDefPaddingXSmall = 12;
	private final int mDefPaddingYSmall = 4;

	/**
	 * These are pixel values, filled in by setTextStyle.
	 */
	private int height;
	private int paddingX;
	private int paddingY;
	// 0: small 1: normal
	private int sType = 1;
	/**
	 * The key passed to every palette lookup; it stays "Default" unless a constructor supplies
	 * another value.
	 */
	private String flavor = "Default";
	/**
	 * Stays null until the end of applyStyleSettings, so setText calls made before then add no
	 * span.
	 */
	private String fontStyle;

	// layout_subtype
	public static final String LAYOUT_SUBTYPE = "subtype";
	public static final int SMALL_BUTTON = 0;
	public static final int NORMAL_BUTTON = 1;

	/**
	 * A null or empty flavor keeps "Default", and any subtype other than SMALL_BUTTON gets normal
	 * sizing.
	 */
	public MAFButton(Context context, int subtype, String flavor) {
		super(context);
		this.sType = subtype;

		if (flavor != null && flavor.length() > 0)
			this.flavor = flavor;

		applyStyleSettings();
	}

	public MAFButton(Context context, int subtype) {
		this(context, subtype, null);
	}

	/**
	 * attrs is dereferenced, so it must be non-null. Unlike the programmatic constructor, an empty
	 * flavor attribute is taken as-is.
	 */
	public MAFButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		String customFlavor = attrs.getAttributeValue(
				"http://schemas.sap.com/maf/2011/ux",
				"flavor");
		if (customFlavor != null)
			// has flavor, set it;
			this.flavor = customFlavor;

		String st = attrs.getAttributeValue(
				"http://schemas.sap.com/maf/2011/ux", LAYOUT_SUBTYPE);
		// Matches case-insensitively by prefix, so "Small" or "smallButton" select the small size;
		// any other value, or no attribute, leaves the normal size.
		if (st != null && st.toLowerCase(Locale.US).startsWith("small")){
			this.sType = SMALL_BUTTON;
		}
		

		applyStyleSettings();
	}

	/**
	 * Converts dp to pixels with applyDimension and truncates via intValue. At density 2, a normal
	 * button gets height 96 px and padding 24/16 px, and a small one gets 64 px and 24/8 px. The
	 * parameter shadows the flavor field.
	 */
	private void setTextStyle(final String flavor) {

		if (sType != SMALL_BUTTON) {
			// Height: 48
			this.height = new Float(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, mDefHeight, getResources()
							.getDisplayMetrics())).intValue();
			this.paddingX = new Float(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, mDefPaddingX, getResources()
							.getDisplayMetrics())).intValue();

			this.paddingY = new Float(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, mDefPaddingY, getResources()
							.getDisplayMetrics())).intValue();
		} else {
			this.height = new Float(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, mDefHeightSmall, getResources()
							.getDisplayMetrics())).intValue();
			this.paddingX = new Float(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, mDefPaddingXSmall,
					getResources().getDisplayMetrics())).intValue();
			this.paddingY = new Float(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, mDefPaddingYSmall,
					getResources().getDisplayMetrics())).intValue();
		}

		setPadding(paddingX, paddingY, paddingX, paddingY);

		// Fixes the view height to exactly this many pixels, so wrapped text that needs more room
		// is clipped rather than growing the button.
		setHeight(height);

		setSingleLine(false);

		MAFColorPalette palette = MAFColorPalette.getInstance();
		setTextSize(TypedValue.COMPLEX_UNIT_SP,
				palette.getButton_FontSize(flavor));

		setTypeface(palette.getButton_FontType(flavor));
	}

	/**
	 * Returns pixels, unlike getDefaultButtonHeight, which returns dp.
	 */
	public int getButtonHeight() {
		return this.height;
	}

	public int getPaddingX() {
		return this.paddingX;
	}

	public int getPaddingY() {
		return this.paddingY;
	}

	/**
	 * fontStyle is assigned last, so text set before this call, including by the superclass
	 * constructor, keeps no style span until setText is called again.
	 */
	private void applyStyleSettings() {
		setBackgroundDrawableStates();
		MAFLogger.i(TAG, "setBackgroundDrawableStates() DONE.");

		setTextColorStates();
		MAFLogger.i(TAG, "setTextColorStates() DONE.");

		setTextStyle(this.flavor);
		MAFLogger.i(TAG, "setTextStyle() DONE.");

		this.fontStyle = MAFColorPalette.getInstance().getButton_FontStyle(
				this.flavor);

	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Mapping null to an empty string keeps the SpannableString constructor from receiving
		// null.
		if (text == null)
			text = "";
		// toString drops any spans the caller passed in, so at most one style, chosen
		// case-insensitively from fontStyle, is applied. Any other value leaves the text plain.
		SpannableString spanText = new SpannableString(text.toString());
		if (fontStyle!=null && fontStyle.equalsIgnoreCase("italic")){
			spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0,
					spanText.length(), 0);
	    // bolded text
		}else if(fontStyle!=null && fontStyle.equalsIgnoreCase("bold")){
			spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
					spanText.length(), 0);
	    // underlined text
		}else if (fontStyle!=null && fontStyle.equalsIgnoreCase("underlined")){
			spanText.setSpan(new UnderlineSpan(), 0, spanText.length(), 0);
		}

		super.setText(spanText, type);
	}

	/**
	 * Builds the layered button background: an optional outer border, then
	 * the top shadow, bottom shadow, double border shadow and start color
	 * layers, each inset by a transparent padding layer.
	 * 
	 * @param StartColor_line1
	 *            start color
	 * @param shadowTop_line2
	 *            top shadow color
	 * @param shadowBottom_line3
	 *            bottom shadow color
	 * @param shadowD_line4
	 *            double border shadow color
	 * @param border_line5
	 *            border color, 0 for no border
	 * @param borderwidth
	 *            border width, 0 for no border
	 * @return the layered drawable
	 */
	private LayerDrawable generateDrawable(int StartColor_line1,
			int shadowTop_line2, int shadowBottom_line3, int shadowD_line4,
			int border_line5, int borderwidth) {

		// LayerDrawable insets each layer by the padding of the layers before it, so the
		// transparent padded ShapeDrawables below act as spacers rather than visible shapes.
		int borderW = 0;
		Drawable[] lds;

		ShapeDrawable border = null;
		GradientDrawable borderline = null;

		// below value is for generated outer border;
		int outerPadding = 0;

		// A color of 0 is fully transparent, so a zero color or a zero width skips the border
		// layers.
		if (border_line5 != 0 && borderwidth != 0) {
			borderW = borderwidth;

			// The border ring is placed so the total inset is always mBorder_width_outer. At
			// density 2 (outer 8, inner 4), a focused border gives 4 px of transparent gap, then a
			// 4 px ring. A pressed border, whose width equals the outer width, gives no gap.
			outerPadding = mBorder_width_outer - borderW;

			border = new ShapeDrawable(new RectShape());
			border.getPaint().setColor(Color.TRANSPARENT);
			border.setPadding(outerPadding, outerPadding, outerPadding,
					outerPadding);

			borderline = new GradientDrawable(Orientation.TOP_BOTTOM,
					new int[] { border_line5, border_line5 });
			borderline.setCornerRadius(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
							.getDisplayMetrics()));
		}

		ShapeDrawable outerborder = new ShapeDrawable(new RectShape());
		outerborder.getPaint().setColor(Color.TRANSPARENT);
		// Pads by borderW when a border exists and by the full outer width otherwise, so the
		// button face sits in the same place in every state.
		outerborder.setPadding(mBorder_width_outer - outerPadding,
				mBorder_width_outer - outerPadding, mBorder_width_outer
						- outerPadding, mBorder_width_outer - outerPadding);

		// The top shadow color fills the whole inset area. The next layers start 2dp lower,
		// leaving a 2dp strip of this color at the top.
		GradientDrawable pressstartline = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] { shadowTop_line2,
						shadowTop_line2 });
		float innerborder_width_outer = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
						.getDisplayMetrics());
		pressstartline.setCornerRadius(innerborder_width_outer);

		ShapeDrawable pressline2 = new ShapeDrawable(new RectShape());
		pressline2.getPaint().setColor(Color.TRANSPARENT);
		pressline2
				.setPadding(
						0,
						(int) (2 * density + 0.5f),
						0, 0);

		GradientDrawable pressshadowgline2 = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] { shadowBottom_line3,
						shadowBottom_line3 });
		pressshadowgline2.setCornerRadius(innerborder_width_outer);

		ShapeDrawable pressline3 = new ShapeDrawable(new RectShape());
		pressline3.getPaint().setColor(Color.TRANSPARENT);
		// Truncated rather than rounded. The bottom-shadow layer stays visible as a strip of this
		// height at the bottom.
		pressline3.setPadding(0, 0, 0, (int) (2 * density));

		GradientDrawable line3 = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { shadowD_line4, shadowD_line4 });
		line3.setCornerRadius(innerborder_width_outer);

		ShapeDrawable pressline4 = new ShapeDrawable(new RectShape());
		pressline4.getPaint().setColor(Color.TRANSPARENT);
		// The double-border shadow color shows as a one-density-pixel strip above the bottom
		// shadow, and the start-color face fills the rest.
		pressline4.setPadding(0, 0, 0, (int) density);

		GradientDrawable line4 = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { StartColor_line1, StartColor_line1 });
		line4.setCornerRadius(innerborder_width_outer);

		// The border layers go first so that all later layers are drawn inside them.
		if (border_line5 != 0 && borderwidth != 0) {
			lds = new Drawable[] { border, borderline, outerborder,
					pressstartline, pressline2, pressshadowgline2, pressline3,
					line3, pressline4, line4 };

			return new LayerDrawable(lds);
		}
		lds = new Drawable[] { outerborder, pressstartline, pressline2,
				pressshadowgline2, pressline3, line3, pressline4, line4 };

		return new LayerDrawable(lds);
	}

	/**
	 * StateListDrawable uses the first entry whose states match, so order matters.
	 * Window-unfocused entries come first, so pressing in an unfocused window shows no pressed
	 * look. Pressed is checked before focused. The empty final entry catches disabled, unfocused
	 * buttons. Only pressed and focused states draw a border, pressed with the outer width and
	 * focused with the inner width. The local named flavor is the palette, while this.flavor is
	 * the key string.
	 */
	private void setBackgroundDrawableStates() {
		StateListDrawable drawableStates = new StateListDrawable();

		MAFColorPalette flavor = MAFColorPalette.getInstance();

		drawableStates.addState(new int[] { -android.R.attr.state_window_focused,
				android.R.attr.state_enabled }, generateDrawable(flavor.getButtonColor_notfocused_enabled_start(this.flavor),
				flavor.getButtonColor_notfocused_enabled_tShadow(this.flavor),
				flavor.getButtonColor_notfocused_enabled_bShadow(this.flavor),
				flavor.getButtonColor_notfocused_enabled_dbShadow(this.flavor),
				0, 0));

		drawableStates.addState(new int[] { -android.R.attr.state_window_focused,
				-android.R.attr.state_enabled }, generateDrawable(flavor.getButtonColor_notfocused_notenabled_start(this.flavor),
				flavor.getButtonColor_notfocused_notenabled_tShadow(this.flavor),
				flavor.getButtonColor_notfocused_notenabled_bShadow(this.flavor),
				flavor.getButtonColor_notfocused_notenabled_dbShadow(this.flavor),
				0, 0));

		drawableStates.addState(new int[] { android.R.attr.state_pressed }, generateDrawable(
				flavor.getButtonColor_pressed_start(this.flavor),
				flavor.getButtonColor_pressed_tShadow(this.flavor),
				flavor.getButtonColor_pressed_bShadow(this.flavor),
				flavor.getButtonColor_pressed_dbShadow(this.flavor),
				flavor.getButtonColor_pressed_border(this.flavor), mBorder_width_outer));

		drawableStates.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled },
				generateDrawable(flavor.getButtonColor_focused_enabled_start(this.flavor),
						flavor.getButtonColor_focused_enabled_tShadow(this.flavor),
						flavor.getButtonColor_focused_enabled_bShadow(this.flavor),
						flavor.getButtonColor_focused_enabled_dbShadow(this.flavor),
						flavor.getButtonColor_focused_enabled_border(this.flavor), mBorder_width_inner));

		drawableStates.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_enabled },
				generateDrawable(flavor.getButtonColor_focused_notenabled_start(this.flavor),
						flavor.getButtonColor_focused_notenabled_tShadow(this.flavor),
						flavor.getButtonColor_focused_notenabled_bShadow(this.flavor),
						flavor.getButtonColor_focused_notenabled_dbShadow(this.flavor),
						flavor.getButtonColor_focused_notenabled_border(this.flavor), mBorder_width_inner));

		drawableStates.addState(new int[] { android.R.attr.state_enabled }, generateDrawable(
				flavor.getButtonColor_notfocused_enabled_start(this.flavor),
				flavor.getButtonColor_notfocused_enabled_tShadow(this.flavor),
				flavor.getButtonColor_notfocused_enabled_bShadow(this.flavor),
				flavor.getButtonColor_notfocused_enabled_dbShadow(this.flavor),
				0, 0));

		drawableStates.addState(new int[] {},
				generateDrawable(flavor.getButtonColor_notfocused_notenabled_start(this.flavor),
						flavor.getButtonColor_notfocused_notenabled_tShadow(this.flavor),
						flavor.getButtonColor_notfocused_notenabled_bShadow(this.flavor),
						flavor.getButtonColor_notfocused_notenabled_dbShadow(this.flavor), 0, 0));

		this.setBackgroundDrawable(drawableStates);
	}

	private void setTextColorStates() {

		// ColorStateList also takes the first match, so disabled beats pressed and focused. This
		// array and the colors array must keep the same length and order.
		int[][] states = new int[][] {
				new int[] { -android.R.attr.state_enabled }, // disabled
				new int[] { -android.R.attr.state_window_focused },
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected },
				new int[] { android.R.attr.state_focused }, new int[] {}, };

		MAFColorPalette palette = MAFColorPalette.getInstance();

		// Selected and focused share the focused-enabled color, and the catch-all uses the
		// unfocused-enabled color.
		int[] colors = new int[] { palette.getButton_TextColor_notfocused_notenabled(flavor),
				palette.getButton_TextColor_notfocused_enabled(flavor),
				palette.getButton_TextColor_pressed(flavor),
				palette.getButton_TextColor_focused_enabled(flavor),
				palette.getButton_TextColor_focused_enabled(flavor),
				palette.getButton_TextColor_notfocused_enabled(flavor), };

		ColorStateList colorStateList = new ColorStateList(states, colors);
		this.setTextColor(colorStateList);

	}

	/**
	 * Returns dp, not pixels; compare with getButtonHeight.
	 */
	public int getDefaultButtonHeight() {
		return this.mDefHeight;
	}

	public int getDefaultPaddingX() {
		return this.mDefPaddingX;
	}

	public int getDefaultPaddingY() {
		return this.mDefPaddingY;
	}

}
