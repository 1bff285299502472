/*
 * Styles an EditText from MAFColorPalette entries looked up by a flavor string, which comes from a
 * layout attribute or a constructor argument and defaults to "Default". applyStyleSettings
 * installs several things: a state-dependent background of drawn underline shapes, state-dependent
 * text and hint colours, the font size and typeface, and a font-style word. setText and
 * onTextChanged reuse that word to span the whole text as italic, bold or underlined. They also
 * reset padding and mirror non-password text into the content description. EditTextShape draws the
 * bracket-shaped baseline used by each background state.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.utilities.logger.MAFLogger;

/**
 * 
 * MAFEditText provides basic component with single or multi-line input for editing and updating text. Components comes
 * with different style attributes and predefined behavior.
 * 
 */
public class MAFEditText extends EditText {

	public final static String LOG_TAG = "MAFEditText";
	/**
	 * Pixels per dp. Every dp size here is converted with (int)(dp * density + 0.5), which rounds
	 * to the nearest pixel.
	 */
	protected final float density = getResources().getDisplayMetrics().density;
	/**
	 * Font-style word from the palette, read by setText. Null, or any word other than italic, bold
	 * or underlined, adds no span.
	 */
	private String fontStyle;
	/**
	 * The base line stroke widths per state.
	 */
	private final int mWidth_notfocused_enabled = 1;
	private final int mWidth_focused_enabled = 2;
	private final int mWidth_pressed = 4;
	private final int mWidth_notfocused_notenabled = 1;
	/**
	 * mWidth_notfocused_notenabled feeds only the catch-all background entry. The window-unfocused
	 * disabled entry uses mWidth_notfocused_enabled.
	 */
	private final int mWidth_focused_notenabled = 2;

	/**
	 * Constructs EditText view with the defined attribute set. See also {@link EditText#EditText(Context, AttributeSet)}.
	 * 
	 * @param context
	 *            {@code Context} under which EditText will be working
	 * @param attrs
	 *            A collection of attributes
	 * 
	 */

