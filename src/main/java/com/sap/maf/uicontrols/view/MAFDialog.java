package com.sap.maf.uicontrols.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * The MAFDialog class defines a customized dialog specified by UX.
 * The layout is built programmatically; sizes given in dip are converted to
 * pixels by using the display density as scale factor.
 * 
 */
public class MAFDialog extends Dialog implements View.OnClickListener {
	/**
	 * Static and rewritten by every doLayout call, so it holds the padding in pixels for the
	 * density of the dialog built most recently.
	 */
	public static int pad;
	/* package */protected LinearLayout mView;
	protected LinearLayout mHeaderLayout;
	protected LinearLayout mSeparator;
	protected RelativeLayout mContentLayout;
	protected View mContentView;
	protected String mFlavor;
	protected LinearLayout mButtonLayout;
	
	/**
	 * Specifies that button has positive text on it.
	 */
	public static final int BUTTON_POSITIVE = 0;
	
	/**
	 * Specifies that button has negative text on it.
	 */
	public static final int BUTTON_NEGATIVE = 1;

	/**
	 * Specifies that button has neutral text on it.
	 */
	public static final int BUTTON_NEUTRAL = 2;
	
	/**
	 * Padding in dip; doLayout turns it into pixels with scale, e.g. 16 at density 1.5 gives 24.
	 */
	public static final int PADDING = 16;
	
	/**
	 * These ids overlap the button ids 1 and 2. Buttons are only looked up inside mButtonLayout,
	 * so the overlap does not matter.
	 */
	private final int ID_MVIEW = 1;
	private final int ID_TITLEVIEW = 2;
	private final int ID_HEADER = 3;
	private final int ID_SEPARATOR = 4;
	private final int ID_CONTENT = 5;
	private final int ID_BUTTONS = 6;
	private MAFTextView mMessage;
	protected MAFDialogButton positiveButton = null;
	protected MAFDialogButton negativeButton = null;
	protected MAFDialogButton neutralButton = null;
	protected MAFTextView titleView;
	protected final Context mContext;
	protected AttributeSet mAttrs;
	protected float density;
	
	/**
	 * Creates a new <code>MAFDialog</code> object.
	 * 
	 * @param context
	 *            The context in which a dialog should run.
	 * @param attributeSet
	 *            The attribute set containing the 'flavor' attribute.
	 */
	public MAFDialog(Context context, AttributeSet attributeSet) {
		super(context);
		mFlavor = "Default";
		mContext = context;
		mAttrs = attributeSet;
		if (attributeSet != null)
			mFlavor = attributeSet.getAttributeValue(
					"http://schemas.sap.com/maf/2011/ux",
					"flavor");
		doLayout(mFlavor);
	}

	/**
	 * Creates a new <code>MAFDialog</code> object.
	 * 
	 * @param context
	 *            The context in which a dialog should run.
	 */
	public MAFDialog(Context context) {
		this(context, "Default");
	}
	
	/**
	 * Creates a new <code>MAFDialog</code> object and applies the specified flavor.
	 * 
	 * @param context
	 *            The context in which a dialog should run.
	 * @param flavor
	 *            The flavor to use for this dialog.
	 */
	public MAFDialog(Context context, String flavor) {
		super(context);
		mFlavor = "Default";
		mContext = context;
		// mFlavor keeps "Default" here; the given flavor styles only the views that doLayout
		// builds.
		doLayout(flavor);
	}

