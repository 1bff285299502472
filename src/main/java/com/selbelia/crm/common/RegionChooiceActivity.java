/*
 * Drives a three-level province, city and county picker backed by CommonUtils.getRegionData.
 * onCreate fills the shared list with regions whose pid is "0", and each tap in onItemClick stores
 * that level's name, code and id, moves iFlag to the next level and has refreshData reload the
 * same list with the chosen region's children. When a region has no children, getDataId resolves
 * ids and codes again from the stored names and goReturn sends them back with RESULT_OK. The place
 * icon fills the three names from inherited location fields and returns the same way.
 */
package com.selbelia.crm.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.beans.Region;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Module: 区域查询类 RegionChooiceActivity.java
 * <P>
 * 
 */
public class RegionChooiceActivity extends LocationActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView listView;
	private TextView txtProvince, txtCity, txtCounty;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> list;
	private String strProviceCode, strCityCode, strCountryCode;
	/**
	 * Which level the next list tap sets; starts at the province level and is moved forward only
	 * by onItemClick.
	 */
	private int iFlag = NUM_PROVICE;
	private Button btnBack, btnChooice;
	private Context context;
	private static final int NUM_PROVICE = 1001;
	private static final int NUM_CITY = 1002;
	private static final int NUM_COUNTRY = 1003;
	private Bundle extras;
	private String strProviceId, strCityId, strCountryId;
	/**
	 * Sent back as "LocationFlag": true only when the result came from the place icon; any list
	 * tap or province reset makes it false again.
	 */
	private boolean LocationFlag = false;
	private TextView txtTitle;
	private ImageView imgPlace;
	private String strProvice = "", strCity = "", strCountry = "";

	public RegionChooiceActivity() {
		list = new ArrayList<Map<String, Object>>();
	}

	/**
	 * 
	 * 方法功能描述：初始化控件
	 * <p>
	 * 无
	 * <p>
	 * void
	 */
	private void initView() {
		imgPlace = (ImageView) findViewById(R.id.imgPlace);
		btnBack = (Button) findViewById(R.id.backBtn);
		btnChooice = (Button) findViewById(R.id.btnChooice);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		txtProvince = (TextView) findViewById(R.id.txtProvince);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtCounty = (TextView) findViewById(R.id.txtCounty);
		txtTitle = ((TextView) findViewById(R.id.titleContent));

		txtProvince.setOnClickListener(this);
		txtCity.setOnClickListener(this);
		txtCounty.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		btnBack.setOnClickListener(this);
		btnChooice.setOnClickListener(this);
		btnChooice.setVisibility(View.GONE);

		// Shows the caller's earlier selection, so extras must already be set, which onCreate does
		// before calling this method.
		strProvice = extras.getString("provice");
		strCity = extras.getString("city");
		strCountry = extras.getString("county");

		txtProvince.setText(strProvice);
		txtCity.setText(strCity);
		txtCounty.setText(strCountry);

		// 行政id
		strProviceId = extras.getString("proviceId");
		strCityId = extras.getString("cityId");
		strCountryId = extras.getString("countyId");

		imgPlace.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region_list);
		context = this;
		extras = getIntent().getExtras();
		initView();
		String[] from = { "desc" };
		int[] to = { R.id.txtContent };
		// pid "0" selects the top level, the provinces.
		List<Region> tempList = CommonUtils.getRegionData(context, "pid", "=", "0");
		if (tempList != null) {
			for (int i = 0; i < tempList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", tempList.get(i).getId());
				map.put("pid", tempList.get(i).getPid());
				map.put("pindex", tempList.get(i).getPindex());
				map.put("pcode", tempList.get(i).getPcode());
				map.put("desc", tempList.get(i).getDesc());
				list.add(map);
			}
		}
		// The adapter keeps this same list object, so refreshData clears and refills it in place
		// rather than replacing it.
		adapter = new SimpleAdapter(context, list,
				R.layout.item_spinner_choice, from, to);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LocationFlag = false;
		// Row position p maps to list entry p - 1 in every branch; for example, tapping position 1
		// selects list.get(0).
		switch (iFlag) {
		case NUM_PROVICE:
			iFlag = NUM_CITY;
			strProvice = CommonUtils.To_String(list.get(position - 1).get("desc"));
			strProviceCode = CommonUtils.To_String(list.get(position - 1).get(
					"pcode"));

			strProviceId = CommonUtils.To_String(list.get(position - 1).get("id"));
			txtProvince.setText(strProvice);
			txtProvince.setTag(strProviceCode);
			refreshData(CommonUtils.To_String(strProviceId), true);

			selectTextView(NUM_CITY);
			break;
		case NUM_CITY:
			iFlag = NUM_COUNTRY;
			strCity = CommonUtils.To_String(list.get(position - 1).get("desc"));
			strCityCode = CommonUtils.To_String(list.get(position - 1).get("pcode"));

			strCityId = CommonUtils.To_String(list.get(position - 1).get("id"));
			txtCity.setText(strCity);
			txtCity.setTag(strCityCode);

			refreshData(CommonUtils.To_String(strCityId), true);

			selectTextView(NUM_COUNTRY);
			break;
		// iFlag is not advanced here, so if the chosen county has children they replace the list
		// and the next tap overwrites the county.
		case NUM_COUNTRY:
			strCountry = CommonUtils.To_String(list.get(position - 1).get("desc"));
			strCountryCode = CommonUtils.To_String(list.get(position - 1).get(
					"pcode"));
			strCountryId = CommonUtils.To_String(list.get(position - 1).get("id"));
			txtCounty.setText(strCountry);
			txtCounty.setTag(strCountryCode);
			refreshData(CommonUtils.To_String(strCountryId), true);
			break;
		}

	}

	/**
	 * Loads the children of id into list; if there are none and a province is shown, the selection
	 * is complete, so ids are resolved and, when isReturn is true, the result is returned.
	 */
	private void refreshData(String id, Boolean isReturn) {
		List<Region> tempList;

		tempList = CommonUtils.getRegionData(context, "pid", "=", id);
		if (list != null) {
			list.clear();
		} else {
			list = new ArrayList<Map<String, Object>>();
		}
		if (tempList != null) {
			for (int i = 0; i < tempList.size(); i++) {

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", tempList.get(i).getId());
				map.put("pid", tempList.get(i).getPid());
				map.put("pindex", tempList.get(i).getPindex());
				map.put("pcode", tempList.get(i).getPcode());
				map.put("desc", tempList.get(i).getDesc());
				list.add(map);
			}

			// An empty result means the tapped region is a leaf; with isReturn false, as on a
			// province reset, the ids are still resolved but the activity stays open.
			if (list.isEmpty()) {

				if ("".equals(CommonUtils.To_String(txtProvince.getText()))) {
					return;
				} else {
					getDataId();
					goReturn(isReturn);
				}

			} else {

				adapter.notifyDataSetChanged();
			}
		} else {
			LogTool.e("tempList is null getRegionData error ");
		}
	}

	/**
	 * Clears the labels below the given level so a new higher pick leaves no stale lower names or
	 * tags; NUM_PROVICE clears city and county, and NUM_CITY clears county only.
	 */
	private void selectTextView(int flag) {
		switch (flag) {
		case NUM_PROVICE:
			txtCity.setText("");
			txtCity.setTag("");
			txtCounty.setText("");
			txtCounty.setTag("");
			break;
		case NUM_CITY:
			txtCounty.setText("");
			txtCounty.setTag("");
			break;
		}
	}

	/**
	 * 
	 * 方法功能描述：获取省市县区的ID和编码
	 * <p>
	 * void
	 */
	private void getDataId() {

		// level records how far resolution got, so the catch block knows which levels to blank.
		int level = NUM_PROVICE;
		try {
		
			// Each level is found by its parent id plus its name: the province by pid "0", the
			// city by the province id and the county by the city id, so the order of the three
			// steps matters.
			strProviceId = CommonUtils.To_String(CommonUtils.getRegionData(
					context, new String[] { "pid", "desc" },
					new String[] { "=", "=" },
					new String[] { "0", strProvice }).getId());
			strProviceCode = CommonUtils.getRegionData(context, new String[] {
					"pid", "desc" }, new String[] { "=", "=" },
					new String[] { "0", strProvice }).getPcode();
			level = NUM_CITY;

			strCityId = CommonUtils.To_String(CommonUtils.getRegionData(
					context, new String[] { "pid", "desc" },
					new String[] { "=", "=" },
					new String[] { strProviceId, strCity }).getId());
			strCityCode = CommonUtils.getRegionData(context, new String[] {
					"pid", "desc" }, new String[] { "=", "=" },
					new String[] { strProviceId, strCity }).getPcode();
			level = NUM_COUNTRY;
			
			strCountryId = CommonUtils.To_String(CommonUtils.getRegionData(
					context, new String[] { "pid", "desc" },
					new String[] { "=", "=" },
					new String[] { strCityId, strCountry }).getId());

			strCountryCode = CommonUtils.getRegionData(context, new String[] {
					"pid", "desc" }, new String[] { "=", "=" },
					new String[] { strCityId, strCountry }).getPcode();
		} catch (Exception e) {
			// Levels from the failing lookup down are reset; levels resolved before it keep their
			// new values.
			if (level == NUM_PROVICE) {
				strProviceId = "";
				strProviceCode = "";
				strProvice = "";
			}
			// For example, if the county lookup fails, level is NUM_COUNTRY, so only the county
			// fields are cleared.
			if (level != NUM_COUNTRY) {
				strCityId = "";
				strCityCode = "";
				strCity = "";
			}
			strCountryId = "";
			strCountryCode = "";
			strCountry="";
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 方法功能描述：获取详细数据后的返回操作
	 * <p>
	 * 无
	 * <p>
	 * void
	 */
	private void goReturn(Boolean isTrue) {
		if (isTrue) {
			// The launching intent is reused as the result carrier, and its extras gain the names,
			// codes, ids and the inherited strStreet as "address".
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("provice", strProvice);
			bundle.putString("city", strCity);
			bundle.putString("county", strCountry);
			bundle.putString("proviceCode", strProviceCode);
			bundle.putString("cityCode", strCityCode);
			bundle.putString("countyCode", strCountryCode);

			// 地区ID
			bundle.putString("proviceId", strProviceId);
			bundle.putString("cityId", strCityId);
			bundle.putString("countyId", strCountryId);
			bundle.putString("address", strStreet);
			bundle.putBoolean("LocationFlag", LocationFlag);
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.txtProvince:
			LocationFlag = false;
			selectTextView(NUM_PROVICE);
			iFlag = NUM_PROVICE;
			// isReturn false keeps a province reset from ever finishing the activity.
			refreshData("0", false);
			break;
		case R.id.imgPlace:

			// strCurProvice is inherited and stays null when no location is known, in which case a
			// toast is shown instead of returning.
			if (null != strCurProvice) {
				LocationFlag = true;
				txtProvince.setText(strCurProvice);
				txtCity.setText(strCurCity);
				txtCounty.setText(strCurCounty);
				strProvice = strCurProvice;
				strCity = strCurCity;
				strCountry = strCurCounty;
				// Location supplies only names, so getDataId must resolve the ids and codes before
				// they are returned.
				getDataId();
				goReturn(true);
			}else{
				ToastTool.showLongBigToast(context, R.string.zidongdingweishibai);
			}
			break;
		}
	}
}
