/*
 * Lets material handlers ask the owning adapter to redraw its rows.
 */
package com.selbelia.crm.workorder.adapter.material.interf;

public interface INotifyDataChange {
    void notifyDataChange();
}
