/* Stand-in for floatingsearchview's SearchSuggestion (see FloatingSearchView): one suggestion under the bar. */
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {
}
