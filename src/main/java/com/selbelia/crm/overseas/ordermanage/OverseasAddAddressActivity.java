/*
 * Shows an address form prefilled from intent extras and lets the user pick a country and a region
 * through ArrayDictActivity for result. On the add button it collects the fields into a map and
 * compares a concatenated signature of the current input with the one captured in onCreate. It
 * then writes a changed flag, the address JSON and the receiver name and code into one of two
 * preference files, chosen by the "type" extra. Finally it brings OverseasPartsShippingActivity
 * back to the top. onCreate must load the dropdown lists and extras before initView, because
 * initView reads them to fill the form.
 */
package com.selbelia.crm.overseas.ordermanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * add new address
 *
 */

public class OverseasAddAddressActivity extends BastActivity implements IWaitParent, View.OnClickListener {
	private Context context;
	private TextView txtTitle;
	private EditText editName;
	private EditText editStreet;//STRAS
	private EditText editHouse_no;//HAUSNR
	private EditText editPostl_cod1;//PSTLZ
	private EditText editCity;//ORT01
	private TextView txtCountry;//LAND1
	/**
	 * Clickable label that opens the region picker; txtRegion only shows the result.
	 */
	private TextView RegionGet;
	private TextView txtRegion;//REGIO
	private Button backBtn;
	private Button add;
	/**
	 * "details" routes the saved address to the shipping preferences; any other value routes it to
	 * the create preferences.
	 */
	private String type;
	private LinearLayout layoutCountry;
	private SharedPreferences shared_overseas_create_info;
	private SharedPreferences shared_overseas_shipping_info;//存放用户修改后的地址信息
	private String name = "";// 名称
	private String street = "";// 街道
	private String house_no = "";// 门牌号
	private String postl_cod1 = "";// 邮政编码
	private String city="";// 城市
	private String country="";// 国家
	private String region="";
	private String addr_short = "";
	private String addr_nr = "";
	/**
	 * Only "OLD" lets an unedited address keep its existing number in the non-details path.
	 */
	private String mode = "";
	private List<DropData> DestCountryList = new ArrayList<DropData>();//订货的国家
	private List<DropData> RegionList = new ArrayList<DropData>();//订货的地区
	/**
	 * Signature of the address as received, built in onCreate and compared with the same
	 * concatenation of the current input in onClick to tell whether anything was edited.
	 */
	private String ischange = "";//默认是没有变
	/**
	 * Request codes that onActivityResult uses to tell the country pick from the region pick.
	 */
	public static final int NUM_MODIFY_DESTCOUNTRY = 2006;
	public static final int NUM_MODIFY_REGION = 2007;

	@Override
	public void activityFinish() {

	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
	}

	/**
	 * initView
	 */
	private void initView() {
		txtTitle = findViewById(R.id.titleContent);
		txtTitle.setText(R.string.beixuandizhi);
		editName = findViewById(R.id.name);
		editStreet = findViewById(R.id.street);
		editHouse_no = findViewById(R.id.house_no);
		editPostl_cod1 = findViewById(R.id.postl_cod1);
		editCity = findViewById(R.id.city);
		RegionGet = findViewById(R.id.RegionGet);
		txtCountry = findViewById(R.id.txtCountry);
		txtRegion = findViewById(R.id.txtRegion);
		backBtn = findViewById(R.id.backBtn);
		add = findViewById(R.id.add);

		editName.setText(name);
		editStreet.setText(street);
		editHouse_no.setText(house_no);
		editPostl_cod1.setText(postl_cod1);
		editCity.setText(city);
		// The tag keeps the raw country code, which onClick and the region picker read, while the
		// text shows the value looked up in the country list.
		txtCountry.setText(CommonUtils.getDropValue(country, DestCountryList));
		txtCountry.setTag(country);
		// A region code that is set but not found in the list is shown as the raw code, so the
		// field is not left blank.
		if(!"".equals(region)&&"".equals(CommonUtils.getDropValue(region, RegionList))){
			txtRegion.setText(region);
			txtRegion.setTag(region);
		}else{
			txtRegion.setText(CommonUtils.getDropValue(region, RegionList));
			txtRegion.setTag(region);
		}

		layoutCountry = findViewById(R.id.layoutCountry);
		layoutCountry.setOnClickListener(this);
		RegionGet.setOnClickListener(this);

		backBtn.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, which calls findViewById.
		setContentView(R.layout.activity_add_attached_address);

		context = OverseasAddAddressActivity.this;
		//获取下拉框上的国家信息
		DestCountryList = CommonUtils.getDataBaseData(OverseasAddAddressActivity.this, "strClass", "=", "COUNTRY");
		//获取地区的drop信息
		RegionList = CommonUtils.getDataBaseData(context, "strClass", "=", "REGIO");
		//数据存储地址
		shared_overseas_create_info = context.getSharedPreferences("OverseasPartsCreate", Activity.MODE_PRIVATE);
		shared_overseas_shipping_info = context.getSharedPreferences("OverseasPartsShipping", Activity.MODE_PRIVATE);
		// Extras replace the empty-string defaults of the fields; getStringExtra returns null for
		// any extra that was not sent.
		name= getIntent().getStringExtra("name");
		street= getIntent().getStringExtra("street");
		house_no= getIntent().getStringExtra("house_no");
		postl_cod1 = getIntent().getStringExtra("postl_cod1");
		city = getIntent().getStringExtra("city");
		country = getIntent().getStringExtra("country");
		region = getIntent().getStringExtra("region");
		addr_short = getIntent().getStringExtra("addr_short");
		addr_nr = getIntent().getStringExtra("addr_nr");
		mode = getIntent().getStringExtra("mode");
		// Uses the same field order and the "/" after the street as the change string in onClick.
		// For example, name A, street Main, house 5, postal 100, city X, country DE and region BY
		// give "AMain/5100XDEBY".
		ischange = name+street+"/"+house_no+postl_cod1+city+country+region;//默认是没有变
		type = getIntent().getStringExtra("type");
		// Called last, so the form is filled from the values set above.
		initView();
	}

