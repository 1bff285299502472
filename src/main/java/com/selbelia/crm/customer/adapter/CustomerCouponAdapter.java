/*
 * Binds coupon maps into item_customer_coupon_view rows using a view holder. The holder is built
 * once per inflated view, stored as the view's tag, and fetched again when that view is recycled.
 * Each bind writes the name, validity range, bearer, amount, condition and status text, then
 * chooses the state background from the Favorablests code.
 */
package com.selbelia.crm.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * 客户优惠券数据适配器 .
 *
 */
public class CustomerCouponAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Reassigned at the start of every getView, so it refers only to the row currently being bound
	 * and carries nothing from one call to the next.
	 */
	private ViewHolder holder ;
	public CustomerCouponAdapter(Context context, List<Map<String, Object>> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_coupon_view, null);
			// The six text views are looked up once per inflated view; setTag links the holder to
			// that view for later recycling.
			holder = new ViewHolder();
			holder.coupon_name = (TextView)convertView.findViewById(R.id.coupon_name);
			holder.coupon_use_range = (TextView)convertView.findViewById(R.id.coupon_use_range);
			holder.coupon_giveBearer = (TextView)convertView.findViewById(R.id.coupon_giveBearer);
			holder.coupon_use_condition = (TextView)convertView.findViewById(R.id.coupon_use_condition);
			holder.coupon_amount = (TextView)convertView.findViewById(R.id.coupon_amount);
			holder.coupon_status = (TextView)convertView.findViewById(R.id.coupon_status);
			convertView.setTag(holder);
		}else{
			// A recycled view came from an earlier call of this method, which stored its holder as
			// the tag.
			holder = (ViewHolder)convertView.getTag();
		}
		Map<String,Object> coupon = list.get(position);
		holder.coupon_name.setText(CommonUtils.To_String(coupon.get("FavorableType")));
		// Start and end dates are converted separately and joined with the ―― separator.
		holder.coupon_use_range.setText(CommonUtils.To_String(coupon.get("ValidStartDate"))+"——"+CommonUtils.To_String(coupon.get("ValidEndDate")));
		holder.coupon_giveBearer.setText(CommonUtils.To_String(coupon.get("GiveBearer")));
		holder.coupon_amount.setText(CommonUtils.To_String(coupon.get("BalanceAmount")));
		holder.coupon_use_condition.setText(CommonUtils.To_String(coupon.get("PriFromDec")));
		holder.coupon_status.setText(CommonUtils.To_String(coupon.get("FavorablestsDec")));
		String state = CommonUtils.To_String(coupon.get("Favorablests"));
		// The state layout is not held in the holder, so it is looked up on every bind.
		LinearLayout coupon_state_layout = (LinearLayout)convertView.findViewById(R.id.coupon_state);
		// The check is an exact string match: only "03" gets the valid background, while "3", an
		// empty string or any other value gets the invalid one. Both branches set a background, so
		// a recycled view never keeps the old state.
		if("03".equals(state)){
			coupon_state_layout.setBackgroundResource(R.drawable.customer_coupon_state_valid);
		}else{
			coupon_state_layout.setBackgroundResource(R.drawable.customer_coupon_state_invalid);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView coupon_use_range;
		TextView coupon_amount;
		TextView coupon_name;
		TextView coupon_giveBearer;
		TextView coupon_use_condition;
		TextView coupon_status;
	}
}