	/**
	 * Applies the look and feel for this view.
	 * 
	 * @param mFlavor
	 *            The flavor for the UI controls.
	 */
	protected void doLayout(String mFlavor) {
		Window dialogWindow = getWindow();
		ViewGroup root = (ViewGroup) dialogWindow.getDecorView();
		// density must be set before any call to scale, including the one in the MAFDialogButton
		// field initializer.
		density = mContext.getResources().getDisplayMetrics().density;
		pad = scale(PADDING);

		mView = new LinearLayout(mContext);
		mView.setId(ID_MVIEW);
		mView.setBackgroundColor(MAFColorPalette.getInstance()
				.getDialog_BackgroundColor(mFlavor));
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mHeaderLayout = new LinearLayout(mContext);
		mHeaderLayout.setId(ID_HEADER);
		titleView = new MAFTextView(mContext);
		titleView.setId(ID_TITLEVIEW);
		titleView.setFocusable(true);
		titleView.setPadding(pad, pad, pad, pad);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MAFColorPalette
				.getInstance().getDialog_TitleTextSize(mFlavor));
		titleView.setTextColor(MAFColorPalette.getInstance()
				.getDialog_TitleTextColor(mFlavor));
		mHeaderLayout.addView(titleView);
		mHeaderLayout.setId(ID_HEADER);

		mSeparator = new LinearLayout(mContext);
		mSeparator.setId(ID_SEPARATOR);
		mSeparator.setBackgroundColor(MAFColorPalette.getInstance()
				.getDialog_SeparatorLineColor(mFlavor));

		mContentLayout = new RelativeLayout(mContext);
		mContentLayout.setId(ID_CONTENT);
		mContentLayout.setPadding(pad, pad, pad, pad);
		mContentLayout.setBackgroundColor(MAFColorPalette.getInstance()
				.getDialog_BackgroundColor(mFlavor));

		mContentView = new ScrollView(mContext);
		mContentView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mMessage = new MAFTextView(mContext);
		((ScrollView) mContentView).addView(mMessage);
		mContentLayout.addView(mContentView);

		mButtonLayout = new LinearLayout(mContext);
		mButtonLayout.setId(ID_BUTTONS);
		mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		mButtonLayout.setBackgroundColor(MAFColorPalette.getInstance()
				.getDialog_ButtonSeparatorLineColor(mFlavor));
		// The one pixel top padding lets the button separator color show as a line above the
		// buttons. The one pixel left margins set in readjustMargins show it between the buttons.
		mButtonLayout.setPadding(0, 1, 0, 0);
		// Stays hidden until setButton adds the first button.
		mButtonLayout.setVisibility(View.GONE);

		mView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lf;
		LinearLayout.LayoutParams llf;

