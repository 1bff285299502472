/*
 * Lets the user edit the contact name and phone number of one piece of equipment and submit them
 * to the backend. onCreate fills the two fields from the Eqconnector and Connectortel intent
 * extras. The submit button shows a wait dialog and sends the equipment number Equnr and the new
 * values as the RFC ZFM_R_MOB_VIN_CONTACT_CHANGE. The reply sets Message, ErrorMessage and
 * ReturnCode, which updateResultsInUi reads; on success the activity returns the new values with
 * RESULT_OK and finishes. getTelClick and onActivityResult let the user fill the fields from a
 * phone contact instead.
 */
package com.selbelia.crm.equipment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备联系人
 */
public class EquipmentAttentionActivity extends BastActivity implements View.OnClickListener, View.OnTouchListener, IWaitParent
{

	private EditText attenText, phoneText;
	private String phoneNumber;
	private String userName;
	// 用来存储数据的name和id
	private String[] from =
		{
		"Eqconnector", "Connectortel"
		};
	/**
	 * Parallel to from: valueIds[i] is the field that shows the value stored under key from[i].
	 */
	private int[] valueIds =
		{
		R.id.item_atten_name, R.id.item_phone
		};
	private SanyService service;
	private Context context;
	/**
	 * Message holds the text shown after a reply. When ErrorMessage is non-empty, it holds the
	 * text passed to onFail and is shown in place of Message.
	 */
	private String Message = "";

	private String ErrorMessage = "";
	/**
	 * Set from EV_SUBRC of the last RFC reply; updateResultsInUi finishes the activity only when
	 * it equals "0.0".
	 */
	private String ReturnCode = "";
	private String ReturnMessage = "";

