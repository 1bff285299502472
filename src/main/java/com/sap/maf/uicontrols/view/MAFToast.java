package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * This class creates a toast with theme capabilities based on the flavor
 * 
 * 
 */

public class MAFToast extends Toast
{

	/**
	 * This field is static and shared by every toast and ToastView. Each constructor overwrites
	 * it, and each ToastView keeps its own copy of the flavor for use in onDraw.
	 */
	private static String FLAVOR;

	/**
	 * This class customizes the view for a toast based on main attributes
	 * defined in the color palette
	 */
	protected static class ToastView extends TextView
	{
		private String toastFlavor;

		/**
		 * To create view with the default flavor
		 * 
		 * @param context
		 * 
		 */
		public ToastView(Context context)
		{
			super(context);
			// The metrics are static as well; onDraw uses those from the most recent construction.
			MAFToast.metrics = context.getResources().getDisplayMetrics();
			FLAVOR = "Default";
			toastFlavor = FLAVOR;
		}

		/**
		 * To create view as per the flavor
		 * 
		 * @param context
		 * @param flavor
		 * 
		 */
		public ToastView(Context context, String flavor)
		{
			super(context);
			MAFToast.metrics = context.getResources().getDisplayMetrics();

			if (flavor != null)
			{
				FLAVOR = flavor;
			}
			else
			{
				FLAVOR = "Default";
			}
			toastFlavor = FLAVOR;
		}

		/**
		 * Draws the ToastView on the Canvas
		 * 
		 * @param canvas
		 */
		@Override
		protected void onDraw(Canvas canvas)
		{
			// Drawing order: a rounded border, then a rectangle inset by 3dp, then a fill one
			// pixel further in, then the text from super.onDraw on top.
			MAFColorPalette palette;

			palette = MAFColorPalette.getInstance();

			Rect rect = new Rect();

			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.STROKE);
			p.setColor(palette.getToast_BorderColor(toastFlavor));
			// Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 4dp
			// gives 6.5, which becomes 6 px.
			p.setStrokeWidth((int) (4 * metrics.density + 0.5f));

			this.getLocalVisibleRect(rect);
			float roundedCornerRadius = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, metrics);

			// The rect starts at 0,0 and uses only the width and height of the visible area.
			RectF rectF = new RectF(0, 0, rect.width(), rect.height());
			canvas.drawRoundRect(rectF, roundedCornerRadius,
					roundedCornerRadius, p);

			rect.inset((int) (3 * metrics.density + 0.5f),
					(int) (3 * metrics.density + 0.5f));

