/*
 * Lets the user type a place name, fetches Baidu map suggestions for it and returns the chosen one
 * to the calling activity. onCreate runs its steps in a fixed order: the suggestion search and its
 * result listener come first, then the views, then the input listeners, then the list whose
 * adapter the listener fills. Each new text or Enter key sends a suggestion request scoped to the
 * current city, and the listener keeps only suggestions that have coordinates before handing them
 * to the adapter. Tapping a suggestion puts its name and coordinates into the result intent and
 * closes the screen, while cancel closes it without setting a result.
 */
package com.selbelia.crm.transparentService.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.jaeger.library.StatusBarUtil;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.transparentService.ui.adapter.SearchSuggestionAdapter;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchLocationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SearchLocationActivity";
    private RecyclerView mSearchSuggestList;
    private LinearLayout mSearchView;
    private SearchSuggestionAdapter mSSugAdapter;
    /**
     * Last text sent as a query; afterTextChanged compares new text against it so the same string
     * is not requested twice in a row.
     */
    private String queryString;
    private TextView cancelBtn;
    private EditText searchInputView;
    /**
     * Created in initBaiduSearch and released in onDestroy; every request and every result goes
     * through this one instance.
     */
    private SuggestionSearch suggestionSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        // The listener registered here uses mSSugAdapter, which setupList only creates later;
        // requests are sent only from the input listeners, so a result arrives only after the user
        // types.
        initBaiduSearch();
        initView();
        setupSearchView();
        setupList();
    }

    private void initBaiduSearch() {
        suggestionSearch = SuggestionSearch.newInstance();
        OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {

            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                List<SuggestionResult.SuggestionInfo> suggestionInfoList = suggestionResult.getAllSuggestions();
                List<SuggestionResult.SuggestionInfo> realSuggestionList = new ArrayList<>();
                // A null suggestion list still refreshes the adapter with an empty list, so rows
                // from the previous query disappear.
                if (suggestionInfoList == null) {
                    mSSugAdapter.onRefresh(realSuggestionList);
                    return;
                }
                for (SuggestionResult.SuggestionInfo info : suggestionInfoList) {
                    // Suggestions without a point are dropped because the click handler reads
                    // pt.latitude and pt.longitude; for example, three results where one lacks pt
                    // leave two rows.
                    if (info.pt != null) {
                        realSuggestionList.add(info);
                    }
                }
                // The list returned by the SDK is emptied once the kept entries have been copied
                // into realSuggestionList.
                suggestionInfoList.clear();
                mSSugAdapter.onRefresh(realSuggestionList);
            }
        };
        suggestionSearch.setOnGetSuggestionResultListener(listener);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucent(this);
    }

    private void setupList() {
        mSearchSuggestList.setLayoutManager(new LinearLayoutManager(this));
        mSSugAdapter = new SearchSuggestionAdapter();
        mSearchSuggestList.setAdapter(mSSugAdapter);
        mSearchSuggestList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mSSugAdapter.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The clicked row's tag is read as its SuggestionInfo; a null tag ignores the
                // click.
                SuggestionResult.SuggestionInfo suggestionInfo = (SuggestionResult.SuggestionInfo) view.getTag();
                if (suggestionInfo != null) {
                    // queryString is set before setText, so the afterTextChanged that setText
                    // fires sees an equal string and sends no new request.
                    queryString = suggestionInfo.key;
                    searchInputView.setText(queryString);
                    searchInputView.clearFocus();
                    Intent intent = new Intent();
                    intent.putExtra("name", suggestionInfo.key);
                    intent.putExtra("latitude", suggestionInfo.pt.latitude);
                    intent.putExtra("longitude", suggestionInfo.pt.longitude);
                    // The caller receives result code 273 with the extras name, latitude and
                    // longitude, and the screen closes at once.
                    setResult(273, intent);
                    finish();
                }
            }
        });
    }

    private void initView() {
        mSearchView = findViewById(R.id.location_search_view);
        mSearchSuggestList = findViewById(R.id.location_suggestion_list);
        cancelBtn = findViewById(R.id.search_cancel);
        cancelBtn.setOnClickListener(this);
        searchInputView = findViewById(R.id.search_input);

    }

    private void setupSearchView() {
        searchInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text, such as after cancelSearch clears the field, sends no request and
                // leaves the current list as it is.
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                }
                String searchQueryString = editable.toString();
                if (!searchQueryString.equals(queryString)) {
                    queryString = searchQueryString;
                    performSearch(queryString);
                }
            }
        });
        // The cancel button, keyboard and suggestion list are shown only while the input has
        // focus, and all three are hidden when it loses focus.
        searchInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    cancelBtn.setVisibility(View.VISIBLE);
                    showKeyboard(true);
                    mSearchSuggestList.setVisibility(View.VISIBLE);

                } else {
                    showKeyboard(false);
                    cancelBtn.setVisibility(View.GONE);
                    mSearchSuggestList.setVisibility(View.GONE);

                }
            }
        });
        searchInputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-up of Enter searches, even when the text equals queryString, and
                // that event is consumed; every other key event, including Enter's key-down, is
                // passed on.
                if (i == KeyEvent.KEYCODE_ENTER && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    performSearch(searchInputView.getText().toString());
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    private void performSearch(String queryString) {
        // The city comes from LocationUtils, and when it is empty a hard-coded city name is used,
        // so every request carries a city scope.
        String city = LocationUtils.getInstance(getApplicationContext()).getCity();
        if (TextUtils.isEmpty(city)) {
            city = "北京";
        }
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(queryString));
    }

    private void showKeyboard(boolean isOpen) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isOpen) {
            // With no focused view there is nothing to pass to showSoftInput, so the keyboard is
            // toggled with SHOW_FORCED instead; hiding needs a window token and is skipped when
            // nothing has focus.
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_cancel) {
            cancelSearch();
        }
    }

    private void cancelSearch() {
        // Clearing the text sends no search because afterTextChanged returns on empty text, and
        // moving focus to the container fires the input's focus listener, which hides the list and
        // the button before finish.
        searchInputView.setText("");
        mSearchView.requestFocus();
        showKeyboard(false);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Hides the keyboard before the default back handling closes the activity.
        showKeyboard(false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the suggestion search created in initBaiduSearch.
        suggestionSearch.destroy();
    }

}