	private static final String RETURN_SUCCESS = "0";
	private static final String RETURN_TYPE = "EvSubrc";
	private static final String RETURN_MESSAGE = "EvMsgtx";
	private String EvSubrc;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment_atten_edit);
		context = this;
		((TextView) this.findViewById(R.id.titleContent)).setText(R.string.shebeilianxiren);
		(this.findViewById(R.id.backBtn)).setOnTouchListener(this);
		setTitle(getResources().getStringArray(R.array.equipment_atten_title), new int[] {
			R.id.item_atten_name_title, R.id.item_phone_title
		});
		Intent intent = getIntent();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put(from[0], CommonUtils.To_String(intent.getStringExtra("Eqconnector")));
		dataMap.put(from[1], CommonUtils.To_String(intent.getStringExtra("Connectortel")));
		setControlView(this, dataMap, from, valueIds);
		attenText = (EditText) findViewById(R.id.item_atten_name);
		phoneText = (EditText) findViewById(R.id.item_phone);
		Button btn = (Button) findViewById(R.id.business_create_button);
		btn.setOnClickListener(this);
		service = new SanyService();
	}

	// 更新联系人接口
	private void updateAttention1()
	{
		// Cleared first so that text from an earlier onFail does not hide the result of this
		// submit in updateResultsInUi.
		ErrorMessage = "";
		Intent intent = getIntent();
		String Equnr = CommonUtils.To_String(intent.getStringExtra("Equnr"));
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, String> contactMap = new HashMap<String, String>();
		Map<String, String> baseMap = new HashMap<String, String>();
		// IS_BASE carries user, version and language; IS_CONTACT carries the equipment number and
		// the edited name and phone. Gson serializes the whole map to JSON for the RFC call.
		baseMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
		baseMap.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
		baseMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
		contactMap.put("EQUNR", Equnr);
		contactMap.put("EQCONNECTOR", CommonUtils.To_String(attenText.getText()));
		contactMap.put("CONNECTORTEL", CommonUtils.To_String(phoneText.getText()));
		params.put("IS_BASE", baseMap);
		params.put("IS_CONTACT", contactMap);
		String tagfun = "ZFM_R_MOB_VIN_CONTACT_CHANGE";
		Gson gson = new Gson();
		String json_params = gson.toJson(params);
		service.getRfcData(context, tagfun, json_params, 0, 0, new RfcDataListener()
		{
			@Override
			public void onSuccess(String result)
			{
				if (result != null)
				{
					try
					{
						// If parsing throws, Message is set to the failure text, and the update is
						// still posted.
						ReturnCode = CommonUtils.To_String(CommonUtils.json2Map(result).get("EV_SUBRC"));
						ReturnMessage = CommonUtils.To_String(CommonUtils.json2Map(result).get("EV_MSGTX"));
						// Example: an EV_SUBRC of 0.0 shows the success string; any other code
						// shows EV_MSGTX as returned, which may be empty.
						if ("0.0".equals(ReturnCode))
						{
							Message = getString(R.string.tijiaochenggong);
						}
						else
						{
							Message = ReturnMessage;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Message = getString(R.string.tijiaoshibai);
					}
					mHandler.post(mUpdateResults);
				}
			}

			@Override
			public void onFail(String error)
			{
				// Message keeps its value from any earlier submit, but updateResultsInUi shows
				// this error text instead.
				ErrorMessage = error;
				mHandler.post(mUpdateResults);
			}
		});
	}

	/**
	 * A second submit path, through NetResponseUtils.saveCrmData to VinContractUpdateSet, reading
	 * the current field values through getControlView; QueryThread runs it.
	 */
	private void updateAttention()
	{
		Intent intent = getIntent();
		String Equnr = CommonUtils.To_String(intent.getStringExtra("Equnr"));

		Map<String, Object> dataMap = getControlView(this, from, valueIds);
		dataMap.put("User", SanyCrmApplication.getInstance().getCurrentUserId());
		dataMap.put("Langu", SanyCrmApplication.getInstance().getLanguageType());
		dataMap.put("FlagF", SanyCrmApplication.getInstance().getVersionType());
		dataMap.put("Equnr", Equnr);
		int AccountNetStatus = 0;
		try
		{
			Map<String, Object> outputMap = new HashMap<String, Object>();
			AccountNetStatus = NetResponseUtils.saveCrmData(context, "VinContractUpdateSet",
				"ZGW_MOB_SANY_CRM_SRV.VinContractUpdate", dataMap, outputMap);
			// On status 0, an EvSubrc of "0" posts the success text and returns; otherwise
			// EvMsgtx, if present, becomes the message. Status 4 and every other status set the
			// failure text and differ only in the log line.
			if (AccountNetStatus == 0)
			{
				if (outputMap.containsKey(RETURN_TYPE))
				{
					EvSubrc = CommonUtils.To_String(outputMap.get(RETURN_TYPE));
					if (RETURN_SUCCESS.equals(EvSubrc))
					{
						Message = getString(R.string.tijiaochenggong);
						mHandler.post(mUpdateResults);
						return;
					}
				}
				if (outputMap.containsKey(RETURN_MESSAGE))
				{
					Message = CommonUtils.To_String(outputMap.get(RETURN_MESSAGE));
				}
			}
			else if (4 == AccountNetStatus)
			{
				LogTool.e("get data fail ");
				Message = getString(R.string.tijiaoshibai);
			}
			else
			{
				LogTool.e("userName or password is error! ");
				Message = getString(R.string.tijiaoshibai);
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			Message = getString(R.string.tijiaoshibai);
		}
		// Any path that left Message null falls back to the failure text before posting.
		if (Message == null)
		{
			Message = getString(R.string.tijiaoshibai);
		}
		mHandler.post(mUpdateResults);
	}

	class QueryThread implements Runnable
	{
		@Override
		public void run()
		{
			updateAttention();
		}
	}

	@Override
	public void updateResultsInUi()
	{
		// ErrorMessage is empty unless onFail ran, so it decides between the failure text and
		// Message.
		if ("".equals(ErrorMessage))
		{
			ToastTool.showLongBigToast(context, Message);
		}
		else
		{
			ToastTool.showLongBigToast(context, ErrorMessage);
		}

		// 修改成功后，后面业务界面即时生效
		if ("0.0".equals(ReturnCode))
		{
			Intent newIntent = getIntent();
			newIntent.putExtra("Eqconnector", CommonUtils.To_String(attenText.getText()));
			newIntent.putExtra("Connectortel", CommonUtils.To_String(phoneText.getText()));
			setResult(RESULT_OK, newIntent);
			this.finish();
		}
	}

	/**
	 * 设置标题名
	 */
	private void setTitle(String[] titles, int[] labelId)
	{
		for (int i = 0; i < labelId.length; i++)
		{
			if (titles.length >= i)
			{
				((TextView) this.findViewById(labelId[i])).setText(titles[i]);
			}
		}
	}

	/**
	 * 设置控件值
	 */
	private void setControlView(Context context, Map<String, Object> data, String[] keys, int[] valueIds)
	{
		for (int i = 0; i < valueIds.length; i++)
		{
			View view = this.findViewById(valueIds[i]);
			Object object = null;
			// Values are read only when there are at least as many keys as fields; otherwise every
			// field is set to an empty string. Null map values also become empty strings.
			if (keys.length >= valueIds.length)
			{
				object = data.get(keys[i]);
			}
			String value = "";
			if (null != object)
			{
				value = object.toString();
			}
			if (view instanceof TextView)
			{
				((TextView) view).setText(value);
			}
			else if (view instanceof EditText)
			{
				((EditText) view).setText(value);
			}
		}
	}

	/**
	 * 获取控件值
	 * 
	 * @return Map<String,Object>
	 */
	private Map<String, Object> getControlView(Context context, String[] keys, int[] valueIds)
	{
		Map<String, Object> data = new HashMap<String, Object>();
		for (int i = 0; i < valueIds.length; i++)
		{
			View view = this.findViewById(valueIds[i]);
			CharSequence charSequence = null;
			if (view instanceof TextView)
			{
				charSequence = ((TextView) view).getText();
			}
			else if (view instanceof EditText)
			{
				charSequence = ((EditText) view).getText();
			}
			// Each field's text is stored under the key at the same index, so keys must be at
			// least as long as valueIds.
			data.put(keys[i], charSequence.toString());
		}
		return data;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.business_create_button :
				// The wait dialog is shown before the request is sent; this button uses the RFC
				// path updateAttention1, not updateAttention.
				WaitTool.showDialog(context, null, this);
				updateAttention1();
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (v.getId())
		{
			case R.id.backBtn :
				finish();
				break;
		}
		// Returning false leaves the touch unconsumed; finish is called for every touch event on
		// the back button, including both down and up.
		return false;
	}	
	public void getTelClick(View v)
	{
		// Opens the system contact picker with request code 0; onActivityResult does not check the
		// request code.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			ContentResolver contentResolver = getContentResolver();
			// data.getData() is the picked contact's URI, and the cursor is moved to its first row
			// before the name and id are read.
			Cursor cursor1 = managedQuery(data.getData(), null, null, null, null);
			cursor1.moveToFirst();
			// 获取联系人的姓名
			userName = cursor1.getString(cursor1.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			// 获取联系人的id
			String contactId = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts._ID));
			// 根据联系人的id，拿到对应的电话
			Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {contactId}, null);
			// The contact id selects its rows in the phone table. The loop keeps the last number,
			// so with several numbers only the final one is used, and with none phoneNumber keeps
			// its previous value.
			while (phones.moveToNext())
			{
				phoneNumber = phones.getString(phones
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
			phones.close();
			attenText.setText(userName);
			phoneText.setText(phoneNumber);
		}
	}

	@Override
	public void activityFinish()
	{
		this.finish();
	}

	@Override
	public void waitDialogCanced()
	{
	}

}