			p.setStrokeWidth((int) (2 * metrics.density + 0.5f));
			canvas.drawRect(rect, p);
			// The fill is inset one more pixel and painted after the stroke, so it covers the
			// inner half of the 2dp stroke.
			rect.inset(1, 1);
			p.setColor(palette.getToast_BackgroundColor(toastFlavor));
			p.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, p);

			// This is called last so the text is painted over the background fill.
			super.onDraw(canvas);
		}

	}

	/**
	 * This field is static. makeText sets it from the palette for the flavor before building
	 * the span, and customizeToast sets it again for the same flavor.
	 */
	private static String fontStyle;
	private static DisplayMetrics metrics;

	/**
	 * Construct an empty Toast object. You must call setView(View) before you
	 * can call show()
	 * 
	 * @param context
	 *            The context to use. Usually your Application or Activity
	 *            object.
	 */
	public MAFToast(Context context)
	{
		super(context);
		MAFToast.metrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * Construct an empty Toast object. You must call setView(View) before you
	 * can call show()
	 * 
	 * @param context
	 *            The context to use. Usually your Application or Activity
	 *            object.
	 * @param flavor
	 *            name
	 */
	public MAFToast(Context context, String flavor)
	{
		super(context);
		MAFToast.metrics = context.getResources().getDisplayMetrics();
		if (flavor != null)
		{
			FLAVOR = flavor;
		}
		else
		{
			FLAVOR = "Default";
		}

	}

	/**
	 * This method customizes a toast based on main attributes defined in the
	 * color palette and create a view.
	 * 
	 * @param toast
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @return toast View
	 * 
	 */
	public static Toast customizeToast(Toast toast, Context context,
			CharSequence text)
	{
		final MAFColorPalette palette = MAFColorPalette.getInstance();

		// This constructor sets FLAVOR to "Default", so this overload always uses the Default
		// flavor in both the lookups below and onDraw.
		TextView view = new ToastView(context);
		Float paddingFloatVal = null;
		// The 8dp base padding is 16 px at density 2, which gives padding of 32 px left and right,
		// 14 px top and 18 px bottom.
		paddingFloatVal = new Float(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources()
						.getDisplayMetrics()));
		fontStyle = MAFColorPalette.getInstance().getToast_FontStyle(
				FLAVOR);
		// Setting the font color of the toast text
		view.setTextColor(palette
				.getToast_TextColor(FLAVOR));

		// setting the value for the internal padding for the msg in the toast
		view.setPadding(paddingFloatVal.intValue() * 2,
				paddingFloatVal.intValue() - 2,
				paddingFloatVal.intValue() * 2,
				paddingFloatVal.intValue() + 2);

		view.setText(text);

		// setting the typeface and text size
		view.setTypeface(palette
				.getToast_FontType(FLAVOR));
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, palette
				.getToast_FontSize(FLAVOR));
		view.setGravity(Gravity.LEFT);

		// The width is fixed at 280dp, for example 560 px at density 2.
		paddingFloatVal = new Float(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 280, context.getResources()
						.getDisplayMetrics()));
		view.setWidth(paddingFloatVal.intValue());// setting the view width
		// This replaces the view built by Toast.makeText with the themed ToastView.
		toast.setView(view);

		return toast;
	}

	/**
	 * This method customizes a toast based on main attributes defined in the
	 * color palette and create a view.
	 * 
	 * @param toast
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @param flavor
	 *            name
	 * @return toast View
	 * 
	 */
	public static Toast customizeToast(Toast toast, Context context,
			CharSequence text, String flavor)
	{
		final MAFColorPalette palette = MAFColorPalette.getInstance();

		// FLAVOR becomes "Default" when flavor is null, but the lookups in this method use flavor
		// as passed.
		TextView view = new ToastView(context, flavor);
		Float paddingFloatVal = null;
		paddingFloatVal = new Float(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources()
						.getDisplayMetrics()));
		fontStyle = MAFColorPalette.getInstance().getToast_FontStyle(flavor);
		// Setting the font color of the toast text
		view.setTextColor(palette.getToast_TextColor(flavor));

		// setting the value for the internal padding for the msg in the toast
		view.setPadding(paddingFloatVal.intValue() * 2,
				paddingFloatVal.intValue() - 2,
				paddingFloatVal.intValue() * 2,
				paddingFloatVal.intValue() + 2);

		view.setText(text);

		// setting the typeface and text size
		view.setTypeface(palette.getToast_FontType(flavor));
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				palette.getToast_FontSize(flavor));
		view.setGravity(Gravity.LEFT);

		paddingFloatVal = new Float(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 280, context.getResources()
						.getDisplayMetrics()));
		view.setWidth(paddingFloatVal.intValue());// setting the view width
		toast.setView(view);

		return toast;
	}


	/**
	 * This method returns a toast view set with theming
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param text
	 *            the text of the toast
	 * @param duration
	 *            the duration of the toast
	 * @return Toast
	 */
	public static Toast makeText(Context context, CharSequence text,
			int duration)
	{
		// toString drops any spans already on text; only the single whole-text span below is
		// applied.
		SpannableString s = new SpannableString(text.toString());
		fontStyle = MAFColorPalette.getInstance().getToast_FontStyle("Default");

		if ((fontStyle != null) && (fontStyle.equalsIgnoreCase("italic")))
		{
			s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);

		}
		else if ((fontStyle != null) && (fontStyle.equalsIgnoreCase("bold")))
		{
			s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		}
		else if ((fontStyle != null)
				&& (fontStyle.equalsIgnoreCase("underlined")))
		{
			s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
		}
		// Toast.makeText supplies the toast and its duration. Its default view is then replaced by
		// customizeToast.
		return customizeToast(Toast.makeText(context, s, duration), context, s);
	}

	/**
	 * This method returns a toast view set with theming
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param text
	 *            the text of the toast
	 * @param duration
	 *            the duration of the toast
	 * @param flavor
	 *            name
	 * @return Toast
	 */
	public static Toast makeText(Context context, CharSequence text,
			int duration, String flavor)
	{
		SpannableString s = new SpannableString(text.toString());
		fontStyle = MAFColorPalette.getInstance().getToast_FontStyle(flavor);

		if ((fontStyle != null) && (fontStyle.equalsIgnoreCase("italic")))
		{
			s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);

		}
		else if ((fontStyle != null) && (fontStyle.equalsIgnoreCase("bold")))
		{
			s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		}
		else if ((fontStyle != null)
				&& (fontStyle.equalsIgnoreCase("underlined")))
		{
			s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
		}
		return customizeToast(Toast.makeText(context, s, duration), context, s,
				flavor);
	}

	/**
	 * This method returns a toast view set with theming
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param resId
	 *            the resource id of the toast string
	 * @param duration
	 *            the duration of the toast
	 * @return Toast
	 * @throws NotFoundException
	 *             when a resource id can't be found
	 */
	public static Toast makeText(Context context, int resId, int duration)
			throws Resources.NotFoundException
	{
		// Styling markup in the resource string is lost by toString.
		CharSequence text = context.getResources().getText(resId);
		SpannableString s = new SpannableString(text.toString());

		if ((fontStyle != null) && (fontStyle.equalsIgnoreCase("italic")))
		{
			s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);

		}
		else if ((fontStyle != null) && (fontStyle.equalsIgnoreCase("bold")))
		{
			s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		}
		else if ((fontStyle != null)
				&& (fontStyle.equalsIgnoreCase("underlined")))
		{
			s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
		}
		// The callee rebuilds the string from toString, which drops the span set here, and then
		// applies its own span from fontStyle.
		return makeText(context, s, duration);

	}

	/**
	 * This method returns a toast view set with theming
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param resId
	 *            the resource id of the toast string
	 * @param duration
	 *            the duration of the toast
	 * @param flavor
	 *            name
	 * @return Toast
	 * @throws NotFoundException
	 *             when a resource id can't be found
	 */
	public static Toast makeText(Context context, int resId, int duration,
			String flavor) throws Resources.NotFoundException
	{
		CharSequence text = context.getResources().getText(resId);
		SpannableString s = new SpannableString(text.toString());

		if ((fontStyle != null) && (fontStyle.equalsIgnoreCase("italic")))
		{
			s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);

		}
		else if ((fontStyle != null) && (fontStyle.equalsIgnoreCase("bold")))
		{
			s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		}
		else if ((fontStyle != null)
				&& (fontStyle.equalsIgnoreCase("underlined")))
		{
			s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
		}
		return makeText(context, s, duration, flavor);

	}
}
