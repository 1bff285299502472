/* Stand-in for the Baidu search SDK's suggestion callback (not served). */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