	public MAFEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The flavor is read as a raw string from the given namespace; a missing attribute falls
		// back to "Default".
		String flavor = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
		flavor = (flavor == null ? "Default" : flavor);
		applyStyleSettings(flavor);
	}

	/**
	 * Constructs EditText view with the specified style and default attribute set. See also
	 * {@link EditText#EditText(Context)}.
	 * 
	 * @param context
	 *            {@code Context} under which EditText will be working
	 * @param style
	 *            style category to apply
	 * 
	 */
	public MAFEditText(Context context, String style) {
		super(context);
		// Null and empty both fall back to "Default", so the single-argument constructor, which
		// passes "", ends up there.
		if (style != null && style.length() > 0) {
			applyStyleSettings(style);
		} else {
			applyStyleSettings("Default");
		}
	}

	/**
	 * Constructs EditText view {@link #MAFEditText(Context, String)} with the default style.
	 * 
	 * @param context
	 *            {@code Context} under which EditText will be working
	 * 
	 */
	public MAFEditText(Context context) {
		this(context, "");
	}

	private void applyStyleSettings(String flavor) {
		// Any exception is logged and swallowed. Styling steps already completed stay in effect,
		// and the later ones are skipped.
		try {
			setBackgroundDrawableStates(flavor);
			setTextColorStates(flavor);
			setHintTextColorStates(flavor);

			// Set font size
			setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							MAFColorPalette.getInstance().getEditText_FontSize(flavor));
			setTypeface(MAFColorPalette.getInstance().getEditText_FontType(flavor));
			// Stored rather than applied here: the span is added only when text passes through
			// setText.
			fontStyle = MAFColorPalette.getInstance().getEditText_FontStyle(flavor);

		} catch (Exception e) {
			MAFLogger.e(LOG_TAG, "applyStyleSettings() got exception = " + e.getMessage(), e);
		}
	}

	/**
	 * EditText applies font style to text. Sets the EditText’s text state before calling super class.
	 * 
	 */
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Null is treated as empty, so the span, padding and description steps below still run.
		if (text == null) {
			text = "";
		}
		// Each span covers index 0 to the full length, so the whole text gets one style. The words
		// are checked in order, italic then bold then underlined.
		SpannableString sText = new SpannableString(text.toString());
		if (fontStyle != null && fontStyle.equalsIgnoreCase("italic")) {
			sText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, sText.length(), 0);
		} else if (fontStyle != null && fontStyle.equalsIgnoreCase("bold")) {
			sText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sText.length(), 0);
		} else if (fontStyle != null && fontStyle.equalsIgnoreCase("underlined")) {
			sText.setSpan(new UnderlineSpan(), 0, sText.length(), 0);
		}
		super.setText(sText, type);

		// Example: at density 2 this is (int)(26.6 + 0.5) = 27 px. All four sides are reset to it
		// on every call, including the right side that setBackgroundDrawableStates made 16.6 dp.
		int pad = (int) (13.3f * density + 0.5f);
		super.setPadding(pad, pad, pad, pad);

		// "".equals is String.equals, so only an empty String skips this step. The input type is
		// compared for exact equality with TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, so only
		// that exact combination keeps the text out of the description.
		if (!"".equals(text)
						&& getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			setContentDescription(sText);
		}
	}

	private void setBackgroundDrawableStates(String flavor) {
		MAFColorPalette palette = MAFColorPalette.getInstance();

		// StateListDrawable uses the first entry whose states all match, so the order below sets
		// priority. Window-unfocused entries come first, then pressed, focused-and-enabled,
		// enabled, focused, and finally the empty catch-all.
		StateListDrawable drawable = new StateListDrawable();

		// A minus sign requires the state to be absent. Both of these entries apply whenever the
		// window lacks focus, whatever the press or focus state.
		drawable.addState(new int[] { -android.R.attr.state_window_focused, android.R.attr.state_enabled },
						new EditTextShape(palette.getEditTextColor_notfocused_enabled(flavor),
										mWidth_notfocused_enabled,
										palette.getEditTextBorderColor_notfocused_enabled(flavor),
										palette.getEditTextBorderWidth_notfocused_enabled(flavor)));

		drawable.addState(new int[] { -android.R.attr.state_window_focused, -android.R.attr.state_enabled },
						new EditTextShape(palette.getEditTextColor_notfocused_notenabled(flavor),
										mWidth_notfocused_enabled,
										palette.getEditTextBorderColor_notfocused_notenabled(flavor),
										palette.getEditTextBorderWidth_notfocused_notenabled(flavor)));

		// When the window has focus, a pressed view gets this shape whether or not it is also
		// focused or enabled.
		drawable.addState(new int[] { android.R.attr.state_pressed },
						new EditTextShape(palette.getEditTextColor_pressed(flavor),
										mWidth_pressed,
										palette.getEditTextBorderColor_pressed(flavor),
										palette.getEditTextBorderWidth_pressed(flavor)));

		drawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled },
						new EditTextShape(palette.getEditTextColor_focused_enabled(flavor),
										mWidth_focused_enabled,
										palette.getEditTextBorderColor_focused_enabled(flavor),
										palette.getEditTextBorderWidth_focused_enabled(flavor)));

		drawable.addState(new int[] { android.R.attr.state_enabled }, new EditTextShape(
						palette.getEditTextColor_notfocused_enabled(flavor),
						mWidth_notfocused_enabled,
						palette.getEditTextBorderColor_notfocused_enabled(flavor),
						palette.getEditTextBorderWidth_notfocused_enabled(flavor)));

		// Reached only by a focused view that is not enabled, because focused enabled views match
		// the earlier entry.
		drawable.addState(new int[] { android.R.attr.state_focused },
						new EditTextShape(palette.getEditTextColor_focused_notenabled(flavor),
										mWidth_focused_notenabled,
										palette.getEditTextBorderColor_focused_notenabled(flavor),
										palette.getEditTextBorderWidth_focused_notenabled(flavor)));

		// An empty state set matches anything, so it must stay last. In a focused window it covers
		// views that are disabled and neither pressed nor focused.
		drawable.addState(new int[] {}, new EditTextShape(
						palette.getEditTextColor_notfocused_notenabled(flavor),
						mWidth_notfocused_notenabled,
						palette.getEditTextBorderColor_notfocused_notenabled(flavor),
						palette.getEditTextBorderWidth_notfocused_notenabled(flavor)));

		setBackgroundDrawable(drawable);

		int pad = (int) (13.3f * density + 0.5f);
		// The right side gets 16.6 dp against 13.3 dp elsewhere, but each setText call later
		// resets it to 13.3 dp.
		super.setPadding(pad, pad, (int) (16.6f * density + 0.5f), pad);
	}

	private void setTextColorStates(String flavor) {

		// ColorStateList also takes the first matching row, so disabled wins, then
		// window-unfocused, pressed, selected and focused, with the empty row as the default. Each
		// row pairs by index with the colors array below, so the two arrays must keep the same
		// length and order.
		int[][] states = new int[][] { new int[] { -android.R.attr.state_enabled }, // disabled
						new int[] { -android.R.attr.state_window_focused }, // unfocused
						new int[] { android.R.attr.state_pressed }, // pressed
						new int[] { android.R.attr.state_selected }, // selected
						new int[] { android.R.attr.state_focused }, // focused
						new int[] {} // default

		};
		MAFColorPalette palette = MAFColorPalette.getInstance();
		// Selected and focused share the focused_enabled colour, and the window-unfocused row uses
		// notfocused_enabled. For example, an enabled field in an unfocused window shows
		// notfocused_enabled text.
		int[] colors = new int[] { palette.getEditText_TextColor_notfocused_notenabled(flavor),
						palette.getEditText_TextColor_notfocused_enabled(flavor),
						palette.getEditText_TextColor_pressed(flavor),
						palette.getEditText_TextColor_focused_enabled(flavor),
						palette.getEditText_TextColor_focused_enabled(flavor),
						palette.getEditText_TextColor_notfocused_enabled(flavor) };
		ColorStateList colorList = new ColorStateList(states, colors);
		setTextColor(colorList);
	}

	private void setHintTextColorStates(String flavor) {

		int[][] states = new int[][] { new int[] { -android.R.attr.state_enabled }, // disabled
						new int[] { -android.R.attr.state_window_focused }, // unfocused
						new int[] { android.R.attr.state_pressed }, // pressed
						new int[] { android.R.attr.state_selected }, // selected
						new int[] { android.R.attr.state_focused }, // focused
						new int[] {} // default

		};
		MAFColorPalette palette = MAFColorPalette.getInstance();
		// Hint colours sit in the same positions as the text colours, paired with the same state
		// rows.
		int[] colors = new int[] { palette.getEditText_HintTextColor_notfocused_notenabled(flavor),
						palette.getEditText_HintTextColor_notfocused_enabled(flavor), palette
										.getEditText_HintTextColor_pressed(flavor),
						palette.getEditText_HintTextColor_focused_enabled(flavor),
						palette.getEditText_HintTextColor_focused_enabled(flavor),
						palette.getEditText_HintTextColor_notfocused_enabled(flavor) };
		ColorStateList colorList = new ColorStateList(states, colors);
		setHintTextColor(colorList);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter); // let the super caller handle onTextChanged

		// Keeps the content description in step with each edit, under the same empty-String and
		// password rule as setText.
		if (!"".equals(text)
						&& getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			setContentDescription(text);
		}
	}

	/**
	 * One underline shape per background state, holding a base line colour and an optional border
	 * colour, each with its stroke width.
	 */
	private class EditTextShape extends ShapeDrawable {

		private int mBaseColor;
		private int mBaseLineWidth;
		private int mBorderColor;
		private int mBorderLineWidth;

		public EditTextShape(int baseColor, int baseLineWidth, int borderColor, int borderLineWidth) {
			super(new RectShape());

			mBaseColor = baseColor;
			// Widths arrive in dp and are stored as rounded pixels. For example, 2 dp at density
			// 1.5 gives (int)(3.0 + 0.5) = 3 px.
			mBaseLineWidth = (int) (baseLineWidth * density + 0.5);

			mBorderColor = borderColor;

			mBorderLineWidth = (int) (borderLineWidth * density + 0.5);
		}

		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {

			final float width = shape.getWidth();
			final float height = shape.getHeight();

			int heightOffset = (int) (8 * density + 0.5f);
			int offset = (int) (4 * density + 0.5f);
			int inset = (int) (4 * density + 0.5f);

			float[] points = new float[] {
							// starting point
							inset, // x
							height - heightOffset - offset, // y

							// left rect
							inset, // x0
							height - offset, // y0

							// right rect
							width - 2 * inset, // x1
							height - offset, // y1

							// middle
							width - 2 * inset, // x2
							height - heightOffset - offset, // y2
			};

			Path p = new Path();
			p.moveTo(points[0], points[1]);
			// Points are read as x,y pairs after the moveTo, so the array length must stay even.
			for (int i = 2; i < points.length; i += 2) {
				p.lineTo(points[i], points[i + 1]);
			}
			// Stroke style draws the path as a line; it is not filled.
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);

			// A non-zero border is stroked first and the base line drawn over it, so the border
			// shows only where it is wider than the base. A zero border width draws the base line
			// alone.
			if (mBorderLineWidth != 0) {
				paint.setColor(mBorderColor);
				paint.setStrokeWidth(mBorderLineWidth);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStrokeJoin(Paint.Join.ROUND);
				canvas.drawPath(p, paint);

				paint.setColor(mBaseColor);
				paint.setStrokeWidth(mBaseLineWidth);
				canvas.drawPath(p, paint);
			} else {
				paint.setColor(mBaseColor);
				paint.setStrokeWidth(mBaseLineWidth);
				canvas.drawPath(p, paint);
			}
		}
	}
}
