/*
 * Renders rows from a list of maps in one of two layouts, chosen by the activity flag given at
 * construction. In the previous-parts mode, each row gets a freshly inflated view. Its quantity
 * field and long press report back through the IListHadCheckboxParent callback, and its
 * repair-type row opens a dictionary picker. In the sale-form mode, a recycled or new view is
 * filled with six text fields. When the flag matches neither mode, the recycled view is returned
 * unchanged.
 */
package com.selbelia.crm.partsaapply;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;

import java.util.List;
import java.util.Map;

public class PreviousPartsAdapter extends ArrayAdapter<Map>{
	private Context mContext;
	private IListHadCheckboxParent parent;
	/**
	 * Selects the branch taken in getView. It is fixed at construction, so every row of one
	 * adapter uses the same layout.
	 */
	private String mactivityflag;
	private Spinner txtRepairType;
	/**
	 * A field rather than a local, so each previous-parts getView call overwrites it. It stays
	 * null until the first such call, and the sale-form branch stores whatever it currently holds
	 * as the view tag.
	 */
	private ViewHolder holder = null;
	private SanyCrmApplication app;
	public PreviousPartsAdapter(Context context, int layout, List<Map> items,String activityflag,IListHadCheckboxParent parent ) {
		super(context, layout, items);
		this.mContext = context;
		this.parent = parent;
		this.mactivityflag = activityflag;
		app = SanyCrmApplication.getInstance();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		Map item = getItem(position);
		View view = convertView;
		if("PreviousPartslistActivity".equals(mactivityflag)){
				// This branch inflates a new view on every call and ignores convertView. Each
				// row's listeners are therefore attached to a view that serves only this position,
				// which keeps the captured position valid.
				view = LayoutInflater.from(getContext()).inflate(R.layout.item_previousparts_list, null);	
				holder = new ViewHolder();
				holder.Description = (TextView) view.findViewById(R.id.content1);
				holder.OrderedProd = (TextView) view.findViewById(R.id.content2);
				holder.EditText = (EditText) view.findViewById(R.id.content4);
				holder.txtRepairType = (TextView)view.findViewById(R.id.txtRepairType);
				holder.txtDiscount = (TextView)view.findViewById(R.id.txtDiscount);
				holder.txtTotal = (TextView)view.findViewById(R.id.txtTotal);
				holder.Outquantity = (TextView) view.findViewById(R.id.content3);
				holder.partsitem = (LinearLayout)view.findViewById(R.id.partsadditem);
				holder.layoutRepairType = (LinearLayout)view.findViewById(R.id.layoutRepairType);
				holder.layoutParentRepairType = (LinearLayout)view.findViewById(R.id.layoutParentRepairType);
				holder.layoutTotal = (LinearLayout)view.findViewById(R.id.layoutTotal);
				holder.layoutDiscount = (LinearLayout)view.findViewById(R.id.layoutDiscount);
				// The click handler captures this row's position, and OnDropClick later sends it
				// as the "position" extra.
				holder.layoutRepairType.setOnClickListener(new OnDropClick(position));
				// The total, discount and parent repair-type rows are made visible only when the
				// application's version type is empty. Otherwise they keep the visibility the
				// layout declares.
				if("".equals(app.getVersionType())) {
					holder.layoutTotal.setVisibility(View.VISIBLE);
					holder.layoutDiscount.setVisibility(View.VISIBLE);
					holder.layoutParentRepairType.setVisibility(View.VISIBLE);
				}
				holder.Description.setText(item.get("OrderedProd").toString());  
				holder.OrderedProd.setText(item.get("Description").toString());
				holder.EditText.setText(item.get("Quantity").toString());
				holder.Outquantity.setText(item.get("Outquantity").toString());
				
				holder.EditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable editable) {
						// Every edit reports the text to the parent as column 0 of this position.
						// Clearing the field reports "1" instead of an empty string, so deleting
						// "3" sends "1".
						if(!String.valueOf(editable).equals("")){
							parent.listEdittextClick(position, 0, String.valueOf(editable));
						}else{
							parent.listEdittextClick(position, 0, "1");
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}
				});
				final EditText rowEditText = holder.EditText;
				holder.partsitem.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Focus is taken off the quantity field before the parent handles the long
						// press. Returning true consumes the press so no click follows.
						rowEditText.clearFocus();
						parent.listBtnClick(String.valueOf(position));
						return true;
					}
				});
       
		}else if("CreateSaleformActivity".equals(mactivityflag)){
			// Sale-form rows reuse convertView when one is given. All six texts are rewritten on
			// each call, so a recycled view shows the current item.
			if(convertView == null){
				view = LayoutInflater.from(getContext()).inflate(R.layout.item_partssale_list, null);
		        view.setTag(holder);
	        }
			((TextView) view.findViewById(R.id.content1)).setText(item.get("partsName").toString());  
			((TextView) view.findViewById(R.id.content2)).setText(item.get("partsID").toString());
			((TextView) view.findViewById(R.id.content3)).setText(item.get("price").toString());
			((TextView) view.findViewById(R.id.content4)).setText(item.get("count").toString());
			((TextView) view.findViewById(R.id.content5)).setText(item.get("sumdiscount").toString());
			((TextView) view.findViewById(R.id.content6)).setText(item.get("scalediscount").toString());
		}
	        return view; 
	    }
	/**
	 * Opens ArrayDictActivity for the repair type of the row whose position this listener was
	 * built with. Clicks on any other view id are ignored.
	 */
	class OnDropClick implements View.OnClickListener{
			private int pos;
			public OnDropClick(int pos){
				this.pos = pos;
			}
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.layoutRepairType:
					// The picker is started through the context cast to PreviousPartslistActivity,
					// so the adapter must be built with that activity as its context. The request
					// code is 1023, and the title extra is a string resource id, not text.
					Intent intent = new Intent();
		    		intent.setClass(mContext, ArrayDictActivity.class);
		    		intent.putExtra("position", pos);
		    		intent.putExtra("type", "repair_type");
		    		intent.putExtra("title", R.string.weixiuhuanjian);
		    		((PreviousPartslistActivity)mContext).startActivityForResult(intent, 1023);
			    		break;
				default:
					break;
				}
			}

		}
	
	
}
