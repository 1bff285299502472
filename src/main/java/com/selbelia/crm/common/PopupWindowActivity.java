/*
 * Base class for screens that show a dropdown-style PopupWindow of maps; item clicks reach the
 * subclass's own onItemClick. One builder binds the maps through a SimpleAdapter, with the given
 * keys feeding a single text view, and keeps the window in pwMyPopWindow. The other uses
 * PopwindowAdapter with a different layout and keeps its window in pwMyPopWindow1. Both size the
 * window to at least a third of the screen width, set a transparent background and let outside
 * taps dismiss it. Neither method shows the window, and calling a builder again replaces its
 * earlier window.
 */
package com.selbelia.crm.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.selbelia.crm.R;
import com.selbelia.crm.common.adapter.PopwindowAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * PopupWindow基类
 */
public abstract class PopupWindowActivity extends BastActivity implements
		AdapterView.OnItemClickListener {
	protected PopupWindow pwMyPopWindow;
	protected PopupWindow pwMyPopWindow1;
	private ListView lvPopupList1;
	private ListView lvPopupList;

	/**
	 * 初始化popwindow
	 * 
	 * @param list
	 * @param s
	 */
	protected void iniPopupWindow(List<Map<String, Object>> list, String s[]) {
		// A null list becomes empty, so the adapter still works and the window gets zero height.
		if (list == null)
			list = new ArrayList<Map<String, Object>>();
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.spiner_window_layout, null);
		lvPopupList = (ListView) view.findViewById(R.id.listview);// 得到listview对象
		pwMyPopWindow = new PopupWindow(view);
		pwMyPopWindow.setFocusable(true);
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, list,
				R.layout.spiner_item_layout, s, new int[] { R.id.textView });
		lvPopupList.setAdapter(simpleAdapter);// 设置适配器
		// Both popups report to the same onItemClick; the subclass can tell them apart by the
		// AdapterView argument.
		lvPopupList.setOnItemClickListener(this);// 为列表项的单击事件示例一个监听器
		// With an unspecified height spec a ListView measures about one row (its first item plus
		// padding), which is why the height below is that value times the row count.
		lvPopupList.measure(0, 0); // 计算一下listview的大小
		int width = ((WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		int pWidth;
		// 我们设定下拉列表的宽为屏宽的1/3
		width = width / 3;
		// For example, on a 1080 px wide screen the minimum is 360 px, and list content wider than
		// that keeps its own width.
		if (lvPopupList.getMeasuredWidth() > width) {
			pWidth = lvPopupList.getMeasuredWidth();
		} else {
			pWidth = width;
		}
		pwMyPopWindow.setWidth(pWidth); // 设置pWindow的宽
		int pHeight;
		// Caps the window at eight rows, e.g. 12 items of 100 px give 800 px and the rest scroll.
		if (lvPopupList.getCount() > 8) {
			pHeight = 8 * lvPopupList.getMeasuredHeight();
		} else {
			pHeight = lvPopupList.getMeasuredHeight() * lvPopupList.getCount();
		}
		pwMyPopWindow.setHeight(pHeight); // 设置pWindow的高
		ColorDrawable dw = new ColorDrawable(0);
		// A background drawable is set so that outside taps can dismiss the window.
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setOutsideTouchable(true); // 设置点击pWindow区域外自动关闭popupWindow
	}


	/**
	 * Unlike the other builder, this one has no row cap and adds 20 px of extra height.
	 */
	protected void iniPopupWindow(List<Map<String, Object>> list) {
		if (list == null)
			list = new ArrayList<Map<String, Object>>();
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.spiner_window_layout_rishi, null);
		lvPopupList1 = (ListView) view.findViewById(R.id.listviewrishi);// 得到listview对象
		pwMyPopWindow1 = new PopupWindow(view);
		pwMyPopWindow1.setFocusable(true);
		PopwindowAdapter pAdapter = new PopwindowAdapter(this, list);// 得到一个PopupWindow的适配器
		lvPopupList1.setAdapter(pAdapter);// 设置适配器
		lvPopupList1.setOnItemClickListener(this);// 为列表项的单击事件示例一个监听器
		lvPopupList1.measure(0, 0); // 计算一下listview的大小
		int width = ((WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		int pWidth;
		// 我们设定下拉列表的宽为屏宽的1/3
		width = width / 3;
		if (lvPopupList1.getMeasuredWidth() > width) {
			pWidth = lvPopupList1.getMeasuredWidth();
		} else {
			pWidth = width;
		}
		pwMyPopWindow1.setWidth(pWidth); // 设置pWindow的宽
		int pHeight;

		pHeight = lvPopupList1.getMeasuredHeight() * lvPopupList1.getCount();
		// For example, 5 rows of 90 px give 450 + 20 = 470 px.
		pHeight += 20;
		pwMyPopWindow1.setHeight(pHeight); // 设置pWindow的高

		ColorDrawable dw = new ColorDrawable(0);
		pwMyPopWindow1.setBackgroundDrawable(dw);
		pwMyPopWindow1.setOutsideTouchable(true); // 设置点击pWindow区域外自动关闭popupWindow

	}
}
