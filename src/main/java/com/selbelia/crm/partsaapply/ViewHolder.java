/*
 * Holds the views of one previous-parts row, looked up once by the adapter so their text and
 * listeners can be set without further findViewById calls.
 */
package com.selbelia.crm.partsaapply;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {
	public TextView OrderedProd;
	public EditText EditText;
	public TextView Outquantity;
	public TextView  Description;
	public LinearLayout partsitem;
	public TextView txtRepairType;
	public TextView txtDiscount;
	public TextView txtTotal;
	public LinearLayout layoutRepairType;
	public LinearLayout layoutParentRepairType;
	public LinearLayout layoutTotal;
	public LinearLayout layoutDiscount;
}
