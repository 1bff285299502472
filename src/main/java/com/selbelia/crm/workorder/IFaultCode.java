package com.selbelia.crm.workorder;

/** 
*   activity对外传值  和回调 
*  
*/
public interface IFaultCode {

	/**
	 * Callbacks from the adapter to its activity. position indexes the activity's visible row
	 * list.
	 */
	public void onItemClick(String str,int position);

	/**
	 * 适配器长按事件 
	 * 
	 * @param position 位置
	 */
	public void onItemLongClick(int position);
	
	
}
