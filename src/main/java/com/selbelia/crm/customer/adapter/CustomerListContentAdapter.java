/*
 * Lists customers in item_customer_list_detail rows, each with a star that marks favourites per
 * user. starMap maps a user id to that user's list of starred BpNumber strings, and starList is
 * the current user's list, shared by every row's click listener. A tap toggles the BpNumber in
 * starList, stores the list under the user id, and writes both the map and the row's customer
 * fields to the local database through DBManager. The constructors differ: one keeps all rows, one
 * can keep only starred rows, and one can hide the star.
 */
package com.selbelia.crm.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* <p>类功能说明：客户列表信息数据适配器类 .</p>
*/
public class CustomerListContentAdapter extends BaseAdapter{

	private List<Map<String,Object>> paramList;
	private Context context;
	/**
	 * The values are cast to List<String> when read, so every entry must hold a list of BpNumber
	 * strings.
	 */
	private Map<String, Object> starMap;
	private LayoutInflater inflater;
	private String userId;
	/**
	 * Star shown by default; only the three-argument constructor changes this.
	 */
	private boolean showstar=true;
	/**
	 * When starMap already had an entry for the user, this is the same list object, so toggles
	 * change that entry directly.
	 */
	private List<String> starList;
	public CustomerListContentAdapter(){
		super();
	}
	/**
	 * Keeps the caller's list as given. A null starMap becomes a new empty map, and a user without
	 * an entry gets a new empty list that is added to the map only on the first tap.
	 */
	public CustomerListContentAdapter(Context context,List<Map<String,Object>> paramList,Map<String, Object> starMap,boolean before){
		inflater=LayoutInflater.from(context);
		this.starMap = starMap;
		this.context=context;
		this.paramList=paramList;
		
		userId=SanyCrmApplication.getInstance().getCurrentUserId();
		if(this.starMap==null){
			this.starMap=new HashMap<String, Object>();
		}
			starList=(List<String>) this.starMap.get(userId);
			
		if(starList==null){
			starList=new ArrayList<String>();
		}
	}
	/**
	 * With after true, only rows whose BpNumber appears in the current user's starred list are
	 * kept, in their original order, in a new list; if there is no map or no entry for the user,
	 * no rows are shown.
	 */
	public CustomerListContentAdapter(Context context,List<Map<String,Object>> paramList,Map<String, Object> starMap,boolean before,boolean after){
		inflater=LayoutInflater.from(context);
		this.starMap = starMap;
		this.context=context;
		if(after){//如果是after 则获取收藏客户数据
			List<Map<String, Object>> _paramList = new ArrayList<Map<String, Object>>();
			if(this.starMap != null && this.starMap.get(SanyCrmApplication.getInstance().getCurrentUserId()) != null ){
				List<String> starList = (List<String>) this.starMap.get(SanyCrmApplication.getInstance().getCurrentUserId());
				for(int i=0; i<paramList.size(); i++){
					// Example: with starred ["A","C"] and rows whose BpNumbers are A, B and C,
					// rows A and C are kept.
					if(starList.contains(CommonUtils.To_String(paramList.get(i).get("BpNumber")))){
						_paramList.add(paramList.get(i));
					}
				}
			}
			this.paramList = _paramList;
		}else{
			this.paramList = paramList;
		}
		userId=SanyCrmApplication.getInstance().getCurrentUserId();
		// A null starMap is replaced by an empty map, and starList is then a new empty list.
		if(this.starMap!= null){
			starList=(List<String>) this.starMap.get(userId);
			if(starList==null){
				starList=new ArrayList<String>();
			}
		}else{
			this.starMap=new HashMap<String, Object>();
			starList=new ArrayList<String>();
		}
	}
	
	/**
	 * <p>Description:构造函数 .</p>
	 * @param context
	 * @param paramList
	 * @param before
	 */
	public CustomerListContentAdapter(Context context,List<Map<String,Object>> paramList ,boolean before){
		inflater=LayoutInflater.from(context);
		this.context=context;
		this.paramList=paramList;
		// before decides whether the star is shown. starMap and starList start empty in this
		// constructor, so no row is marked starred.
		this.showstar=before;
		userId = SanyCrmApplication.getInstance().getCurrentUserId();
		this.starMap=new HashMap<String, Object>();
		starList=new ArrayList<String>();
	}
	
