/*
 * Gives a Spinner a flat background that changes with the view's pressed, focused and enabled
 * states. Each constructor settles on a flavor string and passes it to applyStyle. That builds a
 * StateListDrawable of SpinnerShape drawables, with colors looked up for that flavor in the
 * MAFColorPalette singleton and widths and fill flags taken from the per-state fields. Whenever
 * the view's state picks a drawable, its onDraw paints an optional fill, a baseline along the
 * bottom and a small filled triangle at the bottom-right corner.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Spinner;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * MAFSpinner.java <br>
 * class : MAFSpinner(extends Spinner) <br>
 * Creates a MAFSpinner with style MAF applied.
 * <p>
 * Example Usage:
 * </p>
 * <p>
 * MAFSpinner spinner = new MAFSpinner(context);
 * </p>
 */
public class MAFSpinner extends Spinner {
	/** Position for Spinner when used in the Content Area */
	public static final int POSITION_CONTENT = 0;
	/** Position for Spinner when used in the Title Bar */
	public static final int POSITION_TITLE_BAR = 1;

	/**
	 * Stroke widths are in dp and are converted to pixels by SpinnerShape. The fill flags decide
	 * whether the fill color is painted first; only the pressed and the not-focused disabled
	 * shapes are filled.
	 */
	private final int mWidth_notfocused_enabled = 1;
	private final boolean mFill_notfocused_enabled = false;
	private final int mWidth_focused_enabled = 2;
	private final boolean mFill_focused_enabled = false;
	private final int mWidth_pressed = 2;
	private final boolean mFill_pressed = true;
	private final int mWidth_notfocused_notenabled = 1;
	private final boolean mFill_notfocused_notenabled = true;
	private final int mWidth_focused_notenabled = 2;
	private final boolean mFill_focused_notenabled = false;

	/**
	 * Passes an empty flavor, which the String constructor turns into "Default".
	 */
	public MAFSpinner(Context context) {
		this(context, "");
	}

