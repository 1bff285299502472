package com.sap.maf.uicontrols.view;

import android.content.Context;

/**
 * A {@link MAFEditText} for a field the user must fill in.
 */
public class MAFMandatoryEditText extends MAFEditText {

	public MAFMandatoryEditText(Context context) {
		super(context);
	}
}
