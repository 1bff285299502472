/*
 * Shows and edits one of four detail pages of a one-family-one-policy record, picked by the
 * "activityFlag" extra: basic information, last month's actual strategy, this month's planned
 * strategy, or last month's plan as a read-only view. onCreate must read the flag and open the
 * "oneFamilyOnePolicy" preferences before initView runs, because initView inflates a layout by
 * flag and prefills its fields from those preferences. Two rows open picker activities, and
 * onActivityResult writes their results back into the widgets. Leaving through the back button or
 * system back calls saveData, which copies the widgets into preference keys that depend on the
 * flag.
 */
package com.selbelia.crm.collection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.MultiSelectActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;

import java.util.HashMap;
import java.util.Map;

public class OneFamilyOnePolicySecondDetailActivity extends BastActivity implements IWaitParent, View.OnClickListener {

	private SanyCrmApplication app;

	private TextView txtTitle;

	private Button btnBack;
	private LinearLayout layoutContent;

	// 月度策略页的标题
	private TextView txtHeadTitle;

	/**
	 * Only "jibenxinxi", "shangyuecelve", "benyuecelve" and "shangyuejihuacelve" are handled; any
	 * other value inflates the month layout without a title or data, and saveData then writes
	 * nothing.
	 */
	private String activityFlag;
	// 基本信息
	private EditText editZZYFX;
	/**
	 * These six fields are only looked up when the flag is "jibenxinxi" and stay null otherwise;
	 * saveData touches them only under that same flag.
	 */
	private EditText editZLSJD;
	private EditText editZKHZK;
	private EditText editZJJFA;
	private EditText editZKHGK;
	private EditText editZQTSM;

	// 本月策略 上月计划 上月实际
	private EditText editZDYHK;
	private EditText editZSYSJTJTS;
	private LinearLayout layoutZSYSJSS;
	private TextView txtZSYSJSS;
	private EditText editZSYSJLAZX;
	private LinearLayout layoutZSYSJQTJC;
	private TextView txtZSYSJQTJC;
	private EditText editZSYSJWBSM;
	// 店员红框 空
	private TextView viewZDYHK;
	// 校验信息 空
	private TextView viewZSYSJQTJC;

	/**
	 * Request code for the collection-measure multi-select, used for both the ZC32 and ZC35 lists.
	 */
	private static final int NUM_ZC32 = 1002;
	private static final int NUM_ZD_BYJHSS = 1001;
	/**
	 * Prefill source for initView and write target for saveData.
	 */
	private SharedPreferences shared_intent_info;

	private Bundle intentExtras;
	private Map<String, Object> returnMap = new HashMap<String, Object>();
	private Context context;

