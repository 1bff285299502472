/*
 * Binds contact rows from a list of maps through SimpleAdapter, writes edits in three fields back
 * into that same list, and passes long presses to an IListHadCheckboxParent. getView keeps one
 * ViewHolder per row view, and the holder's tag holds the row position. The three MyTextWatcher
 * instances read that tag at edit time to find which map to update. Unless the flag is "edit", the
 * fields are disabled and greyed. setListData replaces the list contents in place and refreshes
 * the view.
 */
package com.selbelia.crm.common.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表adapter
 */
public class CustomerContactsAdapter extends SimpleAdapter {

    /* 列表信息 */
	List<Map<String, Object>> mdata;

	String[] from = null;

	int[] to = null;

	/* 上下文环境 */
	private Context context;

	/* 父组件，用于调用父组件的方法 */
	private IListHadCheckboxParent mparent;
	
	/**
	 *  操作标识：edit为编辑
	 */
	private String activityFlag;

	/**
	 * from must hold at least three keys, because entries 0, 1 and 2 are the keys that the three
	 * edit fields write to.
	 */
	public CustomerContactsAdapter(Context context,
			List<Map<String, Object>> data, int resource, String[] from,
			int[] to, IListHadCheckboxParent parent, String flag) {
		super(context, data, resource, from, to);
		this.context = context;
		this.mdata = data;
		this.mparent = parent;
		this.from = from;
		this.to = to;
		this.activityFlag = flag;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// For a new view, SimpleAdapter inflates the row and binds it before any watcher is
			// attached.
			convertView = super.getView(position,  convertView,  parent);  
			holder = new ViewHolder();
			// Watchers are created only here, once per row view, so they cannot capture a
			// position. They read it from this tag instead, and the else branch updates the tag
			// whenever the view is reused.
			holder.setTag(position);
			
			holder.lxrxm = (EditText) convertView.findViewById(R.id.lxrxm);
			holder.lxrsj = (EditText) convertView.findViewById(R.id.lxrsj);
			holder.lxrgxlx = (EditText) convertView.findViewById(R.id.lxrgxlx);
			
			//如果不是编辑，只可查看，不可编辑
			if(!"edit".equals(activityFlag)){
				holder.lxrxm.setEnabled(false);
				holder.lxrsj.setEnabled(false);
				holder.lxrgxlx.setEnabled(false);
				holder.lxrxm.setBackgroundColor(context.getResources()
						.getColor(R.color.disable_color));
				holder.lxrsj.setBackgroundColor(context.getResources()
						.getColor(R.color.disable_color));
				holder.lxrgxlx.setBackgroundColor(context.getResources()
						.getColor(R.color.disable_color));
			}
			
			holder.Internalpersoncontactitem = (LinearLayout) convertView
					.findViewById(R.id.internalpersoncontact);
			holder.personcontactitem = (LinearLayout) convertView
					.findViewById(R.id.personcontact);
			holder.companyInternalcontactitem = (LinearLayout) convertView
					.findViewById(R.id.internalcompanycontact);
			holder.companycontactitem = (LinearLayout) convertView
					.findViewById(R.id.companycontact);
			
			// 添加文本观察器监听文本书写状态
			if (holder.lxrxm != null) {
				holder.lxrxm.addTextChangedListener(new MyTextWatcher(this, from[0], holder));
			}
			if (holder.lxrsj != null) {
				holder.lxrsj.addTextChangedListener(new MyTextWatcher(this, from[1], holder));
			}
			if (holder.lxrgxlx != null) {
				holder.lxrgxlx.addTextChangedListener(new MyTextWatcher(this, from[2], holder));
			}
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.setTag(position);
		}

		// These listeners are set again on every bind so that the captured position belongs to the
		// row now shown. A long press on any of the four layouts sends that position as a string
		// and consumes the event.
		if (holder.Internalpersoncontactitem != null) {// 长按触发操作选项
			holder.Internalpersoncontactitem
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							mparent.listBtnClick(String.valueOf(position));
							return true;
						}
					});
		}

		if (holder.personcontactitem != null) {// 长按触发操作选项
			holder.personcontactitem
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							mparent.listBtnClick(String.valueOf(position));
							return true;
						}
					});
		}

		if (holder.companyInternalcontactitem != null) {// 长按触发操作选项
			holder.companyInternalcontactitem
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							mparent.listBtnClick(String.valueOf(position));
							return true;
						}
					});
		}

		if (holder.companycontactitem != null) {// 长按触发操作选项
			holder.companycontactitem
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							mparent.listBtnClick(String.valueOf(position));
							return true;
						}
					});
		}

		// This second call binds the current row's values into the view. The holder tag is already
		// updated, so any watcher fired by that binding writes into this row's map.
		return super.getView(position, convertView, parent);
	}

	/**
	 * 更新列表数据
	 * 
	 * @param mdata
	 */
	public void setListData(List<Map<String, Object>> mdata) {
		// SimpleAdapter counts and binds from the list given to the constructor, so the rows go
		// into that list.
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(mdata);
		// The incoming list is copied first because it may be this.mdata itself, and clearing
		// before copying would then leave the list empty.
		this.mdata.clear();
		this.mdata.addAll(rows);
		notifyDataSetChanged();
	}

	public class ViewHolder {
		/**
		 * Position of the row this view currently shows, set when the view is created and again on
		 * every reuse.
		 */
		int tag;

		public void setTag(int tag) {
			this.tag = tag;
		}

		public int getTag() {
			return tag;
		}

		LinearLayout Internalpersoncontactitem;
		LinearLayout personcontactitem;
		LinearLayout companyInternalcontactitem;
		LinearLayout companycontactitem;
		EditText lxrxm;
		EditText lxrsj;
		EditText lxrgxlx;
	}
	
    class MyTextWatcher implements TextWatcher{
    	
    	private String title;
        
        final ViewHolder holder;
        
        final CustomerContactsAdapter adapter;

		public MyTextWatcher(CustomerContactsAdapter adapter,String title, ViewHolder holder){
        	this.adapter = adapter;
			this.holder = holder;
			this.title = title;
		}
        
        public void beforeTextChanged(CharSequence s, int start, int count,
        int after){

        }

        public void onTextChanged(CharSequence s, int start,int before,
        int count){
        	
        }

        /**
         * Empty text is written too, so clearing a field clears the value in the map. The
         * Editable is stored, not a String.
         */
        public void afterTextChanged(Editable s) {
        	
        	if (s != null) {
				int position = holder.getTag();
			    // The watcher's key is matched against from to decide which field's text to store.
			    // Each branch puts that field's Editable under the key in the map at the holder's
			    // current position.
			    if (adapter.from[0].equals(title)){
			    	adapter.mdata.get(position).put(title,holder.lxrxm.getText());
			    }else if (adapter.from[1].equals(title)){
			    	adapter.mdata.get(position).put(title,holder.lxrsj.getText());
			    }else if(adapter.from[2].equals(title)){
			    	adapter.mdata.get(position).put(title, holder.lxrgxlx.getText());
			    }
			}
        }
    }
    
}
