/*
 * Stand-in for com.arlib.floatingsearchview.FloatingSearchView (com.github.arimorty:floatingsearchview
 * is served but built on the Support Library, which Maven can't jetify): a search bar holding one
 * text field. Typing reports the old and new query, the keyboard's search (or enter) key reports a
 * search action with the text, and focus changes are reported; it shows no suggestions.
 */
package com.arlib.floatingsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class FloatingSearchView extends FrameLayout {
    private final EditText input;
    private String oldQuery = "";
    private OnQueryChangeListener queryChangeListener;
    private OnSearchListener searchListener;
    private OnFocusChangeListener focusChangeListener;

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public interface OnMenuItemClickListener {
        void onActionMenuItemSelected(MenuItem item);
    }

    public interface OnClearSearchActionListener {
        void onClearSearchClicked();
    }

    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    public interface OnSuggestionsListHeightChanged {
        void onSuggestionsListHeightChanged(float newHeight);
    }

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newQuery = s.toString();
                if (queryChangeListener != null && !newQuery.equals(oldQuery)) {
                    queryChangeListener.onSearchTextChanged(oldQuery, newQuery);
                }
                oldQuery = newQuery;
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean search = actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            if (search && searchListener != null) {
                searchListener.onSearchAction(getQuery());
            }
            return search;
        });
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusChangeListener != null) {
                if (hasFocus) {
                    focusChangeListener.onFocus();
                } else {
                    focusChangeListener.onFocusCleared();
                }
            }
        });
    }

    public String getQuery() {
        return input.getText().toString();
    }

    public void setSearchText(CharSequence text) {
        input.setText(text);
    }

    public void clearQuery() {
        input.setText("");
    }

    public void clearSearchFocus() {
        input.clearFocus();
    }

    public boolean isSearchBarFocused() {
        return input.hasFocus();
    }

    public void setMenuItemIconColor(int color) {
    }

    public void setLeftActionIconColor(int color) {
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        queryChangeListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
    }

    public void setOnClearSearchActionListener(OnClearSearchActionListener listener) {
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setOnSuggestionsListHeightChanged(OnSuggestionsListHeightChanged listener) {
    }
}
