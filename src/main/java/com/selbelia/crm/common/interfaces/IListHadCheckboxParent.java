/*
 * Callback interface with four methods taking ints, booleans and strings.
 */
package com.selbelia.crm.common.interfaces;

public interface IListHadCheckboxParent {
    void listCheckboxClick(int i, boolean b);

    void listBtnClick(String account);

    void listaddCostClick(String name, String accountId);

    void listEdittextClick(int flag, int type, String transactionCost);
}
