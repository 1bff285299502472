/*
 * Restyles the tabs of a TabWidget. customize walks the widget's children, and for each
 * RelativeLayout child it installs a StateListDrawable of TabSpecShape backgrounds and restyles
 * the first TextView inside it with the palette's font size, typeface, pressed and default colors,
 * and an optional style span. mTabWidget is shared state: customize points it at the given widget,
 * and every TabSpecShape reads that widget's height, children and private mSelectedTab field each
 * time it draws. The flavor passed at construction, "Default" unless given, selects every color
 * and font used.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.utilities.logger.MAFLogger;

import java.lang.reflect.Field;

/**
 * MAFTabWidget.java <br>
 * class : MAFTabWidget (extends TabWidget) <br>
 * MAFTabWidget class customizes TabWidget <br>
 * Example Usage:
 * <p>
 * <i>MAFTabWidget tabWidget = new MAFTabWidget(context);</i>
 * </p>
 * <p>
 * <i>TabSpec tabSpec = tabHost.newTabSpec(title).setIndicator(title,
   *  icons[index]).setContent(R.id.store);</i>
 * </p>
 * <p>
 * <i>tabWidget.customize(tabHost.getTabWidget());</i>
 * </p>
 * Before calling this method the tabspec has to be added into the tab.
 */
public class MAFTabWidget extends TabWidget {

	/**
	 * Field initialisers run after super(context), so the resources are available here.
	 */
	private final float density = getResources().getDisplayMetrics().density;
	private String flavor = "Default";
	/**
	 * Refers to this widget until customize is given another one; the TabSpecShape drawables
	 * always read the current value.
	 */
	private TabWidget mTabWidget = this;


	// scale
	private int scale(float dp) {
		// Rounds to the nearest pixel: 15dp at density 1.5 is 22.5 + 0.5, which truncates to 23.
		return (int) (dp * density + 0.5f);
	}

	public MAFTabWidget(Context context) {
		super(context);

	}

	public MAFTabWidget(Context context, String flavor) {
		super(context);
		// Only null is ignored, so an empty string is stored as the flavor.
		if (flavor != null) {
			this.flavor = flavor;
		}
	}

	/**
	 * Applies the tab drawables and text style to the tabs of the given widget.
	 */
	public void customize(TabWidget widget) {
		// reset tab spec
		if (widget == null) {
			// A null widget leaves mTabWidget and the tabs unchanged.
			return;
		}
		mTabWidget = widget;
		final int count = mTabWidget.getChildCount();
		for (int i = 0; i < count; i++) {
			// Children that are not RelativeLayouts are skipped, but i is still the child index.
			// TabSpecShape compares it with the selected tab and uses it to look up the tab's
			// width.
			if (mTabWidget.getChildAt(i) instanceof RelativeLayout) {
				RelativeLayout relativeLayout = (RelativeLayout) (mTabWidget
						.getChildAt(i));
				setTabSpecDrawable(relativeLayout, i);
				setTextView(relativeLayout);
			}
		}
	}

