/*
 * Wires an EditText, plus an optional clear button, found by id in a view or an activity's decor
 * view, to search callbacks. Pressing the keyboard search action reports the current text through
 * onActionSearch. Every text change reports through inputEditTextChange. Listeners set before init
 * are stored and attached when init finds the field. Listeners set afterwards go straight onto the
 * field.
 */
package com.selbelia.crm.gorder.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.crm.gorder.interf.IOnSearchListener;

public class SearchViewDeal implements TextView.OnEditorActionListener, View.OnClickListener , TextWatcher {

    /**
     * A value of -1 in either id means that view is not used.
     */
    int editId;
    int clearId;
    EditText mEditText;
    IOnSearchListener onSearchListener;
    View.OnClickListener onClickListener;
    View.OnFocusChangeListener onFocusChangeListener;


    public void setOnSearchListener(IOnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        // Before init the listener is only stored, and init attaches it later.
        if (mEditText != null){
            mEditText.setOnClickListener(onClickListener);
        }
    }


    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return onFocusChangeListener;
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
        if (mEditText != null){
            mEditText.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    public void init(View view, int editId) {
        init(view, editId, -1);
    }

    public void init(Activity view, int editId) {
        init(view, editId, -1);
    }

    public void init(Activity view, int editId, int clearId) {
        init(view.getWindow().getDecorView(), editId, clearId);
    }

    public void init(View view, int editId, int clearId) {
        this.editId = editId;
        this.clearId = clearId;
        // With editId -1 no field is bound, so getEditText returns an empty string and the clear
        // button must not be used.
        if (editId != -1) {
            mEditText = view.findViewById(editId);
            mEditText.setOnEditorActionListener(this);
            mEditText.addTextChangedListener(this);
            mEditText.setOnFocusChangeListener(onFocusChangeListener);
            mEditText.setOnClickListener(onClickListener);

        }
        if (clearId != -1) {
            view.findViewById(clearId).setOnClickListener(this);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (onSearchListener != null) {
                onSearchListener.onActionSearch(getEditText());
            }
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is registered with this listener. Setting empty text also fires
        // afterTextChanged, so the search listener sees an empty string.
        if (v.getId() == clearId) {
            mEditText.setText("");
        }
    }

    /**
     * 获取现在输入的搜索框值
     */
    public String getEditText() {
        return mEditText != null ? mEditText.getText().toString() : "";
    }

    /**
     * 获取editText控件
     */
    public EditText getEditTextView(){
        return  mEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (onSearchListener != null) {
            onSearchListener.inputEditTextChange(s.toString());
        }
    }

}