	@Override
	public int getCount() {
		if(paramList==null){
			return 0;
		}
		return paramList.size();
	}

	@Override
	public Object getItem(int position) {
		return paramList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(paramList==null){
			return null;
		}
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_customer_list_detail, null);

		}
		// BpType must be non-null: "1" selects the customer_u71 background and any other value
		// selects customer_u75.
		if("1".equals(paramList.get(position).get("BpType").toString())){
			TextView customer_icon=(TextView)convertView.findViewById(R.id.customer_icon);
			customer_icon.setBackgroundResource(R.drawable.customer_u71);
		}else{
			TextView customer_icon=(TextView)convertView.findViewById(R.id.customer_icon);
			customer_icon.setBackgroundResource(R.drawable.customer_u75);
		}
		TextView customer_name = (TextView) convertView.findViewById(R.id.customer_name);	
		// PartnerName, Mobilenum and Address go through toString directly and must be present and
		// non-null.
		customer_name.setText(paramList.get(position).get("PartnerName").toString());
		TextView mobile = (TextView)convertView.findViewById(R.id.mobile);
		mobile.setText(paramList.get(position).get("Mobilenum").toString());
		TextView text_number_cust = (TextView)convertView.findViewById(R.id.text_number_cust);
		// position+1 is added as ints before the string concatenation, so position 4 shows "5".
		text_number_cust.setText(position+1+"");
		TextView customer_address= (TextView)convertView.findViewById(R.id.customer_address);
		customer_address.setText(paramList.get(position).get("Address").toString());
		final TextView star= (TextView)convertView.findViewById(R.id.customer_star);
		final String bpNumber = CommonUtils.To_String(paramList.get(position).get("BpNumber"));
		// The tag ("1" or "0") records the star state on the view itself, so the click listener
		// reads the current state rather than the state at bind time.
		if(starList!=null&&starList.contains(bpNumber)){
			star.setBackgroundResource(R.drawable.customer_u23);
			star.setTag("1");
		}else{
			star.setBackgroundResource(R.drawable.customer_u27);
			star.setTag("0");
		}
		// With the star hidden, the mobile field shows the BpNumber instead of the phone number.
		if(!showstar){
			star.setVisibility(View.GONE);
			TextView tel = (TextView)convertView.findViewById(R.id.mobile);
			tel.setText(CommonUtils.To_String(paramList.get(position).get("BpNumber")));
		}
		// A new listener is attached on every bind and replaces the one a recycled view carried;
		// it captures this row's position and bpNumber.
		star.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if("1".equals(star.getTag().toString())){
							star.setTag("0");
							star.setBackgroundResource(R.drawable.customer_u27);
							// Removes the first entry equal to bpNumber; adding happens only when
							// the tag says the row is not starred.
							starList.remove(bpNumber);
						}else{
							star.setTag("1");
							star.setBackgroundResource(R.drawable.customer_u23);
							starList.add(bpNumber);
						}
						
						//保存更新数据库数据
						Map<String, Object> _param  = new HashMap<String, Object>();
						_param.put("BpNumber", CommonUtils.To_String(paramList.get(position).get("BpNumber")));
						_param.put("PartnerName", CommonUtils.To_String(paramList.get(position).get("PartnerName")));
						_param.put("Mobilenum", CommonUtils.To_String(paramList.get(position).get("Mobilenum")));
						_param.put("BpType", CommonUtils.To_String(paramList.get(position).get("BpType")));
						_param.put("Address", CommonUtils.To_String(paramList.get(position).get("Address")));
						_param.put("Country", CommonUtils.To_String(paramList.get(position).get("Country")));
						// Putting the list under the user id covers users who had no entry yet;
						// the whole map is then saved.
						starMap.put(userId, starList);
						// A new DBManager is opened for each tap and closed after both writes.
						DBManager dbman = new DBManager(context);
						dbman.updateCustomerEnshire(starMap);
						dbman.insertCustomer(_param);
						dbman.closeDB();
					}
				});
		return convertView;
	}

}
