/*
 * Builds a dropdown-style PopupWindow whose list shows one text row per map and sends row taps to
 * the subclass's onItemClick. The window is sized from the list's own measurement: at least a
 * third of the screen wide, and tall enough for every row. Subclasses call iniPopupWindow and show
 * the returned window themselves.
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

import java.util.List;
import java.util.Map;

/**
 * PopupWindow弹窗抽象类，继承自BastActivity
 *
 */
public abstract class AbstractPopupWindowActivity extends BastActivity implements AdapterView.OnItemClickListener{

	/**
	 * Reassigned on each iniPopupWindow call, so it refers to the list of the most recently built
	 * popup.
	 */
	private ListView lvPopupList;

	protected PopupWindow iniPopupWindow(List<Map<String, Object>> list,
										 String[] mString) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View popupWindowView = layoutInflater.inflate(
		 R.layout.spiner_window_layout, null);
		lvPopupList = (ListView) popupWindowView.findViewById(R.id.listview);

		PopupWindow popupWindow = new PopupWindow(popupWindowView);
		popupWindow.setFocusable(true); // 为popupwindow设置焦点事件

		// mString names the map keys to read, but only the first key is shown, because the target
		// id array has a single entry.
		SimpleAdapter mAdapter = new SimpleAdapter(this, list,
				R.layout.spiner_item_layout, mString,
				new int[] { R.id.textView });

		lvPopupList.setAdapter(mAdapter);
		lvPopupList.setOnItemClickListener(this);
		lvPopupList.measure(0, 0);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		// For example, a 1080-pixel-wide screen gives 360, and a list measuring 420 wide sets 420
		// instead.
		int desirWidth = width / 3; // 对popupwindow的宽度重新设置
		if (lvPopupList.getMeasuredWidth() > desirWidth) {
			popupWindow.setWidth(lvPopupList.getMeasuredWidth());
		} else {
			popupWindow.setWidth(desirWidth);
		}

		// Row height times item count, for example 48 × 5 = 240 pixels.
		popupWindow.setHeight(lvPopupList.getMeasuredHeight()
				* lvPopupList.getCount()); // 为popupwindow设置高度
		// A non-null background also lets touches outside dismiss the window on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0)); // 为了去掉popupwindow周围的黑框，进行如下设置
		popupWindow.setOutsideTouchable(true); // 设置popupwindow外部可点击
		return popupWindow;
	}

}