		// header
		lf = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mHeaderLayout.setLayoutParams(lf);
		// separator
		lf = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				scale(2));
		mSeparator.setLayoutParams(lf);
		// content
		llf = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// This is the only weighted child of mView, so any extra height goes to the content area.
		// Header, separator and buttons keep their natural size.
		llf.weight = (float)2.0;
		mContentLayout.setLayoutParams(llf);

		lf = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mButtonLayout.setLayoutParams(lf);

		// add views to the main viewgroup
		mView.addView(mHeaderLayout);
		mView.addView(mSeparator);
		mView.addView(mContentLayout);
		mView.addView(mButtonLayout);
		
		// The title is still empty at this point; setTitle(CharSequence) updates the description
		// later.
		root.setContentDescription(titleView.getText());
		// Whatever the decor view held is dropped, so mView is its only child.
		root.removeAllViews();
		root.addView(mView);
	}

	/*
	 * The title is also set as content description of the dialog window.
	 * @see android.app.Dialog#setTitle(CharSequence)
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		
		Window dialogWindow = this.getWindow();
		ViewGroup root = (ViewGroup) dialogWindow.getDecorView();
		root.setContentDescription(title);
	}

	/**
	 * This convenience function will remove all previous views from
	 * the given ViewGroup and set all paddings to 0.
	 * @param view The ViewGroup whose children should be removed.
	 * @see ViewGroup#removeAllViews()
	 * @see ViewGroup#setPadding(int, int, int, int)
	 */
	private void resetView(final ViewGroup view) {
		view.removeAllViews();
		view.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * This method does NOT call Dialog.setTitle().
	 * 
	 * @see android.app.Dialog#setTitle(int)
	 */
	@Override
	public void setTitle(int titleId) {
		// Unlike setTitle(CharSequence), this leaves the window's content description unchanged.
		titleView.setText(mContext.getResources().getString(titleId));
	}

	/**
	 * Sets a custom view as the title of the dialog.
	 * 
	 * @param view
	 *            The custom view.
	 * @return The same dialog box, i.e. "this".
	 */
	public MAFDialog setTitle(View view) {
		
		// This also drops titleView and the header padding. Later setTitle(CharSequence) or
		// setTitle(int) calls still write to titleView, which is then no longer in the header.
		resetView(mHeaderLayout);
		mHeaderLayout.addView(view);
		return this;
	}

	/**
	 * Sets the message that should be displayed in the dialog.
	 * 
	 * @param message
	 *            The message.
	 * @return The same dialog box, i.e. "this".
	 */
	public MAFDialog setMessage(CharSequence message) {
		
		mMessage.setText(message);
		return this;
	}

	/*
	 * Replaces the content area with the given view.
	 * @see android.app.Dialog#setContentView(android.view.View)
	 */
	@Override
	public void setContentView(View view) {
		// The ScrollView holding the message is removed together with the padding. getContentView
		// and setMessage keep referring to that ScrollView and its text view.
		resetView(mContentLayout);
		mContentLayout.addView(view);
	}

	/**
	 * Replaces the content area with the inflated layout resource; the
	 * padding of the content area is reset to 0.
	 */
	@Override
	public void setContentView(int layoutResId) {
		resetView(mContentLayout);
		getLayoutInflater().inflate(layoutResId, mContentLayout);
	}

	/**
	 * Sets the contentspace padding for this view.
	 * 
	 * @param left
	 *            The left padding in pixels.
	 * @param top
	 *            The top padding in pixels.
	 * @param right
	 *            The right padding in pixels.
	 * @param bottom
	 *            The bottom padding in pixels.
	 * 
	 * @return The same dialog box, i.e. "this".
	 */
	public MAFDialog setContentPadding(int left, int top, int right, int bottom) {
		mContentLayout.setPadding(left, top, right, bottom);
		return this;
	}

	/**
	 * Returns the content view that holds the message.
	 * 
	 * @return The content view.
	 */
	public final View getContentView() {
		return mContentView;
	}

	/**
	 * Sets the visibility of the separator that separates the header from the
	 * contentspace
	 * 
	 * @param visibility
	 *            A "visibility" value as defined by View.
	 * 
	 * @return The same dialog box, i.e. "this".
	 * 
	 * @see View.setVisibility(int)
	 */
	public MAFDialog setSeparatorVisibility(int visibility) {
		mSeparator.setVisibility(visibility);
		return this;
	}

	/**
	 * Sets the visibility of the header that contains the title.
	 * 
	 * @param visibility
	 *            A "visibility" value as defined by View.
	 * 
	 * @return The same dialog box, i.e. "this".
	 * 
	 * @see View.setVisibility(int)
	 */
	public MAFDialog setTitleVisibility(int visibility) {
		mHeaderLayout.setVisibility(visibility);
		return this;
	}

	/**
	 * Sets the positive button for this dialog.
	 * 
	 * @param text
	 *            The text to display on the positive button.
	 * @param listener
	 *            The listener to call on selection of the positive button.
	 * @return The same dialog box, i.e. "this".
	 */
	public MAFDialog setPositiveButton(CharSequence text,
			final View.OnClickListener listener) {
		// The search runs only inside mButtonLayout, so an existing positive button is replaced
		// rather than added twice.
		View button = mButtonLayout.findViewById(BUTTON_POSITIVE);
		
		mButtonLayout.removeView(button);
		
		positiveButton = setButton(text, listener);
		positiveButton.setId(BUTTON_POSITIVE);
		
		// The positive button always goes to the current end of the row.
		mButtonLayout.addView(positiveButton, mButtonLayout.getChildCount());
		readjustMargins();
		return this;
	}

	/**
	 * Sets the positive button for this dialog.
	 * 
	 * @param textId
	 *            Resource ID for the text to display on the positive button.
	 * @param listener
	 *            The listener to call on selection of the positive button.
	 * @return The same dialog box, i.e. "this".
	 */
	public MAFDialog setPositiveButton(int textId,
			final View.OnClickListener listener) {
		return setPositiveButton(mContext.getResources().getString(textId),
				listener);
	}

	/**
	 * Sets the negative button for this dialog.
	 * 
	 * @param text
	 *            The text to display on the negative button.
	 * @param listener
	 *            The listener to call on selection of the negative button.
	 * @return The same dialog box, i.e. "this".
	 */
	public MAFDialog setNegativeButton(CharSequence text,
			final View.OnClickListener listener) {
		View button = mButtonLayout.findViewById(BUTTON_NEGATIVE);
		
		mButtonLayout.removeView(button);
		
		negativeButton = setButton(text, listener);
		negativeButton.setId(BUTTON_NEGATIVE);
		// The negative button always goes to the front of the row.
		mButtonLayout.addView(negativeButton, 0);
		readjustMargins();
		return this;
	}

	/**
	 * Sets the negative button for this dialog.
	 * 
	 * @param textId
	 *            Resource ID for the text to display on the negative button.
	 * @param listener
	 *            The listener to call on selection of the negative button.
	 * @return The same dialog box, i.e. "this".
	 */
	public MAFDialog setNegativeButton(int textId,
			final View.OnClickListener listener) {
		return setNegativeButton(mContext.getResources().getString(textId),
				listener);
	}

	/**
	 * Sets the neutral button for this dialog.
	 * 
	 * @param text
	 *            The text to display on the neutral button.
	 * @param listener
	 *            The listener to call on selection of the neutral button.
	 * @return The same dialog box, i.e. "this".
	 */
	public MAFDialog setNeutralButton(CharSequence text,
			final View.OnClickListener listener) {
		View button = mButtonLayout.findViewById(BUTTON_NEUTRAL);
		
		mButtonLayout.removeView(button);
		
		neutralButton = setButton(text, listener);
		neutralButton.setId(BUTTON_NEUTRAL);
		// The neutral button is inserted before the current last child, e.g. between negative and
		// positive when both exist. On an empty row the index is -1, which ViewGroup treats as
		// "add last".
		mButtonLayout.addView(neutralButton, mButtonLayout.getChildCount() - 1);
		readjustMargins();
		return this;
	}

	/**
	 * Sets the neutral button for this dialog.
	 * 
	 * @param textId
	 *            Resource ID for the text to display on the neutral button.
	 * @param listener
	 *            The listener to call on selection of the neutral button.
	 * @return The same dialog box, i.e. "this".
	 */
	public MAFDialog setNeutralButton(int textId,
			final View.OnClickListener listener) {
		return setNeutralButton(mContext.getResources().getString(textId),
				listener);
	}

	private final MAFDialogButton setButton(CharSequence text,
			final View.OnClickListener listener) {
		// The dialog itself is the button's click listener, so every click goes through onClick,
		// which dismisses the dialog before calling listener.
		final MAFDialogButton button = this.new MAFDialogButton(text, listener,
				this);

		mButtonLayout.setVisibility(View.VISIBLE);
		return button;
	}

	/**
	 * Runs after each add or replace because the first child can change. The first button gets no
	 * left margin and every other button gets a one pixel gap.
	 */
	private void readjustMargins() {
		int children = mButtonLayout.getChildCount();
		View child;
		for (int n = 0; n < children; n++) {
			child = mButtonLayout.getChildAt(n);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
					.getLayoutParams();
			if (n == 0)
				lp.leftMargin = 0;
			else
				lp.leftMargin = 1;
			child.setLayoutParams(lp);
		}
	}
	
	/**
	 * Method <code>scale</code> converts a size given in dip to pixels by
	 * using the display density. Values between -1 and 1 are mapped to -1 or 1.
	 * 
	 * @param dpi
	 *            The size in dip.
	 * @return Scaled size in pixels.
	 */
	protected final int scale( /* @DIP */float dpi) {
		// Keeps tiny sizes visible: 0 and 0.5 both give 1 pixel, and -0.5 gives -1.
		if (Math.abs(dpi) <= 1)
			return (dpi < 0) ? -1 : 1;
		// Positive values are rounded half up, e.g. 48 at density 1.5 gives 72 and 2 gives 3. For
		// negative values the cast truncates toward zero.
		return (int) (dpi * density + 0.5f);
	}
	
	/**
	 * If the user clicked on one of the buttons, dismisses the dialog.
	 */
	@Override
	public void onClick(View sender) {
		// only clicks on the dialog's own buttons dismiss the dialog and are
		// forwarded to the button's click listener
		if (sender.getClass() == MAFDialogButton.class) {
			MAFDialogButton b = (MAFDialogButton) sender;
			// Only views whose class is exactly MAFDialogButton get here, so subclasses are
			// ignored. The dialog is dismissed before the button's listener runs, and that
			// listener receives the button.
			dismiss();
			if (b.clickListener != null) {
				b.clickListener.onClick(sender);
			}
		}
	}

	/**
	 * Its styling always uses the "Default" flavor, whatever flavor the dialog was built with.
	 */
	private class MAFDialogButton extends Button {
		private View.OnClickListener clickListener;
		private final String flavor = "Default";
		/**
		 * Initialized after super(...) and before applyStyling runs, using the density that
		 * doLayout already set.
		 */
		private int height = scale(48);

		public MAFDialogButton() {
			super(MAFDialog.this.mContext);
			applyStyling();
		}

		public MAFDialogButton(CharSequence text,
				View.OnClickListener clickListener, View.OnClickListener listener) {
			this();
			setText(text);
			this.clickListener = clickListener;
			// clickListener is the caller's listener. listener is the dialog, which forwards to
			// clickListener from onClick.
			setOnClickListener(listener);
		}

		private void applyStyling() {
			// Zero width with weight 1 gives every button an equal share of the row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					height);
			lp.weight = 1;
			lp.leftMargin = 1;
			this.setLayoutParams(lp);
			this.setTextSize(TypedValue.COMPLEX_UNIT_SP, MAFColorPalette
					.getInstance().getButton_FontSize(flavor));
			this.setTextColor((MAFColorPalette.getInstance()
					.getDialog_TitleTextColor(flavor)));

			// Keeps the label on a single line instead of wrapping it.
			this.setHorizontallyScrolling(true);

			// States are matched in the order they are added. The empty state set matches
			// everything, so it must stay last, and focused wins over pressed when both apply.
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] { android.R.attr.state_focused },
					generateDrawable(MAFColorPalette.getInstance()
							.getButtonColor_focused_enabled_start(flavor)));
			drawable.addState(new int[] { android.R.attr.state_pressed },
					generateDrawable(MAFColorPalette.getInstance()
							.getButtonColor_pressed_start(flavor)));
			drawable.addState(new int[] { },
					generateDrawable(MAFColorPalette.getInstance()
							.getDialog_BackgroundColor(flavor)));
			this.setBackgroundDrawable(drawable);

			// Color states for the textColor
			int[][] states = new int[][] { new int[] { android.R.attr.state_focused },
					new int[] { android.R.attr.state_pressed },
					new int[] { } };
			// Colors pair with states by index and follow the same first-match order as the
			// background.
			int[] colors = new int[] {
					MAFColorPalette.getInstance().getButton_TextColor_focused_enabled(flavor),
					MAFColorPalette.getInstance()
							.getButton_TextColor_pressed(flavor),
					MAFColorPalette.getInstance()
							.getDialog_TitleTextColor(flavor) };
			ColorStateList myList = new ColorStateList(states, colors);
			// Replaces the plain text color set above.
			this.setTextColor(myList);

			this.setTypeface(MAFColorPalette.getInstance().getButton_FontType(
					flavor));
		}

		private Drawable generateDrawable(int color) {
			ShapeDrawable drawable = new ShapeDrawable(new RectShape());
			drawable.getPaint().setColor(color);
			return drawable;
		}
	}

}
