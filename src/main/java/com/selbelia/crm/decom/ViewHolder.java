/*
 * Holds the views of one item_decom_list row so DecomListAdapter can keep it in the row's tag and
 * skip findViewById when the row is recycled.
 */
package com.selbelia.crm.decom;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {
    public TextView CutName;
    public TextView DecomId;
    public TextView ContractId;
    public TextView ContractItem;
    public TextView ContractRz;
    public TextView SchNo;
    public TextView ProductName;
    public TextView Wadat;
    public TextView Category;
    public TextView Openamount;
    public TextView Amount;
    public TextView Estat;
    public TextView txtEquipmentno;
    public TextView txtRetway;
    public CheckBox checkbox;

}
