/*
 * Copies an edited field of a contact row back into that row's map in the adapter's list, using
 * the field name given as title as the key. One watcher per field per inflated row shares that
 * row's ViewHolder. The row it writes to is whichever position the holder is tagged with at the
 * moment of the change, and that includes changes made by the adapter's own binding.
 */
package com.selbelia.crm.customer.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 文本监听
 */
class MyTextWatcher implements TextWatcher {

    final CustomerSimpleAdapter adapter;

    final CustomerSimpleAdapter.ViewHolder holder;

    /**
     * The title serves both as the map key and as the choice of which holder view to read.
     */
    private String title;

    public MyTextWatcher(CustomerSimpleAdapter adapter, String title,
            CustomerSimpleAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        this.title = title;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying a field writes the empty text, so the map follows the cleared value.
        if (s == null) return;

        // The position is read at every change rather than fixed at creation, because the holder
        // follows recycled views from row to row.
        int position = holder.getTag();
        if ("lxrxm".equals(this.title)) {
            // The stored value is the object returned by getText, not a String copy.
            adapter.mdata.get(position).put(this.title, holder.lxrxm.getText());

        } else if ("lxrsj".equals(this.title)) {
            adapter.mdata.get(position).put(this.title, holder.lxrsj.getText());

        } else if ("lxrgxlx".equals(this.title)) {
            adapter.mdata.get(position).put(this.title, holder.lxrgxlx.getText());

        } else if ("lxrxb".equals(this.title)) {
            adapter.mdata.get(position).put(this.title, holder.lxrxb.getText());

        } else if ("lxrgj".equals(this.title)) {
            adapter.mdata.get(position).put(this.title, holder.lxrgj.getText());

        } else if ("lxryx".equals(this.title)) {
            adapter.mdata.get(position).put(this.title, holder.lxryx.getText());

        } else if ("lxrgddh".equals(this.title)) {
            adapter.mdata.get(position).put(this.title, holder.lxrgddh.getText());
        }
    }

    /**
     * Only afterTextChanged acts. The other two callbacks are required by TextWatcher and left
     * empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