	/**
	 * When the flavor attribute is absent from the namespace, "Default" is used; an empty value is
	 * passed on unchanged.
	 */
	public MAFSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
        String flavor = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
		applyStyle(flavor == null ? "Default" : flavor);
	}

	public MAFSpinner(Context context, String flavor) {
		super(context);
		if (flavor != null && flavor.length() > 0) {
			applyStyle(flavor);
		} else {
			applyStyle("Default");
		}
	}

	private void applyStyle(String flavor) {
		setBackgroundDrawableStates(flavor);
	}

	private void setBackgroundDrawableStates(String flavor) {
		StateListDrawable stateDrawable = new StateListDrawable();

		MAFColorPalette colorPalette = MAFColorPalette.getInstance();
		// StateListDrawable uses the first entry whose state set matches. The four pressed entries
		// therefore come first, so a pressed spinner always shows the pressed shape whatever its
		// focus or enabled state, and the two-state entries below apply only when it is not
		// pressed.
		stateDrawable.addState(new int[]{android.R.attr.state_focused,
				android.R.attr.state_enabled, android.R.attr.state_pressed},
				new SpinnerShape(colorPalette.getSpinnerColor_pressed(flavor),
						colorPalette.getSpinnerTriangleColor_pressed(flavor),
						mWidth_pressed, mFill_pressed, colorPalette
								.getSpinnerFillColor_pressed(flavor)));

		stateDrawable.addState(new int[]{-android.R.attr.state_focused,
				android.R.attr.state_enabled, android.R.attr.state_pressed},
				new SpinnerShape(colorPalette.getSpinnerColor_pressed(flavor),
						colorPalette.getSpinnerTriangleColor_pressed(flavor),
						mWidth_pressed, mFill_pressed, colorPalette
								.getSpinnerFillColor_pressed(flavor)));

		stateDrawable.addState(new int[]{android.R.attr.state_focused,
				-android.R.attr.state_enabled, android.R.attr.state_pressed},
				new SpinnerShape(colorPalette.getSpinnerColor_pressed(flavor),
						colorPalette.getSpinnerTriangleColor_pressed(flavor),
						mWidth_pressed, mFill_pressed, colorPalette
								.getSpinnerFillColor_pressed(flavor)));

		stateDrawable.addState(new int[]{-android.R.attr.state_focused,
				-android.R.attr.state_enabled, android.R.attr.state_pressed},
				new SpinnerShape(colorPalette.getSpinnerColor_pressed(flavor),
						colorPalette.getSpinnerTriangleColor_pressed(flavor),
						mWidth_pressed, mFill_pressed, colorPalette
								.getSpinnerFillColor_pressed(flavor)));

		// Not pressed, not focused and enabled: a 1dp line with no fill.
		stateDrawable.addState(new int[]{-android.R.attr.state_focused,
				android.R.attr.state_enabled},
				new SpinnerShape(colorPalette
						.getSpinnerColor_notfocused_enabled(flavor),
						colorPalette
								.getSpinnerTriangleColor_notfocused_enabled(flavor),
						mWidth_notfocused_enabled,
						mFill_notfocused_enabled, colorPalette
								.getSpinnerFillColor_notfocused_enabled(flavor)));

		// Not pressed, not focused and disabled: a 1dp line drawn over the fill color.
		stateDrawable.addState(new int[]{-android.R.attr.state_focused,
				-android.R.attr.state_enabled},
				new SpinnerShape(colorPalette
						.getSpinnerColor_notfocused_notenabled(flavor),
						colorPalette.getSpinnerTriangleColor_notfocused_notenabled(flavor),
						mWidth_notfocused_notenabled,
						mFill_notfocused_notenabled, colorPalette.getSpinnerFillColor_notfocused_notenabled(flavor)));

		// Both focused entries use a 2dp line and no fill.
		stateDrawable.addState(new int[]{android.R.attr.state_focused,
				android.R.attr.state_enabled},
				new SpinnerShape(colorPalette
						.getSpinnerColor_focused_enabled(flavor),
						colorPalette
								.getSpinnerTriangleColor_focused_enabled(flavor),
						mWidth_focused_enabled, mFill_focused_enabled,
						colorPalette.getSpinnerFillColor_focused_enabled(flavor)));

		stateDrawable.addState(new int[]{android.R.attr.state_focused,
				-android.R.attr.state_enabled},
				new SpinnerShape(colorPalette
						.getSpinnerColor_focused_notenabled(flavor),
						colorPalette
								.getSpinnerTriangleColor_focused_notenabled(flavor),
						mWidth_focused_notenabled, mFill_focused_notenabled,
						colorPalette.getSpinnerFillColor_focused_notenabled(flavor)));

		// Replaces the Spinner's existing background, so these drawables make up the whole
		// background.
		setBackgroundDrawable(stateDrawable);
	}

	private class SpinnerShape extends ShapeDrawable {
		/**
		 * Being an inner class, the shape reads the enclosing view's resources. This field is set
		 * before the constructor body runs, so it can scale the line width there.
		 */
		private final float density = getResources().getDisplayMetrics().density;
		private final int mBaseLineColor;
		private final int mTriangleColor;
		private final int mBaseLineWidth; // in pixel
		private final boolean mFill;
		private final int mFillColor;

		public SpinnerShape(int baseLineColor, int triangleColor, 
				int baseLineWidth, boolean fill, int fillColor) {
			super(new RectShape());
			mBaseLineColor = baseLineColor;
			mTriangleColor = triangleColor;
			// Truncates to whole pixels: 2dp at density 1.5 gives 3px, while 1dp at density 0.75
			// gives 0, which Paint draws as a hairline.
			mBaseLineWidth = (int) (baseLineWidth * density);
			mFill = fill;
			mFillColor = fillColor;
		}

		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
			float width = shape.getWidth();
			float height = shape.getHeight();

			// fill with color
			if (mFill) {
				// drawColor covers the canvas's whole clip area, and the line and triangle are
				// drawn on top of it.
				canvas.drawColor(mFillColor);
			}

			// triangle size relative to the height
			float triW = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, height / 4, getResources()
							.getDisplayMetrics());

			// triW above takes a quarter of the pixel height and runs it through the dp
			// conversion, so it is scaled by density a second time. Padding is 5dp. At density 2
			// and height 40px, this gives triW 20px and padding 10px.
			float newPadding = 5;
			newPadding = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, newPadding, getResources()
							.getDisplayMetrics());
			
			// Set the line width
			paint.setStyle(Paint.Style.STROKE);
			// The stroke is centred at height - padding plus half the width (integer division), so
			// its upper edge lies on the triangle's base. With a 4px width, height 40 and padding
			// 10, the centre is at 32 and the stroke spans 30 to 34.
			paint.setColor(mBaseLineColor);
			paint.setStrokeWidth(mBaseLineWidth);
			canvas.drawLine(newPadding, height - newPadding
					+ mBaseLineWidth / 2, width - newPadding, height
					- newPadding + mBaseLineWidth / 2, paint);

			// draw triangle
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(mTriangleColor);
			paint.setAntiAlias(true);
			// The first leg runs along the base from the left padding and encloses no area. The
			// filled region is the right triangle with legs of length triW at the bottom-right;
			// for width 200, height 40 and density 2 its corners are (170,30), (190,10) and
			// (190,30).
			Path triangle = new Path();
			triangle.moveTo(newPadding, height - newPadding);
			triangle.lineTo(width - triW - newPadding, height - newPadding);
			triangle.lineTo(width - newPadding, height - triW - newPadding);
			triangle.lineTo(width - newPadding, height - newPadding);
			triangle.lineTo(width - triW - newPadding, height - newPadding);
			triangle.close();
			canvas.drawPath(triangle, paint);
		}
	}
}
