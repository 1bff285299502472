/*
 * Builds the clickable view for one action bar item as a RelativeLayout holding an optional icon
 * followed by optional text. Colours, font and pressed background come from MAFColorPalette for
 * the given theme. A click anywhere on the view calls the item's performAction. getExpWidth
 * reports the width the icon and text need, worked out from scaled padding and measured content
 * while the children are built.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;

public class MAFActionBarItemView extends RelativeLayout {

	private MAFActionBarItem action;

	private static final int ICON_ID = 1;

	/**
	 * Left, top, right and bottom padding in density independent units; each instance holds its
	 * own copy, so scaling in the constructor never compounds.
	 */
	private int[] padding = { 5, 2, 5, 2 };

	private int iWidth;

	private int tWidth;

	public MAFActionBarItemView(Context context, final MAFActionBarItem action, String theme,
			boolean showText) {

		super(context);

		float density = context.getResources().getDisplayMetrics().density;
		// Converts padding to pixels, for example at density 1.5 the 5 becomes 7 and the 2 becomes
		// 3 after truncation.
		if (density != 1.0f) {
			for (int i = 0; i < padding.length; i++) {
				padding[i] = (int) (padding[i] * density);
			}
		}

		this.action = action;

		// The view takes the item's id, so the item and its view can be matched by id.
		setId(action.getId());

		MAFColorPalette colorPalette = MAFColorPalette.getInstance();

		if (action.hasIcon()) {
			ImageView iView = new ImageView(context);
			iView.setBackgroundColor(Color.TRANSPARENT);
			iView.setImageDrawable(action.getIcon(context));
			LayoutParams layoutParams = new LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
			iView.setLayoutParams(layoutParams);
			// The text view's RIGHT_OF rule refers to this id; with no icon there is no child
			// carrying it.
			iView.setId(ICON_ID);
			iView.setClickable(false);
			iView.setPadding(padding[0], padding[1], padding[2], padding[3]);
			// Icon width plus side padding, for example 7 + 48 + 7 = 62 pixels; iWidth stays 0
			// when there is no icon.
			iWidth = padding[0] + iView.getDrawable().getIntrinsicWidth()
					+ padding[2];
			addView(iView);
		}

		if (action.hasText() && showText) {
			TextView tView = new TextView(context);
			tView.setBackgroundColor(Color.TRANSPARENT);
			tView.setTypeface(colorPalette.getActionBar_FontType(theme));
			tView.setTextSize(colorPalette.getActionBar_FontSize(theme));
			tView.setTextColor(colorPalette.getActionBar_TextColor(theme));
			tView.setText(action.getText(context));
			LayoutParams layoutParams = new LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
			tView.setLayoutParams(layoutParams);
			tView.setClickable(false);
			// The icon already supplies right padding, so the text omits its own left padding to
			// avoid a double gap.
			if (action.hasIcon()) {
				tView.setPadding(0, padding[1], padding[2], padding[3]);
			} else {
				tView.setPadding(padding[0], padding[1], padding[2], padding[3]);
			}
			Paint paint = tView.getPaint();
			// Measured text width plus its left and right padding, for example 10 + 60 + 10 = 80.
			// tWidth stays 0 when no text is shown.
			tWidth = tView.getPaddingLeft()
					+ (int) paint.measureText((String) tView.getText())
					+ padding[2];
			addView(tView);
		}

		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction();
			}
		});

		setBackgroundDrawableStates(theme);
		setFocusable(true);
		int contDescId = action.getContDescId();
		// The -1 default and any other id of 0 or below leave the content description unset.
		if (contDescId > 0) {
			setContentDescription(context.getResources().getString(contDescId));
		}
	}

	private void setBackgroundDrawableStates(String theme) {
		StateListDrawable states = new StateListDrawable();
		MAFColorPalette colorPalette = MAFColorPalette.getInstance();
		states.addState(
				new int[] { android.R.attr.state_pressed },
				new ColorDrawable(colorPalette
						.getActionBar_BackgroundColor_Pressed(theme)));
		// The empty state set matches any state, so it must be added after the pressed state;
		// StateListDrawable uses the first entry that matches.
		states.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		setBackgroundDrawable(states);
	}

	/**
	 * Sum of icon and text widths in pixels, 0 when the view has neither child.
	 */
	public int getExpWidth() {
		return iWidth + tWidth;
	}

	/**
	 * @return the action
	 */
	public MAFActionBarItem getActionItem() {
		return action;
	}
}
