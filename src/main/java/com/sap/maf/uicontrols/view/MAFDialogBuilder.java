package com.sap.maf.uicontrols.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.MAFUIFactory;
import com.sap.maf.utilities.logger.MAFLogger;

/**
 * A <code>MAFDialogBuilder</code> helps to create a
 * <code>AlertDialog.Builder</code> object. It is like a wrapper that sets the
 * colors, fonts etc of the dialog as per UX and the Control Catalogue. This
 * class is deprecated and the <code>MAFDialog</code> class should be used
 * instead.
 * 
 */
@Deprecated
public class MAFDialogBuilder extends AlertDialog.Builder implements
		DialogInterface.OnShowListener {
	protected static final int CHOICE_MODE_SINGLE = 0;
	protected static final int CHOICE_MODE_MULTIPLE = 1;
	/**
	 * The multi-choice setters set this to multiple and nothing resets it. colorizeDialog restyles
	 * the list rows only in that mode.
	 */
	private int choiceMode = CHOICE_MODE_SINGLE;
	private Context mContext;
	private AlertDialog alertDialog;
	private final float density;
	
	/**
	 * Holds the logger tag for logging.
	 */
	public static final String LOG_TAG = "MAFDialogBuilder";
	
	/**
	 * Creates a new <code>MAFDialogBuilder</code> object.
	 * 
	 * @param context
	 *            The context in which an alert dialog should run.
	 */
	@Deprecated
	public MAFDialogBuilder(Context context) {
		super(context);
		mContext = context;
		density = mContext.getResources().getDisplayMetrics().density;

		// Starts with an empty adapter and no click listener; the item setters replace it.
		// Resource id 0 is never inflated while the adapter has no items.
		setAdapter(new DialogAdapter(context, 0, "Default"), null);
	}

	/**
	 * Creates the alert dialog for this options builder; the dialog is
	 * colorized as per UX when it is shown.
	 */
	@Deprecated
	@Override
	public AlertDialog create() {
		alertDialog = super.create();
		// Only the dialog returned last is colorized; onShow ignores any other dialog.
		alertDialog.setOnShowListener(this);
		return alertDialog;
	}
	
	/**
	 * Scales UI-element sizing given in dpi to pixel values.
	 * 
	 * @param dpi
	 *            The size in dip.
	 * @return Scaled size in pixels.
	 */
	private int scale(float dpi) {
		// No clamping, unlike MAFDialog.scale. At density 1.5, 1.8 gives 3 and -12 gives -17
		// because the cast truncates toward zero.
		return (int) (dpi * density + 0.5f);
	}

	/**
	 * Colorizes the dialog created by this builder as per UX when it is shown.
	 */
	@Override
	@Deprecated
	public void onShow(DialogInterface dialog) {
		if (dialog instanceof AlertDialog
				&& dialog.equals(this.alertDialog)) {
			AlertDialog alertDialog = (AlertDialog) dialog;
			try {
				// flavor is passed as null, so every palette lookup in colorizeDialog uses a null
				// flavor.
				colorizeDialog(alertDialog, null);
			} catch (Exception e) {
				// Any failure, such as a cast on an unexpected view hierarchy, is only logged.
				// Changes made before the failure stay applied and the dialog is still shown.
				MAFLogger.e(LOG_TAG, "colorizeDialog() got exception = " + e.getMessage(), e);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Deprecated
	@Override
	public AlertDialog.Builder setMultiChoiceItems(int itemsId,
			boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
		choiceMode = CHOICE_MODE_MULTIPLE;
		return super.setMultiChoiceItems(itemsId, checkedItems, listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Deprecated
	@Override
	public AlertDialog.Builder setMultiChoiceItems(Cursor cursor,
			String isCheckedColumn, String labelColumn,
			DialogInterface.OnMultiChoiceClickListener listener) {
		choiceMode = CHOICE_MODE_MULTIPLE;
		return super.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn,
				listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Deprecated
	@Override
	public AlertDialog.Builder setMultiChoiceItems(CharSequence[] items,
			boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
		choiceMode = CHOICE_MODE_MULTIPLE;
		return super.setMultiChoiceItems(items, checkedItems, listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Deprecated
	@Override
	public AlertDialog.Builder setSingleChoiceItems(CharSequence[] items,
			int checkedItem, DialogInterface.OnClickListener listener) {
		// Wrapping the items in DialogAdapter styles the text color and the check mark; choiceMode
		// is left unchanged.
		return super.setSingleChoiceItems(
				new DialogAdapter(mContext,
						android.R.layout.simple_list_item_single_choice, items,
						"Default"), checkedItem, listener);
	}

	/*
	 * colorizes a dialog as per UX specifies.
	 * 
	 * WARNING: The implementation is highly dependent on the view hierarchy
	 * that Android builds for an AlertDialog; the presence and tree position
	 * of the elements is version-dependent.
	 */
	private void colorizeDialog(AlertDialog alertDialog, String flavor) {
		Context context = alertDialog.getWindow().getContext();
		ViewGroup dialogLayout = (ViewGroup) alertDialog.getWindow()
				.getDecorView();

		// starting root of the Dialog's viewgroup, we navigate down to the panel
		// part
		ViewGroup root;
		// From API 11 on there is one more wrapper level between the decor view and root.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			root = (ViewGroup) dialogLayout.getChildAt(0);
			root = (ViewGroup) root.getChildAt(0);
		    root = (ViewGroup) root.getChildAt(0);
		} else {
			root = (ViewGroup) dialogLayout.getChildAt(0);
			root = (ViewGroup) root.getChildAt(0);
		}
		
		// Children of root are used by position: 0 top panel, 1 list container, 2 custom panel, 3
		// button pane.
		ViewGroup panel = (ViewGroup) root.getChildAt(0);
		
		panel.removeViewAt(1);

		/*
		 * Remove the scrolling borders and the ListView scroll borders
		 */
		panel.setHorizontalFadingEdgeEnabled(false);
		// The negative bottom padding pulls the following content upward. At density 1.5 this
		// gives 3, 5, 3 and -17 pixels.
		panel.setPadding(scale(1.8f), scale(3.2f), scale(1.8f), scale(-12));

		ViewGroup header = ((ViewGroup) panel.getChildAt(0));
		header.setBackgroundColor(MAFColorPalette.getInstance()
				.getDialog_BackgroundColor(flavor));
		header.removeViewAt(0);

		View title = header.getChildAt(0);
		if (title instanceof TextView) {
			TextView tView = (TextView) title;
			tView.setTextColor(MAFColorPalette.getInstance()
					.getDialog_TitleTextColor(flavor));
			tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		}

		title.setPadding(scale(20), scale(16), scale(20), scale(16));

		ViewGroup listViewContainer = (ViewGroup) root.getChildAt(1);

		final int newLayoutWidth = listViewContainer.getWidth();
		// align title pane and separation line
		header.setMinimumWidth(newLayoutWidth);

		// align padding of the separation line(container)
		listViewContainer.setPadding(scale(12), 0, scale(12), 0);

		// separate listView from scrollpane
		LinearLayout separatorContainer = new LinearLayout(context);
		separatorContainer.setMinimumWidth(newLayoutWidth);
		separatorContainer.setBackgroundColor(MAFColorPalette.getInstance()
		.getDialog_SeparatorLineColor(flavor));
		// The 2dip top padding leaves the separator color visible as a line above the list placed
		// inside.
		separatorContainer.setPadding(0, scale(2), 0, 0);
		listViewContainer.addView(separatorContainer, 0);

		// The separator took index 0, so the list has moved to index 1.
		ViewGroup listView = (ViewGroup) listViewContainer.getChildAt(1);
		listViewContainer.removeViewAt(1);
		separatorContainer.addView(listView);

		listView.setBackgroundColor(MAFColorPalette.getInstance().getDialog_BackgroundColor(flavor));
		// right select text color
		if (choiceMode == CHOICE_MODE_MULTIPLE) {
			// Only rows that are children of the list at this moment are restyled.
			int n = listView.getChildCount();

			for (int i = 0; i < n; i++) {
				View v = listView.getChildAt(i);
				if (v instanceof TextView) {
					((TextView) v).setTextColor(MAFColorPalette.getInstance()
							.getDialog_ContentTextColor(flavor));
				}
				if (v instanceof CheckedTextView) {
					listViewContainer.setPadding(scale(12), 0, scale(12), 0);
					MAFUIFactory.getInstance().customizeCheckedTextViewMultiChoice((CheckedTextView) v, flavor);
				}
			}
		}
		// empty list: add a separator on top of the custom panel
		if (listView.getChildCount() == 0) {
			ViewGroup customPanel = (ViewGroup) root.getChildAt(2);
			ViewGroup customviewPaneContainer = (ViewGroup) ((ViewGroup) root
					.getChildAt(2)).getChildAt(0);
			// With custom views present, the added separator uses the background color. Otherwise
			// the custom panel is made visible and the separator uses the separator color.
			if (customviewPaneContainer.getChildCount() > 0) {
				LinearLayout customviewSeparator = new LinearLayout(context);
				customviewSeparator.setBackgroundColor(MAFColorPalette
						.getInstance().getDialog_BackgroundColor(flavor));
				customviewPaneContainer.addView(customviewSeparator, 0);
			} else {
				customPanel.setVisibility(View.VISIBLE);
				customviewPaneContainer.setVisibility(View.VISIBLE);
				LinearLayout customviewSeparator = new LinearLayout(context);
				customviewSeparator.setBackgroundColor(MAFColorPalette
						.getInstance().getDialog_SeparatorLineColor(flavor));
				customviewPaneContainer.addView(customviewSeparator, 0);
			}
		}

		ViewGroup buttonPane = (ViewGroup) root.getChildAt(3);// button pane
		ViewGroup buttonPaneContainer = (ViewGroup) buttonPane.getChildAt(0);
		// adjust the padding
		buttonPaneContainer.setPadding(scale(12), scale(8), scale(12),
				scale(8));

		// Prevent the scrolling image
		buttonPaneContainer.setHorizontalFadingEdgeEnabled(false);
		// fill the button pane with a color
		buttonPaneContainer.setBackgroundColor(MAFColorPalette.getInstance()
				.getDialog_BackgroundColor(flavor));
		// takes the minimum size, even for very thin dialogs
		buttonPaneContainer.setMinimumWidth(newLayoutWidth);
		buttonPaneContainer.setMinimumHeight(0);
		// adjust the buttons
		for (int i = 1; i < 4; i++) {
			// Children 1 to 3 must be Buttons; any other view makes the cast throw, which onShow
			// logs.
			Button item = (Button) (buttonPaneContainer.getChildAt(i));
			MAFUIFactory.getInstance().customizeButton(item);
		}
		
		/* --> align distribution of the buttons
		 * should just force a "hard-constraint" on the size of the first and last button */
		View lButton = buttonPaneContainer.getChildAt(0); 
		// Children 0 and 4 may be null and are only treated as plain Views.
		if(lButton != null) lButton.setMinimumWidth(0);
		View rButton = buttonPaneContainer.getChildAt(4); 
		if(rButton != null) rButton.setMinimumWidth(0);
		
		// ----end of "hard-constraint" on width of the buttons
	}
	
	
	/*
	 * The dialog adapter is necessary to overwrite the textcolor of the colors
	 * list
	 */
	private class DialogAdapter extends ArrayAdapter<Object> {
		private final String mFlavor;

		public DialogAdapter(Context context, int textViewResourceId,
				String flavor) {
			super(context, textViewResourceId);
			mFlavor = flavor;
		}

		public DialogAdapter(Context context, int textViewResourceId,
				CharSequence[] objects, String flavor) {
			super(context, textViewResourceId, objects);
			mFlavor = flavor;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// set the item text to a color
			if (view instanceof TextView)
				((TextView) view).setTextColor(MAFColorPalette.getInstance()
						.getDialog_ContentTextColor(mFlavor));
			// A CheckedTextView is also a TextView, so such rows get the content color first and
			// then the factory styling.
			if (view instanceof CheckedTextView)
				MAFUIFactory.getInstance().customizeCheckedTextView(
						(CheckedTextView) view);
			return view;
		}
	}

}
