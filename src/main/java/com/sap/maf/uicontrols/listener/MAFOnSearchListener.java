package com.sap.maf.uicontrols.listener;

import com.sap.maf.uicontrols.view.MAFSearchBox;

/**
 * Called when the user starts a search from a {@link MAFSearchBox} (the keyboard's search key or the
 * search icon).
 */
public interface MAFOnSearchListener {
	void onSearch(MAFSearchBox searchBox);
}
