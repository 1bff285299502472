/*
 * Builds a progress dialog on top of MAFDialog: one container holding a MAFProgressBar and a
 * MAFTextView message. The indeterminate flag, fixed at construction, lets init choose between a
 * spinner beside the message and a full-width horizontal bar above it. The progress getters and
 * setters forward to the bar. The static show overloads construct the dialog, reveal the title and
 * separator only for a non-empty title, and set the message.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class MAFDialogWithProgressBar extends MAFDialog {

	private Context context;
	private LinearLayout contView;
	private ProgressBar progressBar;
	private MAFTextView label;

	/**
	 * Chooses the layout that init builds. After construction, it affects only the width check in
	 * setMessage and what isIndeterminate returns.
	 */
	private boolean indeterminate = true;
	private String flavor;
	/**
	 * Raw pixels, not scaled by density. Used for all four sides of the container and as the
	 * label's left gap in spinner mode.
	 */
	private int pad = 16;

	public MAFDialogWithProgressBar(Context context) {
		this(context, "Default", true);
	}

	public MAFDialogWithProgressBar(Context context, String flavor) {
		this(context, flavor, true);
	}

	public MAFDialogWithProgressBar(Context context, boolean indeterminate) {
		this(context, "Default", indeterminate);
	}

	/**
	 * The other constructors delegate here, passing "Default" and true for an omitted flavor or
	 * flag. The fields must be assigned before init runs, because init reads them.
	 */
	public MAFDialogWithProgressBar(Context context, String flavor, boolean indeterminate) {
		super(context);
		this.context = context;
		this.flavor = flavor;
		this.indeterminate = indeterminate;
		init();
	}

	private void init() {
		// Title and separator start hidden; the show overloads turn them back on only when a title
		// is given.
		this.setSeparatorVisibility(View.GONE);
		this.setTitleVisibility(View.GONE);
		contView = new LinearLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contView.setLayoutParams(params);
		contView.setPadding(pad, pad, pad, pad);
		if (indeterminate) {
			contView.setOrientation(LinearLayout.HORIZONTAL);
			// Spinner mode uses the circular style, which sits left of the label in a horizontal
			// row.
			progressBar = new MAFProgressBar(context, android.R.attr.progressBarStyle, flavor);
		} else {
			contView.setOrientation(LinearLayout.VERTICAL);
			// Determinate mode uses the horizontal bar style, stacked above the label and
			// stretched to the container width.
			progressBar = new MAFProgressBar(context, android.R.attr.progressBarStyleHorizontal, flavor);
			ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
			progressBar.setLayoutParams(lParams);
		}
		contView.addView(progressBar);
		label = new MAFTextView(context);
		ViewGroup.LayoutParams labelParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.FILL_PARENT);
		label.setLayoutParams(labelParams);
		if (indeterminate) {
			// Gap between spinner and text. In the vertical layout the label sits below the bar
			// and gets none.
			label.setPadding(pad, 0, 0, 0);
		}
		label.setGravity(Gravity.CENTER_VERTICAL);
		contView.addView(label);
		this.setContentView(contView);
	}

	@Override
	public MAFDialogWithProgressBar setMessage(CharSequence message) {
		label.setText(message);
		// Both widths are measured in pixels with each view's own paint, so the comparison
		// reflects the rendered text.
		int titleLength = (int) titleView.getPaint().measureText(titleView.getText().toString());
		int labelLength = (int) label.getPaint().measureText(label.getText().toString());
		// Only the bar layout is widened. For example, a title of 300 px and a message of 120 px
		// give a container 16*2+300 = 332 px wide, so the bar spans the title rather than the
		// shorter message.
		if (!indeterminate) {
			if (titleLength > labelLength) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pad * 2 + titleLength,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
				contView.setLayoutParams(params);
				contView.requestLayout();
			}
		}
		return this;
	}

	public int getMax() {
		return progressBar.getMax();
	}

	public int getProgress() {
		return progressBar.getProgress();
	}

	public int getSecondaryProgress() {
		return progressBar.getSecondaryProgress();
	}

	public void incrementProgressBy(int diff) {
		progressBar.incrementProgressBy(diff);
	}

	public void incrementSecondaryProgressBy(int diff) {
		progressBar.incrementSecondaryProgressBy(diff);
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	/**
	 * Only the flag changes; the bar style and orientation built by init stay as they are.
	 */
	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
	}

	public void setIndeterminateDrawable(Drawable d) {
		progressBar.setIndeterminateDrawable(d);
	}

	public void setMax(int max) {
		progressBar.setMax(max);
	}

	public void setProgress(int value) {
		progressBar.setProgress(value);
		// Forces the bar to redraw with the new value.
		progressBar.invalidate();
	}

	public void setProgressDrawable(Drawable d) {
		progressBar.setProgressDrawable(d);
	}

	public void setSecondaryProgress(int secondaryProgress) {
		progressBar.setSecondaryProgress(secondaryProgress);
		progressBar.invalidate();
	}

	/**
	 * Shows the dialog immediately, using the spinner layout.
	 */
	public static MAFDialogWithProgressBar show(Context context, CharSequence title, CharSequence message) {
		MAFDialogWithProgressBar dialog = new MAFDialogWithProgressBar(context);
		if (title != null && title.length() > 0) {
			dialog.setTitle(title);
			dialog.setTitleVisibility(View.VISIBLE);
			dialog.setSeparatorVisibility(View.VISIBLE);
		}
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	public static MAFDialogWithProgressBar show(Context context, CharSequence title, CharSequence message,
					boolean indeterminate) {
		MAFDialogWithProgressBar dialog = new MAFDialogWithProgressBar(context, indeterminate);
		if (title != null && title.length() > 0) {
			dialog.setTitle(title);
			dialog.setTitleVisibility(View.VISIBLE);
			dialog.setSeparatorVisibility(View.VISIBLE);
		}
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	public static MAFDialogWithProgressBar show(Context context, CharSequence title, CharSequence message,
					boolean indeterminate, boolean cancelable) {
		MAFDialogWithProgressBar dialog = new MAFDialogWithProgressBar(context, indeterminate);
		if (title != null && title.length() > 0) {
			dialog.setTitle(title);
			dialog.setTitleVisibility(View.VISIBLE);
			dialog.setSeparatorVisibility(View.VISIBLE);
		}
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// Unlike the two shorter overloads, this one does not call show(); the caller must show
		// the returned dialog.
		return dialog;
	}

	public static MAFDialogWithProgressBar show(Context context, CharSequence title, CharSequence message,
					boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		MAFDialogWithProgressBar dialog = new MAFDialogWithProgressBar(context, indeterminate);
		if (title != null && title.length() > 0) {
			dialog.setTitle(title);
			dialog.setTitleVisibility(View.VISIBLE);
			dialog.setSeparatorVisibility(View.VISIBLE);
		}
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// Likewise returns the dialog without showing it.
		return dialog;
	}

}
