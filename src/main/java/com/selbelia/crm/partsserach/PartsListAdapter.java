/*
 * Fills the rows of a parts list from maps, choosing the layout and fields by the flag string
 * passed to the constructor. Four flags are handled: parts search, price list, previously applied
 * parts and stock list. Each of them reuses recycled views. Any other flag returns convertView as
 * it came.
 */
package com.selbelia.crm.partsserach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * @Title: PartsListAdapter.java
 * @Package com.selbelia.crm.partsserach
 */
public class PartsListAdapter extends ArrayAdapter<Map> {
	/**
	 * Compared with equals on every getView call, so it must not be null. Because it is fixed per
	 * adapter, recycled views always come from the same branch, and fields hidden there stay
	 * hidden.
	 */
	private String mlistviewflag;

	public PartsListAdapter(Context context, int layout,List<Map> items,String listviewflag) {
		super(context, layout, items);
		this.mlistviewflag = listviewflag;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map item = getItem(position);
		View view = convertView;
		/* 判断是否是从配件查询来的*/
		if(mlistviewflag.equals("PartsSerachActivity")){
	           if(convertView == null){
	        	   view = LayoutInflater.from(getContext()).inflate(R.layout.item_parts_list, null);
	           }else{
	        	   view = convertView;
	           }
			((TextView) view.findViewById(R.id.title)).setText(CommonUtils.To_String(item.get("Maktx")));
			((TextView) view.findViewById(R.id.content)).setText(CommonUtils.To_String(item.get("Matnr")));
			((TextView) view.findViewById(R.id.contentTitle)).setText(R.string.t_peijianbianma);
		}else if(mlistviewflag.equals("pricelist")){
			// Price rows hide the title and show price and currency joined by a space under the
			// OrgTxt label. For example, Price 12.5 and Currency USD give "12.5 USD".
			if(convertView == null){
	        	   view = LayoutInflater.from(getContext()).inflate(R.layout.item_parts_list, null);
	           }else{
	        	   view = convertView;
	           }
			((TextView) view.findViewById(R.id.title)).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.content)).setText(CommonUtils.To_String(item.get("Price"))+" "+CommonUtils.To_String(item.get("Currency")));
			((TextView) view.findViewById(R.id.contentTitle)).setText(CommonUtils.To_String(item.get("OrgTxt"))+" ");
		}else if(mlistviewflag.equals("PreviousPartslistActivity")){
			// Applied-parts rows use their own layout showing name and code, with the price and
			// the textview3 label hidden.
			if(convertView == null){
				view = LayoutInflater.from(getContext()).inflate(R.layout.item_apply_parts_list, null);
			}else{
				view = convertView;
			}
			((TextView) view.findViewById(R.id.accessoriesName)).setText(CommonUtils.To_String(item.get("Maktx")));  
			((TextView) view.findViewById(R.id.accessoriesCode)).setText(CommonUtils.To_String(item.get("Matnr")));
			((TextView) view.findViewById(R.id.textview3)).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.price)).setVisibility(View.GONE);
		}else if(mlistviewflag.equals("stocklist")){
			// Stock rows hide the title and show quantity and unit under the LgortDes label. For
			// example, Menge 4 and Unit PC give "4 PC".
			if(convertView == null){
				view = LayoutInflater.from(getContext()).inflate(R.layout.item_parts_list, null);
			}else{
				view = convertView;
			} 
			((TextView) view.findViewById(R.id.title)).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.content)).setText(CommonUtils.To_String(item.get("Menge")) +" "+CommonUtils.To_String(item.get("Unit")));
			((TextView) view.findViewById(R.id.contentTitle)).setText(CommonUtils.To_String(item.get("LgortDes"))+" ");
		}
		// When no flag matched, this is convertView untouched, which may be null.
		return view;
	}
}