	private void initView() {

		layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
		// Only a placeholder: both branches below replace it with an inflated layout before it is
		// added.
		View view = new View(this);
		txtTitle = (TextView) findViewById(R.id.titleContent);

		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(this);
		// 判断需要读取哪个 include 文件
		if ("jibenxinxi".equals(activityFlag)) {
			view = LayoutInflater.from(this).inflate(R.layout.include_one_family_one_policy_basic_info, null);
			txtTitle.setText(R.string.jibenxinxi);
			// 获取 view
			editZZYFX = (EditText) view.findViewById(R.id.editZZYFX);
			editZLSJD = (EditText) view.findViewById(R.id.editZLSJD);
			editZKHZK = (EditText) view.findViewById(R.id.editZKHZK);
			editZJJFA = (EditText) view.findViewById(R.id.editZJJFA);
			editZKHGK = (EditText) view.findViewById(R.id.editZKHGK);
			editZQTSM = (EditText) view.findViewById(R.id.editZQTSM);

			// 初始化
			editZZYFX.setText(shared_intent_info.getString("ZZYFX", ""));
			editZLSJD.setText(shared_intent_info.getString("ZLSJD", ""));
			editZKHZK.setText(shared_intent_info.getString("ZKHZK", ""));
			editZJJFA.setText(shared_intent_info.getString("ZJJFA", ""));
			editZKHGK.setText(shared_intent_info.getString("ZKHGK", ""));
			editZQTSM.setText(shared_intent_info.getString("ZQTSM", ""));

		} else {
			// 2 3 4 可以使用通用的 include_one_family_one_policy_month_policy.xml
			view = LayoutInflater.from(this).inflate(R.layout.include_one_family_one_policy_month_policy, null);
			// 获取 view
			txtHeadTitle = (TextView) view.findViewById(R.id.txtHeadTitle);
			viewZDYHK = (TextView) view.findViewById(R.id.viewZDYHK);// 店员红框
			viewZSYSJQTJC = (TextView) view.findViewById(R.id.viewZSYSJQTJC);// 校验信息

			editZDYHK = (EditText) view.findViewById(R.id.editZDYHK);
			editZSYSJTJTS = (EditText) view.findViewById(R.id.editZSYSJTJTS);
			txtZSYSJSS = (TextView) view.findViewById(R.id.txtZSYSJSS);
			editZSYSJLAZX = (EditText) view.findViewById(R.id.editZSYSJLAZX);
			txtZSYSJQTJC = (TextView) view.findViewById(R.id.txtZSYSJQTJC);
			editZSYSJWBSM = (EditText) view.findViewById(R.id.editZSYSJWBSM);
			layoutZSYSJSS = (LinearLayout) view.findViewById(R.id.layoutZSYSJSS);
			layoutZSYSJQTJC = (LinearLayout) view.findViewById(R.id.layoutZSYSJQTJC);

			if ("shangyuecelve".equals(activityFlag)) {
				txtTitle.setText(R.string.shangyueshijicelve);

				txtHeadTitle.setText(R.string.shangyueshijicelve);
				// For last month's actual page the return amount can't be edited, so its red
				// marker is hidden and the field is greyed out.
				viewZDYHK.setVisibility(View.INVISIBLE);
				editZDYHK.setEnabled(false);
				editZDYHK.setBackgroundColor(getResources().getColor(R.color.disable_color));
				editZDYHK.setText(CommonUtils.to_PlainString(shared_intent_info.getString("ZDYHK", "")));
				editZSYSJTJTS.setText(shared_intent_info.getString("ZSYSJTJTS", ""));
				// The tag keeps the stored dictionary key and the text shows the label looked up
				// in the ZD_BYJHSS list. saveData persists the tag, so the key is stored, not the
				// label.
				txtZSYSJSS.setTag(shared_intent_info.getString("ZSYSJSS", ""));
				txtZSYSJSS.setText(CommonUtils.getDropValue(CommonUtils.To_String(shared_intent_info.getString("ZSYSJSS", "")), CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_BYJHSS")));
				editZSYSJLAZX.setText(shared_intent_info.getString("ZSYSJLAZX", ""));
				txtZSYSJQTJC.setText(shared_intent_info.getString("ZSYSJQTJC", ""));
				editZSYSJWBSM.setText(shared_intent_info.getString("ZSYSJWBSM", ""));
				// Only the editable flags register these row listeners, so the read-only page
				// never opens a picker.
				layoutZSYSJSS.setOnClickListener(this);
				layoutZSYSJQTJC.setOnClickListener(this);
			} else if ("benyuecelve".equals(activityFlag)) {
				txtTitle.setText(R.string.benyuejihuacelve);

				txtHeadTitle.setText(R.string.benyuejihuacelve);
				// This month's plan loads the ZBYJH* keys into the same widgets that last month's
				// page uses.
				editZDYHK.setText(CommonUtils.to_PlainString(shared_intent_info.getString("ZBYJHHKJE", "")));
				editZSYSJTJTS.setText(shared_intent_info.getString("ZBYJHTJTS", ""));
				txtZSYSJSS.setTag(CommonUtils.To_String(shared_intent_info.getString("ZBYJHSS", "")));
				txtZSYSJSS.setText(CommonUtils.getDropValue(CommonUtils.To_String(shared_intent_info.getString("ZBYJHSS", "")), CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_BYJHSS")));
				editZSYSJLAZX.setText(shared_intent_info.getString("ZBYJHLAZX", ""));
				txtZSYSJQTJC.setText(shared_intent_info.getString("ZBYJHQTJC", ""));
				editZSYSJWBSM.setText(shared_intent_info.getString("ZBYJHWBSM", ""));
				layoutZSYSJSS.setOnClickListener(this);
				layoutZSYSJQTJC.setOnClickListener(this);
			} else if ("shangyuejihuacelve".equals(activityFlag)) {
				txtTitle.setText(R.string.shangyuejihuacelve);
				
				txtHeadTitle.setText(R.string.shangyuejihuacelve);
				editZDYHK.setText(CommonUtils.to_PlainString(shared_intent_info.getString("ZSYJHHKJE", "")));
				editZSYSJTJTS.setText(shared_intent_info.getString("ZSYJHTJTS", ""));
				txtZSYSJSS.setTag(CommonUtils.To_String(shared_intent_info.getString("ZSYJHSS", "")));
				txtZSYSJSS.setText(CommonUtils.getDropValue(CommonUtils.To_String(shared_intent_info.getString("ZSYJHSS", "")), CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_BYJHSS")));
				editZSYSJLAZX.setText(shared_intent_info.getString("ZSYJHLAZX", ""));
				txtZSYSJQTJC.setText(shared_intent_info.getString("ZSYJHQTJC", ""));
				editZSYSJWBSM.setText(shared_intent_info.getString("ZSYJHWBSM", ""));
				
				// 设置不可编辑
				setDisableEdit(editZDYHK);
				setDisableEdit(editZSYSJTJTS);
				setDisableEdit(editZSYSJLAZX);
				setDisableEdit(editZSYSJWBSM);
				layoutZSYSJSS.setBackgroundColor(getResources().getColor(R.color.disable_color));
				layoutZSYSJQTJC.setBackgroundColor(getResources().getColor(R.color.disable_color));
				// 设置不显示红点
				viewZDYHK.setVisibility(View.INVISIBLE);
				viewZSYSJQTJC.setVisibility(View.INVISIBLE);
			}
		}
		// inflate was called with a null root, so the included layout is added with default layout
		// parameters.
		layoutContent.addView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must pass an extras bundle holding "activityFlag"; without extras this line
		// fails.
		intentExtras = getIntent().getExtras();
		app = SanyCrmApplication.getInstance();
		context = this;
		activityFlag = intentExtras.getString("activityFlag");
		shared_intent_info = getSharedPreferences("oneFamilyOnePolicy", Context.MODE_PRIVATE);

		// setContentView must come before initView, because initView looks up layoutContent and
		// the title bar in this layout.
		setContentView(R.layout.activity_service_completion_info);
		initView();
	}

	/**
	 * Disables an edit and paints it with the disable colour. The parameter name shadows the
	 * EditText type but works as a variable.
	 */
	private void setDisableEdit(EditText EditText) {
		EditText.setEnabled(false);
		EditText.setBackgroundColor(getResources().getColor(R.color.disable_color));
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.backBtn:
			// Saves before finishing, so edits persist when leaving through the title-bar button.
			saveData();// 保存数据并返回
			finish();
			break;
		case R.id.layoutZSYSJSS:
			bundle.putString("strClass", "ZD_BYJHSS");
			bundle.putString("strTitle", getString(R.string.susong));
			intent.putExtras(bundle);
			intent.setClass(this, SpinnerChoiceActivity.class);
			// The pick comes back to onActivityResult under NUM_ZD_BYJHSS.
			startActivityForResult(intent, NUM_ZD_BYJHSS);
			break;

		case R.id.layoutZSYSJQTJC:
			// This month's plan selects from ZC35; both other month pages use ZC32. Either result
			// returns under NUM_ZC32.
			if ("benyuecelve".equals(activityFlag)) {
				// 催收举措
				bundle.putString("strClass", "ZC35");
			} else {
				// 催收举措
				bundle.putString("strClass", "ZC32");
			}
			// The current text is passed as "selected" along with the list.
			bundle.putString("selected", CommonUtils.To_String(txtZSYSJQTJC.getText()));
			bundle.putString("strTitle", getString(R.string.cuishoujucuo));
			intent.putExtras(bundle);
			intent.setClass(this, MultiSelectActivity.class);
			startActivityForResult(intent, NUM_ZC32);
			break;
		default:
			break;
		}
	}

	/**
	 * Each flag writes its own key set. "shangyuejihuacelve" and unknown flags match no branch and
	 * save nothing.
	 */
	private void saveData() {
		// 保存到本地文件 shared
		if ("jibenxinxi".equals(activityFlag)) {
			putSharedData("ZZYFX", CommonUtils.To_String(editZZYFX.getText()));
			putSharedData("ZLSJD", CommonUtils.To_String(editZLSJD.getText()));
			putSharedData("ZKHZK", CommonUtils.To_String(editZKHZK.getText()));
			putSharedData("ZJJFA", CommonUtils.To_String(editZJJFA.getText()));
			putSharedData("ZKHGK", CommonUtils.To_String(editZKHGK.getText()));
			putSharedData("ZQTSM", CommonUtils.To_String(editZQTSM.getText()));
		} else if ("shangyuecelve".equals(activityFlag)) {
			putSharedData("ZDYHK", CommonUtils.To_String(editZDYHK.getText()));
			putSharedData("ZSYSJTJTS", CommonUtils.To_String(editZSYSJTJTS.getText()));
			putSharedData("ZSYSJSS", CommonUtils.To_String(txtZSYSJSS.getTag()));
			putSharedData("ZSYSJLAZX", CommonUtils.To_String(editZSYSJLAZX.getText()));
			putSharedData("ZSYSJQTJC", CommonUtils.To_String(txtZSYSJQTJC.getText()));
			putSharedData("ZSYSJWBSM", CommonUtils.To_String(editZSYSJWBSM.getText()));
		} else if ("benyuecelve".equals(activityFlag)) {
			putSharedData("ZBYJHHKJE", CommonUtils.To_String(editZDYHK.getText()));
			putSharedData("ZBYJHTJTS", CommonUtils.To_String(editZSYSJTJTS.getText()));
			putSharedData("ZBYJHSS", CommonUtils.To_String(txtZSYSJSS.getTag()));
			putSharedData("ZBYJHLAZX", CommonUtils.To_String(editZSYSJLAZX.getText()));
			putSharedData("ZBYJHQTJC", CommonUtils.To_String(txtZSYSJQTJC.getText()));
			putSharedData("ZBYJHWBSM", CommonUtils.To_String(editZSYSJWBSM.getText()));
		}
	}

	private void putSharedData(String key, String value) {
		// commit() writes synchronously, once for each key, so one save does six disk writes.
		shared_intent_info.edit().putString(key, value).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 解读返回值
		LogTool.d("requestCode " + requestCode);
		// A picker that closes without returning data gives a null intent; the fields are then
		// left unchanged.
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		switch (requestCode) {
		// ZD_BYJHSS
		case NUM_ZD_BYJHSS:
			// Both the label and the key are updated, because saveData reads the key from the tag.
			txtZSYSJSS.setText(bundle.getString("content"));// 显示内容
			txtZSYSJSS.setTag(bundle.getString("key"));// 显示key
			break;
		// 催收举措
		case NUM_ZC32:
			// Only the text is set: for this field saveData stores the displayed selection text
			// itself.
			txtZSYSJQTJC.setText(bundle.getString("content"));
			break;

		default:
			break;
		}
	}

	@Override
	public void activityFinish() {
		// Called through IWaitParent to close the screen; it does not save.
		finish();
	}

	@Override
	public void waitDialogCanced() {
	}

	// 返回事件 默认保存返回数据
	@Override
	public void onBackPressed() {
		// finish() during super.onBackPressed only schedules teardown, so the widgets can still be
		// read by saveData afterwards.
		super.onBackPressed();
		saveData();
	}

}
