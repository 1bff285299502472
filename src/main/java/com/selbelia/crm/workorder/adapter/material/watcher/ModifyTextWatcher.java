package com.selbelia.crm.workorder.adapter.material.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.selbelia.crm.workorder.adapter.material.interf.IWatcherCallBack;

/**
 * Writes each edit of a material row's field back into the row: the field's key and the new
 * text go to the callback.
 */
public class ModifyTextWatcher implements TextWatcher {
    private final IWatcherCallBack callBack;
    private final String key;

    public ModifyTextWatcher(IWatcherCallBack callBack, String key) {
        this.callBack = callBack;
        this.key = key;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        callBack.modifyAttribute(key, s.toString());
    }
}