	/**
	 * 存储接收地址信息 操作
	 * @param key
	 * @param value	操作参数
	 */
	private void putSharedData(SharedPreferences shared_overseas_info,String key, String value) {
		// apply writes to disk in the background, but later reads of the same SharedPreferences in
		// this process already see the new value.
		shared_overseas_info.edit().putString(key, value).apply();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// One intent is reused for whichever picker is launched; the add path replaces it before
		// navigating.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.RegionGet:
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("type", "item_region");
				intent.putExtra("title", R.string.kaipiaodiqu);
				// Passes the country code currently stored in the tag, so the region pick is made
				// against the selected country.
				intent.putExtra("country", CommonUtils.To_String(txtCountry.getTag()));
				startActivityForResult(intent, NUM_MODIFY_REGION);
				break;
			case R.id.layoutCountry:
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("type", "item_destcountry");
				intent.putExtra("title", R.string.kaipiaoguojia);
				startActivityForResult(intent, NUM_MODIFY_DESTCOUNTRY);
				break;

			case R.id.add:
				Map<String, String> map = new HashMap<String, String>();
				if(type.equals("details")){
					String change = CommonUtils.To_String(editName.getText()) + CommonUtils.To_String(editStreet.getText()) + "/" + CommonUtils.To_String(editHouse_no.getText()) + CommonUtils.To_String(editPostl_cod1.getText()) + CommonUtils.To_String(editCity.getText()) + CommonUtils.To_String(txtCountry.getTag()) + CommonUtils.To_String(txtRegion.getTag());
					// With every field and tag empty, the concatenation is just the separator "/",
					// so nothing is saved and the screen stays open.
					if("/".equals(change)){
						return;
					}else{
						// Short display form of the address. Street Main, house 5, postal 100 and
						// city X give "Main / 5100 X", with no space between house number and
						// postal code.
						String beforeShort = CommonUtils.To_String(editStreet.getText()) + " " + "/" + " " + CommonUtils.To_String(editHouse_no.getText()) + CommonUtils.To_String(editPostl_cod1.getText()) + " " + CommonUtils.To_String(editCity.getText());
						map.put("name", CommonUtils.To_String(editName.getText()));
						map.put("street", CommonUtils.To_String(editStreet.getText()));
						map.put("house_no", CommonUtils.To_String(editHouse_no.getText()));
						map.put("postl_cod1", CommonUtils.To_String(editPostl_cod1.getText()));
						map.put("city", CommonUtils.To_String(editCity.getText()));
						map.put("country", CommonUtils.To_String(txtCountry.getTag()));
						map.put("region", CommonUtils.To_String(txtRegion.getTag()));

						// Unedited address: keeps the original short text and number, sets the
						// flag to false and leaves any stored AlternativeAddress JSON untouched.
						if(ischange.equals(change)){//没修改
							map.put("addr_short", addr_short);
							map.put("addr_nr", addr_nr);
							putSharedData(shared_overseas_shipping_info,"AlternativeAddressflag","false");
							LogTool.e("1111111111111");
						}else{//有修改
							// Edited address: uses the composed short text but keeps the original
							// address number, then stores the whole map as JSON.
							map.put("addr_short", beforeShort);
							map.put("addr_nr", addr_nr);
							putSharedData(shared_overseas_shipping_info,"AlternativeAddressflag","true");
							String AlternativeAddress = new Gson().toJson(map);
							putSharedData(shared_overseas_shipping_info,"AlternativeAddress",AlternativeAddress);
							LogTool.e("222222222222" + AlternativeAddress);
						}

						// Both branches end here, so the receiver name and code always mirror
						// whichever addr_short and addr_nr the map now holds.
						putSharedData(shared_overseas_shipping_info,"RecevierAddressname",CommonUtils.To_String(map.get("addr_short")));
						putSharedData(shared_overseas_shipping_info,"RecevierAddresscode",CommonUtils.To_String(map.get("addr_nr")));
					}

				}else {
					String change = CommonUtils.To_String(editName.getText()) + CommonUtils.To_String(editStreet.getText()) + "/" + CommonUtils.To_String(editHouse_no.getText()) + CommonUtils.To_String(editPostl_cod1.getText()) + CommonUtils.To_String(editCity.getText()) + CommonUtils.To_String(txtCountry.getTag()) + CommonUtils.To_String(txtRegion.getTag());
					if("/".equals(change)){
						return;
					}else{
						String beforeShort = CommonUtils.To_String(editStreet.getText()) + " " + "/" + " " + CommonUtils.To_String(editHouse_no.getText()) + CommonUtils.To_String(editPostl_cod1.getText()) + " " + CommonUtils.To_String(editCity.getText());
						map.put("name", CommonUtils.To_String(editName.getText()));
						map.put("street", CommonUtils.To_String(editStreet.getText()));
						map.put("house_no", CommonUtils.To_String(editHouse_no.getText()));
						map.put("postl_cod1", CommonUtils.To_String(editPostl_cod1.getText()));
						map.put("city", CommonUtils.To_String(editCity.getText()));
						map.put("country", CommonUtils.To_String(txtCountry.getTag()));
						map.put("region", CommonUtils.To_String(txtRegion.getTag()));
						// Here an unedited address counts as unchanged only in mode "OLD"; in any
						// other mode it is treated as a new address.
						if(ischange.equals(change)&&"OLD".equals(mode)){//没修改
							map.put("addr_short", addr_short);
							map.put("addr_nr", addr_nr);
							putSharedData(shared_overseas_create_info,"AlternativeAddressflag","false");
							LogTool.e("1111111111111");
						}else{//有修改
							LogTool.e("222222222222");
							map.put("addr_short", beforeShort);
							// A new or edited address gets an empty number instead of the original
							// one.
							map.put("addr_nr","");
							putSharedData(shared_overseas_create_info,"AlternativeAddressflag","true");
							String AlternativeAddress = new Gson().toJson(map);
							putSharedData(shared_overseas_create_info,"AlternativeAddress",AlternativeAddress);
						}

						putSharedData(shared_overseas_create_info,"RecevierAddressname",CommonUtils.To_String(map.get("addr_short")));
						putSharedData(shared_overseas_create_info,"RecevierAddresscode",CommonUtils.To_String(map.get("addr_nr")));
						LogTool.e("aaaaaaaaaccxxx" + CommonUtils.To_String(map.get("addr_short")));

					}
				}

				intent = new Intent();
				intent.setClass(OverseasAddAddressActivity.this, OverseasPartsShippingActivity.class);//跳转到发货页面
				intent.putExtra("type",type);
				// CLEAR_TOP with SINGLE_TOP removes the activities above an existing shipping
				// screen and hands this intent to that instance instead of creating a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LogTool.d("requestCode " + requestCode);
		Bundle bunde;
		// resultCode is not checked, so any result that returns an intent is applied, and a
		// cancelled pick without an intent changes nothing.
		if (intent != null) {
			bunde = intent.getExtras();
			String region;
			Map<String, String> resultMap = new HashMap<>();
			switch (requestCode) {
				case NUM_MODIFY_DESTCOUNTRY:// 选择好国家之后就清空region的所有数据，重新选择

					String key = CommonUtils.To_String(intent.getStringExtra("code"));
					txtCountry.setTag(key);//录入值
					String value = CommonUtils.To_String(intent.getStringExtra("name"));
					txtCountry.setText(value);//显示名字
					// A new country invalidates the chosen region, so both its code and its label
					// are cleared.
					txtRegion.setTag("");//录入值区域地址
					txtRegion.setText("");//显示说明区域地址


					break;
				case NUM_MODIFY_REGION:

					String keys = CommonUtils.To_String(intent.getStringExtra("code"));
					// The picker returns the code as country, slash, region. For example, "DE/BY"
					// sets the region tag to "BY" and the country tag to "DE".
					region = keys.substring(keys.indexOf("/") + 1, keys.length());
					txtRegion.setTag(region);

					String countrys = keys.substring(0, keys.indexOf("/"));
					txtCountry.setTag(countrys);//录入值国家

					String values = CommonUtils.To_String(intent.getStringExtra("name"));
					txtRegion.setText(values);//显示地区名
					// The country label is looked up from the prefix of the code, because the
					// result only carries the region's display name.
					txtCountry.setText(CommonUtils.getDropValue(keys.substring(0, keys.indexOf("/")), DestCountryList));//显示国家描述
					break;
				default:
					break;
			}
		}
	}

}
