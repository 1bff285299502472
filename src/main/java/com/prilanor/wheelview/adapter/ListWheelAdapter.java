package com.prilanor.wheelview.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The simple list wheel adapter
 * @param <T> the list type
 */
public class ListWheelAdapter<T extends ArrayList> extends AbstractWheelTextAdapter {

    private T items;

	/**
	 * The list is kept by reference, not copied, so later changes to it show up in getItemsCount
	 * and getItemText.
	 */
	public ListWheelAdapter(Context context, T items) {
        super(context);
		this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0 to size minus one gives null instead of throwing.
        if (index >= 0 && index < items.size()) {
        	Object item = items.get(index);
        	if (item instanceof CharSequence) {
        		// CharSequence items are returned as is, so spans on a Spanned item survive.
        		return (CharSequence) item;	
        	}
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
