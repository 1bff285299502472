/*
 * Lets the user enter a new phone number and saves it to their business-partner record. Submit is
 * enabled only for exactly 11 characters. It then runs two remote calls in sequence: the first
 * fetches the current record into infos, and the second sends that record back with MOB_NUMBER
 * replaced. One loading dialog spans both calls. Each failure dismisses it and posts message 1010
 * to preHandler from the base activity.
 */
package com.selbelia.crm.login;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.CustomProgressDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.HashMap;
import java.util.Map;

public class ChangetelActivity extends BastActivity {

    private EditText editText;
    private Button submitButton;
    private ImageButton goBackButton;

    private static String logTag = "pencilCool";
    /**
     * Filled by the first call and copied whole into the second, so it must hold the fetched
     * record before updatePhoneNumber runs.
     */
    private Map<String, Object> infos = new HashMap<>();
    /**
     * Shared by both calls, so it stays open from the fetch until the save answers or either call
     * fails.
     */
    private CustomProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changetel);

        submitButton = (Button) findViewById(R.id.submit_change_tel);
        editText = (EditText) findViewById(R.id.change_tel_number);
        goBackButton = (ImageButton) findViewById(R.id.sms_login_back_arrow);

        //  init disposables
        RxView.clicks(submitButton).subscribe(clickEvent -> {
             Log.d(logTag, "submit button click");
            changePhoneNumber();
        });

        RxTextView.textChanges(editText).subscribe(charSequence -> {
            // Only a length of exactly 11 enables submit, so 10 or 12 characters disable it.
            // textChanges also emits the current text on subscribe, so an empty field starts with
            // submit disabled.
            if (charSequence.length() == 11) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        });

        RxView.clicks(goBackButton).subscribe(clickEvent -> {
            finish();
        });
    }

    private void changePhoneNumber() {
        mLoadingDialog = WaitTool.showDialog(ChangetelActivity.this, null);
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> businessParam = new HashMap<>();
        SanyCrmApplication app = SanyCrmApplication.getInstance();
        //  信息维护口信息
        businessParam.put("USER", app.getCurrentUserId());
        businessParam.put("USERNAME", app.getCurrentUserId());
        businessParam.put("FLAG", app.getVersionType());
        businessParam.put("FLAG_F", app.getVersionType());
        businessParam.put("LANGU", app.getLanguageType());
        //  获取当前用户的信息
        param.put("IS_BASE", businessParam);

        Gson gson = new Gson();
        String json = gson.toJson(param);
        SanyService service = new SanyService();
        service.getRfcData(this, "ZFM_MOB_GET_BP_INFO", json, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(final String data) {
                // A null reply is handled like a failed call: the dialog closes and 1010 is
                // posted.
                if (data == null) {
                    ChangetelActivity.this.dismissProgressUI();
                    ChangetelActivity.this.preHandler.sendEmptyMessage(1010);
                    return;
                }
                Map<String, Object> map = CommonUtils.json2Map(data);
                String errorMessage = (String)map.get("EV_MSGTY");
                // An empty message type or "S" counts as success, and only then does the save call
                // start.
                if (errorMessage.isEmpty() || errorMessage.equals("S")) {
                    Log.d(logTag, "get info success!");
                    infos = (Map)map.get("ES_BP_INFO");
                    //  获取个人信息成功，发送请求，更改手机号
                    updatePhoneNumber();
                } else {
                    ChangetelActivity.this.dismissProgressUI();
                    ChangetelActivity.this.preHandler.sendEmptyMessage(1010);
                }
            }

            @Override
            public void onFail(final String data) {
                ChangetelActivity.this.dismissProgressUI();
                ChangetelActivity.this.preHandler.sendEmptyMessage(1010);
            }
        });
    }

    void updatePhoneNumber() {
        // The number is read when the fetch returns, not when submit was clicked.
        String phone = CommonUtils.To_String(editText.getText());

        Map<String, Object> param = new HashMap<>();
        Map<String, Object> businessParam = new HashMap<>();
        Map<String, Object> userInfo = new HashMap<>();
        SanyCrmApplication app = SanyCrmApplication.getInstance();
        //  信息维护口信息
        businessParam.put("USER", app.getCurrentUserId());
        businessParam.put("USERNAME", app.getCurrentUserId());
        businessParam.put("FLAG", app.getVersionType());
        businessParam.put("FLAG_F", app.getVersionType());
        businessParam.put("LANGU", app.getLanguageType());

        //  在获取到的用户信息上更新手机号
        userInfo.putAll(infos);
        userInfo.put("MOB_NUMBER", phone);
        param.put("IS_BP_INFO", userInfo);
        param.put("IS_BASE", businessParam);

        Gson gson = new Gson();
        String json = gson.toJson(param);
        SanyService service = new SanyService();
        service.getRfcData(this, "ZFM_MOB_SAVE_BP_INFO", json, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(final String data) {
                // The dialog closes before parsing. A message type other than empty or "S" leaves
                // the screen open without posting 1010.
                ChangetelActivity.this.dismissProgressUI();
                Map<String, Object> map = CommonUtils.json2Map(data);
                String errorMessage = (String)map.get("EV_MSGTY");
                if (errorMessage.isEmpty() || errorMessage.equals("S")) {
                    Log.d(logTag, "update info success!");
                    //  提交成功，返回
                    finish();
                }
            }

            @Override
            public void onFail(final String data) {
                ChangetelActivity.this.dismissProgressUI();
                ChangetelActivity.this.preHandler.sendEmptyMessage(1010);
            }
        });
    }

    private void dismissProgressUI() {
        // The check lets dismissal run safely when the dialog was never created or is already
        // closed.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

}
