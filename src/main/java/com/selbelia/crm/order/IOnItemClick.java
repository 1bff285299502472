/*
 * Callback for a click on the item at a given list position.
 */
package com.selbelia.crm.order;

public interface IOnItemClick {

    void onItemClick(int position);
}
