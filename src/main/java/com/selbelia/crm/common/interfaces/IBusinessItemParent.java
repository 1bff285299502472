/*
 * Callback interface with two long-click methods, each taking an int.
 */
package com.selbelia.crm.common.interfaces;

public interface IBusinessItemParent {
    void onProductItemLongClick(int pos);
    void onCompetitorItemLongClick(int pos);
}
