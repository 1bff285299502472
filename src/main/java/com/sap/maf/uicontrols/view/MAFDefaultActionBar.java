package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * The default action bar of a {@link MAFActionBar}: app icon (or back arrow), label and the
 * actions added to it.
 */
public class MAFDefaultActionBar extends MAFGenericActionBar {

	public MAFDefaultActionBar(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}

	public MAFDefaultActionBar(Context context, String label, Bitmap appLogo, String parentActivityName,
			Class<?> parentClass, int nestedActivityCount) {
		super(context, "", appLogo, label, parentClass, true);
	}
}
