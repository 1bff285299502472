/*
 * Makes a Button look like the styled spinner, with a state-dependent background of
 * baseline-and-triangle drawables. The constructors choose a flavor, using "Default" when it is
 * null or empty. applyStyle installs a StateListDrawable of SpinnerShape instances, built from
 * MAFColorPalette colors for that flavor and the per-state width and fill fields, and then sets a
 * uniform padding. The drawing matches the Spinner version except for two things: the triangle's
 * size depends on screen density, and the baseline starts at the left edge when the view is too
 * narrow for the triangle plus padding.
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
import android.util.TypedValue;
import android.widget.Button;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * MAFSpinnerButton.java <br>
 * class : MAFSpinnerButton(extends Button) <br>
 * A button drawn with the MAF spinner style.
 * <p>
 * Example Usage:
 * </p>
 * <p>
 * MAFSpinnerButton spinnerbutton=new MAFSpinnerButton(Context context);
 * </p>
 */
public class MAFSpinnerButton extends Button {

	/**
	 * Stroke widths are in dp and are converted to pixels in SpinnerShape. Only the pressed and
	 * the not-focused disabled shapes paint the fill color first.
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
	 * The empty flavor is replaced by "Default" in the delegate constructor.
	 */
	public MAFSpinnerButton(Context context) {
		this(context, "");
	}

	public MAFSpinnerButton(Context context, String flavor) {
		super(context);
		if (flavor != null && flavor.length() > 0) {
			applyStyle(flavor);
		} else {
			applyStyle("Default");
		}
	}

	private void applyStyle(String flavor) {
		setBackgroundDrawableStates(flavor);

		// Set the padding
		int padding = (int)(13.3f *getResources().getDisplayMetrics().density);
		this.setPadding(padding, padding, padding, padding);
		
	}

	private void setBackgroundDrawableStates(String flavor) {
		StateListDrawable stateDrawable = new StateListDrawable();

		MAFColorPalette colorPalette = MAFColorPalette.getInstance();
		// The first matching entry wins. With all four pressed combinations listed first, a
		// pressed button always draws the pressed shape, and the later two-state entries are
		// reached only when it is not pressed.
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

		// Not pressed, not focused and disabled: a 1dp line over the fill color.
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

		// The state list becomes the whole background, replacing the Button's own.
		setBackgroundDrawable(stateDrawable);
	}

	private class SpinnerShape extends ShapeDrawable {
		/**
		 * Read from the enclosing view's resources before the constructor body runs, so it is
		 * ready to scale the width there.
		 */
		private final float density = getResources().getDisplayMetrics().density;
		private final int mBaseLineColor;
		private final int mTriangleColor;
		private final int mBaseLineWidth; // in pixel
		private final boolean mFill;
		private final int mFillColor;

		public SpinnerShape(int baseLineColor, int triangleColor, int baseLineWidth,
				boolean fill, int fillColor) {
			super(new RectShape());
			mBaseLineColor = baseLineColor;
			mTriangleColor = triangleColor;
			// Truncated to whole pixels: 2dp at density 1.5 gives 3px, and 1dp at density 0.75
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
				// drawColor fills the canvas's whole clip area beneath the line and triangle.
				canvas.drawColor(mFillColor);
			}

			// triangle size relative to the height
			float triW = height / 4;
			// triW starts as a quarter of the pixel height. At density 3 or higher it is only
			// multiplied by 1.5: height 90 gives 22.5 × 1.5 = 33.75px, where the dp conversion
			// would give 67.5px. Below that density it is converted as dp, so height 40 at density
			// 2 gives 20px.
			if ( density >= 3 ){
				triW *=1.5f;
			} else {
				triW = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, triW, getResources()
								.getDisplayMetrics());
			}
			// The padding is 5dp, which is 10px at density 2.
			float newPadding = 5;
			newPadding = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, newPadding, getResources().getDisplayMetrics());

			// set line width
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(mBaseLineColor);
			// The stroke is centred half its width below height - padding, using integer division,
			// so its upper edge lies on the triangle's base.
			paint.setStrokeWidth(mBaseLineWidth);
			// narrower than triangle plus padding: start the line at the left edge
			if (width < triW + newPadding) { 
				// With density 2 and height 40, triW is 20 and the padding is 10, so any width
				// under 30px draws the line from x = 0 instead of from the padding.
				canvas.drawLine(0, height - newPadding + mBaseLineWidth / 2,
						width - newPadding, height - newPadding
								+ mBaseLineWidth / 2, paint);
			} else {
				canvas.drawLine(newPadding, height - newPadding + mBaseLineWidth / 2,
						width - newPadding, height - newPadding
								+ mBaseLineWidth / 2, paint);
			}

			// draw triangle
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(mTriangleColor);
			paint.setAntiAlias(true);
			// The leg along the base from the left padding encloses no area. The filled part is
			// the right triangle at the bottom-right whose legs both measure triW.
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
