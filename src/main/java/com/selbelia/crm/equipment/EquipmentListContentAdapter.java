/*
 * Binds equipment rows to item_device_list and stores stars for each user. Starred ProductIds are
 * kept as a list under the current user id in starMap. The four-argument constructor with
 * isEnshrine true keeps only rows whose ProductId is in that list. Each bind sets the star icon
 * from starList; a click toggles it, updates starList and starMap, and writes the whole map
 * through DBManager.updateEquipmentEnshire. When no filter applies, the caller's list is used
 * directly, so its later changes show up after notifyDataSetChanged.
 */
package com.selbelia.crm.equipment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentListContentAdapter extends BaseAdapter {

	/**
	 * Rows shown: the caller's list when unfiltered, or a new filtered list in starred mode.
	 */
	private List<Map<String, Object>> paramList;

	private LayoutInflater inflater;

	private ViewHolder viewHolder = null;
	/**
	 * ProductIds starred by userId. It is set to a non-null list by both data constructors and is
	 * the same object held in starMap when it came from there, so edits change both.
	 */
	private List<String> starList;
	private Map<String, Object> starMap;
	private String userId;
	private Context context;

	class ViewHolder {
		TextView ProductId;
        TextView Description;
        TextView BpName;
        TextView BpAdrc;
        ImageButton imageView;
    }
    /**
     * Leaves every field null; getCount then returns 0.
     */
    public EquipmentListContentAdapter(){
    	
    }
    /**
     * Uses paramList as given. A missing starMap, or no entry for the user, gives an empty star
     * list.
     */
    public EquipmentListContentAdapter(Context context, List<Map<String, Object>> paramList, Map<String, Object> starMap) {
    	inflater = LayoutInflater.from(context);
    	this.starMap = starMap;
    	this.context = context;
    	this.paramList = paramList;

    	userId = SanyCrmApplication.getInstance().getCurrentUserId();
    	if(starMap != null){  
    		starList = (List<String>) starMap.get(userId);
    		if (starList == null) {
    			starList = new ArrayList<String>();
    		}
    	}else{
    		starList = new ArrayList<String>();
    	}
    }
    
    public EquipmentListContentAdapter(Context context, List<Map<String, Object>> paramList, Map<String, Object> starMap, boolean isEnshrine) {
    	inflater = LayoutInflater.from(context);
    	this.starMap = starMap;
    	this.context = context;
    	if (isEnshrine) {
    		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    		// If this user has no starred ids, the filtered list stays empty. For example, stars
    		// [A, C] over rows A, B, C keep A and C in that order.
    		if (starMap != null && (List<String>) starMap.get(SanyCrmApplication.getInstance().getCurrentUserId()) != null) {
    			List<String> ret = (List<String>) starMap.get(SanyCrmApplication.getInstance().getCurrentUserId());
        		for (int i = 0; i < paramList.size(); i++) {
        			String productId = CommonUtils.To_String(paramList.get(i).get("ProductId"));
        			if (ret.contains(productId)) {
        				list.add(paramList.get(i));
        			}
        		}
    		}
    		this.paramList = list;
    	} else {
    		this.paramList = paramList;
    	}
    	
    	userId = SanyCrmApplication.getInstance().getCurrentUserId();
    	if(starMap != null){  
    		starList = (List<String>) starMap.get(userId);
    		if (starList == null) {
    			starList = new ArrayList<String>();
    		}
    	}else{
    		starList = new ArrayList<String>();
    	}
    	
    	
    }
    
    @Override
    public int getCount() {
    	if (paramList == null) {
			return 0;
		} else {
			return paramList.size();
		}
    }

    @Override
    public Object getItem(int position) {
    	return paramList.get(position);
    }

    @Override
    public long getItemId(int position) {
    	// Every row reports id 0.
    	return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       // A recycled view brings its holder in the tag, so lookups happen only on first inflation.
       if (convertView == null){
		   convertView = inflater.inflate(R.layout.item_device_list, null);
		   viewHolder = new ViewHolder();
		   viewHolder.ProductId = (TextView) convertView.findViewById(R.id.ProductId);
		   viewHolder.Description = (TextView) convertView.findViewById(R.id.name);
		   viewHolder.BpName = (TextView) convertView.findViewById(R.id.customerName);
		   viewHolder.BpAdrc = (TextView) convertView.findViewById(R.id.customerAddress);
		   viewHolder.imageView = (ImageButton)convertView.findViewById(R.id.favBtn);
		   convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        
        Map<String, Object> object = (Map<String, Object>) getItem(position);
        viewHolder.ProductId.setText(CommonUtils.To_String(object.get("ProductId")));
        viewHolder.Description.setText((String)object.get("Description"));
        viewHolder.BpName.setText((String)object.get("BpName"));
        viewHolder.BpAdrc.setText((String)object.get("BpAdrc"));
        
        //部位图标初始化
      	viewHolder.imageView.setImageResource(R.drawable.customer_u27);
      	viewHolder.imageView.setTag("0");

      	//处理图片相关事件
      	final ImageButton imageView = (ImageButton) convertView.findViewById(R.id.favBtn);
      	
      	// Read from paramList by position, as getItem does, and captured for the click listener.
      	final String ProductId = CommonUtils.To_String(paramList.get(position).get("ProductId"));
      	
      	// Sets the icon from the saved stars and overwrites the reset above, so a recycled view
      	// shows this row's state.
      	if(starList!=null&&starList.contains(ProductId)){
			viewHolder.imageView.setImageResource(R.drawable.customer_u23);
			viewHolder.imageView.setTag("1");
		}else{
			viewHolder.imageView.setImageResource(R.drawable.customer_u27);
			viewHolder.imageView.setTag("0");
		}
      	
      	viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
      		@Override
      		public void onClick(View v) {
      			// The tag, not starList, decides the direction. A second click on the same row
      			// removes the id that the first click added.
      			if("0".equals(CommonUtils.To_String(imageView.getTag()))){
      				imageView.setTag("1");
      				imageView.setImageResource(R.drawable.customer_u23);
      				starList.add(ProductId);
      			}else{
      				imageView.setTag("0");
      				imageView.setImageResource(R.drawable.customer_u27);
      				starList.remove(ProductId);
      			}
      			// starMap is null here only if the constructor got null; a new map then holds just
      			// this user's list.
      			if (starMap == null) {
      				starMap = new HashMap<String, Object>();
      			}
      			// Every click writes the full map, other users' entries included, back to the
      			// database.
      			starMap.put(userId, starList);
      			// 放入数据库
      			DBManager dbManager = new DBManager(context);
      			dbManager.updateEquipmentEnshire(starMap);
      			dbManager.closeDB();
      		}
      	});
       return convertView;
    }

}