	/**
	 * Only the first direct child that is a TextView is styled; a layout without one is left
	 * alone.
	 */
	private void setTextView(ViewGroup relativeLayout) {
		TextView textView = null;
		// retrieve the text view
		final int relCount = relativeLayout.getChildCount();
		for (int j = 0; j < relCount; j++) {
			final View view = relativeLayout.getChildAt(j);
			if (view instanceof TextView) {
				textView = (TextView) view;
				break;
			}
		}
		if (textView == null) {
			return;
		}
		// 16dp padding on every side
		Float value = new Float(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16f, relativeLayout
						.getResources().getDisplayMetrics()));
		// 16dp is truncated to whole pixels, so density 1.5 gives 24px.
		final int padding = value.intValue();
		textView.setPadding(padding, padding, padding, padding);
		MAFColorPalette mafColorPalette = MAFColorPalette.getInstance();

		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				mafColorPalette.getTab_FontSize(this.flavor));
		textView.setTypeface(mafColorPalette.getTab_FontType(this.flavor));
		textView.setTextColor(getTextStateList(this.flavor));

		String fontStyle =mafColorPalette.getTab_FontStyle(this.flavor);
		// The text is rebuilt from its plain string, which drops any spans it already had. At most
		// one style is then applied, matched without regard to case; any other value, or null,
		// leaves plain text.
		SpannableString textViewText = new SpannableString(textView.getText().toString());
		if(fontStyle != null && fontStyle.equalsIgnoreCase("italic"))
		{
			textViewText.setSpan(new StyleSpan(Typeface.ITALIC), 0, textViewText.length(), 0);
		}
		else if(fontStyle != null && fontStyle.equalsIgnoreCase("bold"))
		{
			textViewText.setSpan(new StyleSpan(Typeface.BOLD), 0, textViewText.length(), 0);
		}
		else if(fontStyle != null && fontStyle.equalsIgnoreCase("underlined"))
		{
			textViewText.setSpan(new UnderlineSpan(), 0, textViewText.length(), 0);
		}
		textView.setText(textViewText);
	}

	private void setTabSpecDrawable(ViewGroup relativeLayout, int index) {
		// add state list drawable to relativeLayout
		StateListDrawable stateDrawable = new StateListDrawable();

		// StateListDrawable uses the first matching entry, so a pressed tab always gets the
		// pressed shape whatever its other states.
		stateDrawable.addState(new int[]{android.R.attr.state_pressed},
				new TabSpecShape(false, false, true, index, this.flavor));

		// A selected tab that is not pressed matches here and is drawn with the focused background
		// and the thick indicator.
		stateDrawable.addState(new int[]{android.R.attr.state_selected},
				new TabSpecShape(true, true, false, index, this.flavor));

		// A tab that is neither focused, selected nor pressed gets the default background and the
		// thin indicator.
		stateDrawable.addState(new int[]{-android.R.attr.state_focused,
				-android.R.attr.state_selected, -android.R.attr.state_pressed},
				new TabSpecShape(false, false, false, index, this.flavor));

		stateDrawable.addState(new int[]{-android.R.attr.state_focused,
				android.R.attr.state_selected, -android.R.attr.state_pressed},
				new TabSpecShape(false, false, false, index, this.flavor));

		stateDrawable.addState(new int[]{android.R.attr.state_focused,
				android.R.attr.state_selected, -android.R.attr.state_pressed},
				new TabSpecShape(true, true, false, index, this.flavor));

		// A focused tab that is neither selected nor pressed gets the focused background with the
		// thin indicator.
		stateDrawable.addState(new int[]{android.R.attr.state_focused,
				-android.R.attr.state_selected, -android.R.attr.state_pressed},
				new TabSpecShape(true, false, false, index, this.flavor));

		relativeLayout.setBackgroundDrawable(stateDrawable);
	}

	private static ColorStateList getTextStateList(String flavor) {
		MAFColorPalette mafColorPalette = MAFColorPalette.getInstance();

		// The empty state set matches every state, so it must come last; pressed text gets the
		// pressed color and all other text the default color.
		int[][] states = new int[][]{new int[]{android.R.attr.state_pressed},
				new int[0],};

		int[] colors = new int[]{
				mafColorPalette.getTab_TextColor_pressed(flavor),
				mafColorPalette.getTab_TextColor_default(flavor),};

		return new ColorStateList(states, colors);

	}

	private class TabSpecShape extends ShapeDrawable {
		public static final String LOG_TAG = "MAFTabWidget.TabSpecShape";
		/**
		 * Indicator stroke widths in pixels, rounded by scale when the shape is created.
		 */
		private final int selectedIndicatorHeight = scale(15f);	// 15dp
		private final int unselectedIndicatorHeight = scale(5f);// 5dp
		// 0-base index - tab 1 is shown as 0
		private final int mIndex;
		private final boolean mFocused;
		private final boolean mSelected;
		final private boolean mPressed;
		private final String mFlavor;

		private TabSpecShape(boolean focused, boolean selected,
				boolean pressed, int index, String flavor) {
			super(new RectShape());

			mFocused = focused;
			mSelected = selected;
			mPressed = pressed;
			mIndex = index;
			mFlavor = flavor;
		}

		/**
		 * Overrides draw itself, so the shape and paint of ShapeDrawable are not used; a new Paint
		 * is made on each draw.
		 */
		@Override
		public void draw(Canvas canvas) {
			MAFColorPalette mafColorPalette = MAFColorPalette.getInstance();
			
			final Paint paint = new Paint();

			// The widget's height, not the tab's, sets the indicator's position and the separator
			// lengths.
			final int mHeight = mTabWidget.getHeight();
			// reflection to get mSelectedTab;
			int mSelectedTab = -1;
			try {
				// getDeclaredField searches only the runtime class of mTabWidget. Any failure is
				// logged and leaves mSelectedTab at -1, which skips the separator lines below.
				Field mSelectedField = mTabWidget.getClass().getDeclaredField(
						"mSelectedTab");
				if (!mSelectedField.isAccessible()) {
					mSelectedField.setAccessible(true);
				}
				mSelectedTab = mSelectedField.getInt(mTabWidget);
			} catch (SecurityException e) {
				MAFLogger.d(LOG_TAG, "Exception occured in draw(), separator lines won't be visible ", e);
			} catch (IllegalArgumentException e) {
				MAFLogger.d(LOG_TAG, "Exception occured in draw(), separator lines won't be visible ", e);
			} catch (NoSuchFieldException e) {
				MAFLogger.d(LOG_TAG, "Exception occured in draw(), separator lines won't be visible ", e);
			} catch (IllegalAccessException e) {
				MAFLogger.d(LOG_TAG, "Exception occured in draw(), separator lines won't be visible ", e);
			} 

			// A pressed tab is flooded with the indicator color and gets no indicator line.
			if (mPressed) {
				canvas.drawColor(mafColorPalette.getTab_IndicatorColor(mFlavor));
			} else {
				if (mFocused) {
					canvas.drawColor(mafColorPalette.getTab_BackgroundColor_focused(mFlavor));
				} else {
					canvas.drawColor(mafColorPalette.getTab_BackgroundColor_default(mFlavor));
				}

				// draw indicator line at bottom
				paint.setColor(mafColorPalette.getTab_IndicatorColor(mFlavor));
				// The stroke is centred on y = mHeight, so about half of its 15dp or 5dp width
				// lies above that line.
				paint.setStyle(Paint.Style.STROKE);
				paint.setAntiAlias(true);
				if (mSelected) {
					paint.setStrokeWidth(selectedIndicatorHeight);
				} else {
					paint.setStrokeWidth(unselectedIndicatorHeight);
				}

				// The clip bounds give the horizontal extent of the indicator line.
				final Rect rect = canvas.getClipBounds();
				canvas.drawLine(rect.left, mHeight, rect.right, mHeight,
						paint);
			}
			// Separators are drawn in every state, including pressed, once the selected index is
			// known.
			if (mSelectedTab != -1) {
				// separator line
				paint.setAntiAlias(false);
				paint.setStrokeWidth(2f);
				// Each separator runs from a quarter to three quarters of the height; at height 80
				// that is y = 20 to 60, using integer division.
				final int lineTop = 1 * mHeight / 4;
				final int lineBottom = 1 * mHeight / 2;
				// On the selected tab, full-height lines in the default background color are drawn
				// at both edges first, and short separator segments are then drawn just inside
				// them.
				if (mIndex == mSelectedTab) { // draw lines in the background color
					paint.setColor(mafColorPalette.getTab_BackgroundColor_default(mFlavor));
					// draw line on left hand side
					canvas.drawLine(1, 0, 1, mHeight, paint);
					// The width of the tab is read from the child at this shape's index.
					int wd = mTabWidget.getChildAt(mIndex).getWidth();
					// draw line on right hand side
					canvas.drawLine(wd, 0, wd, mHeight, paint);

					paint.setColor(mafColorPalette.getTab_SeparatorColor(mFlavor));
					// draw a line on left side to the tab.
					canvas.drawLine(1, lineTop, 1, lineTop + lineBottom, paint);
					// draw a line on the right of the tab.
					canvas.drawLine(wd - 1, lineTop, wd - 1, lineTop
							+ lineBottom, paint);

				} else if (mIndex != 0) {
					// draw tab separators
					paint.setColor(mafColorPalette.getTab_BackgroundColor_default(mFlavor));
					// Every other tab except the first gets only a left-edge separator, over a
					// full-height line in the background color; the first tab gets none.
					canvas.drawLine(1, 0, 1, mHeight, paint);

					paint.setColor(mafColorPalette.getTab_SeparatorColor(mFlavor));
					canvas.drawLine(1, lineTop, 1, lineTop + lineBottom, paint);
				}
			}

		}

	}
}
